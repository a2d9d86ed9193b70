/*
 * String comparison node whose ArgStringComparison is fixed to the NE test.
 */
package com.syrerio.zce.predicates.zce;

class ArgStringNeq extends ArgStringComparison {

    public ArgStringNeq() {
        super(NE);
    }
}
