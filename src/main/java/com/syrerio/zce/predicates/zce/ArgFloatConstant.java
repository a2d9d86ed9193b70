/*
 * Float constant node: an ArgFloat subclass with no members of its own.
 */
package com.syrerio.zce.predicates.zce;

class ArgFloatConstant extends ArgFloat {
}
