/*
 * String set comparison node whose ArgStringSetComparison is fixed to the NE test.
 */
package com.syrerio.zce.predicates.zce;

class ArgStringSetNeq extends ArgStringSetComparison {

    public ArgStringSetNeq() {
        super(NE);
    }
}
