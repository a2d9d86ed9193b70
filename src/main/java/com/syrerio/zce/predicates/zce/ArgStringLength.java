/*
 * Integer node giving the length of the string its single child yields.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;

/**
 * The number of characters of a string
 */
class ArgStringLength extends Arg {

    public int getNumberOfArgs() {
        return 1;
    }

    public int[] getChildrenType() {
        return new int[] {STRING};
    }

    public int getType() {
        return INTEGER;
    }

    public boolean isExtendable() {
        return false;
    }

    /**
     * String.length counts UTF-16 code units, so "abc" gives 3 and a character outside the basic
     * plane counts as 2.
     */
    public long getInt(EventList events) throws Exception {
        return args[0].getString(events).length();
    }
}
