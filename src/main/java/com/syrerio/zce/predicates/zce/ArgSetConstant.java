package com.syrerio.zce.predicates.zce;

/**
 * A set constant built from values and ranges of values
 */
abstract class ArgSetConstant extends ArgConstant implements IRangeOps {

    /**
     * Subclasses cast this to their concrete set type, so the constructor argument must match it.
     */
    protected IRangeOps set;

    public ArgSetConstant(IRangeOps set) {
        this.set = set;
    }

    public void addRange(String low, String high) {
        set.addRange(low, high);
    }

    public void addRange(String value) {
        set.addRange(value);
    }

    public void validate() {
        set.validate();
    }
}
