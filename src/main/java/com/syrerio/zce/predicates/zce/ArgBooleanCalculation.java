/*
 * Evaluates AND, OR and NOT over boolean children. It short-circuits, and it turns a missing event
 * label anywhere below it into false.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.engine.NoSuchLabelException;

/**
 *
 * Boolean Expression implementation for the ZCE  label language
 *
 */

class ArgBooleanCalculation extends Arg {

    public static final int AND = 0;
    public static final int OR = 1;
    public static final int NOT = 3;

    protected int type;

    // methods from Arg
    public int getNumberOfArgs() {
        int numArgs = 0;
        switch (type) {
            case AND:
            case OR:
                numArgs = 2;
                break;
            case NOT:
                numArgs = 1;
                break;
        }
        return numArgs;
    }        

    public int[] getChildrenType() {
        int[] cTypes = null;

        switch (type) {
            case AND:
            case OR: {
                int[] tmp = {BOOLEAN, BOOLEAN};
                cTypes = tmp;
                break;
            }
            case NOT: {
                int[] tmp = {BOOLEAN};
                cTypes = tmp;
                break;
            }
        }
        return cTypes;
    }

    public int getType() {
        return BOOLEAN;
    }

    /**
     * AND and OR may take more than two children, since getBoolean loops over args.length. NOT
     * reads only args[0].
     */
    public boolean isExtendable() {
        if ((type==AND) || (type==OR)) {
          return true;
        }
        return false;
    }

    // constructors
    public ArgBooleanCalculation(int type) {
        this.type = type;
    }

    // Arg implementation
    public boolean getBoolean(EventList events) throws Exception {
        try {
            switch (type) {
            case AND: {
                for (int i=0; i<args.length; i++) {
                    if (!(args[i].getBoolean(events))) {
                        return false;
                    }
                }
                return true;
            }
            case OR: {
                for (int i=0; i<args.length; i++) {
                    if ((args[i].getBoolean(events))) {
                        return true;
                    }
                }
                return false;
            }
            case NOT: {
                if (!(args[0].getBoolean(events))) {
                    return true;
                }
                return false;
            }
          }
          // This line is reached only for an unknown type code.
          return false;
        } catch (NoSuchLabelException e) {
            return false;
        }
    }
    
}
