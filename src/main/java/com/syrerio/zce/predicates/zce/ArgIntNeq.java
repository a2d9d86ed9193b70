/*
 * Integer comparison node whose ArgIntComparison is fixed to the NE test.
 */
package com.syrerio.zce.predicates.zce;

class ArgIntNeq extends ArgIntComparison {

    public ArgIntNeq() {
        super(NE);
    }
}
