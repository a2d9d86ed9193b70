package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.engine.NoSuchLabelException;

/**
 *
 * Boolean Expression implementation for the ZCE  label language
 *
 */

class ArgBooleanCalculation extends Arg {

    public int getNumberOfArgs() {
        int result = 0;
        switch (type) {
        case AND:
        case OR:
            result = 2;
            break;
        case NOT:
            result = 1;
            break;
        }
        return result;
    }


    public int[] getChildrenType() {
        int[] result = null;
        switch (type) {
        case AND:
        case OR:
            result = new int[] {100, 100};
            break;
        case NOT:
            result = new int[] {100};
            break;
        }
        return result;
    }

    public int getType() {
        return 100;
    }


    public boolean isExtendable() {
        if ((type == AND) || (type == OR)) {
            return true;
        } else {
            return false;
        }
    }

    protected int type;
    public static final int AND = 0;
    public static final int OR = 1;
    public static final int NOT = 3;

    public ArgBooleanCalculation(int c) {
        type = c;
    }

    public boolean getBoolean(EventList e) throws Exception {
        try {
            switch (type) {
            case AND:
                for (int i = 0; i < args.length; i++) {
                    if (!args[i].getBoolean(e)) {
                        return false;
                    }
                }
                return true;
            case OR:
                for (int i = 0; i < args.length; i++) {
                    if (args[i].getBoolean(e)) {
                        return true;
                    }
                }
                return false;
            case NOT:
                return !args[0].getBoolean(e);
            }
        } catch (NoSuchLabelException ee) {
            return false;
        }
        return false;
    }

}
