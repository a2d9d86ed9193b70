/*
 * Float comparison node whose ArgFloatComparison is fixed to the NE test.
 */
package com.syrerio.zce.predicates.zce;

class ArgFloatNeq extends ArgFloatComparison {

    public ArgFloatNeq() {
        super(NE);
    }
}
