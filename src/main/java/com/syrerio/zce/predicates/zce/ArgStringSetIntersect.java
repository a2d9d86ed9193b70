/*
 * String set node fixed to the INTERSECT operation of ArgStringSetCalculation.
 */
package com.syrerio.zce.predicates.zce;

class ArgStringSetIntersect extends ArgStringSetCalculation {

    public ArgStringSetIntersect() {
        super(INTERSECT);
    }
}
