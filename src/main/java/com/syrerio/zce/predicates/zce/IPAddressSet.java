package com.syrerio.zce.predicates.zce;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * 
 * IP Address Set definition values used with queries
 * abstracting the matching capabilities of the query itself.
 * 
 */

public class IPAddressSet extends TreeSet implements IRangeOps {
	
	/**
	 * IP Address set constructor that compares the ranges
	 * of two IP Addresses using a tree set implementation.
	 */
	public IPAddressSet() {
        // order ranges by comparing the second range against the first
        super(new Comparator() {
            // The arguments are swapped, so zero means b covers a. The set then treats a as
            // already present.
            public int compare(Object a, Object b) {
                return compareRange(((IPAddressRange) b).minval,
                                    ((IPAddressRange) b).maxval,
                                    ((IPAddressRange) a).minval,
                                    ((IPAddressRange) a).maxval);
                }
            }
        );
    }

    /**
     * Result codes compare the first range to the second: 0 means it contains the second, -1
     * wholly above, 1 wholly below, -2 overlaps the second's upper end, 2 overlaps its lower end,
     * and 3 otherwise, e.g. 12-15 against 10-20.
     */
    public static int compareRange(long al, long ah, long bl, long bh) {
        if (al <= bl && ah >= bh) {
            return 0;
        } else if (al > bh) {
            return -1;
        } else if (ah < bl) {
            return 1;
        } else if (bh >= al && bh < ah && al > bl) {
            return -2;
        } else if (bl > al && bl <= ah && ah < bh) {
            return 2;
        } else {
            return 3;
        }
    }

    public void addRange(String a1, String a2) {
        add(new IPAddressRange(a1, a2));
    }

    /**
     * A single address goes in as an equal pair, so its range has no ip_2.
     */
    public void addRange(String a) {
        addRange(a, a);
	}
	
	public void validate() {
	}

	/**
	 * Prints out the contents of the set as a list.
	 */
	public String toString() {
		String s = new String("[");
		IPAddressRange ir;
		for (Iterator iter = this.iterator(); iter.hasNext();) {
			ir = (IPAddressRange) iter.next();
			s = s + " " + ir.toString();
		}
		s = s + " ]";
		return s;
	}
}
