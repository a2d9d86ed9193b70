/*
 * String comparison node whose ArgStringComparison is fixed to the GT test.
 */
package com.syrerio.zce.predicates.zce;

class ArgStringGt extends ArgStringComparison {

    public ArgStringGt() {
        super(GT);
    }
}
