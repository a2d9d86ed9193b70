/*
 * Integer arithmetic on child nodes, reusing the type codes of ArgFloatCalculation and adding
 * MODULO. getInt first evaluates the first two children; the arithmetic codes use only those two,
 * and MIN, MAX and RANGE also fold in any further children.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;

/**
 * The calculations of ArgFloatCalculation, and the modulo, on integers
 */
class ArgIntCalculation extends ArgFloatCalculation {

    /**
     * Type code that selects x % y in getInt.
     */
    public static final int MODULO = 6;

    // methods from Arg
    public int getNumberOfArgs() {
        // Two children are the minimum; only MIN, MAX and RANGE read children past the second.
        return 2;
    }

    public int[] getChildrenType() {
        return new int[] {INTEGER, INTEGER};
    }

    public int getType() {
        return INTEGER;
    }

    // constructors
    public ArgIntCalculation(int type) {
        super(type);
    }

    // Arg implementation
    public long getInt(EventList events) throws Exception {
        long x = args[0].getInt(events);
        long y = args[1].getInt(events);
        switch (type) {
            case ADD: return x + y;
            case SUBTRACT: return x - y;
            case MULTIPLY: return x * y;
            // Long division truncates toward zero, so -7 / 2 gives -3; a zero divisor throws
            // ArithmeticException.
            case DIVIDE: return x / y;
            // The sign follows x, so -7 % 2 gives -1; a zero divisor throws ArithmeticException.
            case MODULO: return x % y;
        }
        long min = Math.min(x, y);
        long max = Math.max(x, y);
        for (int i = 2; i < args.length; i++) {
            long z = args[i].getInt(events);
            min = Math.min(min, z);
            max = Math.max(max, z);
        }
        switch (type) {
            case MIN: return min;
            case MAX: return max;
            // Any code not matched above lands here as RANGE; children 3, 9 and 5 give 9 - 3 = 6.
            default: return max - min;
        }
    }
}
