/*
 * Keeps a table of predicate builders by library name, so that callers can reach each builder by
 * that name to configure it or fetch it. addLibrary must run first for a name, since every other
 * method looks the name up and fails or does nothing when it is absent.
 */
package com.syrerio.zce.predicates;

import com.syrerio.zce.engine.IEngine;

import java.util.Enumeration;
import java.util.Hashtable;

public class Library {

    public static String IBM_Copyright =  "(C) Copyright International Business Machines Corporation, 2001";
    protected Hashtable library = new Hashtable();
    
    /**
     * Default constructor
     */
    public Library() {   
    }

    /**
     * The class named by classname is loaded and created through its no-argument constructor, then
     * cast to IPredicateBuilder. A failed load, creation or cast throws before the table changes.
     * Reusing a name replaces the earlier builder, and the engine is set only after the builder is
     * stored.
     */
    public void addLibrary(String s, String classname, IEngine e) 
    throws Exception {
	Class predicateClass = Class.forName(classname);
	IPredicateBuilder pb = (IPredicateBuilder) predicateClass.newInstance();
	library.put(s,pb);
	pb.setEngine(e); 
    }
    
    /**
     * Both this method and getParameter fail with an Exception naming the library when the name
     * was never added.
     */
    public void changeParameter(String libraryName, String name, Object value) 
    throws Exception {
	Object tmp = library.get(libraryName);
	if (tmp == null)
	    throw new Exception("library "+libraryName+" not found");
	IPredicateBuilder pb = (IPredicateBuilder)tmp;
	pb.setParameter(name,value);    
    }
       
    public Object getParameter(String libraryName, String name) 
    throws Exception {
	Object tmp = library.get(libraryName);
	if (tmp == null)
	    throw new Exception("library "+libraryName+" not found");
	IPredicateBuilder pb = (IPredicateBuilder)tmp;
	return pb.getParameter(name);
    }
       
    public IPredicateBuilder getPredicateBuilder(String libraryName) 
    throws Exception {
	Object tmp = library.get(libraryName);
	if (tmp == null)
	    throw new Exception("library "+libraryName+" not found");
	IPredicateBuilder pb = (IPredicateBuilder)tmp;
	return pb;
    }

    /**
     * @return the names of the libraries
     */
    public Enumeration getLibraryNames() {
	return library.keys();
    }

    /**
     * Any failure, including an unknown library name, is swallowed, so this call never reports an
     * error.
     */
    public void setRelativePosition(String libraryName, int line, int col) {
	try {
	    IPredicateBuilder pb = getPredicateBuilder(libraryName);
	    pb.setRelativePosition(line,col);
	} catch (Exception e) {
	}
    }	
}
