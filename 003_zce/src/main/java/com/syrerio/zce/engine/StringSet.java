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
  
  
  public StringSet () {
    super (new Comparator() {
      public int compare(Object s, Object t) {
	return ((String)s).compareTo((String)t);
      }
    });
  }
  
  public AbstractSet getCoreSet() {
    return (AbstractSet) this;
  }
  
  public int getNumMembers () {
    return size ();
  }
  
  public String toString () {
    String ret = new String ("[");
    for (Iterator iter = iterator(); iter.hasNext();)
      ret = ret + " " + (String) iter.next();
    return  ret + "]";
  }

  public StringSet (String values) {
    super (new Comparator() {
      public int compare(Object s, Object t) {
	return ((String)s).compareTo((String)t);
      }
    });
    // String delimiters {},[]<comma><space><tab>
    StringTokenizer st = new StringTokenizer (values,"{}[], \t");
    while (st.hasMoreTokens())
      add (st.nextToken());
  }
  
  public StringSet (String[] values) {
    super (new Comparator() {
      public int compare(Object s, Object t) {
	return ((String)s).compareTo((String)t);
      }
    });
    for (int i= values.length - 1; i >= 0; i--)
      add (values[i]);
  }

  public StringSet (AbstractSet values) {
    super (new Comparator() {
      public int compare(Object s, Object t) {
	return ((String)s).compareTo((String)t);
      }
    });
    addAll (values);
  }

  public void addRange (String aRange) {
    add (aRange);
  }
  
  public void addRange (String lo, String hi) {
    addRange(lo);
    addRange(hi);
  }
  
  public void validate () {// nothing to validate
  }
  
  public boolean hasMember (String aValue) {
    return contains (aValue);
  }
  
  public StringSet join (StringSet aValue) {
    StringSet myResult = new StringSet (this);
    ((TreeSet)myResult.getCoreSet()).addAll(aValue.getCoreSet());
    return myResult;
  }
  
  public StringSet intersect (StringSet aValue) {
    String a;
    TreeSet s = (TreeSet) aValue.getCoreSet();
    StringSet myResult = new StringSet();
    for (Iterator iter = iterator(); iter.hasNext();)
      if (s.contains(a = (String) iter.next()))
	((TreeSet)myResult.getCoreSet()).add(a);
    return myResult;
  }
  
  public boolean hasSubset (StringSet aValue) {
    if ((aValue.getNumMembers()) > (getNumMembers())) return false;
    String elem;
    for (Iterator iter = ((TreeSet)aValue.getCoreSet()).iterator(); iter.hasNext();) {
      elem = (String) iter.next();
      if (contains(elem) == false) return false;
    }
    return true;
  }

  public boolean equals (StringSet aValue) {
    if ((aValue.getNumMembers()) != (getNumMembers())) return false;
    String elem;
    for (Iterator iter = ((TreeSet)aValue.getCoreSet()).iterator(); iter.hasNext();) {
      elem = (String) iter.next();
      if (contains(elem) == false) return false;
    }
    return true;
  }
}
