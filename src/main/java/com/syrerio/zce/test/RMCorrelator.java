/*
 * Builds and wraps a Correlator for a test harness. The constructor sets default properties for
 * log files, the persistence store and the engine and parser classes, and lets an optional
 * RMCorrelator.properties file override them. It then creates the correlator, hands the engine to
 * the parser and starts persistence with a DummyExternalProcessEvent handler. Finally it loads
 * rules from a URL. Most other methods delegate directly to the wrapped ICorrelator; processEvent
 * also counts forwarded events. main builds one instance for file:rules with an EventProcessor
 * printing to standard output.
 */
package com.syrerio.zce.test;

import com.syrerio.zce.Correlator;
import com.syrerio.zce.CorrelatorException;
import com.syrerio.zce.ICorrelator;
import com.syrerio.zce.IEventProcessor;
import com.syrerio.zce.IRule;
import com.syrerio.zce.ParserException;
import com.syrerio.zce.actions.IAction;
import com.syrerio.zce.actions.libs.RetryBuffer;
import com.syrerio.zce.engine.Event;
import com.syrerio.zce.engine.IEngine;
import com.syrerio.zce.ruleparser.xml.XMLParser;

import java.io.FileInputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Main RuleManager class
 *
 */
public class RMCorrelator {
    IEngine engine; 
    ICorrelator correlator;
    
    /**
     * Incremented after the correlator call returns, so it counts only events handled without an
     * exception.
     */
    long numberOfEvents = 0;

    public RMCorrelator(String ruleProvider, IEventProcessor eventConsumer) throws Exception {
        boolean balanceTree = true;
        String engineProvider   = "com.syrerio.zce.engine.Engine";
        String parserProvider   = "com.syrerio.zce.ruleparser.xml.XMLParser";

        Properties parameters = new Properties();
        parameters.put("debugFile",        "debug.txt");
        parameters.put("traceFile",        "trace.txt");
        parameters.put("logFile",          "log.txt");

        // persistence store
        parameters.put("persistence.provider", "com.syrerio.zce.persistence.PersistentStoreImpl");
        parameters.put("persistence.provider.directory","persistence");
        parameters.put("persistence.provider.cleaningTimeInterval","2" );
        parameters.put("persistence.provider.maxFileSize","3");
        parameters.put("persistence.provider.totalSize","50");

        
        parameters.put("engine.provider", engineProvider);
        parameters.put("parser.provider", parserProvider);

        // The file is loaded after the defaults, so any key it contains replaces the value set
        // above. A missing or unreadable file is reported and the defaults stay in use.
        try (FileInputStream f = new FileInputStream("RMCorrelator.properties")) {
            parameters.load (f);
        } catch (Exception ex) {
            System.err.println("Error when reading properties file:"+ex);
            System.err.println("bypassing it ...");
        }

        // The correlator must exist before the steps below ask it for its engine, parser and
        // persistence.
        this.correlator = Correlator.create(parameters);

        // RetryBuffer retry sample 
        
        RetryBuffer retryBuffer = new RetryBuffer();
        // The retry buffer is initialised against this correlator's engine using the option string
        // given.
        retryBuffer.init( this.correlator.getEngine(), "THRESHOLD=1000 RETRY_TIME=1000"  );

        IAction actions[];
        actions = new IAction[1];
        actions[0] = retryBuffer;

      // The engine is added to the parameters only here because it exists only after
      // Correlator.create. The parser then receives the whole parameter set under the
      // parser.provider service.
      parameters.put("parser.provider.engine", this.correlator.getEngine());
      this.correlator.getParser().changeParameters( "parser.provider", parameters );
        // Persistence is started with the engine and a handler that throws on about 5% of events.
        this.correlator.getPersistence().start( this.correlator.getEngine(), new DummyExternalProcessEvent() );

        // A null rule provider skips rule loading. A ParserException is printed to standard error
        // and does not fail construction.
        if (ruleProvider != null) {
            try {
                this.readRuleFile( ruleProvider, eventConsumer, System.out, System.err );
            } catch( ParserException e ) {
                System.err.println( e.getMessage() );
            }
        }
        
    }

    public void changeParameters(String service, String file) throws Exception {
        this.correlator.changeParameters( service, file );
    }

    
    public void processEvent(Event event) throws Exception {
        this.correlator.processEvent(event) ;
        numberOfEvents++;
    }

    public long getNumberOfEvents() {
        return numberOfEvents;
    }

    public ICorrelator getCorrelator() { return this.correlator; }
    
    /**
     * ruleFile must be a URL string such as file:rules. With a processor, the rules are added
     * bound to it; otherwise they are added without one. The number of returned rule IDs is
     * printed.
     */
    public void readRuleFile( String ruleFile, IEventProcessor eventProcessor, PrintStream out, PrintStream err ) throws ParserException {   
        try {
            URL url = new URL( ruleFile ) ;  
            String[] ruleIDs;
            if( eventProcessor != null ) {
                ruleIDs = correlator.addOrReplaceRules( url, eventProcessor );
            } else {
                ruleIDs = correlator.addOrReplaceRules( url );
            }
      
            out.println( ruleIDs.length + " correctly parsed rule(s)" );
            
        } catch( MalformedURLException  ex) {
            // A malformed URL is rethrown as a ParserException with the BAD_URL_RULE_FILE key and
            // the file name as its argument, and all four numeric fields are set to -1.
            throw new ParserException ( -1, 
                                        -1, 
                                        -1, 
                                        -1,
                                        "BAD_URL_RULE_FILE", 
                                        new Object[] { ruleFile },
                                        ex );
        }      
    }

    public ArrayList getAllRules( ) {
        return this.correlator.getAllRules();
    }
    
    public ArrayList deleteRule( String id ) throws CorrelatorException {
        return this.correlator.deleteRule( id );
    }

    public IRule getRule( String id ) {
        return this.correlator.getRule( id );
    }

    public ArrayList clear(  ) {
        return this.correlator.clear();
    }
    
    public void flush(  ) {
        this.correlator.flush();
    }

    public IEngine getEngine() {
        return this.correlator.getEngine();
    }

    public ArrayList activateRule(String id, String reason) {
    return this.correlator.activateRule( id, reason );
    }

    public ArrayList deactivateRule(String id, String reason) {
    return this.correlator.deactivateRule( id, reason );
    }
    
    public String getLabels2String() {
        // The cast needs the parser to be an XMLParser. Any other parser.provider class makes this
        // throw ClassCastException.
        return ((XMLParser)this.correlator.getParser()).getLabels2String();
    }

    public static void main(String args[]) {
    String fileName = "file:rules";
        IEventProcessor eventProcessor = new EventProcessor( System.out );

        try {
            // The constructor does all the work; the instance is not kept and no events are sent.
            new RMCorrelator( fileName, eventProcessor );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
