/*
 * Integer node whose ArgIntUnaryOp is fixed to NEGATE, which returns -x.
 */
package com.syrerio.zce.predicates.zce;

class ArgIntNeg extends ArgIntUnaryOp {

    public ArgIntNeg() {
        super(NEGATE);
    }
}
