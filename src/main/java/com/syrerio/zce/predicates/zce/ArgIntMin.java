/*
 * Integer node fixed to MIN: the smallest value over all its children.
 */
package com.syrerio.zce.predicates.zce;

class ArgIntMin extends ArgIntCalculation {

    public ArgIntMin() {
        super(MIN);
    }
}
