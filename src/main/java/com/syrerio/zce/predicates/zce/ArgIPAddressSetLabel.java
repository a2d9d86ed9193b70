/*
 * Reads an IP address set attribute from an event by its label.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;

class ArgIPAddressSetLabel extends ArgLabel {

    public ArgIPAddressSetLabel() {
        super(IPADDRESSSET);
    }

    public IPAddressSet getIPAddressSet(EventList events) {
        // getEvent throws NoSuchLabelException when the list is shorter than the label's index
        // reaches.
        return getEvent(events).getIPAddressSet(label);
    }
}
