package com.syrerio.zce.predicates.zce;

/**
 * A constant of the expression: its subclasses take their type and value
 * from the text given to setLabel.
 */
abstract class ArgConstant extends ArgLeaf {

    /**
     * Every constant subclass reports constant, whatever its value or type.
     */
    public boolean isConstant() {
        return true;
    }
}
