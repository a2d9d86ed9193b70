/*
 * A boolean node comparing two string child expressions with one of eleven tests, chosen by a code
 * passed to the constructor. The left child is always the subject and the right child is the
 * operand. Comparisons are case-sensitive except for the two IGNORE_CASE codes. A missing label, a
 * null left string, or an unknown code gives false.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.engine.NoSuchLabelException;

/**
 *
 * String  Expression comparison implementation for the ZCE implementation of the IPredicate interface
 *
 */

class ArgStringComparison extends Arg {

    public int getNumberOfArgs() {
        return 2;

    }

    public int[] getChildrenType() {
        return new int[] {STRING, STRING};
    }

    public int getType() {
        return BOOLEAN;
    }

    public boolean isExtendable() {
        return false;
    }
    /**
     * Codes 0 to 5 are ordering relations, and 6 to 10 are text tests in which b is the suffix,
     * prefix or substring sought in a.
     */
    protected int type;
    public static final int EQ = 0;
    public static final int NE = 1;
    public static final int GT = 2;
    public static final int LT = 3;
    public static final int GE = 4;
    public static final int LE = 5;

    public static final int ENDS_WITH = 6;
    public static final int STARTS_WITH = 7;
    public static final int IGNORE_CASE_EQ = 8;
    public static final int IGNORE_CASE_NE = 9;
    public static final int CONTAINS = 10;


    public ArgStringComparison(int c) {
        type = c;
    }

    public boolean getBoolean(EventList e) throws Exception {
        String a;
        String b;
        try {
            a = args[0].getString(e);
            b = args[1].getString(e);
            switch (type) {
            case EQ:
                // If b is null, equals returns false without throwing, so EQ gives false and NE
                // gives true.
                return a.equals(b);
            case NE:
                return !a.equals(b);
            case GT:
                // compareTo orders strings by UTF-16 code units, so "B" is less than "a" because
                // 66 < 97, and a null b throws and yields false.
                return a.compareTo(b) > 0;
            case LT:
                return a.compareTo(b) < 0;
            case GE:
                return a.compareTo(b) >= 0;
            case LE:
                return a.compareTo(b) <= 0;
            case ENDS_WITH:
                // a is the text being tested and b is the suffix, so a "error.log" and b ".log"
                // give true.
                return a.endsWith(b);
            case STARTS_WITH:
                return a.startsWith(b);
            case IGNORE_CASE_EQ:
                return a.equalsIgnoreCase(b);
            case IGNORE_CASE_NE:
                return !a.equalsIgnoreCase(b);
            case CONTAINS:
                // An empty b is found at index 0, so CONTAINS, as well as STARTS_WITH and
                // ENDS_WITH, is true for any non-null a.
                return a.indexOf(b) >= 0;
            }
        } catch (NoSuchLabelException ee) {
            return false;
        } catch (NullPointerException npe) {
            // null string in pattern.
            return false;
        }
        // Reached only for a code outside 0 to 10.
        return false;
    }

}
