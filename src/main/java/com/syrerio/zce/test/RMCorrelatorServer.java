package com.syrerio.zce.test;

import com.syrerio.zce.IEventProcessor;
import com.syrerio.zce.engine.Event;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Socket server to talk with the RMCorrelator JSH menu, a RMCorrelatorAgent.
 *     This is the correlator Server process which is listening on a port.
 */
public class RMCorrelatorServer extends NetworkServer {
    /**
     * Collection of servers.
     * Mapping between clientSocket and RMCorrelatorJsh
     */
    protected Hashtable servers = new Hashtable();
    /** Correlator engine. */
    protected RMCorrelator correlator;
    /**
     * Event Processor.
     * Main interface to send/receive from the test framework.
     */
    protected IEventProcessor eventProcessor;
    /**
     * Second Event Processor.
     * Secondary listener just used for internal test.
     */
    protected EventProcessor testEventProcessor;

    /**
     * Construct a RMCorrelator server, for local testing.
     * @param eventProcessor Event Processor.
     * @exception Exception
     */
    public RMCorrelatorServer(EventProcessor eventProcessor) throws Exception {
        // Port 0 starts no listener, so the server is reachable only through processEvent.
        this(eventProcessor, 0);
    }

    /**
     * Construct a RMCorrelator server, for local testing.
     * @param eventProcessor Event Processor.
     * @param port Port to listen on.
     * @exception Exception
     */
    public RMCorrelatorServer(EventProcessor eventProcessor,
            int port) throws Exception {
        // The same processor fills both roles, and rules are read from "file:rules".
        this(eventProcessor, eventProcessor, port, "file:rules");
    }
    
    /**
     * Construct a RMCorrelator server, if port is not positive, no server is started.
     * @param eventProcessor Event Processor.
     * @param testEventProcessor Event Processor.
     * @param port Port to listen on.
     * @param rulefile name of the rule to load
     * @exception Exception
     */
     public RMCorrelatorServer(IEventProcessor eventProcessor, EventProcessor testEventProcessor, int port, String rulefile)
         throws Exception {

         this.eventProcessor = eventProcessor;
         this.testEventProcessor = testEventProcessor;
         correlator = new RMCorrelator(rulefile, eventProcessor);
         // A zero or negative port skips startServer.
         if ( port > 0 ) {
             startServer(port);
             System.out.println("Correlator server waiting on port: " + port);
         }
     }
     
    /**
     * Process an event through the correlator.
     * @param event Event to process.
     */
    public void processEvent(Event event) throws Exception {
        correlator.processEvent(event);
    }

    /**
     * Service a client request.
     * Overriding the NetworkServer serviceRequest hook which is called when 
     * one client wake up this socket.
     * @exception IOException
     */
    public void serviceRequest() throws IOException {
        // The client's output stream serves as both out and err, so usage and error messages go
        // back to the client.
        RMCorrelatorJsh jsh = new RMCorrelatorJsh(clientInput,
            clientOutput, clientOutput, correlator,
                eventProcessor, testEventProcessor);
        jsh.run();

        servers.put(clientSocket, jsh);
    }

    /**
     * Close down this correlator server.
     * Overriding the NetworkServer close hook which is called when the client just
     * closed the socket.
     *        Stop the JSH.
     * @exception IOException
     */
    public void close() throws IOException {
        ((RMCorrelatorJsh) servers.remove(clientSocket)).exit();
        super.close();
    }
    
    public static void usage() {
        System.err.println("usage: RMCorrelatorServer");
        System.err.println("\t-p <port number> (default: 9000)");
        System.err.println("\t-r <rules file>  (default: file:rule.xml)");
        System.exit(-1);
    }

    public static void main(String [] args)
    {
        int port = 9000;
        String rules = null;
        // -r and -p consume the next argument. A missing value or a non-numeric port calls
        // usage(), which exits.
        for ( int i = 0; i < args.length; i += 1 ) {
            try {
                if ( args[i].equals("-r") ) {
                    i += 1;
                    rules = args[i];
                } else if ( args[i].equals("-p") ) {
                    i += 1;
                    port = (new Integer(args[i])).intValue();
                } else {
                    System.err.println("Unrecognized option: " + args[i]);
                    usage();
                }
            } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                usage();
            }
        }

    	if (args.length == 1) {
    	    try	{
    		port = Integer.parseInt(args[0]);
    	    } catch (Exception e) {
    		System.err.println("usage: RMCorrelatorServer [<port number (default:9000)>]");
    	    }
    	}
    	
    	// One processor fills both roles. The rules file stays null when -r is not given.
    	EventProcessor eventProcessor = new EventProcessor(System.out);
    	try
    	{
    	    new RMCorrelatorServer(eventProcessor, eventProcessor, port, rules);
    	}
    	catch (Exception e)
    	{
    	    e.printStackTrace();
    	    System.exit(-1);
    	}
    }
}
