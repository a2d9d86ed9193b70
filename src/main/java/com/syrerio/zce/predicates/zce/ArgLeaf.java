package com.syrerio.zce.predicates.zce;

/**
 * A node without children: a constant, an event label or a variable.
 * Its label is the text it was given: the value of a constant, the name
 * of a label or of a variable.
 */
abstract class ArgLeaf extends Arg {

    protected String label;

    private int type;

    /**
     * This constructor leaves type at 0; ArgIntConstant, built this way, overrides getType
     * instead.
     */
    public ArgLeaf() {
    }

    public ArgLeaf(int type) {
        this.type = type;
    }

    /**
     * Subclasses may parse the text instead, as ArgIntConstant does.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }

    public int getNumberOfArgs() {
        return 0;
    }

    public int[] getChildrenType() {
        return new int[0];
    }

    public boolean isExtendable() {
        return false;
    }
}
