/*
 * String set node whose ArgStringSetCalculation is fixed to the JOIN operation.
 */
package com.syrerio.zce.predicates.zce;

class ArgStringSetJoin extends ArgStringSetCalculation {

    public ArgStringSetJoin() {
        super(JOIN);
    }
}
