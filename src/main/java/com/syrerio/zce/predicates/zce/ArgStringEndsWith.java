/*
 * String comparison node whose ArgStringComparison is fixed to the ENDS_WITH test.
 */
package com.syrerio.zce.predicates.zce;

class ArgStringEndsWith extends ArgStringComparison {

    public ArgStringEndsWith() {
        super(ENDS_WITH);
    }
}
