package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.engine.NoSuchLabelException;
import com.syrerio.zce.engine.StringSet;

/**
 *
 * String Set comparison  Expression  for the ZCE implementation of the IPredicate interface
 *
 */

class ArgStringSetComparison extends Arg {

    public int getNumberOfArgs() {
        return 2;

    }

    public int[] getChildrenType() {
        return new int[] {104, 104};
    }

    public int getType() {
        return 100;
    }


    public boolean isExtendable() {
        return false;
    }



    protected int type;
    public static final int EQ = 0;
    public static final int NE = 1;
    public static final int SUBSET = 2;
    public static final int DISJOINT = 5;


    public ArgStringSetComparison(int c) {
        type = c;
    }

    public boolean getBoolean(EventList e) throws Exception {
        try {

            StringSet s1 = args[0].getStringSet(e);
            StringSet s2 = args[1].getStringSet(e);
            switch (type) {
            case EQ:
                return s1.equals(s2);
            case NE:
                return !s1.equals(s2);
            case SUBSET:
                return s2.hasSubset(s1);
            case DISJOINT:
                return s1.intersect(s2).getNumMembers() == 0;
            }
        } catch (NoSuchLabelException ee) {
            return false;
        }
        return false;
    }

}
