/*
 * String set constant node: an ArgStringSet subclass with no members of its own.
 */
package com.syrerio.zce.predicates.zce;

class ArgStringSetConstant extends ArgStringSet {
}
