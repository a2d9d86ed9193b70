/*
 * String set node fixed to the PREVIOUSVALUES operation of ArgStringSetCalculation.
 */
package com.syrerio.zce.predicates.zce;

class ArgStringSetPreviousValues extends ArgStringSetCalculation {

    public ArgStringSetPreviousValues() {
        super(PREVIOUSVALUES);
    }
}
