package com.syrerio.zce.predicates.zce;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * 
 * Integer set implementation.
 * 
 */
public class IntSet extends TreeSet implements IRangeOps {
    public IntSet() {
        // sort the set by treeset (maybe all the ranges should be 
        // merged together!)
        super(new Comparator() {
            // Arguments are swapped so that ranges iterate in ascending order. TreeSet reads only
            // the sign, and 0 counts as equal, so a range lying inside a stored one is not added.
            public int compare(Object a, Object b) {
                return compareRange(((IntRange)b).minval, ((IntRange)b).maxval,
                                    ((IntRange)a).minval, ((IntRange)a).maxval);
            }
        });
    }
    
    /**
     * This method compares two ranges: a and b (al,ah,bl,bh)
     * and returns:
     * 
     * 0 if b is contained in a or a == b
     * -1 if a is totally bigger than b
     * 1 if a is totally smaller than b
     * -2 if a overlaps the upper part of b and ends above it
     * 2 if a overlaps the lower part of b and starts below it
     * 3 otherwise (a lies inside b)
     */
    public static int compareRange(long al, long ah, long bl, long bh) {
        // b is inside of a
        if (al <= bl && ah >= bh)
            return 0;
        
        // totaly smaller or bigger
        if (al > bh)
            return -1;
        // Both ranges are inclusive, so touching ends overlap: compareRange(1, 5, 7, 9) gives 1,
        // while (1, 5, 5, 9) gives 2.
        if (ah < bl)
            return 1;
        
        // these should be joined together...
        if (bh >= al && bh < ah && al > bl)
            return -2;
        if (bl > al && bl <= ah && ah < bh)
            return 2;
        return 3;
    }
    
    public void addRange(String low, String high) {
        // Long.parseLong throws NumberFormatException on non-numeric text.
        add(new IntRange(Long.parseLong(low), Long.parseLong(high)));        
    }
    
    public void addRange(String value) {
        // A single value becomes (v, v), which toString prints without parentheses.
        addRange(value, value);                
    }
    
    public void validate() {
    }
    
    public String toString() {
        String s = new String("[");
        Iterator iter = this.iterator();
        while (iter.hasNext()) {
            IntRange ir = (IntRange) iter.next(); 
            if (ir.minval == ir.maxval)
                s = s + " " + ir.minval;
            else
                s = s + " " + "(" + ir.minval + ", " + ir.maxval + ")";
        }
        s = s + " ]";
        return s;
    }
}
