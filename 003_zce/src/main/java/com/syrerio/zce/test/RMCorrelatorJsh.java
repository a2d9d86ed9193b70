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
 * Shell style menu for the RMCorrelator
 * 
 */
public class RMCorrelatorJsh extends Jsh {
    /** Correlator engine. */
    RMCorrelator correlator;
    /** Event Processor. */
    IEventProcessor eventProcessor;
    /** Event Processor. */
    EventProcessor testEventProcessor;
    int indiceWait = 0;

    EventSender eventSender;

    /**
     * Create a new jsh with a preconfigured set of commands.
     * 
     * @param inStream
     *            <code>InputStream</code>.
     * @param outStream
     *            <code>PrintStream</code>.
     * @param errStream
     *            <code>PrintStream</code>.
     * @param correlator
     *            Correlator engine.
     * @param eventProcessor
     *            Event Processor Public.
     * @param testEventProcessor
     *            Event Processor Test.
     */
    public RMCorrelatorJsh(InputStream inStream,
                           PrintStream outStream,
                           PrintStream errStream,
                           RMCorrelator correlator,
                           IEventProcessor eventProcessor,
                           EventProcessor testEventProcessor) {
        super(inStream, outStream, errStream);

        this.correlator = correlator;
        this.eventProcessor = eventProcessor;
        this.testEventProcessor = testEventProcessor;
        eventSender = new EventSender(inStream, outStream, errStream, correlator);

        super.addCommandList(new InternalCommandList(new InternalCommand[] {
                new InternalCommand(new String[] { "send" }, new IExecutable() {
                    public void run(String[] args) throws Exception {
                        send(args);
                    }
                }),
                new InternalCommand(new String[] { "prepEvent", "pe" },
                        new IExecutable() {
                            public void run(String[] args) throws Exception {
                                prepareEvent(args);
                            }
                        }),
                new InternalCommand(new String[] { "listEvents", "le" },
                        new IExecutable() {
                            public void run(String[] args) throws Exception {
                                eventSender.dump();
                            }
                        }),
                new InternalCommand(new String[] { "sendEvents", "se" },
                        new IExecutable() {
                            public void run(String[] args) throws Exception {
                                eventSender.start();
                            }
                        }),
                new InternalCommand(new String[] { "clearEvents", "ce" },
                        new IExecutable() {
                            public void run(String[] args) throws Exception {
                                eventSender.reset();
                            }
                        }),

                new InternalCommand(new String[] { "waitstat", "ws" },
                        new IExecutable() {
                            public void run(String[] args) throws Exception {
                                waitStat(args);
                            }
                        }),
                new InternalCommand(new String[] { "resetstat" },
                        new IExecutable() {
                            public void run(String[] args) throws Exception {
                                resetStat(args);
                            }
                        }),
                new InternalCommand(new String[] { "displaystats", "ds" },
                        new IExecutable() {
                            public void run(String[] args) throws Exception {
                                displayStats(args);
                            }
                        }),
                new InternalCommand(new String[] { "listrule", "ls", "l" },
                        new IExecutable() {
                            public void run(String[] args) throws Exception {
                                listRules(args);
                            }
                        }),

                new InternalCommand(new String[] { "delrule", "dr" },
                        new IExecutable() {
                            public void run(String[] args) throws Exception {
                                if (args.length != 2) {
                                    err.println("usage: delrule [ruleId|*]");
                                    return;
                                }

                                if (args[1].equals("*")) {
                                    ArrayList removedRules = correlator.clear();
                                    out.println("deleted " + removedRules.size() + " rule(s)");
                                } else {
                                    ArrayList removedRules = correlator.deleteRule(args[1]);
                                    out.println("deleted " + removedRules.size() + ":");
                                    for ( int i = 0; i < removedRules.size(); i++ )
                                        out.println(removedRules.get(i));
                                }
                            }
                        }),

                new InternalCommand(
                        new String[] { "activeRule", "ar" },
                        new IExecutable() {
                            public void run(String[] args) throws Exception {
                                if (args.length != 3) {
                                    err.println("usage: activeRule <ruleId|rulePath> type|*");
                                    return;
                                }
                                ArrayList paths = correlator.activateRule(args[1], args[2]);
                                out.println("activated " + paths.size() + ":");
                                for ( int i = 0; i < paths.size(); i++ )
                                    out.println(paths.get(i));
                            }
                        }),
                new InternalCommand(
                        new String[] { "inactiveRule", "ir" },
                        new IExecutable() {
                            public void run(String[] args) throws Exception {
                                if (args.length != 3) {
                                    err.println("usage: inactiveRule <ruleId|rulePath> type|*");
                                    return;
                                }
                                ArrayList paths = correlator.deactivateRule(args[1], args[2]);
                                out.println("inactivated " + paths.size() + ":");
                                for ( int i = 0; i < paths.size(); i++ )
                                    out.println(paths.get(i));
                            }
                        }),

                new InternalCommand(new String[] { "readrule", "rr" },
                        new IExecutable() {
                            public void run(String[] args) throws Exception {
                                if (args.length != 2) {
                                    err.println("usage: readrule <rules file>");
                                    return;
                                }
                                try {
                                    correlator.readRuleFile(args[1], eventProcessor,  out, err);
                                } catch (ParserException e) {
                                	err.println(e.getMessage());
                                }
                            }
                        }),
                        
                new InternalCommand(new String[] {"flush", "f"}, new IExecutable() {
                    public void run(String[] args) throws Exception {
                        if (args.length != 1) {
                            err.println("usage: flush");
                            return;
                        }
                        correlator.flush();
                        out.println("flush done.");
                    }
                }),

                new InternalCommand(new String[] {"listlabels", "lb"}, new IExecutable() {
                    public void run(String[] args) throws Exception {
                        if (args.length != 1) {
                            err.println("usage: listlabels");
                            return;
                        }
                        out.println("labels:");
                        out.print(correlator.getLabels2String());
                    }
                }),

                new InternalCommand(new String[] { "setEventProcessorTrace", "sept" }, 
                                    new IExecutable() {
                    public void run(String[] args) throws Exception {
                        if (args.length != 2) {
                            err.println("usage: setEventProcessorTrace <on|off>");
                            return;
                        }

                        testEventProcessor.setTrace(args[1].equals("on"));
                    }
                }),
                
                new InternalCommand(new String[] { "setEventProcessorException", "sepe" }, 
                						new IExecutable() {
                	public void run(String[] args) throws Exception {
                		if (args.length != 2) {
                			err.println("usage: setEventProcessorException <on|off>");
                			return;
                		}
                		
                		testEventProcessor.setException(args[1].equals("on"));
                	}
                }),

                new InternalCommand(new String[] { "setTimeProcess", "stp" }, 
                						new IExecutable() {
                	public void run(String[] args) throws Exception {
                		if (args.length != 2) {
                			err.println("usage: setTimeProcess <integer>");
                			return;
                		}
                		testEventProcessor.setTimeProcess((new Integer(args[1])).intValue());
                	}
                }),
          
                new InternalCommand(new String[] { "setDebug", "sb" }, 
                        new IExecutable() {
                        public void run(String[] args) throws Exception {
                            if (args.length != 2) {
                                err.println("usage: <debug filename (null to stop it)>");
                                return;
                            }
                            correlator.changeParameters( "debugFile", args[1] );
                        }
                    }),
                new InternalCommand(new String[] { "setTrace", "st" }, 
                        new IExecutable() {
                        public void run(String[] args) throws Exception {
                            if (args.length != 2) {
                                err.println("usage: <trace filename (null to stop it)>");
                                return;
                            }
                            correlator.changeParameters( "traceFile", args[1] );
                        }
                    }),
                new InternalCommand(new String[] { "setLog", "sl" }, 
                        new IExecutable() {
                        public void run(String[] args) throws Exception {
                            if (args.length != 2) {
                                err.println("usage: <log filename (null to stop it)>");
                                return;
                            }
                           correlator.changeParameters( "logFile", args[1] );
                        }
                    }),
                new InternalCommand(new String[] { "setPersistentStore", "sps" }, 
                        new IExecutable() {
                	public void run(String[] args) throws Exception {
                		if (args.length != 2) {
                			err.println("usage: <persistent storage class (null to stop it)>");
                			return;
                		}
                		correlator.changeParameters( "persistent.storage", args[1] );
                	}
                }),

        }));
    }

    protected void banner() {
        super.banner();
        out.println("* Correlator Server V3.0 *");
        out.println("h for help");
    }

    protected void printPrompt() {
        ArrayList allRules = correlator.getAllRules();
        long numE = correlator.getNumberOfEvents();
        out.print("[R:" + allRules.size() + " E:" + numE + "] "
                + System.getProperty("user.name") + "@ZCE(RiskManager)$ ");
    }

    /**
     * List rules, asking for confirmation before long listings.
     * 
     * @param args
     *            Command parameters to list.
     */
    private void listRules(String[] args) {
        if ((args.length > 2) || ((args.length == 2) && (args[1].equals("-h")))) {
            out.println("usage: ls");
            out.println("           -s: for short description of rules");
            out.println("       ruleId: show just this rule");
            return;
        } else if (args.length == 2) {
            if (args[1].equals("-s")) {
                ArrayList allRules = correlator.getAllRules();
                if ((allRules.size() > 30)
                        && (!askConfirmation("Display all " + allRules.size()
                                + " possibilities?")))
                    return;

                out.println(" " + allRules.size() + " rule(s) found:");
                for (int i = 0; i < allRules.size(); i++) {
                    IRule e = (IRule) allRules.get(i);
                    out.println("[" + i + "]\tid: " + e.getRuleID());
                }

            } else {
                IRule rule = correlator.getRule(args[1]);
                if (rule == null)
                    err.println("rule [" + args[1] + "] not found.");
                else {
                    out
                            .println("-------------------------------------");
                    out.println(rule.toString());
                }
            }
            return;
        }

        ArrayList allRules = correlator.getAllRules();
        if ((allRules.size() > 10)
                && (!askConfirmation("Display all " + allRules.size()
                        + " possibilities?")))
            return;

        out.println(" " + allRules.size() + " rules found:");
        for (int i = 0; i < allRules.size(); i++) {
            IRule e = (IRule) allRules.get(i);
            out.println("[" + i + "] -------------------------------------");
            out.println(e.toString());
        }
    }

    private void prepareEvent(String[] args) throws Exception {
        eventSender.prepareEvent(args);
    }

    private void waitStat(String[] args) {
        if ((args.length != 3) || ((!args[1].equals("ep1")) && (!args[1].equals("ep2")))) {
            err.println("usage: waitStat <ep1|ep2> field1=value1,field2=value2,...");
            return;
        }
        String fields = args[2];
        StringTokenizer st4 = new StringTokenizer(fields, ",");
        Hashtable h = new Hashtable();
        while (st4.hasMoreTokens()) {
            String fie = st4.nextToken();
            StringTokenizer st5 = new StringTokenizer(fie, "=");
            h.put(st5.nextToken(), st5.nextToken());
        }
        long l = 0;
        out.println("waitstat on " + args[1] + " for:" + h);
        if (args[1].equals("ep1"))
            l = ((IStatistique) eventProcessor).waitForStat(h);
        else
            l = testEventProcessor.waitForStat(h);
        out.println("waited during " + l + " ms");
    }

    private void resetStat(String[] args) {
        if ((args.length != 2) || ((!args[1].equals("ep1")) && (!args[1].equals("ep2")) && (!args[1].equals("ep*")))) {
            err.println("usage: resetStat <ep1|ep2|ep*>");
            return;
        }
        out.println("resetstat on " + args[1]);
        if (args[1].equals("ep1") || args[1].equals("ep*"))
            ((IStatistique) eventProcessor).resetStat();
        if (args[1].equals("ep2") || args[1].equals("ep*"))
            testEventProcessor.resetStat();
    }

    private void displayStats(String[] args) {
        // dump the statistics of both event processors
        IStatistique eventProcessor1 = (IStatistique) eventProcessor;
        if (eventProcessor1 != null) {
            Hashtable h1 = eventProcessor1.dumpStat();
            out.println("Stat for the first event Processor:");
            out.println(h1);
            Hashtable h2 = testEventProcessor.dumpStat();
            out.println("Stat for the second event Processor:");
            out.println(h2);
        }
    }

    private void send(String[] args) throws Exception {
        int num = 1;
        String type = null;
        String fields;

        if (args.length == 2) {
            fields = args[1];
        } else if ((args.length == 3) || (args.length == 4)) {
            fields = args[args.length - 1];
            num = (new Integer(args[1])).intValue();
            if (num <= 0) {
                err.println("Positive value require for send function");
                return;
            }
            if (args.length == 4){
                type = args[2];
            }
        } else {
            err.println("usage: send [numbers] [event type] field1=value1,field2=value2,...");
            err.println("       value could be dynamic: value# means value1, value2 ...");
            return;
        }
        EventItemList eventItemList = new EventItemList(type);
        Event[] events = new Event[num];

        // create the potential list

        StringTokenizer st4 = new StringTokenizer(fields, ",");
        while (st4.hasMoreTokens()) {
            String fie = st4.nextToken();
            StringTokenizer st5 = new StringTokenizer(fie, "=");
            eventItemList.add(st5.nextToken(), st5.nextToken());
        }

        //	 create event
        for (int i = 0; i < num; i++) {
            events[i] = eventItemList.getEvent(i);
        }

        out.print("Wait ... sending " + num + " event(s) :");
        out.flush();
        try {
            testEventProcessor.resetStat();
            IStatistique eventProcessor1 = (IStatistique) eventProcessor;
            if (eventProcessor1 != null)
                eventProcessor1.resetStat();

        } catch (ClassCastException e) {
            // no problem not need to reset the eventProcessor stat
            e.printStackTrace();
        }

        //	send event
        long t1 = System.currentTimeMillis();
        for (int i = 0; i < num; i++) {
            if ((i & 511) == 0)
                displayWait();
            events[i].timestamp = System.currentTimeMillis();
            correlator.processEvent(events[i]);
        }

        long t2 = System.currentTimeMillis();

        out.println();
        out.println("sended " + num + " event(s) :" + fields);
        out.println("stats:");

        long limit = t2-t1;

        out.println("\tspending time:\t" + limit + " ms (" + (limit / 1000) + " secondes)");
        if ( limit > 0 )
            out.println("\tprocess speed:\t" + ((num * 1000) / limit) + " traps/secondes");
        else
            out.println("\tprocess speed:\tN/A");
        displayStats(args);

        out.flush();
    }

    private void displayWait() {
        String[] car = { "\b\\", "\b|", "\b/", "\b-" };
        String indi = car[indiceWait];
        out.print(indi);
        out.flush();
        indiceWait++;
        if (indiceWait == car.length)
            indiceWait = 0;
    }

    private boolean askConfirmation(String msgConfirm) {
        while (true) {
            try {
                out.print(msgConfirm + " (y or n)");
                err.flush();
                out.flush();
                String buf = in.readLine();
                if (buf.equals("y"))
                    return true;
                if (buf.equals("n"))
                    return false;
            } catch (Exception e) {
                // ask again
            }
        }
    }

    /**
     * Print the usage and exit.
     */
    public static void usage() {
        System.err.println("Usage: Test");
        System.err.println("\t[-labels \tURL for labels access]\t(defaults: file:labels.txt)");
        System.exit(1);
    }

    public static void main(String[] args) {
        for (int i = 0; (i < args.length) && args[i].startsWith("-"); i += 1) {
            System.err.println("Unrecognized option: " + args[i]);
            usage();
        }        

        EventProcessor eventProcessor = new EventProcessor(System.out);
        try {
            RMCorrelator correlator = new RMCorrelator("rules", eventProcessor);
            new RMCorrelatorJsh(System.in, System.out, System.err, correlator, eventProcessor, eventProcessor).run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class EventItemList {
        Vector eventsItem = new Vector();
        String type = null;

        public EventItemList(String type) {
            this.type = type;
        }

        public void add(String key, String value) {
            EventSlot eventItem = new EventSlot(key, value);
            eventsItem.addElement(eventItem);
        }

        Event getEvent(int i) {
            Event event = new Event();
            event.timestamp = System.currentTimeMillis();
            event.type = type;
            for (int j = 0; j < eventsItem.size(); j++) {
                ((EventSlot) eventsItem.elementAt(j)).setEvent(event, i);
            }
            return event;
        }
    }

    class EventSlot {
        String key;
        String value;
        boolean dynamic;

        public EventSlot(String key, String value) {
            this.key = key;
            if (value.endsWith("#")) {
                this.value = value.substring(0, value.length() - 1);
                dynamic = true;
            } else
                this.value = value;

            dynamic = dynamic;
        }

        public void setEvent(Event event, int index) {
            String val;
            if (dynamic)
                val = value + index;
            else
                val = value;
            event.putItem(key, val);
        }
    }
}
