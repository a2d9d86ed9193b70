/*
 * Float comparison node whose ArgFloatComparison is fixed to the GT test.
 */
package com.syrerio.zce.predicates.zce;

class ArgFloatGt extends ArgFloatComparison {

    public ArgFloatGt() {
        super(GT);
    }
}
