/*
 * String node giving the month name of a date string through DateCalculation.
 */
package com.syrerio.zce.predicates.zce;

class ArgStringMonthString extends ArgDateCalculation {

    public ArgStringMonthString() {
        super(MONTH_STRING);
    }
}
