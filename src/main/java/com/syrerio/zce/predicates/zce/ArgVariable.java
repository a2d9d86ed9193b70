package com.syrerio.zce.predicates.zce;

/**
 * A variable of the rule. The subclasses read its value in their type;
 * the label is the name of the variable.
 */
public abstract class ArgVariable extends ArgLeaf {

    /**
     * Each subclass passes its value type here, such as STRING.
     */
    public ArgVariable(int type) {
        super(type);
    }
}
