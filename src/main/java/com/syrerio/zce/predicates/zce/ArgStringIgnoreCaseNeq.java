/*
 * String comparison node fixed to the IGNORE_CASE_NE test of ArgStringComparison.
 */
package com.syrerio.zce.predicates.zce;

class ArgStringIgnoreCaseNeq extends ArgStringComparison {

    public ArgStringIgnoreCaseNeq() {
        super(IGNORE_CASE_NE);
    }
}
