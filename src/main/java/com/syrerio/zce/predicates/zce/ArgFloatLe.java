/*
 * Float comparison node whose ArgFloatComparison is fixed to the LE test.
 */
package com.syrerio.zce.predicates.zce;

class ArgFloatLe extends ArgFloatComparison {

    public ArgFloatLe() {
        super(LE);
    }
}
