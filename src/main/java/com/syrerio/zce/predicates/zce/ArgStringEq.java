/*
 * String comparison node whose ArgStringComparison is fixed to the EQ test.
 */
package com.syrerio.zce.predicates.zce;

class ArgStringEq extends ArgStringComparison {

    public ArgStringEq() {
        super(EQ);
    }
}
