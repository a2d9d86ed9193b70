/*
 * Integer node giving the milliseconds from the list's first event to its last.
 */
package com.syrerio.zce.predicates.zce;

class ArgIntTimeSpan extends ArgIntEvents {

    public ArgIntTimeSpan() {
        super(TIME_SPAN);
    }
}
