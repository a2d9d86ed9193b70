/*
 * Integer node giving the number of events in the list being evaluated.
 */
package com.syrerio.zce.predicates.zce;

class ArgIntNumOfEvents extends ArgIntEvents {

    public ArgIntNumOfEvents() {
        super(NUM_OF_EVENTS);
    }
}
