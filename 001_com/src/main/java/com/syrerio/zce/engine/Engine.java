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
*/
public class Engine extends RuleGroup implements IEngine, IEventProcessor {
	
	public static String IBM_Copyright = 
	  "(C) Copyright International Business Machines Corporation, 2000"; 

    private static final String className = "com.syrerio.zce.engine.Engine";

    /** flush */
    public boolean flush = false;

    // suspend flag
    boolean suspend = false;

    /** scheduler and scheduler thread */
    protected Scheduler scheduler = new Scheduler();
    Thread schedulerThread = new Thread(scheduler, "ZCE.WakeUpScheduler");

    public int engineMode = 0; // 0 = ready, 1 = working

    // Action factory
    ActionFactory actionFactory = new ActionFactory();

    // Final actions
    FinalActionList finalActions = new FinalActionList();

    private static final int START_PROCESS_EVENT = 1;
    private static final int END_PROCESS_EVENT = 0;

    // Processors for specific event types
    HashMap types = new HashMap();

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
	*/
    public void setFinalActions(IAction[] actions) {
        int len = actions.length;
        for (int i = 0; i < len; i++) {
            finalActions.addAction(actions[i]);
        }
    }

	/** Install the rules in the given array of rules replacing rules with
	    the same path.
	*/
    public void addOrReplaceRules(IRule[] rules) {
        int len = rules.length;
        for (int i = 0; i < len; i++) {
            IRule rule = rules[i];
            String ruleId = rule.getRuleID();
            IRule oldRule = getRule(ruleId);
            if (oldRule != null) {
                try {
                    deleteRule(ruleId);
                } catch (Exception e) {
                }
            }
            try {
                add(nextNode(ruleId), nextId(ruleId), rule);
            } catch (Exception e) {
                System.out.println(e);
                continue;
            }
            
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
	*/
    public ArrayList deleteRule(String ruleId) throws CorrelatorException {
        ArrayList ret = del(nextNode(ruleId), nextId(ruleId));
        if (ret == null) {
            Object[] params = { ruleId};
            throw new CorrelatorException("NO_RULE", params);
        }

        deleteRuleFromProcessor(ret);
        deleteActions(ret);

        return ret;
    }

	/** Does nothing. 
	*/
    public void deleteRules(IEventProcessor eventProcessor) throws CorrelatorException {
    }

	/** Change the rule identifier given the old id to a new id. 
	*/
    public void changeRuleId(String oldId, String newId) throws CorrelatorException {
        IRule rule = getRule(oldId);
        if (rule == null) {
            Object[] params = { oldId};
            throw new CorrelatorException("NO_RULE", params);
        }
        deleteRule(rule.getRuleID());
        rule.setRuleID(newId);
        addOrReplaceRules(new IRule[] { rule });
    }

    /**
     * Activates the rules found for the given rule id for the given event type.
     * 
     * @param ruleId String 	the rule identifier
     * @param type String the event type for this activation
     * @return an arraylist of the rules found.
     */
    public ArrayList activateRule(String ruleId, String type) {
        return setActivateRule(ruleId, type, true);
    }

    /** Sets active false
	@param ruleId the rule to be inactivated.
	@param type the String event type.
	@return an arraylist of inactivated rules.
    */
    public ArrayList deactivateRule(String ruleId, String type) {
        return setActivateRule(ruleId, type, false);
    }

    /** Checks if rule is active
	@return an arraylist of the event types for which the rule is active.
    */

    public ArrayList ruleIsActive(String ruleId) throws CorrelatorException {
        IRule rule = getRule(ruleId);
        ArrayList ret = new ArrayList();
        if (rule == null) {
            Object[] params = { ruleId};
            throw new CorrelatorException("NO_RULE", params);
        }
        if (!rule.getDirectAccess()) return ret;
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
	    @return an arraylist of deleted rules.
	*/
    public ArrayList clear() {
        ArrayList ret = super.clear();

        deleteRuleFromProcessor(ret);
        deleteActions(ret);
        defaultType = new RuleProcessor();
        types = new HashMap();
        System.gc();

        return ret;
    }
	
	/** Stops event processing, waits for the current event to finish,
	    stops the scheduler and cleans up.
	*/
    public void flush() {
        flush = true;
        while (engineMode == START_PROCESS_EVENT) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
        }
        scheduler.stop();
        super.flush();
        PHandler.clean();
    }

	/** Check if the rule in the given path is installed.
	*/
    public boolean containsRule(String ruleId) {
        return getRule(nextNode(ruleId), nextId(ruleId)) != null;
    }

	/** Enumerate all the rules in this
	@return a list including all rules in this.
	*/
    public ArrayList getAllRules() {
        return super.getAll();
    }

	/** Retrieve the rule in the given path.
	@param ruleId a path identifying a rule.
	@return the rule in the given path.
 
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
     * @param event Event	the target event to be actioned.
     */
    public final synchronized void processEvent(Event event) throws Exception {
        // throw exception if ZCE is suspended

        if (suspend) {
            throw new SuspendException(event);
        } else if (!flush) // if flushing, don't process any more
            {
            event.currentEvent = true;

            engineMode += START_PROCESS_EVENT;

            String type = event.type;
            Object obj = types.get(type);
            RuleProcessor ruleProcessor = (obj == null) ? null : (RuleProcessor) obj;
            if (ruleProcessor != null) ruleProcessor.processEvent(event);
            defaultType.processEvent(event);
            if (!event.isCorrelated) {
                if (ruleProcessor != null) ruleProcessor.elseProcessEvent(event);
                defaultType.elseProcessEvent(event);
            }
            PHandler.removeEvent_termRule(event);

            engineMode -= START_PROCESS_EVENT;
        } else // Flush issued:
            {
            engineMode = END_PROCESS_EVENT;
        }

    }

    /**
    * Processes the events in the given <code>EventList</code>.
	*/
    public final synchronized void processEvents(EventList list) throws Exception {
        // process the events in the event list in sequence by processEvent(Event)
        int len = list.size();
        for (int i = 0; i < len; i++) {
            Event event = list.eventAt(i);
            processEvent(event);
        }
    }

	/** Retrieve the RuleGroup in the given relative  path.
	*/
    public RuleGroup getRuleGroup(String path) {
        return getRuleGroup(nextNode(path), nextId(path));
    }

	/** Retrieve the RuleGroup in the given relative  path. If one is
	    not found, it is created and installed.
	*/
    public RuleGroup createRuleGroup(String path) {
        return createRuleGroup(nextNode(path), nextId(path));
    }

    private ArrayList setActivateRule(String ruleId, String typeP, boolean active) {
    	ArrayList rules = getRules(ruleId);
    	int len = rules.size();
    	for (int i = 0; i < len; i++) {
    	    IRule rule = (IRule) rules.get(i);
    	    if (!rule.getDirectAccess()) continue;
    		ArrayList eventTypes = rule.getEventTypes();
    		if (eventTypes == null ) { 
    			if (typeP == null || typeP.equals("") || typeP.equals("*")) {
    				if (active)
    					defaultType.setActive(rule);
    				else
    					defaultType.setInactive(rule);
    				
    			} 
    		} else {
    	        int len1 = eventTypes.size();
                for (int j = 0; j < len1; j++) {
                    String type = (String) eventTypes.get(j);
                    if (type.equals(typeP) || typeP.equals("*")) {

                        Object o = types.get(type);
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
                defaultType.del(rule);
                ArrayList eventTypes = rule.getEventTypes();
                if (eventTypes != null) {
                    int len1 = eventTypes.size();
                    for (int j = 0; j < len1; j++) {
                        String type = (String) eventTypes.get(j);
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
