/*
 * IP address constant node. It parses its address from text and returns that address for every
 * event list.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;

class ArgIPAddress extends ArgConstant {
    
    private IPAddress ip;

    /**
     * The text is parsed by the IPAddress constructor, so setLabel and the String constructor give
     * the same result.
     */
    public void setLabel(String label) {
	ip = new IPAddress(label);
    }

    public String getLabel() {
	return ip.toString();
    }              

    public int getType() {
        return IPADDRESS;
    }

    // constructors
    public ArgIPAddress() {
    }

    public ArgIPAddress(String value) {
	ip = new IPAddress(value);
    }   

    // Arg implementation
    public IPAddress getIPAddress(EventList events) {
	return ip;
    }
}
