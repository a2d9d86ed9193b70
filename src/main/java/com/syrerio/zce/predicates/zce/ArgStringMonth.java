/*
 * Integer node giving the month number of a date string through DateCalculation.
 */
package com.syrerio.zce.predicates.zce;

class ArgStringMonth extends ArgDateCalculation {

    public ArgStringMonth() {
        super(MONTH);
    }
}
