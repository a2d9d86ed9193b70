/*
 * IP address comparison node whose ArgIPAddressComparison is fixed to the NE test.
 */
package com.syrerio.zce.predicates.zce;

class ArgIPAddressNeq extends ArgIPAddressComparison {

    public ArgIPAddressNeq() {
        super(NE);
    }
}
