package com.syrerio.zce.engine;

import com.syrerio.zce.CorrelatorException;
import com.syrerio.zce.IEventProcessor;
import com.syrerio.zce.IEventSender;
import com.syrerio.zce.IRule;
import com.syrerio.zce.SuspendException;
import com.syrerio.zce.ZCELogHandler;
import com.syrerio.zce.actions.ActionFactory;
import com.syrerio.zce.actions.IAction;
import com.syrerio.zce.engine.util.scheduler.IWakeUp;
import com.syrerio.zce.engine.util.scheduler.Scheduler;
import com.syrerio.zce.persistence.PHandler;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

/** The main rule engine class.  An IEngine implementation.
 * Represent a rule engine.
 * <p>Implement both IEngine and IEventProcessor interfaces.
*/
public class Engine extends RuleGroup implements IEngine, IEventProcessor {
	
	/** copyright string */
	public static String IBM_Copyright = 
	  "(C) Copyright International Business Machines Corporation, 2000"; 

    /** the name of the class for tracing */
    private static final String className = "com.syrerio.zce.engine.Engine";

    /** flush */
    public boolean flush = false;

    // suspend flag
    boolean suspend = false;

    /** scheduler and scheduler thread */
    protected Scheduler scheduler = new Scheduler();
    /**
     * The thread is only created here; it starts in init, and starting a Thread twice throws
     * IllegalThreadStateException, so init must run at most once.
     */
    Thread schedulerThread = new Thread(scheduler, "ZCE.WakeUpScheduler");

    /**
     * Used as a counter: processEvent adds START_PROCESS_EVENT on entry and subtracts it in
     * finally, so 1 means an event is in progress and flush waits on it.
     */
    public int engineMode = 0; // 0 = ready, 1 = working

    // Action factory
    ActionFactory actionFactory = new ActionFactory();

    // Final actions
    FinalActionList finalActions = new FinalActionList();

    private static final int START_PROCESS_EVENT = 1;
    private static final int END_PROCESS_EVENT = 0;

    // Processors for specific event types
    /** All the hypothesis that associated to a category (event type). */
    HashMap types = new HashMap();

    /** The processor of an empty event type. */
    RuleProcessor defaultType = new RuleProcessor();

	/** Constructs an Engine.
	*/
    public Engine() {
        super("");
    }

	/** Registers this engine with the event sender stored under
	    prefix + ".eventSender" and starts the scheduler thread.
	*/
    public void init(String prefix, Hashtable prefixTable) throws CorrelatorException {

        // process events from a IEventSender to this engine
        Enumeration e = prefixTable.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();

            // Only the key exactly equal to prefix + ".eventSender" is used; its value must be an
            // IEventSender or the cast throws.
            if (key.startsWith(prefix + ".")) {
                if (key.equals(prefix + ".eventSender"))
                    {
                    IEventSender eventSender = (IEventSender) prefixTable.get(key);
                    eventSender.addEventProcessor(this, null);
                }
            }
        }
        schedulerThread.start();
    }

	/** Does nothing.
	*/
    public void changeParameters(String prefix, Hashtable prefixTable) throws CorrelatorException {
    }

	/** Add a scheduler wake up for a time interval.
	*/
    public void addWakeUp(int timeInterval, IWakeUp wakeUp) {
        scheduler.addWakeUp(timeInterval, wakeUp);
    }

	/** Add a scheduler wake up for a time interval.
	*/
    public void addWakeUp(long timeInterval, IWakeUp wakeUp) {
        scheduler.addWakeUp(timeInterval, wakeUp);
    }

	/** Remove a scheduler wake up. 
	*/
    public void removeWakeUp(IWakeUp wakeUp) {
        scheduler.removeWakeUp(wakeUp);
    }

    /**
     * Always returns null.
     * @return null.
     */
    public CloneLabel getLabelFactory() {
        return null;
    }

	/**
    * Returns an ActionFactory object that provides means to construct
    * and control a set of actions.  An action from an action factory
    * can be passed as an argument to the <code>addOrReplaceRules</code>
    * method.
	*/
    public ActionFactory getActionFactory() {
        return actionFactory;
    }

	/** Returns the FinalActionList of this. Final actions are associated with
	    all rules added to this.
	*/
    public FinalActionList getFinalActions() {
        return finalActions;
    }
	/**
	   Sets the final actions of this given an array of IAction.
	   Final actions are associated with
	   all rules added to this.
	 * Adds one or more final actions.
	 *
	 * @param actions	Set of final actions.
	*/
    public void setFinalActions(IAction[] actions) {
        // Actions are appended to the ones already present; none are removed. A null array throws.
        int len = actions.length;
        for (int i = 0; i < len; i++) {
            finalActions.addAction(actions[i]);
        }
    }

	/** Install the rules in the given array of rules replacing rules with
	    the same path.
	 * Adds rules to the engine, replacing rules with the same ID.
	 * 
	 * @param rules	array of rules
	*/
    public void addOrReplaceRules(IRule[] rules) {
        // Adds all rules in the array
        int len = rules.length;
        for (int i = 0; i < len; i++) {
            IRule rule = rules[i];
            // Check is rule with same ruleID is already in engine
            String ruleId = rule.getRuleID();
            // The old rule is deleted before the new one is added. If the add then fails, the
            // error is only printed and the engine holds neither rule.
            IRule oldRule = getRule(ruleId);
            if (oldRule != null) {
                try {
                    deleteRule(ruleId);
                } catch (Exception e) {
                }
            }
            // Adds this object to the engine
            try {
                add(nextNode(ruleId), nextId(ruleId), rule);
            } catch (Exception e) {
                System.out.println(e);
                continue;
            }
            
            //Adds event types in direct access if required
            if(rule.getDirectAccess()) {
	            ArrayList eventTypes = rule.getEventTypes();
	            if (eventTypes == null) {
	                defaultType.add(rule);
	            } else {
	                int len1 = eventTypes.size();
	                for (int j = 0; j < len1; j++) {
	                    String type = (String) eventTypes.get(j);
	                    if (type.equals("")) {
	                        defaultType.add(rule);
	                    } else {
	                        Object o = types.get(type);
	                        // A processor is created the first time a type is seen and is dropped
	                        // only by clear.
	                        if (o == null) {
	                            o = new RuleProcessor();
	                            types.put(type, o);
	                        }
	                        RuleProcessor ruleProcessor = (RuleProcessor) o;
	                        ruleProcessor.add(rule);
	                    }
	                }
	            }
            }
        }
    }

	/** Delete the rule with the given path. 
	 *
	 * @param ruleID 	ID of the rule to be removed
	 * @return	list of rule's characteristics (to be used to copy the rule)
	 * @exception CorrelatorException   The rule ID was not defined.
	*/
    public ArrayList deleteRule(String ruleId) throws CorrelatorException {
        // del returns null when nothing matched, which becomes NO_RULE.
        ArrayList ret = del(nextNode(ruleId), nextId(ruleId));
        if (ret == null) {
            Object[] params = { ruleId};
            throw new CorrelatorException("NO_RULE", params);
        }

        // The removed rules are taken out of the processors before their actions are removed.
        deleteRuleFromProcessor(ret);
        deleteActions(ret);

        return ret;
    }

	/** Does nothing. 
	*/
    public void deleteRules(IEventProcessor eventProcessor) throws CorrelatorException {
    }

	/** Change the rule identifier given the old id to a new id. 
	 * Changes the rule ID
	 *
	 * @param previousRuleID	old rule id
	 * @param newRuleID		new rule id
	 * @exception CorrelatorException   The rule ID was not defined.
	*/
    public void changeRuleId(String oldId, String newId) throws CorrelatorException {
        IRule rule = getRule(oldId);
        if (rule == null) {
            Object[] params = { oldId};
            throw new CorrelatorException("NO_RULE", params);
        }
        // The same rule object is deleted, renamed and re-added. If newId is already in use, that
        // rule is replaced.
        deleteRule(rule.getRuleID());
        rule.setRuleID(newId);
        addOrReplaceRules(new IRule[] { rule });
    }

    /**
     * Activates the rules found for the given rule id for the given event type.
     * Sets active a rule for the given type. If type is *, then sets active
     * for all types present in the rule.
     * 
     * @param ruleId String 	the rule identifier
     * @param type String the event type for this activation
     * @param ruleID	The rule ID.
     * @param type		event type or *.
     * @return an arraylist of the rules found.
     * return the affected rules
     */
    public ArrayList activateRule(String ruleId, String type) {
        return setActivateRule(ruleId, type, true);
    }

    /** Sets active false
	 * Sets inactive a rule for the given type. If type is *, then sets inactive
	 * for all types present in the rule.
	@param ruleId the rule to be inactivated.
	@param type the String event type.
	 * @param ruleID	The rule ID.
	 * @param type		event type or *.
	@return an arraylist of inactivated rules.
	 * return the affected rules
    */
    public ArrayList deactivateRule(String ruleId, String type) {
        return setActivateRule(ruleId, type, false);
    }

    /** Checks if rule is active
	 * Checks if rule is active (for all the event types present in the rule)
	 *
	 * @param ruleID	The rule ID.
	@return an arraylist of the event types for which the rule is active.
	 * @return	The list of event type for which the rule is active
	 * @exception CorrelatorException The rule ID was not defined.
    */

    public ArrayList ruleIsActive(String ruleId) throws CorrelatorException {
        IRule rule = getRule(ruleId);
        ArrayList ret = new ArrayList();
        if (rule == null) {
            Object[] params = { ruleId};
            throw new CorrelatorException("NO_RULE", params);
        }
        // Indirect rules never sit in a processor, so the result is empty for them.
        if (!rule.getDirectAccess()) return ret; // Indirect rules are never active
        ArrayList eventTypes = rule.getEventTypes();
        if (eventTypes == null) {
            if (defaultType.isActive(rule)) ret.add("");
            return ret;
        }
        int len1 = eventTypes.size();
        for (int j = 0; j < len1; j++) {
            String type = (String) eventTypes.get(j);
            if (type.equals("")) {
                if (defaultType.isActive(rule)) ret.add("");
            } else {
                Object o = types.get(type);
                RuleProcessor ruleProcessor = (RuleProcessor) o;
                if (ruleProcessor.isActive(rule)) ret.add(type);
            }
        }
        return ret;
    }

	/** Deletes all rules in this.
	 * Deletes all rules
	 *
	    @return an arraylist of deleted rules.
	 * @return list of the rules actually removed
	*/
    public ArrayList clear() {
        // The processors are replaced, not emptied, so no type processor and no activation state
        // survives a clear.
        ArrayList ret = super.clear();

        deleteRuleFromProcessor(ret);
        deleteActions(ret);
        // Drop the old processors and request a garbage collection.
        defaultType = new RuleProcessor();
        types = new HashMap();
        System.gc();

        return ret;
    }
	
	/** Deletes all rules and do cleanup */
	/** Stops event processing, waits for the current event to finish,
	    stops the scheduler and cleans up.
	*/
    public void flush() {
        // The flag is set first so that new processEvent calls stop working. The loop then polls
        // once a second until the current event has finished.
        flush = true;
        while (engineMode == START_PROCESS_EVENT) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
        }
        // The scheduler stops only after event processing has drained, and persistence is cleaned
        // last.
        scheduler.stop();
        super.flush();
        PHandler.clean();
    }

	/** Check if the rule in the given path is installed.
	 * Checks if the rule's id already exists in the engine
	 *
	 * @param ruleID	The rule ID
	 * @return TRUE if the rule's is already present in the engine, FALSE otherwise
	*/
    public boolean containsRule(String ruleId) {
        return getRule(nextNode(ruleId), nextId(ruleId)) != null;
    }

	/** Enumerate all the rules in this
	 * Returns all definitions of all rules in the IEngine object
	@return a list including all rules in this.
	 * @return The arraylist of all rules
	*/
    public ArrayList getAllRules() {
        return super.getAll();
    }

	/** Retrieve the rule in the given path.
	 * Gets the rule definition for the given ID.
	@param ruleId a path identifying a rule.
	 * @param ruleID	The rule ID
	@return the rule in the given path.
	 * @return	A rule
 
	*/
    public IRule getRule(String ruleId) {
        return getRule(nextNode(ruleId), nextId(ruleId));
    }

    /**
     * Tells the engine to begin suspending the processing of Events. 
     */
    public void suspend() {
    	if (ZCELogHandler.isEnabledTrace()) { 
		  ZCELogHandler.trace_Entry(className, "suspend the engine", null);
	    }  
        suspend = true;
    }

    /**
     * Tells the engine to resume the processing of Events. 
     */
    public void resume() {
    	if (ZCELogHandler.isEnabledTrace()) { 
		  ZCELogHandler.trace_Entry(className, "resume the engine", null);
	    }  
        suspend = false;
    }

	/** checks whether this engine is suspended.
	@return true if suspended, false otherwise.
	*/
    public boolean isSuspended() {

        return suspend;
    }

    /**
     * Processes the given event through target means.
     * Passes an event to the engine.
     * @param event Event	the target event to be actioned.
     * @param event Event to pass to the engine
     */
    public final synchronized void processEvent(Event event) throws Exception {
        // throw exception if ZCE is suspended

        if (suspend) {
            // Suspend is checked before flush, so a suspended engine throws even while flushing,
            // and the caller gets the event back inside the exception.
            throw new SuspendException(event);
        } else if (!flush) // if flushing, don't process any more
            {
            event.currentEvent = true;

            engineMode += START_PROCESS_EVENT;

            try {
            String type = event.type;
            // An event whose type has no processor, including a null type, runs through
            // defaultType only. The type processor runs before the default one in both passes.
            Object obj = types.get(type);
            RuleProcessor ruleProcessor = (obj == null) ? null : (RuleProcessor) obj;
            if (ruleProcessor != null) ruleProcessor.processEvent(event);
            defaultType.processEvent(event);
            // The else pass runs only when no rule correlated the event in the first pass.
            if (!event.isCorrelated) {
                if (ruleProcessor != null) ruleProcessor.elseProcessEvent(event);
                defaultType.elseProcessEvent(event);
            }
            // This is skipped when processing throws, because it sits inside try and not in
            // finally.
            PHandler.removeEvent_termRule(event);
            } finally {
            engineMode -= START_PROCESS_EVENT;
            }
        } else // Flush issued:
            {
            // Resetting to 0 lets a flush that is waiting on engineMode leave its loop.
            engineMode = END_PROCESS_EVENT;
        }

    }

    /**
    * Processes the events in the given <code>EventList</code>.
	 * Passes a list of events to the engine.
	 * @param eventList list of event to pass to the engine
	*/
    public final synchronized void processEvents(EventList list) throws Exception {
        // process the events in the event list in sequence by processEvent(Event)
        int len = list.size();
        // The list stops at the first exception; events already processed stay processed.
        for (int i = 0; i < len; i++) {
            Event event = list.eventAt(i);
            processEvent(event);
        }
    }

	/** Retrieve the RuleGroup in the given relative  path.
	 * Gets the target group based on elements defined in the given id.
	 *
	 * @param id					The group identifier name between dots.
	*/
    public RuleGroup getRuleGroup(String path) {
        return getRuleGroup(nextNode(path), nextId(path));
    }

	/** Retrieve the RuleGroup in the given relative  path. If one is
	    not found, it is created and installed.
	 * Gets (and creates if needed) the target group based on elements defined in the given id.
	 *
	 * @param id					The group identifier name between dots.
	*/
    public RuleGroup createRuleGroup(String path) {
        return createRuleGroup(nextNode(path), nextId(path));
    }

	/**
	 * Update status of each rule that matches the given rule pattern related the given type
	 *
	 * @param	rulePattern The rule pattern (could be * or ade.* or ade.abc)
	 * @param	type				The event type for which update the rule status. If empty "" or * the update is for all types
	 * @param	updateMode		If true the rule is activated, else is deactivated
	 * @return	The list of rules that matches the given rule pattern
	 */
    private ArrayList setActivateRule(String ruleId, String typeP, boolean active) {
    	ArrayList rules = getRules(ruleId);
    	int len = rules.size();
    	for (int i = 0; i < len; i++) {
    	    IRule rule = (IRule) rules.get(i);
    	    if (!rule.getDirectAccess()) continue;
    		ArrayList eventTypes = rule.getEventTypes();
    		if (eventTypes == null ) { 
    			// Rules without types change only for a null, empty or "*" type. A typed rule
    			// matches only its own type or "*", so with a null type it is untouched. For
    			// example, a rule with types ["X"] is not changed by type "" but is changed by
    			// "*".
    			if (typeP == null || typeP.equals("") || typeP.equals("*")) {
    				if (active)
    					defaultType.setActive(rule);
    				else
    					defaultType.setInactive(rule);
    				
    			} 
    		} else {
    	        int len1 = eventTypes.size();
                for (int j = 0; j < len1; j++) { //using types
                    String type = (String) eventTypes.get(j);
                    if (type.equals(typeP) || "*".equals(typeP)) { // event type found or asked for all

                        // An empty type maps to defaultType, matching where addOrReplaceRules
                        // stored it.
                        Object o = type.equals("") ? defaultType : types.get(type);
                        RuleProcessor ruleProcessor = (RuleProcessor) o;
                        if (active)
                            ruleProcessor.setActive(rule);
                        else
                            ruleProcessor.setInactive(rule);
                    }
                }
    		}
    	}
		return rules;
    }

    private void deleteRuleFromProcessor(ArrayList ret) {
        int len = ret.size();
        for (int i = 0; i < len; i++) {
            Object o = ret.get(i);
            if (o instanceof IRule) {
                IRule rule = (IRule) o;
                // This runs for every rule, because a rule reaches defaultType through a null type
                // list or an empty type. An empty type has no entry in types, so the lookup below
                // skips it.
                defaultType.del(rule);
                ArrayList eventTypes = rule.getEventTypes();
                if (eventTypes != null) {
                    int len1 = eventTypes.size();
                    for (int j = 0; j < len1; j++) {
                        String type = (String) eventTypes.get(j);
                        // look for the rule hypothesis
                        o = types.get(type);
                        if (o != null) {
                            RuleProcessor ruleProcessor = (RuleProcessor) o;
                            ruleProcessor.del(rule);
                        }
                    }
                }
            }
        }

    }

    private void deleteActions(ArrayList ret) {
        int len = ret.size();
        for (int i = 0; i < len; i++) {
            IRule rule = (IRule) ret.get(i);
            rule.remove();
        }
    }
}
