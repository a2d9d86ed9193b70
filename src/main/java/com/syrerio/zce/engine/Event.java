package com.syrerio.zce.engine;

import com.syrerio.zce.IRule;
import com.syrerio.zce.predicates.zce.IPAddress;
import com.syrerio.zce.predicates.zce.IPAddressSet;
import com.syrerio.zce.predicates.zce.IntSet;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/** Associates a package of unordered data packet with a particular type specification.
		ZCE Event Data is structured in Event objects. Event objects contain
		pairs of labels and data values. Data values can be of various types,
		but they must match the expected type of operations they are involved
		with, as specified in the Patterns component of the engine's default
		language. No type information is available inside the objects
		themselves, so the types are mostly resolved during rule parsing
		and checking.
		The order is not important for the events: value is referenced via its
		label.
		An event has also a type attribute. If an event is not explicitly assigned
		a type on creation, its type is set by default to null.
		getString(label), getInt(label), etc. return the corresponding typed item.
		They would throw exceptions if the label is not found.
		To simplify the concept one may say that an event is a set of couples
		< string label, string value >.
		The event manages the caching of the processed values for each label, in order
		to do not convert them every time they are needed.
*/

public class Event implements Serializable 
{

    /** 
      Used to store the event's items by hashing. 
    */
    private FastHashTable m_hash;

    /** Event time stamp.*/
    public long timestamp;
	/** Event type String. */
    public String type;
	/** Event the rule that was most recently applied to this. */
    public IRule lastRule;
	/** Event counter. */
    public int counter;

    /** Event flag correlated set when this is correlated. */
    public boolean isCorrelated;
    /** Whether the event is persisted. */
    public boolean isPersisted;
	/** Set when the engine processes this event. */
    public boolean currentEvent;
	/** The event this one was created from; this by default. */
    public Object original;

	/**
	    Constructs an event object with null type and no event items. 
	    Sets the counter to 0. The object is set original to itself, 
	    i.e., <code>this</code>.
	*/
	public Event() {
	    m_hash = new FastHashTable();
        // The timestamp is taken at construction, in milliseconds.
        timestamp = System.currentTimeMillis();
    	
        type = null;
        lastRule = null;
        counter = 0;
        isCorrelated = false;
        isPersisted = false;
        currentEvent = false;
        original = this;
	}

	/**
	    Constructs an event object with a list of event items. 
	    Sets the counter to 0. The object is set original to itself, 
	    i.e., <code>this</code>.
	*/
    public Event(Vector items) {
		m_hash = new FastHashTable();
        timestamp = System.currentTimeMillis();
    	
        type = null;
        lastRule = null;
        counter = 0;
        isCorrelated = false;
        isPersisted = false;
        currentEvent = false;
        original = this;

        copyInto(items);
    }

	/**
	    Constructs an event object sharing the items and type of a source event. 
	    The object is set original to itself, 
	    i.e., <code>this</code>.
	*/
    public Event(Event event) {
		// The item table is shared, not copied: putItem or updateItem on either event shows in
		// both, and so do cached parsed values. The timestamp, counter and original are fresh.
		m_hash = event.m_hash;
    
	    timestamp = System.currentTimeMillis();
    	
        type = event.type;
        lastRule = null;
        counter = 0;
        isCorrelated = false;
        isPersisted = false;
        currentEvent = false;
        original = this;
    }

	/**
	    Sets the original, the event that was created from.
	*/
	public void setOriginal(Object orig) {
		original = orig;
	}

    // -----------------------------------------
    // ------------ label methods --------------
    // -----------------------------------------
	/**
		   Checks if the event has an item specified by the given label. 
	       @return boolean true if the item exists, otherwise false.
	*/
	
    public boolean hasAttribute(String label) {
        // A label counts as absent when get returns null, the same test the getters use.
        return m_hash.get(label) != null;
    }

	/**
	Puts an item into this.
	*/
	public void putItem(String key, Object inValue) {
		m_hash.put(key, inValue);
	}

	/**
	    Gets an item from this with a given label.
	*/
	public Object getItem(String label) {
		return m_hash.get(label);
	}

	/**
		  Puts an EventItem into this.
	*/
    protected void putItem(EventItem item) {
		m_hash.put(item.label, item.value);
    }

	/**
		Copies a Vector of items into this.
	*/
    protected void copyInto(Vector items) {
        int l = items.size();
        for (int i = 0; i < l; i++) {
            EventItem item = (EventItem) items.elementAt(i);
            // Values are stored as strings here, while putItem(EventItem) stores the raw value. A
            // null value throws.
            m_hash.put(item.label, item.value.toString());
        }
    }

	/** 
		Retrieves the string value of the given label.
        If no label exists, a NoSuchLabelException is thrown.
		@param label String the label whose value is to be retrieved.
		@return String the value of the given label.
	*/
	public String getString(String label) {
		Object o = m_hash.get(label);
		if (o == null) throw new NoSuchLabelException(this, label);
        return o.toString();
	}

	/** 
	    Retrieves the integer inValue from the event corresponding to the label 
	    substring. If there is no such label, the method throws a NoSuchLabelException.
		@param label String the substring of the  label whose integer inValue is 
		to be retrieved.
		@return Long the integer value if the label exists, otherwise throws 
		a NoSuchLabelException.
    */
	public Long getInt(String label) {
		FastHashTable.Item item = m_hash.getItem(label);
		if (item == null) throw new NoSuchLabelException(this, label);
        // The first typed getter fixes the cached object for that item. For a value "42", getInt
        // caches Long 42, and a later getFloat on the same label fails its cast. A value such as
        // "4.5" throws NumberFormatException.
        if (item.m_cachedValue == null) { 
            item.m_cachedValue = new Long(item.m_value.toString()); }
        return (Long) item.m_cachedValue;
	}

	/**
	    Retrieves a float inValue from the event corresponding to the label 
	    substring. if there is no such label, the method throws a NoSuchLabelException.
		@param label String the substring of the  label whose float inValue is to 
		be retrieved.
		@return Float the float inValue.
    */
	public Float getFloat(String label) {
		FastHashTable.Item item = m_hash.getItem(label);
		if (item == null) throw new NoSuchLabelException(this, label);
        if (item.m_cachedValue == null) {
            item.m_cachedValue = new Float(item.m_value.toString()); }
        return (Float) item.m_cachedValue;
	}

	/**
	    Retrieves a a StringSet from the event corresponding to the label substring. 
	    If there is no such label, the method throws a NoSuchLabelException
		@param label String the substring of the  label whose StringSet value 
		is to be retrieved.
		@return String the label's StringSet inValue.
    */
	public StringSet getStringSet(String label) {
		Object o = m_hash.get(label);
		if (o == null) throw new NoSuchLabelException(this, label);
		String ret = o.toString();
	    // This is not cached, so each call builds a new set from the trimmed text.
	    return new StringSet(ret.trim());
	}

	/**
	    Retrieves the IntSet inValue from the event corresponding to the label 
	    substring, if there is no such label, the method throws a 
	    NoSuchLabelException.
		@param label String the substring of the  label whose inValue is to be 
		retrieved.
		@return IntSet the value of the label stored as an integer.
		@throws NoSuchLabelException if there is no such label, the method throws a 
		NoSuchLabelException.
    */
	public IntSet getIntSet(String label) {
		Object o = m_hash.get(label);
		if (o == null) throw new NoSuchLabelException(this, label);
		String ret = o.toString();

        IntSet is = new IntSet();
        // Braces, brackets, commas, spaces and tabs all split tokens.
        StringTokenizer st = new StringTokenizer(ret, "{}[], \t");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            System.out.print("\t" + token);
            // The search for "-" starts at index 1, so a leading minus is a sign. For example,
            // "{-5, 1-3}" gives the single value -5 and the range 1..3, and "-5--2" gives the
            // range -5..-2.
            int rangeOpPos = token.indexOf("-", 1);
            if (rangeOpPos != -1) {
                System.out.println(": range");
                is.addRange(token.substring(0, rangeOpPos).trim(), token.substring(
                        rangeOpPos + 1, token.length()));
                System.out.println(":" + token.substring(0, rangeOpPos).trim() + ":" +
                        token.substring(rangeOpPos + 1, token.length()).trim() + "");
            } else {
                System.out.println(": single");
                is.addRange(token.trim());
            }
        }
        return is;
	}

	/**
	    Retrieves the IPAddressSet inValue from the event corresponding to the label 
	    substring, if there is no such label, the method throws a 
	    NoSuchLabelException.
		@param label String the substring of the  label whose inValue is to be retrieved.
		@return IPAddressSet the value of the label stored as an IP address.
		@throws NoSuchLabelException throws NoSuchLabelException if the given label 
		is not found in the event.
    */
	public IPAddressSet getIPAddressSet(String label) {
		Object o = m_hash.get(label);
		if (o == null) throw new NoSuchLabelException(this, label);
		String ret = o.toString();

        IPAddressSet ips = new IPAddressSet();
        StringTokenizer st = new StringTokenizer(ret, "{}[], \t");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            System.out.print("\t" + token);
            int rangeOpPos = token.indexOf("-");
            if (rangeOpPos != -1) {
                System.out.println(": range");
                ips.addRange(token.substring(0, rangeOpPos).trim(), token.substring(
                        rangeOpPos + 1, token.length()));
                System.out.println(":" + token.substring(0, rangeOpPos).trim() + ":" +
                        token.substring(rangeOpPos + 1, token.length()).trim() + "");
            } else {
                System.out.println(": single");
                ips.addRange(token.trim());
            }
        }
	    return ips;
	}

	/**
	    Retrieves a Boolean inValue from the event corresponding to the label 
	    substring.
	    If there is no such label, the method throws a NoSuchLabelException
		@param label String the substring of the  label whose Boolean inValue
		is to be retrieved.
		@return Boolean the value of a successfully retrieved label
    */
	public Boolean getBoolean(String label) {
		FastHashTable.Item item = m_hash.getItem(label);
		if (item == null) throw new NoSuchLabelException(this, label);
        if (item.m_cachedValue == null)
            item.m_cachedValue = new Boolean(item.m_value.toString().trim());
        return (Boolean) item.m_cachedValue;
	}

	/**
	   Retrieves an IPAddress inValue from the event corresponding to the label 
	   substring, if there is no such label, the method throws a NoSuchLabelException.
		@param label String the substring of the  label whose IPAddress inValue is to
		be retrieved.	
		@return IPAddress the value of a successfully retrieved label.
	    @throws NoSuchLabelException if there is no such label, the method throws a 
	    NoSuchLabelException    
    */
	public IPAddress getIPAddress(String label) {
		FastHashTable.Item item = m_hash.getItem(label);
		if (item == null) throw new NoSuchLabelException(this, label);
        if (item.m_cachedValue == null)
            item.m_cachedValue = new IPAddress(item.m_value.toString().trim());
	    return (IPAddress) item.m_cachedValue;
	}

	/**
	       Updates the inValue of the item specified by the given label.
	       @param label String the substring of the label whose long inValue is to be updated.
	       @param inValue long the new inValue.
	*/
	public final void updateItem(String label, long inValue) {
		m_hash.put(label, new Long(inValue).toString());
	}

	/**
	       Returns a String representation of this object.
	*/
	public String toString() {
	    String s = m_hash.toString();
		return s;
	}

	/**
	       @return an enumeration of the labels of the items, or null if there are none.
	*/
	public Enumeration getAllLabels() {
        return m_hash.keys();
	}

	/**
	       @return always null.
	*/
    public final Vector getTypes() {
        return null;
    }
}
