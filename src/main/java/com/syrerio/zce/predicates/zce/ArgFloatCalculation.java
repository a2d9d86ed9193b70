/*
 * Evaluates float arithmetic over two children, plus MIN, MAX and RANGE over two or more children.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;

class ArgFloatCalculation extends Arg {

    public static final int ADD = 0;
    public static final int SUBTRACT = 1;
    public static final int MULTIPLY = 2;
    public static final int DIVIDE = 3;
    public static final int MIN = 4;
    public static final int MAX = 5;
    public static final int RANGE = 8;

    protected int type;

    // methods from Arg
    public int getNumberOfArgs() {
        int numArgs = 0;
        switch (type) {
            case ADD:
            case SUBTRACT:
            case MULTIPLY:
            case DIVIDE:
            case MIN:
            case MAX:
            case RANGE:
                numArgs = 2;
                break;
        }
        return numArgs;
    }        

    public int[] getChildrenType() {
        int[] cTypes = null;

        switch (type) {
            case ADD:
            case SUBTRACT:
            case MULTIPLY:
            case DIVIDE:
            case MIN:
            case MAX:
            case RANGE:
            {
                int[] tmp = {FLOAT,FLOAT};
                cTypes = tmp;
                break;
            }
        }
        return cTypes;
    }

    public int getType(){
        return FLOAT;
    }

    /**
     * ADD, SUBTRACT, MULTIPLY and DIVIDE use only args[0] and args[1], so they are not extendable.
     */
    public boolean isExtendable() {
        boolean ie = false;
        switch (type) {
            case MIN:
            case MAX:
            case RANGE:
                ie = true;
                break;
        }
        return ie;
    }

    // constructors
    public ArgFloatCalculation(int type) {
        this.type = type;
    }

    // Arg implementation
    public float getFloat(EventList events) throws Exception {
        switch (type) {
            case ADD: {
                return (args[0].getFloat(events) + args[1].getFloat(events));
            }
            case SUBTRACT: {
                return (args[0].getFloat(events) - args[1].getFloat(events));
            }
            case MULTIPLY: {
                return (args[0].getFloat(events) * args[1].getFloat(events));
            }
            // Float division by zero yields infinity or NaN rather than throwing.
            case DIVIDE: {
                return (args[0].getFloat(events) / args[1].getFloat(events));
            }
            case MIN: {
                float x = args[0].getFloat(events);
                float y;
                for (int i=1; i<args.length; i++) {
                    if ((y = args[i].getFloat(events)) < x) { x = y; }
                }
                return x;
            }
            case MAX: {
                float x = args[0].getFloat(events);
                float y;
                for (int i=1; i<args.length; i++) {
                    if ((y = args[i].getFloat(events)) > x) { x = y; }
                }
                return x;
            }
            // Example with children 3, 7, 1: min and max both start at 3, then 7 raises max, and 1
            // lowers min, giving 7 − 1 = 6. The else-if is enough, because a value above max
            // cannot also be below min.
            case RANGE: {
                float min = args[0].getFloat(events);
                float max = min;
                float y;
                for (int i=1; i<args.length; i++) {
                    if ((y = args[i].getFloat(events)) > max) { max = y; }
                    else if (y < min) { min = y; }
                }
                return max - min;
            }
        }
        // This line is reached only for an unknown type code.
        return 0f;
    }
}
