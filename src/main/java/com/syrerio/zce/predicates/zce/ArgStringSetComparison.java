/*
 * Compares two string-set children and yields a boolean: equality, inequality, subset or
 * disjointness, chosen by the type given to the constructor.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.engine.NoSuchLabelException;
import com.syrerio.zce.engine.StringSet;

/**
 * 
 * String Set comparison  Expression  for the ZCE implementation of the IPredicate interface
 *
 * Argument for calculating valid (true/false) set operation
 * (EQ;NEQ;SUBSET;DISJOINT) between two string sets.
 * 
 */
class ArgStringSetComparison extends Arg {
	
	public static final int EQ 				= 0;
	public static final int NE 				= 1;
	public static final int SUBSET			= 2;
	public static final int DISJOINT		= 5;
	
	public int getNumberOfArgs() {
		return 2;
	}
	
	public int[] getChildrenType() {
		int[] tmp = { STRINGSET, STRINGSET };
		return tmp;
	}
	
	public int getType() {
		return BOOLEAN;
	}
	
	public boolean isExtendable() {
		return false;
	}
	
	protected int type;
	
	public ArgStringSetComparison(int type) {
		this.type = type;
	}
	
	/**
	 * Both sets are evaluated first. A NoSuchLabelException from either makes every comparison
	 * false, NE included, and an unknown type is also false.
	 */
	public boolean getBoolean(EventList events) throws Exception {
		try {
			StringSet a1 = args[0].getStringSet(events);
			StringSet a2 = args[1].getStringSet(events);
			
			switch (type) {
				case EQ:
					return a1.equals(a2);
				case NE:
					return !a1.equals(a2);
				case SUBSET:
					// The first child is tested as a subset of the second.
					return a2.hasSubset(a1);
				case DISJOINT:
					// Disjoint means the intersection has zero members.
					StringSet s = a1.intersect(a2);
					return s.getNumMembers() == 0;
				default:
					return false;
			}
		} catch(NoSuchLabelException e) {
			return false;
		}
	}
}
