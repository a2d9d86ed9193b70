/*
 * String node that joins the values of its two string children.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;

/**
 * The first string followed by the second
 */
class ArgStringConcat extends Arg {

    /**
     * Exactly two children, since isExtendable returns false.
     */
    public int getNumberOfArgs() {
        return 2;
    }

    public int[] getChildrenType() {
        return new int[] {STRING, STRING};
    }

    public int getType() {
        return STRING;
    }

    public boolean isExtendable() {
        return false;
    }

    public String getString(EventList events) throws Exception {
        // The left child is evaluated first; "ab" and "cd" give "abcd", and a null value becomes
        // the text "null".
        return args[0].getString(events) + args[1].getString(events);
    }
}
