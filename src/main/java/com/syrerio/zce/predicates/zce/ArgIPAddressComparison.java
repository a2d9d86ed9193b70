/*
 * A boolean node that tests two IP address child expressions for equality or inequality using the
 * sign of IPAddress.compareTo. The mode is fixed by the code passed to the constructor.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.engine.NoSuchLabelException;

/**
 *
 * IPAddress  Expression comparison implementation for the ZCE implementation of the IPredicate interface
 *
 */

class ArgIPAddressComparison extends Arg {

    // methods from Arg
    public int getNumberOfArgs() {
        return 2;

    }

    public int[] getChildrenType() {
        return new int[] {IPADDRESS, IPADDRESS};
    }

    public int getType() {
        return BOOLEAN;
    }


    public boolean isExtendable() {
        return false;
    }
    /**
     * Holds EQ or NE; any other code makes getBoolean fall through and return false.
     */
    protected int type;
    public static final int EQ = 0;
    public static final int NE = 1;

    // constructors
    public ArgIPAddressComparison(int c) {
        type = c;
    }

    // Arg implementation
    public boolean getBoolean(EventList e) throws Exception {
        try {
            // The left child is evaluated before the right, and a zero result means the two
            // addresses are equal.
            int comparison = args[0].getIPAddress(e).compareTo(args[1].getIPAddress(e));
            switch (type) {
            case EQ:
                return (comparison == 0);
            case NE:
                return (comparison != 0);

            }
        } catch (NoSuchLabelException ee) {
            // A missing label counts as no match, so NE also gives false here rather than true.
            return false;
        }
        return false;
    }
}
