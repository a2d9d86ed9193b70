package com.syrerio.zce.predicates.zce;

/**
 * 
 * Object definition of an integer range, min to max,
 * populated with the appropriate values.
 * 
 */
public class IntRange {
	public long minval = 0;
	public long maxval = 0;
	
	/**
	 * Integer Range constructor which accepts min, max values
	 */
	public IntRange(long min, long max) {
		// Bounds are stored as given; nothing orders min and max or checks one against the other.
		this.minval = min;
		this.maxval = max;
	}
	
	/**
	 * Integer Range constructor
	 */
	public IntRange() {
	}
		
	public String toString() {
		return "minval = " + this.minval + " maxval = " + this.maxval;
	}
	
}
