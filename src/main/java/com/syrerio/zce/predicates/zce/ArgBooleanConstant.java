/*
 * Boolean constant node: an ArgBoolean subclass with no members of its own.
 */
package com.syrerio.zce.predicates.zce;

class ArgBooleanConstant extends ArgBoolean {
}
