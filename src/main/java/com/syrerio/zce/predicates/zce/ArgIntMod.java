/*
 * Integer node fixed to MODULO, which gives x % y of its two children.
 */
package com.syrerio.zce.predicates.zce;

class ArgIntMod extends ArgIntCalculation {

    public ArgIntMod() {
        super(MODULO);
    }
}
