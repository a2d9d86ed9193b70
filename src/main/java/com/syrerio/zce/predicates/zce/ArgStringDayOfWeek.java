/*
 * Integer node giving the day of the week of a date string through DateCalculation.
 */
package com.syrerio.zce.predicates.zce;

class ArgStringDayOfWeek extends ArgDateCalculation {

    public ArgStringDayOfWeek() {
        super(DAY_OF_WEEK);
    }
}
