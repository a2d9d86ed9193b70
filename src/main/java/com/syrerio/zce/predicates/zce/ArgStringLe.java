/*
 * String comparison node whose ArgStringComparison is fixed to the LE test.
 */
package com.syrerio.zce.predicates.zce;

class ArgStringLe extends ArgStringComparison {

    public ArgStringLe() {
        super(LE);
    }
}
