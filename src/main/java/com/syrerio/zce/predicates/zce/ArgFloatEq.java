/*
 * Float comparison node whose ArgFloatComparison is fixed to the EQ test.
 */
package com.syrerio.zce.predicates.zce;

class ArgFloatEq extends ArgFloatComparison {

    public ArgFloatEq() {
        super(EQ);
    }
}
