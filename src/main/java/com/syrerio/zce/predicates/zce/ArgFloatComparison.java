package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.engine.NoSuchLabelException;

/**
 *
 * Float  Expression comparison implementation for the ZCE implementation of the IPredicate interface
 *
 * Float comparisons can be either EQ, NE, GT, LT, GE, LE. The first and
 * second arguments represent the float expressions to be compared.
 */

class ArgFloatComparison extends Arg {

    // methods from Arg
    public int getNumberOfArgs() {
        return 2;

    }

    public int[] getChildrenType() {
        return new int[] {FLOAT, FLOAT};
    }

    public int getType() {
        return BOOLEAN;
    }


    public boolean isExtendable() {
        return false;
    }

    protected int type;
    public static final int EQ = 0;
    public static final int NE = 1;
    public static final int GT = 2;
    public static final int LT = 3;
    public static final int GE = 4;
    public static final int LE = 5;

    // constructors
    public ArgFloatComparison(int c) {
        type = c;
    }

    // Arg implementation
    public boolean getBoolean(EventList e) throws Exception {
        float a;
        float b;
        try {
            // Both sides are read before the switch, so a missing label on either side makes every
            // comparison false, NE included.
            a = args[0].getFloat(e);
            b = args[1].getFloat(e);
            switch (type) {
            case EQ:
                // Exact comparison: a NaN on either side makes every case false except NE, which
                // is true.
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
            return false;
        }
        // Reached only for a type outside EQ to LE.
        return false;
    }

}
