/*
 * A boolean node testing whether an integer from the first child belongs to an integer set from
 * the second child.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.engine.NoSuchLabelException;

/**
 *
 * Int Set Membership  Expression  for the ZCE implementation of the IPredicate interface
 *
 */

class ArgIntSetMembership extends Arg {

    public int getNumberOfArgs() {
        return 2;

    }

    public int[] getChildrenType() {
        return new int[] {INTEGER, INTSET};
    }

    public int getType() {
        return BOOLEAN;
    }


    public boolean isExtendable() {
        return false;
    }


    public ArgIntSetMembership() {
    }

    public boolean getBoolean(EventList e) throws Exception {
        try {
            IntSet s1 = args[1].getIntSet(e);
            long i = args[0].getInt(e);
            // The value is turned into a one-value range, so 7 becomes 7..7 and matches only a set
            // whose ranges contain 7.
            return s1.contains(new IntRange(i, i));
        } catch (NoSuchLabelException ee) {
            // A missing label on either child gives false.
            return false;
        }
    }
}
