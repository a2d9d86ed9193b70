package com.syrerio.zce.engine;

/**
 * Unchecked, so callers need not declare or catch it.
 */
public class NoSuchLabelException extends RuntimeException {

	public NoSuchLabelException() {
	}

	/**
	 * 
	 * @param where:
	 *            ActionList where it is happened the error
	 * @param lab:
	 *            Label.
	 */
	public NoSuchLabelException(Object where, String lab) {
		// Message is "No label " + lab + " in " + where, e.g. "No label L1 in " followed by
		// where's string form.
		super("No label " + lab + " in " + where);
	}
}
