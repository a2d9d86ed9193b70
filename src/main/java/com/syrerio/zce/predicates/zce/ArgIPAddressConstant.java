/*
 * IP address constant node: an ArgIPAddress subclass with no members of its own.
 */
package com.syrerio.zce.predicates.zce;

class ArgIPAddressConstant extends ArgIPAddress {
}
