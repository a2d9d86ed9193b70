package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;

/**
 * Parts of a date string, as DateCalculation reads them: the day of the
 * week and the month as numbers or names, and the hour of the day.
 */
class ArgDateCalculation extends Arg {

    public static final int DAY_OF_WEEK = 0;
    public static final int DAY_OF_WEEK_STRING = 1;
    public static final int HOUR_OF_DAY = 2;
    public static final int MONTH = 3;
    public static final int MONTH_STRING = 4;

    protected int type;

    // methods from Arg
    public int getNumberOfArgs() {
        // One string child holding the date, for every type.
        return 1;
    }

    public int[] getChildrenType() {
        return new int[] {STRING};
    }

    public int getType() {
        // Only the two name kinds yield strings; the others are integers.
        return (type == DAY_OF_WEEK_STRING || type == MONTH_STRING) ? STRING : INTEGER;
    }

    public boolean isExtendable() {
        return false;
    }

    // constructors
    public ArgDateCalculation(int type) {
        this.type = type;
    }

    // Arg implementation
    public long getInt(EventList events) throws Exception {
        String date = args[0].getString(events);
        switch (type) {
            case DAY_OF_WEEK: return DateCalculation.getDayOfWeekInteger(date);
            case HOUR_OF_DAY: return DateCalculation.getHourOfDay(date);
            // MONTH and any other type fall through to the month number.
            default: return DateCalculation.getMonthInteger(date);
        }
    }

    public String getString(EventList events) throws Exception {
        String date = args[0].getString(events);
        if (type == DAY_OF_WEEK_STRING) {
            return DateCalculation.getDayOfWeekString(date);
        }
        // Any type but DAY_OF_WEEK_STRING returns the month name.
        return DateCalculation.getMonthString(date);
    }
}
