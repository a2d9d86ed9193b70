package com.syrerio.zce.engine;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/** 
 * FastHashTable is a hash table optimized for speed. Restrictions:
 * 1. Fixed size of 32 buckets is used
 * 2. No resizing
 * 3. No removal
 * 4. Items can hold a cached converted value, which can be null
 * <P><B>NOTE:</B><P>
 * No synchronization is used, so concurrent access to an Event
 * MUST be handled explicitly.
 */
public class FastHashTable implements Serializable {
	
	  /** 
	   * A class to store key-value pairs and chain them in a list, in 
	   * order to provide a quick way to store and retrieve EventItem objects.
	   */  
	  public class Item implements Serializable {
	        
	        /** 
	         * The unique identifier part of the key-value pair.
	         */  
	        public String m_key;
            
	        /** 
	         * The value part of the key-value pair.
	         */  
	        public Object m_value;
	        
	        /** 
	         * The hash code of the key.
	         */  
	        public int m_signature;

	        /** 
	         * @param key String the key part
	         * @param value Object the value part as an object
	         * @param signature int the hash code of the key
	         */
	        Item(String key, Object value, int signature){
               
	            m_key = key;
               
	            m_value = value;
	            m_signature = signature;
	        }
      
	        /** 
	         * Returns the item with the given key from this chain, or null.
	         */  
	        Item getItem(String key, int signature){
		        // The cheap signature comparison runs first, so equals is called only for matching
		        // hash codes.
		        if (signature==m_signature && key.equals(m_key))
		            return this;
	            // Recursive walk whose depth equals the bucket's chain length, which grows without
	            // bound because there is no resizing.
	            if (m_next!=null) return m_next.getItem(key, signature);
	            return null;
	        }
      
	        /** 
	         * Sets the value of this item.
	         */  
	        void setValue(Object value){
	            m_value = value;
	        }
      
	      /** 
	      * Converted value cached by Event.
	      */  
		  public Object m_cachedValue = null;

	        // next item in the chain
	        Item m_next = null;
	        
	    }
  

	
	/** 
	 *  Maximum size for m_table
	 */ 
    private final int TABLE_SIZE = 32;
    /**
     * Must equal TABLE_SIZE - 1, which works because 32 is a power of two, so masking yields a
     * bucket from 0 to 31.
     */
    private static final int HASH_MASK = 0x1F;
    private Item[] m_table = new Item[TABLE_SIZE];

    /** Put an item with having the given key in the hash-table. */
    public void put(String key, Object value) {
        // A null key throws NullPointerException from hashCode.
        int signature = longHashCode(key);
        int hash = hashCode(signature);
        if (m_table[hash] == null) {
            m_table[hash] = new Item(key, value, signature);
        } else {
            Item current = m_table[hash];
	        current = current.getItem(key, signature);
            if (current==null) {
	            // A new key is pushed at the head of its bucket chain. An existing key has its
	            // value replaced in place.
	            Item next = m_table[hash];
                m_table[hash] = new Item(key, value, signature);
                m_table[hash].m_next = next;
            }
	        else
	        {
    	        current.setValue(value);
	        }
        }
    }

	public Object get(String key)
	{
		Item current = getItem(key);
	    // null means either that the key is absent or that null was stored; get cannot tell them
	    // apart.
	    if (current == null) return null;
        return current.m_value;
	}
	
    /** Retrieve an item from the table given the key. */
    public Item getItem(String key) {
        int signature = longHashCode(key);
        int hash = hashCode(signature);
        if (m_table[hash] == null) return null;
        return m_table[hash].getItem(key, signature);
    }

    /** @return a String describing all content of this event.
     */
    public String toString() {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < TABLE_SIZE; i++) {
            Item item = m_table[i];
            if (item != null) {
                // Output follows bucket order and, within a bucket, newest first, not insertion
                // order.
                do { // Dump List
                    s.append(item.m_key);
                    s.append("=");
                    s.append(item.m_value);
                    s.append(";");
                    item = item.m_next;
                }
                while (item != null);
            }
        }
        return s.toString();
    }

    /** @return an enumeration of all keys, or null if there are none.
    */
    public Enumeration keys() {
        Vector keyList = new Vector(16);
        for (int i = 0; i < TABLE_SIZE; i++) {
            Item item = m_table[i];
            if (item != null) {
                do { // Dump List
                    keyList.addElement(item.m_key);
                    item = item.m_next;
                }
                while (item != null);
            }
        }
        // An empty table yields null rather than an empty enumeration, so callers must check for
        // it.
        if (keyList.isEmpty()) return null;
        return keyList.elements();
    }

    /** @return the hash code of the given string. */
    private static int longHashCode(String str) {
        return str.hashCode();  
    }

    /** @return a value in the range 0..TABLE_SIZE-1 based on a hash code.
 	 */
    private static int hashCode(int hash) {
        // Keeps the low five bits, so negative hash codes still land in range; for example, -1 &
        // 0x1F = 31.
        return (hash & HASH_MASK);
    }
}
