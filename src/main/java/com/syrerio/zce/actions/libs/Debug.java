/*
 * Prints a trace of each event or event list it receives, then forwards it unchanged. doParse
 * reads whitespace-separated options: TEE names a file that gets a copy of every printed line, and
 * FLAG sets a prefix for each line. A single event is wrapped in a one-element EventList, so dump
 * handles both entry points the same way.
 */
package com.syrerio.zce.actions.libs;

import com.syrerio.zce.IRule;
import com.syrerio.zce.ParserException;
import com.syrerio.zce.actions.DefaultActionHandler;
import com.syrerio.zce.engine.Event;
import com.syrerio.zce.engine.EventList;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.StringTokenizer;

/**
 * This class is used to debug: it prints the events it receives, then forwards them
 */
public class Debug extends DefaultActionHandler {

	/**
	 * Stays null unless a TEE option was parsed; it autoflushes, so each line reaches the file at
	 * once.
	 */
	protected java.io.PrintWriter writer = null;
	protected String flag = "";
	/**
	 * Set by doParse; dump reads its rule ID, so doParse must run before any event arrives.
	 */
	protected IRule rule;

	private void dump(com.syrerio.zce.engine.EventList elist) throws Exception {
		
		if (elist == null) {
			println ("\tCurrent Time :"+ System.currentTimeMillis () + ":doAction(null)");
			return;
		}
		// Starting at the opposite extremes lets the first timestamp set both bounds; timestamps
		// 1000, 4200 and 2500 give min 1000 and max 4200.
		long timeMin = Long.MAX_VALUE;
		long timeMax = Long.MIN_VALUE;

		for (int i = 0; i < elist.size (); i++) {
			Event ev = elist.eventAt (i);
			long time = ev.timestamp;
			if (time > timeMax) {
				timeMax = time;
			}
			if (time < timeMin) {
				timeMin = time;
			}
		}

		long delta = timeMax - timeMin;
		println ("\tTrigger Rule :" + elist.eventAt(0).lastRule.getRuleID() + "(" + rule.getRuleID() + ")");
		println ("\tCurrent Time :" + System.currentTimeMillis () + ":doAction()");
		// Seconds come from integer division, so 3200 ms prints as 3(s).
		println ("\t: delta      :" + delta+"(ms)"+ "  " + (delta/1000)+"(s)");
		println ("\t: nb events  :" + elist.size ());
		if (elist.size () == 1) {
			println ("\t: event:" + elist.eventAt (0));
		}
	}

	/**
	 * Allow to catch events sent by RuleHandlers
	 * */
	public void processEvents(EventList eventList) throws Exception 
	{
		dump (eventList);
		forward (eventList);
	}

	/**
	 * Allow to catch an event sent by the RuleHandler
	 * */
	public void processEvent(Event event) throws Exception 
	{
		dump (new EventList(event));
		forward (event);
	}
    
	public Object doParse (com.syrerio.zce.IRule rule, String paramSz) throws com.syrerio.zce.ParserException {

		java.util.StringTokenizer st = new java.util.StringTokenizer(paramSz, " \t\n");
		this.rule = rule;

		// parse based on tokens
		String param;
		while (st.hasMoreElements()) {
			param = st.nextToken(); // take the next parameter
			if (param.startsWith("TEE:") || param.startsWith("TEE=")) {
				// Both prefixes are four characters, so only the file name is kept: TEE=out.log
				// opens out.log.
				param = param.substring(4);
				try {
					java.io.OutputStream output = new FileOutputStream (param);
					writer = new java.io.PrintWriter (output, true);
				} catch (Exception e) {
					throw new com.syrerio.zce.ParserException(
						-1, -1, -1, -1,
						"ACTION_PARSER_INSTANCIATION_EXCEPTION",
						new Object[] {toString(), rule.getRuleID()},
						e);
				}
			}
			if (param.startsWith("FLAG:") || param.startsWith("FLAG=")) {
				flag = param.substring(5);
			}
		}
		return this;
	} // end-method


    /**
     * Lines always go to standard output; the file gets a copy only when TEE was given.
     */
    public void println (String str) {
      if (writer != null) {
	    writer.println (flag+str);
	  }
	    System.out.println (flag+str);
    }

	public String toString() {
		return (new StringBuffer())
   		   .append("[Debug] :\n")
		   .append(super.toString())
		   .toString();
	}
}
