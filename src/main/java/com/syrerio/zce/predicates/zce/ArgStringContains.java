/*
 * String comparison node whose ArgStringComparison is fixed to the CONTAINS test.
 */
package com.syrerio.zce.predicates.zce;

class ArgStringContains extends ArgStringComparison {

    public ArgStringContains() {
        super(CONTAINS);
    }
}
