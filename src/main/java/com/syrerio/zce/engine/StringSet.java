package com.syrerio.zce.engine;

import com.syrerio.zce.predicates.zce.IRangeOps;

import java.util.AbstractSet;
import java.util.Comparator;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
StringSet is a sorted set of strings supporting the range operations
used by predicates.
**/
public class StringSet extends TreeSet implements IRangeOps {

	/**
	 * Natural String ordering. Adding a member that is not a String fails with ClassCastException
	 * when compared.
	 */
	public StringSet() {
		//** use anonymous Comparator class to define string comparison **//
		super(new Comparator() {
			public int compare(Object a, Object b) {
				return((String) a).compareTo((String) b);
			}
		});
	}

	public AbstractSet getCoreSet() {
		return this;
	}

	public int getNumMembers() {
		return this.size();
	}

	public String toString() {
		String s = new String("[");
		Iterator iter = this.iterator();
		while (iter.hasNext())
			s += " " + (String) iter.next();
		s += "]";
		return s;
	}

	/**
	 * Splits on braces, brackets, comma, space and tab, so "{a, b}" yields a and b. Duplicates
	 * collapse.
	 */
	public StringSet(String members_string) {
		//** use anonymous Comparator class to define string comparison **//
		super(new Comparator() {
			public int compare(Object a, Object b) {
				return((String) a).compareTo((String) b);
			}
		});
		// String delimiters {},[]<comma><space><tab>
		StringTokenizer st = new StringTokenizer(members_string, "{}[], \t");
		while (st.hasMoreTokens())
			this.add(st.nextToken());
	}

	public StringSet(String[] members) {
		//** use anonymous Comparator class to define string comparison **//
		super(new Comparator() {
			public int compare(Object a, Object b) {
				return((String) a).compareTo((String) b);
			}
		});
		// Insertion order does not matter, since the set is sorted.
		for (int i = members.length - 1; i >= 0; i--) {
 			this.add(members[i]);
		}
	}

	public StringSet(AbstractSet set) {
		//** use anonymous Comparator class to define string comparison **//
		super(new Comparator() {
			public int compare(Object a, Object b) {
				return((String) a).compareTo((String) b);
			}
		});
		this.addAll(set);
	}

	public void addRange(String s1) {
		this.add(s1);
	}

	/**
	 * Only the two endpoints are added, not the strings between them.
	 */
	public void addRange(String s1, String s2) {
		this.addRange(s1); 
		this.addRange(s2);
	}

	public void validate() {
		// nothing to validate
	}

	public boolean hasMember(String s) {
		return (this.contains(s));
	}

	public StringSet join(StringSet otherSet) {
		StringSet result = new StringSet(this);
		((TreeSet)result.getCoreSet()).addAll(otherSet.getCoreSet());
		return result;
	}

	public StringSet intersect(StringSet otherSet) {
		String s = null;
		TreeSet other_treeset = (TreeSet) otherSet.getCoreSet();
		StringSet result = new StringSet();
	    
		// Iterate over members of this set; does otherSet contain any of this set's members?
		Iterator iter = this.iterator();
		while (iter.hasNext()) {
			s = (String) iter.next();
			if (other_treeset.contains(s))
				((TreeSet)result.getCoreSet()).add(s);
		}
		return result;
	}

	/**
	 * A larger subset can never be contained, so the size check ends early.
	 */
	public boolean hasSubset(StringSet subset) {
		if (subset.getNumMembers() > this.getNumMembers())
		return false;
		Iterator iter = ((TreeSet) subset.getCoreSet()).iterator();
		while (iter.hasNext()) {
				if (!this.contains(iter.next()))
			return false;
		}
		return true;
	}

	/**
	 * This overloads equals(Object), it does not override it; collections still use TreeSet's
	 * equality. Equal sizes plus one-way containment prove the sets equal.
	 */
	public boolean equals(StringSet other_set) {
		// Size; element by element
		if (other_set.getNumMembers() != this.getNumMembers())
			return false;
	    
		// if size is equal, we don't need reverse check
		Iterator iter = ((TreeSet) other_set.getCoreSet()).iterator();
		while (iter.hasNext()) {
			if (!this.contains(iter.next()))
				return false;
		}
		return true;
	}

} //** END StringSet class
