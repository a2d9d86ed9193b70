/*
 * Acts as an external event handler for the persistence layer: each processEvent call fails at
 * random about one time in twenty, and otherwise counts the object and prints it to standard
 * output.
 */
package com.syrerio.zce.test;

import com.syrerio.zce.persistence.IExternalProcessEvent;

/**
 *  
 * DummyExternalProcessEvent class
 */
public class DummyExternalProcessEvent implements
IExternalProcessEvent {
    
    public static
    String IBM_Copyright() {
        return "(C) Copyright Example Vendor, 2002";
    }

    int counter = 0;

    public void processEvent(Object object) throws Exception {

         double randNumber = Math.random();
        // Math.random returns values in [0,1), so roughly 5% of calls throw; a throw leaves
        // counter unchanged, so it counts only successful calls.
        if(  randNumber > 0.95 ) {
            System.out.println( "[DummyExternalProcessEvent:"+counter+"] simulate an exception ... ");
            throw new Exception("DummyExternalProcessEvent:" + counter + " simulate an exception (random:"+randNumber+") ...");
        }
        counter++;
        System.out.println( "[DummyExternalProcessEvent:"+counter+"] processEvent: " + object );
    }
}
