/*
 * String comparison node fixed to the STARTS_WITH test of ArgStringComparison.
 */
package com.syrerio.zce.predicates.zce;

class ArgStringStartsWith extends ArgStringComparison {

    public ArgStringStartsWith() {
        super(STARTS_WITH);
    }
}
