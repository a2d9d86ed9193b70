/*
 * String set comparison node fixed to the DISJOINT test of ArgStringSetComparison.
 */
package com.syrerio.zce.predicates.zce;

class ArgStringSetDisjoint extends ArgStringSetComparison {

    public ArgStringSetDisjoint() {
        super(DISJOINT);
    }
}
