/*
 * IP address comparison node whose ArgIPAddressComparison is fixed to the EQ test.
 */
package com.syrerio.zce.predicates.zce;

class ArgIPAddressEq extends ArgIPAddressComparison {

    public ArgIPAddressEq() {
        super(EQ);
    }
}
