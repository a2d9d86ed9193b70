package com.syrerio.zce.engine;

import java.io.Serializable;
import java.util.Comparator;

public class EventItem implements Comparator, Serializable {

    public String label; // the label part of the item
    public String value; // the value part of the item
    public Object cachedValue;
    
    /**
     * Creates a new EventItem object.
     */
    public EventItem() {}

    /**
     * Creates a new EventItem object with the String label and the String value.
     * 
     * @param label String of label used to look up the event
     * @param value String text value of the item
     */
    public EventItem(String label, String value) {
        this.label = label;
        this.value = value;
    }

    /** Compares two EventItem objects by label.
	@param a an Object.
	@param b an Object.
	*/
    public int compare(Object a, Object b) {
        // Orders by label only and ignores this instance. A null label throws
        // NullPointerException.
        return ((EventItem) a).label.compareTo(((EventItem) b).label);
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        // Identity equality: items with equal label and value are still not equal.
        return super.equals(obj);
    }
}
