/*
 * Parses the options of an event-sending command and builds a template of key/value slots from
 * them. It then queues one Sender per event on a Scheduler, at evenly spaced relative times. start
 * runs the scheduler. Each wake-up stamps its event with the current time, draws the next spinner
 * character and hands the event to the RMCorrelator. prepareEvent must be called before start for
 * anything to be sent, and reset and dump pass straight to the scheduler.
 */
package com.syrerio.zce.test;

import com.syrerio.zce.engine.Event;
import com.syrerio.zce.engine.util.scheduler.IWakeUp;
import com.syrerio.zce.engine.util.scheduler.Scheduler;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  The class EventSender schedules test events and sends them to the correlator
 *
 */

class EventSender 
{
    
    public static
    String IBM_Copyright() {
        return "(C) Copyright Example Vendor, 2001";
    }



    InputStream in = null;
    PrintStream out;
    PrintStream err;

    class EventSlot {
        String key;
        String value;
        boolean dynamic = false;

        public EventSlot( String key, String value ) {
            this.key = key;
            // A trailing '#' marks the slot as dynamic. For "id=ev#" the stored value is "ev", and
            // event i gets "ev" + i, for example "ev3" for the fourth event, since indices start
            // at 0.
            if ( value.endsWith( "#" ) ) {
                this.value = value.substring( 0, value.length() -1 ); // drop the trailing '#'
                this.dynamic = true;
            } else {
                this.value = value;
}
            dynamic = dynamic;
        }

        
        public void setEvent(Event e, int indice) {
    String val;
    if ( this.dynamic ) val = value + indice;
    else val = value;
            e.putItem( key, val );
        }
    }
    
    class EventItemList {
        Vector eventsItem = new Vector();
    String type = null;
    
        public EventItemList(String type) {       
    this.type = type;
}

    
        public void add( String key, String value ) {
            EventSlot eventItem = new EventSlot( key, value );
            eventsItem.addElement( eventItem );
        }
    
        /**
         * Builds a new Event for each index, so every Sender holds its own instance; the type is
         * set only when -type was given.
         */
        Event getEvent(int indice) {
            Event event = new Event();
    if (type!=null) event.type = type;
            for( int i = 0; i < eventsItem.size(); i++ ) {
                ((EventSlot)eventsItem.elementAt(i)).setEvent(event, indice );
}
            return event;
        }
    }

    class Sender implements IWakeUp {
        Event event;
        RMCorrelator correlator;
        PrintStream out;

        public Sender( RMCorrelator ruleManager, Event event, PrintStream out ) {
            this.correlator = ruleManager;
            this.event = event;
            this.out = out;
        }

        public void wakeUp( Object data ) {
            // The timestamp is taken at send time, not when the event was prepared.
            event.timestamp = System.currentTimeMillis();
            try {
                displayWait();
    
                correlator.processEvent( event );
            } catch (Exception e) {
                // Exceptions from the correlator are caught and printed here, so wakeUp itself
                // always returns normally.
                System.out.println( "[EventSender]: exception:"+e);
            }
        }
    }
    
    protected Scheduler scheduler;


    {
        // Instance initializer: each EventSender gets its own scheduler before the constructor
        // body runs.
        scheduler = new Scheduler(true);
    }

    
    RMCorrelator correlator;
    
    public EventSender(InputStream inP, PrintStream outP, PrintStream errP,
                       RMCorrelator correlator) {
        in = inP;
        out = outP;
        err = errP;
        this.correlator = correlator;
    }

    int indiceWait = 0;
    
    /**
     * Prints a backspace followed by the next of four characters, so repeated calls draw a spinner
     * in place. indiceWait cycles through 0..3 and is shared by prepareEvent and every Sender.
     */
    private void displayWait() {
    String sz[] = { 
        "\b\\", 
        "\b|", 
        "\b/",    
        "\b-" };
    out.print( sz[indiceWait] );
    out.flush();
        indiceWait++;
        if ( indiceWait == sz.length ) indiceWait = 0;
    }

    
    /**
     * args[0] is skipped, and the remaining arguments must come as option/value pairs. Any parse
     * failure prints usage and schedules nothing.
     */
    void prepareEvent( String[] args ) throws Exception {
        int firstTime = 0;
        int timeInterval = 0;
        int nb = 1;
        String type = null;
        String values = "";

        try {
            // each option is followed by its value
            for( int i = 1 ; i < args.length ; ) {
                String param; 
                String value;
                param = args[i++];
                // With an odd number of remaining arguments this reads past the array. That
                // exception, like a non-numeric -time, -interval or -nb, lands in the catch below
                // and prints usage.
                value = args[i++];
                if ( param.equals( "-time" ) ) {
                    firstTime = Integer.valueOf( value ).intValue();
                } else if ( param.equals( "-interval" ) ) {
                    timeInterval = Integer.valueOf( value ).intValue();
                } else if ( param.equals( "-type" ) ) {
                    type = value;
                } else if ( param.equals( "-values" ) ) {
                    values = value;
                } else if ( param.equals( "-nb" ) ) {
                    nb = Integer.valueOf( value ).intValue();
                } else {
                    err.println( "prepareEvent: bad param <"+param+">" );
                    usage();
                    return;
                }
            }
        } catch (Exception e) {
            usage();
            return;
        }

        // -values is the only mandatory option. The defaults are time 0, interval 0, one event and
        // no type.
        if (values.equals( "" ) ) {
            err.println( "param values mandatory !" );
            usage();
            return;
        }
            
        EventItemList eventItemList = new EventItemList( type );
        
        // values is split on ',' and each pair on '='. "a=b=c" yields key a and value b. A pair
        // with no '=' makes nextToken throw, and that exception escapes prepareEvent because it is
        // outside the try.
        StringTokenizer st = new StringTokenizer( values, "," );
        while( st.hasMoreTokens() ) {
            String sz = st.nextToken();
            StringTokenizer st1 = new StringTokenizer( sz, "=" );
            String key = st1.nextToken();
            String value = st1.nextToken();
            eventItemList.add( key, value );
        }
        // Event i is scheduled at firstTime + i*timeInterval ms. With -time 1000 -interval 500 -nb
        // 3, the wake-ups are at 1000, 1500 and 2000.
        int wakeUpTime = firstTime;
        for( int i = 0 ; i < nb ; i++ ) {
            // The spinner advances only when the low five bits of i are zero, once every 32
            // events.
            if ( (i&0x1f) == 0 ) displayWait();
            this.scheduler.addRelativeWakeUp( wakeUpTime, new Sender( correlator, eventItemList.getEvent(i), out ) );
            wakeUpTime+=timeInterval;
        }
        out.println( "recorded "+nb+" event(s)" );
    }

    public void start() {
        long currentTime = System.currentTimeMillis();
        out.print( "Sending events:  " );
        out.flush();
        // The scheduler is given the current time right before run. The println after run ends the
        // spinner line.
        scheduler.correctTime( currentTime );
        scheduler.run();
        out.println( "" );
    }

    public void reset() {
        scheduler.reset();
    }

    public void dump() {
        out.print(this.scheduler.toString());
    }

    void usage() {
        err.println( "usage: prepEvent" );
        err.println( "\tall time are in ms");
        err.println( "\t-time\t<time from the command eventSend when to start to send the sequence>" );
        err.println( "\t-interval\t<time between each event>" );
        err.println( "\t-type\t<event type>" );
        err.println( "\t-values\t<field1=value1,field2=value2,field3=value3#>" );
        err.println( "\t-nb\t<number of events>" );
    }
}
