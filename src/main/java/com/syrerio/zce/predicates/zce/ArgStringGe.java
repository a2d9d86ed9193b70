/*
 * String comparison node whose ArgStringComparison is fixed to the GE test.
 */
package com.syrerio.zce.predicates.zce;

class ArgStringGe extends ArgStringComparison {

    public ArgStringGe() {
        super(GE);
    }
}
