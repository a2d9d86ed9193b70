/*
 * Float comparison node whose ArgFloatComparison is fixed to the GE test.
 */
package com.syrerio.zce.predicates.zce;

class ArgFloatGe extends ArgFloatComparison {

    public ArgFloatGe() {
        super(GE);
    }
}
