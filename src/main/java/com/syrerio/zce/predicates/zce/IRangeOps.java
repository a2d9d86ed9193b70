package com.syrerio.zce.predicates.zce;

/**
 * Sets built from values and ranges of values
 */
public interface IRangeOps {

	/**
	 * Adds one value to the set.
	 */
	public void addRange(String value);

	/**
	 * Adds the range from low to high to the set.
	 */
	public void addRange(String low, String high);

	public void validate();
}
