/*
 * Float node whose ArgFloatUnaryOp is fixed to the ABSOLUTE operation.
 */
package com.syrerio.zce.predicates.zce;

class ArgFloatAbs extends ArgFloatUnaryOp {

    public ArgFloatAbs() {
        super(ABSOLUTE);
    }
}
