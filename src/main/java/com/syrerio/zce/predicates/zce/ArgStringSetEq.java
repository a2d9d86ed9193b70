/*
 * String set comparison node whose ArgStringSetComparison is fixed to the EQ test.
 */
package com.syrerio.zce.predicates.zce;

class ArgStringSetEq extends ArgStringSetComparison {

    public ArgStringSetEq() {
        super(EQ);
    }
}
