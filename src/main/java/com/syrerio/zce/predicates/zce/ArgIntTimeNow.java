/*
 * Integer node giving the current time from System.currentTimeMillis.
 */
package com.syrerio.zce.predicates.zce;

class ArgIntTimeNow extends ArgIntEvents {

    public ArgIntTimeNow() {
        super(TIME_NOW);
    }
}
