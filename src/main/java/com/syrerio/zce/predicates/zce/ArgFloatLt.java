/*
 * Float comparison node whose ArgFloatComparison is fixed to the LT test.
 */
package com.syrerio.zce.predicates.zce;

class ArgFloatLt extends ArgFloatComparison {

    public ArgFloatLt() {
        super(LT);
    }
}
