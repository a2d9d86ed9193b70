/*
 * String comparison node fixed to the IGNORE_CASE_EQ test of ArgStringComparison.
 */
package com.syrerio.zce.predicates.zce;

class ArgStringIgnoreCaseEq extends ArgStringComparison {

    public ArgStringIgnoreCaseEq() {
        super(IGNORE_CASE_EQ);
    }
}
