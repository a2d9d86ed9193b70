/*
 * String set comparison node fixed to the SUBSET test of ArgStringSetComparison.
 */
package com.syrerio.zce.predicates.zce;

class ArgStringSetSubset extends ArgStringSetComparison {

    public ArgStringSetSubset() {
        super(SUBSET);
    }
}
