/*
 * Produces a string set from its child arguments, with the operation chosen by the type given to
 * the constructor. JOIN and INTERSECT fold the child sets left to right, and PREVIOUSVALUES
 * collects one label's string values from the event list. The arity and child-type methods follow
 * the same type.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.engine.NoSuchLabelException;
import com.syrerio.zce.engine.StringSet;

/**
 * 
 * Argument for adding two string sets, determining the intersecting set and
 * creating a set from the previous single valued string arguments
 * 
 */
class ArgStringSetCalculation extends Arg {

	/**
	 * These are the operation codes held in type; any other value makes getStringSet return null.
	 */
	public static final int JOIN 				= 3;
	public static final int INTERSECT			= 4;
	public static final int PREVIOUSVALUES		= 5;
	
	public int getNumberOfArgs() {
		switch (type) {
			case PREVIOUSVALUES:
				return 1;
			default:
				return 2;
		}
	}
	
	public int[] getChildrenType() {
		int[] string = { STRING };
		int[] setset = { STRINGSET, STRINGSET };
		int[] result;
		switch (type) {
			case PREVIOUSVALUES:
				result = string;
				break;
			default:
				result = setset;
				break;
		}
		return result;
	}
	
	public int getType() {
		return STRINGSET;
	}
	
	public boolean isExtendable() {
		boolean result;
		switch (type) {
			case PREVIOUSVALUES:
				result = false;
				break;
			default:
				result = true;
				break;
		}
		return result;
	}
	
	protected int type;
	
	public ArgStringSetCalculation(int type) {
		this.type = type;
	}

	public StringSet getStringSet(EventList events) throws Exception {
		switch (type) {
			case JOIN: {
				StringSet s = args[0].getStringSet(events).join(args[1].getStringSet(events));
				// Children past the first two are folded in here, which is why JOIN and INTERSECT
				// report isExtendable as true; sets A, B, C give (A join B) join C.
				for(int i = 2; i < args.length; ++i) {
					s = s.join(args[i].getStringSet(events));
				}
				return s;
			}
			case INTERSECT: {
				StringSet s = args[0].getStringSet(events).intersect(args[1].getStringSet(events));
				for(int i = 2; i < args.length; ++i) {
					s = s.intersect(args[i].getStringSet(events));
				}
				return s;
			}
			case PREVIOUSVALUES: {
				// collect the label's value from every event except the last one
				String label = args[0].getString(events);
				StringSet strings = new StringSet();
				// With zero or one event the loop never runs, and an empty set is returned.
				for(int i = 0; i < events.size() - 1; i++) {
					try {
						// Events that lack the label throw NoSuchLabelException and are skipped
						// silently.
						strings.add(events.eventAt(i).getString(label));
					} catch (NoSuchLabelException e) {
					}
				}
				return strings;
			}
		}
		// should not get here
		return null;
	}
}
