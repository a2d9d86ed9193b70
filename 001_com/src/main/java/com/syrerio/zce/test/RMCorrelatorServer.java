package com.syrerio.zce.test;

import com.syrerio.zce.IEventProcessor;
import com.syrerio.zce.engine.Event;

import java.io.IOException;
import java.util.Hashtable;

import sun.net.NetworkServer;

/**
 * RMCorrelatorServer:
 * -------------------
 *     This is the correlator Server process which is listening on a port.
 */
public class RMCorrelatorServer extends NetworkServer {
    /**
     * Mapping between clientSocket and RMCorrelatorJsh
     */
    protected Hashtable servers = new Hashtable();
    protected RMCorrelator correlator;
    /**
     * Main interface to send/receive from the test framework.
     */
    protected IEventProcessor eventProcessor;
    
    /**
     * Secondary listener just used for internal test.
     */
    protected EventProcessor testEventProcessor; 

    public RMCorrelatorServer(EventProcessor eventProcessor) throws Exception
    {
        this(eventProcessor, 0);
    }
    public RMCorrelatorServer(EventProcessor eventProcessor, int port) throws Exception {
        this(eventProcessor, eventProcessor, port, "file:rules");
    }
    public RMCorrelatorServer(IEventProcessor eventProcessor, EventProcessor testEventProcessor, int port, String file) throws Exception
    {
            this.eventProcessor = eventProcessor;
            this.testEventProcessor = testEventProcessor;
            correlator = new RMCorrelator(file, eventProcessor);
        if (port > 0) {
            startServer(port);
            System.out.println("Correlator server waiting on port: "+port);
        }
    }
    
    /**
     * Sending an event to the correlator.
     */
    public void processEvent(Event event) throws Exception {
            correlator.processEvent(event);
    }
    
    /**
     * Overriding the NetworkServer serviceRequest hook which is called when 
     * one client wake up this socket.
     */
    public void serviceRequest() throws IOException {
            RMCorrelatorJsh jsh = new RMCorrelatorJsh(clientInput, clientOutput, clientOutput, correlator, eventProcessor, testEventProcessor);
            jsh.run();
            servers.put(clientSocket, jsh);
    }
    
    /**
     * Overriding the NetworkServer close hook which is called when the client just
     * closed the socket.
     *        Stop the JSH.
     */
    public void close() throws IOException {
            RMCorrelatorJsh jsh = (RMCorrelatorJsh)servers.get(clientSocket);
            jsh.exit();
    }
    
    public static void usage(){
            System.err.println("usage: RMCorrelatorServer");
            System.err.println("\t-p <port number> (default: 9000)");
            System.err.println("\t-r <rules file>  (default: file:rule.xml)");
            System.exit(-1);
    }

    public static void main(String[] args) {
        int port = 9000;      
        String rules = null;
        for(int i=0; i<args.length; i++){
            try {
                if (args[i].equals("-r")) {
                    rules = args[++i];
                } else if (args[i].equals("-p")) {
                    port = Integer.valueOf(args[++i]).intValue();
                } else {
                    System.err.println("Unrecognized option: " + args[i]);
                    usage();
                }
            } catch (ArrayIndexOutOfBoundsException indice){
                usage();
            }
        }
        if (args.length == 1) {
            try
            {
                port = Integer.parseInt( args[0] );
            }
            catch( Exception e )
            {
                System.err.println( "usage: RMCorrelatorServer [<port number (default:9000)>]" );
            }
        }
        EventProcessor testEventProcessor = new EventProcessor(System.out);
        try
        {
                new RMCorrelatorServer(testEventProcessor, testEventProcessor, port, rules);
        }
        catch( Exception e )
        {
            e.printStackTrace();
            System.exit(-1);
        }
    }
}
