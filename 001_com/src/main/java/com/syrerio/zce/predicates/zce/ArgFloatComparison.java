package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.engine.NoSuchLabelException;

/**
  * Float comparisons can be either EQ, NE, GT, LT, GE, LE. The first and
  * second arguments represent the float expressions to be compared.
  */
class ArgFloatComparison extends Arg {

    public static final int EQ = 0;
    public static final int NE = 1;
    public static final int GT = 2;
    public static final int LT = 3;
    public static final int GE = 4;
    public static final int LE = 5;

    protected int type;

    // methods from Arg
    public int getNumberOfArgs() {
        return 2;
    }

    public int[] getChildrenType() {
        int[] tmp = {FLOAT, FLOAT};
        return tmp;
    }
    
    public int getType(){
        return BOOLEAN;
    }

    public boolean isExtendable() {
        return false;
    }

    // constructors
    public ArgFloatComparison(int type) {
        this.type = type;
    }

    // Arg implementation
    public boolean getBoolean(EventList events) throws Exception {
        try {
            float a1 = args[0].getFloat(events);
            float a2 = args[1].getFloat(events);

            switch (type) {
              case EQ: { return a1 == a2; }
              case NE: { return a1 != a2; }
              case GT: { return a1 > a2; }
              case LT: { return a1 < a2; }
              case GE: { return a1 >= a2; }
              case LE: { return a1 <= a2; }
            }
            return false;
        } catch (NoSuchLabelException e) {
            return false;
        }
    }
}
