/*
 * Integer comparison node whose ArgIntComparison is fixed to the LE test.
 */
package com.syrerio.zce.predicates.zce;

class ArgIntLe extends ArgIntComparison {

    public ArgIntLe() {
        super(LE);
    }
}
