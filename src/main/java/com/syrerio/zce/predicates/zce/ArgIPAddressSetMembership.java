/*
 * A boolean node that is true when the address from the first child lies inside the address set
 * from the second child; a missing label gives false.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.engine.NoSuchLabelException;

/**
 *
 * IP Address Set Membership  Expression  for the ZCE implementation of the IPredicate interface
 *
 */

class ArgIPAddressSetMembership extends Arg {

    public int getNumberOfArgs() {
        return 2;

    }

    public int[] getChildrenType() {
        return new int[] {IPADDRESS, IPADDRESSSET};
    }

    public int getType() {
        return BOOLEAN;
    }


    public boolean isExtendable() {
        return false;
    }


    public ArgIPAddressSetMembership() {
    }

    public boolean getBoolean(EventList e) throws Exception {
        try {
            // The set child is evaluated before the address child, the reverse of the order in
            // getChildrenType.
            IPAddressSet s1 = args[1].getIPAddressSet(e);
            IPAddress p1 = args[0].getIPAddress(e);
            // The single address is wrapped in a range so that the set's range-based contains can
            // be used.
            return s1.contains(new IPAddressRange(p1));
        } catch (NoSuchLabelException ee) {
            return false;
        }
    }
}
