/*
 * Integer node whose ArgIntUnaryOp is fixed to ABSOLUTE, which returns Math.abs of its child.
 */
package com.syrerio.zce.predicates.zce;

class ArgIntAbs extends ArgIntUnaryOp {

    public ArgIntAbs() {
        super(ABSOLUTE);
    }
}
