package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.engine.StringSet;

/**
 * 
 * Argument for use with a set of string values. Contains a comma seperated list of string values. Its use at
 * determining if a string is within the defined set or set operations between
 * two sets.
 * 
 */
class ArgStringSet extends ArgConstant implements IRangeOps {

	private StringSet set;

	/**
	 * Set the set elements from a comma seperated list of strings
	 */
	public void setLabel(String l) {
		// The whole set is replaced, and ranges added earlier are discarded.
		set = new StringSet(l);
	}
	
	/** 
	 * Add a new string range to the set
	 */
    public void addRange(String arg1, String arg2) {
        set.addRange(arg1, arg2);
    }

    /** 
	 * Add a new string range (where only one value needs to be defined)
	 * to the set
	 */
    public void addRange(String arg1) {
        set.addRange(arg1);
    }
    
    public void validate() {
        set.validate();
	}

	/**
	 * The label is rebuilt from the set, so it includes ranges added after setLabel.
	 */
	public String getLabel() {
		return set.toString();
	}

    public int getType() {
		return STRINGSET;
	}

    public ArgStringSet() {
        set = new StringSet();
    }

    public ArgStringSet(StringSet set) {
        this.set = set;
    }

    public ArgStringSet(String set) {
        this.set = new StringSet(set);
    }
	
	/**
	 * This returns the held set itself, not a copy, so a caller that changes it changes this
	 * constant.
	 */
	public StringSet getStringSet(EventList events) {
		return set;
	}
}
