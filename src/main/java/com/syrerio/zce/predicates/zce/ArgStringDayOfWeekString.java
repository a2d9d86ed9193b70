/*
 * String node giving the day-of-week name of a date string through DateCalculation.
 */
package com.syrerio.zce.predicates.zce;

class ArgStringDayOfWeekString extends ArgDateCalculation {

    public ArgStringDayOfWeekString() {
        super(DAY_OF_WEEK_STRING);
    }
}
