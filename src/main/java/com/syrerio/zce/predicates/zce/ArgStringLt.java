/*
 * String comparison node whose ArgStringComparison is fixed to the LT test.
 */
package com.syrerio.zce.predicates.zce;

class ArgStringLt extends ArgStringComparison {

    public ArgStringLt() {
        super(LT);
    }
}
