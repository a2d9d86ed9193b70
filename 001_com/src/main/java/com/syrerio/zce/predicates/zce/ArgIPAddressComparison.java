package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.engine.NoSuchLabelException;

class ArgIPAddressComparison extends Arg {

    public static final int EQ = 0;
    public static final int NE = 1;

    protected int type;

    // methods from Arg
    public int getNumberOfArgs() {
        return 2;
    }

    public int[] getChildrenType() {
        int[] tmp = {IPADDRESS, IPADDRESS};     
        return tmp;  
    }
    
    public int getType(){
        return BOOLEAN;
    }

    public boolean isExtendable() {
        return false;
    }

    // constructors
    public ArgIPAddressComparison(int type) {
        this.type = type;
    }

    // Arg implementation
    public boolean getBoolean(EventList events) throws Exception {
        try {
            IPAddress a1 = args[0].getIPAddress(events);
            IPAddress a2 = args[1].getIPAddress(events);

	    int res = a1.compareTo(a2);

            switch (type) {
              case EQ: { return (res==0)?true:false; }
              case NE: { return (res==0)?false:true; }
            }
            return false;
        } catch (NoSuchLabelException e) {
            return false;
        }
    }
}
