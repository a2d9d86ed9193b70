/*
 * Integer node fixed to MAX: the largest value over all its children.
 */
package com.syrerio.zce.predicates.zce;

class ArgIntMax extends ArgIntCalculation {

    public ArgIntMax() {
        super(MAX);
    }
}
