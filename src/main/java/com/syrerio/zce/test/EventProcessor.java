/*
 * Provides the action part of a test rule. Each processEvent or processEvents call may sleep and
 * may print a trace. It then either throws, when the exception flag is set, or counts one trigger.
 * The setters switch these behaviours on and off. dumpStat reports the trigger count and resetStat
 * clears it. All output goes through println, which prints nothing when the stream is null.
 */
package com.syrerio.zce.test;

import com.syrerio.zce.IEventProcessor;
import com.syrerio.zce.engine.Event;
import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.engine.util.IStatistique;

import java.io.PrintStream;
import java.util.Hashtable;

/**
 *  The class EventProcessor defined the action part of a rule 
 *
 */

public class EventProcessor implements IEventProcessor, IStatistique 
{
    // may be null, then nothing is printed
    public PrintStream out;  

    public EventProcessor( PrintStream out ) { 
        this.out = out;            
    }

    public boolean  exception = false;
    public boolean traceProcessEvent = false;

    public long triggers = 0;
    /**
     * Delay in milliseconds applied before each call is handled; zero or a negative value skips
     * the sleep.
     */
    public int timeProcess = 0;

    /**
     * Only the trigger count is cleared; the trace flag, the exception flag and the delay keep
     * their values.
     */
    public void resetStat() {
        this.triggers = 0;
    }

    /** dump the statistiques of processEvent */
    public Hashtable dumpStat() {
        Hashtable ht = new Hashtable();
        ht.put( "triggers", ""+this.triggers );
        return ht;
    }

    /** no waiting is done; always returns 0 */
    public long waitForStat(  Hashtable conditions ) {
        return 0;
    }

    public void setTrace( boolean trace ) {
        this.traceProcessEvent = trace;
    }

    public void setException( boolean exception ) {
        this.exception = exception;
    }

    public void setTimeProcess( int timeProcess ) {
        this.timeProcess = timeProcess;
    }

    public void processEvent(Event event) throws Exception 
    {
    
        if ( timeProcess > 0 ) {
            try {
                // An interrupted sleep is swallowed and the event is still handled.
                Thread.sleep( timeProcess );
            } catch( Exception ex ) {}
    }
    
    if (traceProcessEvent) println( "processEvent: " + event );
    if (exception) {
        println("throw exception from EventProcessor" );
        throw new Exception( "ProcessEvent exception" );
    }
    // Reached only when no exception is thrown, so triggers counts successful calls.
    triggers++;
    }

    public void processEvents(EventList list) throws Exception {
        if ( timeProcess > 0 ) {
            try {
                Thread.sleep( timeProcess );
            } catch( Exception ex ) {}
        }
        
        // Only the first event of the list is traced, and eventAt(0) is called only when tracing
        // is on.
        if (traceProcessEvent) println( "processEvents: " + list.eventAt(0) );
        if (exception) {
            println("throw exception from EventProcessor" );
            throw new Exception( "ProcessEvents exception" );
        }
        // A whole list counts as a single trigger, the same as one event.
        triggers++;
    }

    public void println( String msg ) {
        if (out!=null) out.println( msg );
    }

}
