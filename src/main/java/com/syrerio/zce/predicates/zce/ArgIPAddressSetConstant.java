/*
 * Constant set of IP addresses, filled through the addRange calls inherited from ArgSetConstant
 * and typed IPADDRESSSET.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;

class ArgIPAddressSetConstant extends ArgSetConstant {

    public ArgIPAddressSetConstant() {
        super(new IPAddressSet());
    }

    public int getType() {
        return IPADDRESSSET;
    }

    // Arg implementation
    public IPAddressSet getIPAddressSet(EventList events) {
        // The constructor stores an IPAddressSet in set, so this cast matches it; the events are
        // not read.
        return (IPAddressSet) set;
    }
}
