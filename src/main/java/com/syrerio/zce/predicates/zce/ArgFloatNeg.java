/*
 * Float node whose ArgFloatUnaryOp is fixed to the NEGATE operation.
 */
package com.syrerio.zce.predicates.zce;

class ArgFloatNeg extends ArgFloatUnaryOp {

    public ArgFloatNeg() {
        super(NEGATE);
    }
}
