/*
 * A boolean node comparing two integer child expressions with one of six relations chosen by a
 * code given to the constructor. Both values are read as long, so the comparison is exact across
 * the whole long range. A missing label, or a code outside 0 to 5, gives false.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.engine.NoSuchLabelException;

/**
 *
 * Int Expression comparison implementation for the ZCE implementation of the IPredicate interface
 *
 */

class ArgIntComparison extends Arg {

    public int getNumberOfArgs() {
        return 2;

    }

    public int[] getChildrenType() {
        return new int[] {INTEGER, INTEGER};
    }

    public int getType() {
        return BOOLEAN;
    }


    public boolean isExtendable() {
        return false;
    }

    /**
     * Relation code from the constants below; for example, LT with children 3 and 5 gives 3 < 5,
     * which is true.
     */
    protected int type;
    public static final int EQ = 0;
    public static final int NE = 1;
    public static final int GT = 2;
    public static final int LT = 3;
    public static final int GE = 4;
    public static final int LE = 5;

    public ArgIntComparison(int c) {
        type = c;
    }

    public boolean getBoolean(EventList e) throws Exception {
        long a;
        long b;
        try {
            a = args[0].getInt(e);
            b = args[1].getInt(e);
            switch (type) {
            case EQ:
                return a == b;
            case NE:
                return a != b;
            case GT:
                return a > b;
            case LT:
                return a < b;
            case GE:
                return a >= b;
            case LE:
                return a <= b;
            }
        } catch (NoSuchLabelException ee) {
            // A missing label makes every relation false, including NE.
            return false;
        }
        // Reached only when type matches none of the six codes.
        return false;
    }

}
