package com.syrerio.zce.test;

import com.ibm.distman.util.jsh.IExecutable;
import com.ibm.distman.util.jsh.InternalCommand;
import com.ibm.distman.util.jsh.InternalCommandList;
import com.ibm.distman.util.jsh.Jsh;
import com.syrerio.zce.IEventProcessor;
import com.syrerio.zce.IRule;
import com.syrerio.zce.ParserException;
import com.syrerio.zce.engine.Event;
import com.syrerio.zce.engine.util.IStatistique;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * RMCorrelatorJsh: 
 * -----------------
 *                      This class provides an interactive shell which is used by
 *            Correlator server to interract with the end-user.
 * Shell style menu for the RMCorrelator
 */
public class RMCorrelatorJsh extends Jsh {

	/**
	 * The correlator that does all the work.
	 */
	RMCorrelator correlator;
	/**
	 * Object EventProcessor which is responsible to send an event to another system.
	 */
	IEventProcessor eventProcessor;
    /**
     * Object testEventProcessor which is responsible to send an event and
     * record all performances stat.
     */
    EventProcessor testEventProcessor;
	
    /**
     * Read only class storing one item of an event.
     * If the value if finish by a '#', it means the value is dynamic ...
     */
    class EventSlot{
    		String key; // key of the event item
    		String value; // value of the event item
    		boolean dynamic; // flag to know if the value is a dynamic one
        
        /**
         * Default contructor
         */
    		public EventSlot(String key, String value){
    			this.key = key;
    			// A trailing '#' marks a dynamic value. The '#' is stripped here and the event
    			// index is appended later, so "host#" gives "host0", "host1", "host2" for events
    			// 0, 1 and 2. The value must not be null.
    			if (value.endsWith("#")) { 
    				this.value = value.substring(0, value.length()-1); 
    				dynamic = true;
    			} else {
    				this.value = value;
    			}
    			dynamic = dynamic;
    		}
        
        /**
         * Add the item in the event.
         */
    		public void setEvent(Event event, int indice){
        	String val;
    			// A static value is shared unchanged by every event built from the list.
    			if (dynamic) {
    				val = value+indice;
    			} else {
    				val = value;
    			}
    			event.putItem(key,val);
    		}
    }
    
    /**
     * Storing a list of event items.
     */
    class EventItemList {

        // the vector which is empty at first
        Vector eventsItem = new Vector();
        // the current event type
        String type = null;

        /**
         * Default contructor
         * @param type required to get event init
         */
        public EventItemList(String type){
            this.type = type;
        }

        /**
         * Add an item
         */
        public void add(String key, String value){
    			EventSlot eventItem = new EventSlot(key, value);
        		eventsItem.addElement(eventItem);
        }
        
        /**
         *  Getting an initialized event. 
         */
        Event getEvent(int indice){
            // init a basic event object
            Event event = new Event();
		// send() overwrites this timestamp just before each event is processed, so it only lasts
		// for events that are built but not sent.
		event.timestamp = System.currentTimeMillis();
            event.type = type;
            for(int i=0; i< eventsItem.size(); i++){
                ((EventSlot)eventsItem.elementAt(i)).setEvent(event, indice);
            }
            return event;
        }
    }
    
    /** Constructor of RMCorrelatorJsh
     *
     * Create a new jsh with a preconfigured set of commands.
     * 
     * @param inP
     *            <code>InputStream</code>.
     * @param outP
     *            <code>PrintStream</code>.
     * @param errP
     *            <code>PrintStream</code>.
     * @param correlatorP
     *            Correlator engine.
     * @param eventProcessorP
     *            Event Processor Public.
     * @param testEventProcessorP
     *            Event Processor Test.
     */
    public RMCorrelatorJsh(InputStream inP, PrintStream outP, PrintStream errP,
    		RMCorrelator correlatorP, IEventProcessor eventProcessorP, EventProcessor testEventProcessorP) {
			super(inP, outP, errP);
		// Any throwable raised while building the command table goes through sneakyThrow
		// unchanged, so the constructor needs no throws clause.
		try {
			correlator = correlatorP;
			eventProcessor = eventProcessorP;
			testEventProcessor = testEventProcessorP;
			// Helper that prepares and sends events
			eventSender = new EventSender(inP, outP, errP, correlator);

	    // Each entry maps a command name and its aliases to a runnable. Most runnables only
	    // forward to a method of this shell or of eventSender.
	    InternalCommandList addedCommandList = new InternalCommandList (
	    new InternalCommand [] {
        // send [numbers] [event type] field1=value1,field2=value2,...
        new InternalCommand(new String [] {"send"},
                new IExecutable()
                {
                    public void run(String[] args) throws Exception
                    {
                        send(args);
                    }
                }),
        // prepare an event
        new InternalCommand(new String [] {"prepEvent","pe"},
                new IExecutable()
                {
                    public void run(String[] args) throws Exception
                    {
                        prepareEvent(args);
                    }
                }),
        // list events created
        new InternalCommand(new String [] {"listEvents","le"},
                new IExecutable()
                {
                    public void run(String[] args) throws Exception
                    {
                        eventSender.dump();
                    }
                }),
        // send events
        new InternalCommand(new String [] {"sendEvents","se"},
                new IExecutable()
                {
                    public void run(String[] args) throws Exception
                    {
                        eventSender.start();
                    }
                }),
        // clear events
        new InternalCommand(new String [] {"clearEvents","ce"},
                new IExecutable()
                {
                    public void run(String[] args) throws Exception
                    {
                        eventSender.reset();
                    }
                }),
			// waitstat EventProcessor=ep1|ep2 fields
			new InternalCommand(new String [] {"waitstat","ws"},
					new IExecutable()
					{
						public void run(String[] args) throws Exception
						{
							waitStat(args);
						}
					}),
			// resetstat
			new InternalCommand(new String [] {"resetstat"},
					new IExecutable()
					{
						public void run(String[] args) throws Exception
						{
							resetStat(args);
						}
					}),
			// displaystats
			new InternalCommand(new String [] {"displaystats", "ds"},
					new IExecutable()
					{
						public void run(String[] args) throws Exception
						{
							displayStats(args);
						}
					}),
			// listrule [-s|rule_id]
			new InternalCommand(new String [] {"listrule","ls", "l"},
					new IExecutable()
					{
						public void run(String[] args) throws Exception
						{
							listRules(args);
						}
					}),
			// delrule [ruleId|*]
			new InternalCommand(new String [] {"delrule", "dr"},
					new IExecutable()
					{
						public void run(String[] args) throws Exception
						{
							if(args.length != 2){
								err.println("usage: delrule [ruleId|*]");
								return;
							}
							if (args[1].equals("*")) {
								// "*" removes every rule and reports only the count. A single id
								// also lists each rule that was removed.
								ArrayList rules = correlator.clear();
								out.println("deleted "+rules.size()+ " rule(s)");
							} else {
								ArrayList rules = correlator.deleteRule(args[1]);
								out.println("deleted "+rules.size()+ ":");
								for(int i=0; i<rules.size(); i++){
									out.println(rules.get(i));
								}
							}
						}
					}),
			// activeRule [ruleId|rule_path]
			new InternalCommand(new String [] {"activeRule", "ar"},
					new IExecutable()
					{
						public void run(String[] args) throws Exception
						{
							// Both the rule selector and the event type (or "*") are required, so
							// exactly three words.
							if(args.length != 3){
								err.println("usage: activeRule <ruleId|rulePath> type|*");
								return;
							}
							ArrayList rules = correlator.activateRule(args[1],args[2]);
							out.println("activated "+rules.size()+ ":");
							for(int i=0; i<rules.size(); i++){
								out.println(rules.get(i));
							}
						}
					}),
			// inactiveRule [ruleId|rule_path]
			new InternalCommand(new String [] {"inactiveRule", "ir"},
					new IExecutable()
					{
						public void run(String[] args) throws Exception
						{
							if(args.length != 3){
								err.println("usage: inactiveRule <ruleId|rulePath> type|*");
								return;
							}
							ArrayList rules = correlator.deactivateRule(args[1],args[2]);
							out.println("inactivated "+rules.size()+ ":");
							for(int i=0; i<rules.size(); i++){
								out.println(rules.get(i));
							}
						}
					}),
			// readrule [rules file]
			new InternalCommand(new String [] {"readrule", "rr"},
					new IExecutable()
					{
						public void run(String[] args) throws Exception
						{
							if(args.length != 2){
								err.println("usage: readrule <rules file>");
								return;
							}
							// Only parse errors are printed and the shell keeps going. Any other
							// exception leaves the command.
							try {
								correlator.readRuleFile(args[1], eventProcessor, out, err);
							}
							catch(ParserException e) {
								err.println(e.getMessage());
							}
						}
					}),
			// flush[]
			new InternalCommand(new String [] {"flush", "f"},
					new IExecutable()
					{
						public void run(String[] args) throws Exception
						{
							if(args.length != 1){
								err.println("usage: flush");
								return;
							}
							correlator.flush();
							out.println("flush done.");
						}
					}),
			// listlabel
			new InternalCommand(new String [] {"listlabels", "lb"},
					new IExecutable()
					{
						public void run(String[] args) throws Exception
						{
							if(args.length != 1){
								err.println("usage: listlabels");
								return;
							}
							out.println("labels:");
							out.print(correlator.getLabels2String());
						}
					}),
			// setEventProcessorTrace
			new InternalCommand(new String [] {"setEventProcessorTrace", "sept"},
					new IExecutable()
					{
						public void run(String[] args) throws Exception
						{
							if(args.length != 2){
								err.println("usage: setEventProcessorTrace <on|off>");
								return;
							}
							// Any argument other than exactly "on" turns the trace off.
							testEventProcessor.setTrace(args[1].equals("on"));
						}
					}),
			// setEventProcessorException
			new InternalCommand(new String [] {"setEventProcessorException", "sepe"},
					new IExecutable()
					{
						public void run(String[] args) throws Exception
						{
							if(args.length != 2){
								err.println("usage: setEventProcessorException <on|off>");
								return;
							}
							testEventProcessor.setException(args[1].equals("on"));
						}
					}),
			// setTimeProcess
			new InternalCommand(new String [] {"setTimeProcess", "stp"},
					new IExecutable()
					{
						public void run(String[] args) throws Exception
						{
							if(args.length != 2){
								err.println("usage: setTimeProcess <integer>");
								return;
							}
							// A non-integer argument throws NumberFormatException out of the
							// command.
							testEventProcessor.setTimeProcess(Integer.valueOf(args[1]).intValue());
						}
					}),
			// setDebug debugFile
			new InternalCommand(new String [] {"setDebug", "sb"},
					new IExecutable()
					{
						public void run(String[] args) throws Exception
						{
							if (args.length!=2) {
								err.println("usage: <debug filename (null to stop it)>");
								return;
							}
							// The file name is passed as typed, and the usage text says "null"
							// stops the output.
							correlator.changeParameters("debugFile", args[1]);
						}
					}),
			// setTrace traceFile
			new InternalCommand(new String [] {"setTrace", "st"},
					new IExecutable()
					{
						public void run(String[] args) throws Exception
						{
							if (args.length!=2) {
								err.println("usage: <trace filename (null to stop it)>");
								return;
							}
							correlator.changeParameters("traceFile", args[1]);
						}
					}),
			// setLog logFile
			new InternalCommand(new String [] {"setLog", "sl"},
					new IExecutable()
					{
						public void run(String[] args) throws Exception
						{
							if (args.length!=2) {
								err.println("usage: <log filename (null to stop it)>");
								return;
							}
							correlator.changeParameters("logFile", args[1]);
						}
					}),
			// setPersistentStore persistentStore
			new InternalCommand(new String [] {"setPersistentStore", "sps"},
					new IExecutable()
					{
						public void run(String[] args) throws Exception
						{
							if (args.length!=2) {
								err.println("usage: <persistent storage class (null to stop it)>");
								return;
							}
							correlator.changeParameters("persistence.provider", args[1]);
						}
					})
			});
	    // The added list is registered only after every field it uses has been set.
	    super.addCommandList(addedCommandList);
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
    }

    /**
     * Overriding the hook banner to print the correlator banner ...
     */
    protected void banner() {
            super.banner();
            out.println("* Correlator Server V3.0 *");
            out.println("h for help");        
    }

    /**
     * Index of the next spinner frame. It cycles 0 to 3 and persists across send commands.
     */
    int indiceWait=0; 
    // Prepares and sends the events created with prepEvent
    EventSender eventSender;
    
    /**
     * Display a flashy wait prompt.
     */
    private void displayWait(){
        // Each frame starts with a backspace so it overwrites the previous frame in place.
        String[] frames = {"\b\\", "\b|", "\b/", "\b-"};
        out.print(frames[indiceWait]);
        out.flush();
        indiceWait++;
        if (indiceWait==frames.length) indiceWait=0;
    }

    /** 
     * Add to support [numrule|numEvent] in shell prompt.
     */
    protected void printPrompt() {
    	// The prompt shows rule and event counts, e.g. "[R:12 E:3400] user@ZCE(RiskManager)$ ".
    	ArrayList rules = correlator.getAllRules();
    	long events = correlator.getNumberOfEvents();
	out.print("[R:"+rules.size()+" E:"+events+"] "+System.getProperty("user.name")+"@ZCE(RiskManager)$ ");
    }
    
    /**
     * Internal method used to print a list of rule 
     * List rules, asking for confirmation before long listings.
     * 
     * @param args
     *            Command parameters to list.
     */
    private void listRules(String[] args){
        // More than one argument, or "-h", prints usage only.
        if (args.length > 2 || (args.length==2 && args[1].equals("-h"))) {
            out.println("usage: ls");
            out.println("           -s: for short description of rules");
            out.println("       ruleId: show just this rule");
            return;
        }
        if (args.length == 2 ) {
            if (args[1].equals("-s")) {
                ArrayList rules = correlator.getAllRules();
                // Display all rules?
                if (rules.size() > 30) {
                    if (!askConfirmation("Display all "+rules.size()+" possibilities?")){
                        return;
                    }
                }                    
                out.println(" "+rules.size()+" rule(s) found:");
                for(int i=0; i<rules.size(); i++){
                    out.println("["+i+"]\tid: "+((IRule)rules.get(i)).getRuleID());
                }
            } else {
                IRule rule = correlator.getRule(args[1]);
                if (rule==null){
                    err.println("rule ["+args[1]+"] not found."); 
                } else {
                    out.println("-------------------------------------");
                    out.println(rule.toString());
                }
            }
        } else {
            ArrayList rules = correlator.getAllRules();
            // Display all rules?
            if (rules.size() > 10) {
                if (!askConfirmation("Display all "+rules.size()+" possibilities?")){
                    return;
                }
            }                    
            out.println(" "+rules.size()+" rules found:");
            for(int i=0; i<rules.size(); i++){
                out.println("["+i+"] -------------------------------------");
                out.println(((IRule)rules.get(i)).toString());
            }
        }
    }
    
    /**
     * Preparing event to be sent.
     */
    private void prepareEvent(String[] args) throws Exception {
    	eventSender.prepareEvent(args);
    }
    
    /**
     * Waiting for some stats to reach a particular value.
     */
    private void waitStat(String[] args){
    		// Only ep1 or ep2 is accepted here. Unlike resetstat, "ep*" is rejected.
    		if (args.length != 3
    		 || !(args[1].equals("ep1") || args[1].equals("ep2"))){
			err.println("usage: waitStat <ep1|ep2> field1=value1,field2=value2,...");
			return;
    		}
		// This routine analyses cmd & parameters
		String fields = args[2];
		// Iterator on the parameter list
		StringTokenizer fieldTokens = new StringTokenizer(fields,",");
		Hashtable stats = new Hashtable();
		// Every comma-separated pair must contain '=' with a value. A bare key makes the second
		// nextToken throw NoSuchElementException. A repeated key keeps its last value.
		while (fieldTokens.hasMoreTokens()) {
			String pair = fieldTokens.nextToken(); 
			StringTokenizer pairTokens = new StringTokenizer(pair,"=");
			String key = pairTokens.nextToken();
			String value = pairTokens.nextToken();
			stats.put(key, value);
		}
		long time = 0;
		out.println("waitstat on "+args[1]+" for:"+stats);
		if (args[1].equals("ep1")) {
			// ep1 must implement IStatistique, otherwise this cast throws ClassCastException.
			IStatistique stat = (IStatistique)eventProcessor;
			time = stat.waitForStat(stats);
		} else {
			IStatistique stat = testEventProcessor;
			time = stat.waitForStat(stats);
		}
		// The value returned by waitForStat is printed as milliseconds.
		out.println("waited during "+time+ " ms");
    }
    
    /**
     * Resetting the stats on one of the 2 event processors ...
     */
    private void resetStat(String[] args){
		if (args.length != 2
		 || !(args[1].equals("ep1") || args[1].equals("ep2") || args[1].equals("ep*"))){
			err.println("usage: resetStat <ep1|ep2|ep*>");
			return;
		}
		out.println("resetstat on "+args[1]);
		// "ep*" resets both processors.
		if (args[1].equals("ep1") || args[1].equals("ep*")) {
	    	IStatistique stat = (IStatistique)eventProcessor;
	    	stat.resetStat();
		}
		if (args[1].equals("ep2") || args[1].equals("ep*")) {
			IStatistique stat = testEventProcessor;
			stat.resetStat();
		}
    }
    
    /**
     * Displaying the stats on both event processors.
     */
    private void displayStats(String[] args){
    	IStatistique stat = (IStatistique)eventProcessor;
    	Hashtable stats;
    	// When eventProcessor is null, nothing is printed, not even the second processor's stats.
    	if (stat != null) {
    		stats = stat.dumpStat();
    		out.println("Stat for the first event Processor:");
    		out.println(stats);
		stat = testEventProcessor;
		stats = stat.dumpStat();
		out.println("Stat for the second event Processor:");
		out.println(stats);
    	}
    }
	// send [numbers] [event type] field1=value1,field2=value2,...
	private void send(String[] args) throws Exception {
		// Accepted forms: "send fields" (one event, no type), "send n fields", and "send n type
		// fields". For example, "send 3 Trap host=h#" builds three Trap events with host h0, h1
		// and h2.
		int n = 1;
		String type = null;
		String fields;
		if (args.length == 2) {
			fields = args[1];
		} else if (args.length == 3 || args.length == 4) {
			fields = args[args.length-1];
			// init events ...
			n = Integer.valueOf(args[1]).intValue();
			if (n <= 0) {
				err.println("Positive value require for send function");
				return;
			}
			if (args.length == 4) {
				type = args[2];
			}
		} else {
			err.println("usage: send [numbers] [event type] field1=value1,field2=value2,...");
			err.println("       value could be dynamic: value# means value1, value2 ...");
			return;
		}
		// This routine analyses cmd & parameters
		EventItemList eventItemList = new EventItemList(type);
		// All n events are built before the clock starts, so building them is left out of the
		// timing.
		Event[] events = new Event[n];
		// Iterator on the parameter list
		StringTokenizer fieldTokens = new StringTokenizer(fields,",");
		while (fieldTokens.hasMoreTokens()) {
			String pair = fieldTokens.nextToken(); 
			// Same pair rule as waitStat: a pair without "=value" throws NoSuchElementException.
			StringTokenizer pairTokens = new StringTokenizer(pair,"=");
			String key = pairTokens.nextToken();
			String value = pairTokens.nextToken();
			eventItemList.add(key, value);
		}
		//	 create event
		for (int i=0; i<n; i++) {
			events[i] = eventItemList.getEvent(i);
		}
		out.print("Wait ... sending "+n+" event(s) :");
		out.flush();
		// Stats on both processors are reset so the figures shown afterwards cover only this run.
		// A ClassCastException from the second cast is printed and sending still goes ahead.
		try {
                    IStatistique stat;
                    stat = testEventProcessor;
                    stat.resetStat();
                    stat = (IStatistique)eventProcessor;
			// Test if it's null !
			if (stat != null) stat.resetStat();
		} catch (ClassCastException e) {
			// Not throw ClassCast which means pb with IStatistique Implementation?
			// no problem not need to reset the eventProcessor stat
			e.printStackTrace();
		}
		//	send event
		long start = System.currentTimeMillis();
		for (int i=0; i<n; i++) {
			// The spinner advances once per 512 events (i = 0, 512, 1024, ...).
			if ((i&511)==0) displayWait();
			events[i].timestamp = System.currentTimeMillis();
			// for each events, it was synchronous !
			correlator.processEvent(events[i]);
		}
		long end = System.currentTimeMillis();
		out.println();
		out.println("sended "+n+" event(s) :"+fields);
		out.println("stats:");
		long time = (end-start);
		out.println("\tspending time:\t"+time+" ms ("+(time/1000)+" secondes)");
		// A run under 1 ms would divide by zero, so the rate shows N/A.
		if (time > 0L) {
			// Events per second, e.g. 2000 events in 500 ms gives 4000.
			out.println("\tprocess speed:\t"+(n*1000/time)+" traps/secondes");
		} else {
			out.println("\tprocess speed:\t"+"N/A");
		}
		// displayStats ignores its arguments.
		displayStats(args);		
		out.flush();
	}

	// ask confirmation until the answer is y or n
	private boolean askConfirmation(String question){
		while(true) {
			try {
				out.print(question+" (y or n)");
				// err is flushed too so that pending error output appears before the question.
				err.flush();
				out.flush();
				String buf = in.readLine();

				if(buf == null){
					// end of the input: the shell ends too
					return false;
				} else if(buf.equals("y")){
					return true;
				} else if(buf.equals("n")){
					return false;
				} else {
					// Any other answer, including an empty line or "Y", asks again.
					continue;
				}
			} 
			catch(Exception pe){					
				// a connection closed by the other side ends the input too
				return false;
			}
		}
	}
	
	/**
	 * Print the usage and exit.
	 */
	public static void usage()
	{
	    System.err.println("Usage: Test");
	    System.err.println("\t[-labels \tURL for labels access]\t(defaults: file:labels.txt)");
		System.exit(1);
	}
	
	public static void main(String[] args) {
		int i;
		
		// Any leading option is rejected, and usage() exits on the first one.
		for (i = 0; i < args.length && args[i].startsWith("-"); i++) {
			System.err.println("Unrecognized option: " + args[i]);
			usage();
		}

		// One EventProcessor serves as both the public and the test processor.
		EventProcessor eventProcessor = new EventProcessor(System.out);
        try {
			RMCorrelator correlator = new RMCorrelator("file:rules", eventProcessor);
			
	        RMCorrelatorJsh jsh = new RMCorrelatorJsh(System.in, System.out, System.err, correlator, eventProcessor, eventProcessor);
	        jsh.run();
	        
        } catch (Exception e) {
            e.printStackTrace();
        }
        // the engine's threads would keep the process alive
        System.exit(0);
	}

	// Rethrows any throwable unchanged, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked, so the throwable leaves as it is. The declared return type
		// only lets callers write "throw sneakyThrow(ex)".
		throw (T) thrown;
	}
}
