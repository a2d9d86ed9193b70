/*
 * Integer node giving the hour of the day of a date string through DateCalculation.
 */
package com.syrerio.zce.predicates.zce;

class ArgStringHourOfDay extends ArgDateCalculation {

    public ArgStringHourOfDay() {
        super(HOUR_OF_DAY);
    }
}
