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

/********************************************************************
 * Represent a rule engine.
 * <p>Implement both IEngine and IEventProcessor interfaces.
 ********************************************************************/

public class Engine extends RuleGroup implements IEngine, IEventProcessor
{

	/** the name of the class for tracing */
	private final static String className = "com.syrerio.zce.engine.Engine";
	
/** copyright string */
	public static String  IBM_Copyright = "(C) Copyright Example Software Group, 2000"; 

	final private static int START_PROCESS_EVENT = 1; 
	final private static int END_PROCESS_EVENT = 0; 
	public boolean flush = false;

	boolean suspend = false;

  protected Scheduler scheduler = new Scheduler();
  Thread schedulerThread = new Thread(scheduler,"ZCE.WakeUpScheduler");

	public int engineMode = 0;

	ActionFactory actionFactory = new ActionFactory();
	FinalActionList finalActions = new FinalActionList();

  /** All the hypothesis that associated to a category (event type). */
  HashMap types = new HashMap();
  /** The processor of an empty event type. */
  RuleProcessor defaultType = new RuleProcessor();

	public Engine()
	{
		super("");
	}

	public void init(String path,Hashtable parameters)
		throws CorrelatorException
	{

		Enumeration eventSenderEnum = parameters.keys();
		while ( eventSenderEnum.hasMoreElements() ) {
			String paramKey = (String)eventSenderEnum.nextElement();
			if ( paramKey.startsWith(path+".") ) {
				if ( paramKey.equals(path+".eventSender") ) {
					IEventSender sender = (IEventSender) parameters.get(paramKey);
					sender.addEventProcessor(this,null);
				} 
			}
		}
    schedulerThread.start();
	}

	public void changeParameters(String path,Hashtable parameters)
		throws CorrelatorException
	{
	}

  public void addWakeUp(int seconds,IWakeUp actor) {
    scheduler.addWakeUp(seconds, actor);
  }

  public void addWakeUp(long ms,IWakeUp actor) {
    scheduler.addWakeUp(ms, actor);
  }

  public void removeWakeUp(IWakeUp actor) {
    scheduler.removeWakeUp(actor);
  }

  public CloneLabel getLabelFactory() { return null; }

	public ActionFactory getActionFactory() { return actionFactory; }
  public FinalActionList getFinalActions() { return finalActions; }

	/**
	 * Adds one or more final actions.
	 *
	 * @param actions	Set of final actions.
	 */
	public void setFinalActions(IAction[] actions)
	{
		for (int i=0, l = actions.length; i<l; i++) {finalActions.addAction(actions[i]);}
	}

	/**
	 * Adds rules to the engine, replacing rules with the same ID.
	 * 
	 * @param rules	array of rules
	 */
	public void addOrReplaceRules(IRule[] rules)
	{
		// Adds all rules in the array
		for (IRule rule : rules) {
			// Check is rule with same ruleID is already in engine
			String ruleID = rule.getRuleID();
			if (getRule(ruleID) != null) {
				try {deleteRule(ruleID);} catch (Exception dont_care) {}
			}
			
			// Adds this object to the engine
			try {
				add(nextNode(ruleID),nextId(ruleID),rule);
			} catch (Exception e) {
				System.out.println(e);
				continue;
			}
			
			//Adds event types in direct access if required
			if (rule.getDirectAccess()) {
				ArrayList eventTypes = rule.getEventTypes();
				if (eventTypes == null) {
					defaultType.add(rule);
				} else {
					int size = eventTypes.size();
					for (int j = 0; j < size; j++) {
						String type = (String)eventTypes.get(j);
						if (type.equals("")) {
							defaultType.add(rule);
						} else {
							Object o = types.get(type);
							RuleProcessor processor;
							if (o == null) {
								processor = new RuleProcessor();
								types.put(type, processor);
							} else {
								processor = (RuleProcessor)o;
							}
							processor.add(rule);
						}
					}
				}
			}
		}
	}

	/** Removes a rule from the engine.
	 *
	 * @param ruleID 	ID of the rule to be removed
	 * @return	list of rule's characteristics (to be used to copy the rule)
	 * @exception CorrelatorException   The rule ID was not defined.
	 */
	public ArrayList deleteRule(String ruleID) throws CorrelatorException
	{
		ArrayList list = del(nextNode(ruleID),nextId(ruleID));

		if (list == null) {throw new CorrelatorException("NO_RULE",new Object[] {ruleID});}
		deleteRuleFromProcessor(list);
		deleteActions(list);
		return list;
	}   

	public void deleteRules(IEventProcessor eventProcessor) throws CorrelatorException
	{
	}

	/** 
	 * Changes the rule ID
	 *
	 * @param previousRuleID	old rule id
	 * @param newRuleID		new rule id
	 * @exception CorrelatorException   The rule ID was not defined.
	 */   
	public void changeRuleId (String previousRuleID, String newRuleID) throws CorrelatorException
	{
		IRule rule = getRule(previousRuleID);
		if (rule == null) {throw new CorrelatorException("NO_RULE", new Object []{previousRuleID});}
		deleteRule(rule.getRuleID());
		rule.setRuleID(newRuleID);
		addOrReplaceRules(new IRule[] {rule});
	}
	/**
	 * Sets active a rule for the given type. If type is *, then sets active
	 * for all types present in the rule.
	 * @param ruleID	The rule ID.
	 * @param type		event type or *.
	 * return the affected rules
	 */
	public ArrayList activateRule (String ruleID, String type)
	{
		return setActivateRule (ruleID, type, true);
	}

	/**
	 * Sets inactive a rule for the given type. If type is *, then sets inactive
	 * for all types present in the rule.
	 * @param ruleID	The rule ID.
	 * @param type		event type or *.
	 * return the affected rules
	 */
	public ArrayList deactivateRule (String ruleID, String type)
	{
		return setActivateRule (ruleID, type, false);
	}

	/**
	 * Checks if rule is active (for all the event types present in the rule)
	 *
	 * @param ruleID	The rule ID.
	 * @return	The list of event type for which the rule is active
	 * @exception CorrelatorException The rule ID was not defined.
	 */
	public ArrayList ruleIsActive (String ruleID) throws CorrelatorException
	{
		IRule rule = getRule(ruleID);

		ArrayList result = new ArrayList();
		if (rule == null) {
			throw new CorrelatorException("NO_RULE", new Object[] {ruleID});
		} else if (rule.getDirectAccess() == false) { 
      return result;  // Indirect rules are never active
    }

		ArrayList eventTypes = rule.getEventTypes();
		if (eventTypes == null && defaultType.isActive(rule)) {
			result.add("");
		}

		int size = eventTypes == null ? 0 : eventTypes.size();
		for (int j = 0; j < size; j++) {
			String type = (String)eventTypes.get(j);
			if (type.equals("")) {
				if (defaultType.isActive(rule)) {
					result.add("");
				}
			} else {
				if (((RuleProcessor)types.get(type)).isActive(rule)) {
					result.add(type);
				}
			}
		}
		return result;
	}

	/**
	 * Deletes all rules
	 *
	 * @return list of the rules actually removed
	 */
	public ArrayList clear()
	{
		ArrayList rules = super.clear();
		deleteRuleFromProcessor(rules);
		deleteActions(rules);
		// Drop the old processors and request a garbage collection.
		defaultType = new RuleProcessor();
		types = new HashMap();
		System.gc();
		return rules;
	}

	/** Deletes all rules and do cleanup */
	public void flush()
	{
		flush = true;
		while (engineMode==START_PROCESS_EVENT) {
			try {Thread.sleep(1000);} catch (Exception e) {};
		}
    scheduler.stop();
		super.flush();
		PHandler.clean();
	}

	/**
	 * Checks if the rule's id already exists in the engine
	 *
	 * @param ruleID	The rule ID
	 * @return TRUE if the rule's is already present in the engine, FALSE otherwise
	 */
	public boolean containsRule (String ruleID)
	{
		return getRule(nextNode(ruleID),nextId(ruleID)) != null;
	}

	/**
	 * Returns all definitions of all rules in the IEngine object
	 * @return The arraylist of all rules
	 */
	public ArrayList getAllRules()
	{
		return super.getAll();
	}

	/**
	 * Gets the rule definition for the given ID.
	 * @param ruleID	The rule ID
	 * @return	A rule
	 */
	public IRule getRule (String ruleID)
	{
		return getRule(nextNode(ruleID),nextId(ruleID));
	}

	public void suspend()
	{
      if (ZCELogHandler.isEnabledTrace())
        ZCELogHandler.trace_Entry(
          className, "suspend the engine", null);
		suspend = true;
	}

	public void resume()
	{
      if (ZCELogHandler.isEnabledTrace())
        ZCELogHandler.trace_Entry(
          className, "resume the engine", null);
		suspend = false;
	}

	public boolean isSuspended()
	{
		return suspend;
	}

	/**
	 * Passes an event to the engine.
	 * @param event Event to pass to the engine
	 */
	public final synchronized void processEvent(Event event) throws Exception
	{
		if (suspend) throw new SuspendException (event);

		if (flush) { engineMode = END_PROCESS_EVENT; return; 
		} else {
			event.currentEvent = true;
			engineMode++;
			String type = event.type;
      Object o = types.get(type);
      RuleProcessor processor;
      if (o == null) {
        processor = null;
      } else {
        processor = (RuleProcessor) o;
      }
      if (processor != null) processor.processEvent(event);
      defaultType.processEvent(event);

      if (event.isCorrelated == false) {
        if (processor != null) processor.elseProcessEvent(event);
        defaultType.elseProcessEvent(event);
      }
		}
		PHandler.removeEvent_termRule(event);
		engineMode--;
	}

	/**
	 * Passes a list of events to the engine.
	 * @param eventList list of event to pass to the engine
	 */
	public final synchronized void processEvents(EventList eventList) 
		throws Exception
	{
		for (int i = 0, size = eventList.size(); i < size; i++) {
			processEvent(eventList.eventAt(i));
		}
	}

	/**
	 * Gets the target group based on elements defined in the given id.
	 *
	 * @param id					The group identifier name between dots.
	 */
	public RuleGroup getRuleGroup(String id)
	{
		return getRuleGroup(nextNode(id),nextId(id));
	}

	/**
	 * Gets (and creates if needed) the target group based on elements defined in the given id.
	 *
	 * @param id					The group identifier name between dots.
	 */
	public RuleGroup createRuleGroup(String id)
	{
		return createRuleGroup(nextNode(id),nextId(id));
	}

	/**
	 * Update status of each rule that matches the given rule pattern related the given type
	 *
	 * @param	rulePattern The rule pattern (could be * or ade.* or ade.abc)
	 * @param	type				The event type for which update the rule status. If empty "" or * the update is for all types
	 * @param	updateMode		If true the rule is activated, else is deactivated
	 * @return	The list of rules that matches the given rule pattern
	 */
	private ArrayList setActivateRule (String rulePattern, String type, boolean updateMode)
	{
		ArrayList list = getRules(rulePattern);
		for (int i = 0, size = list.size(); i < size; i++) {
			IRule rule = (IRule)list.get(i);
			if (rule.getDirectAccess() == false) {continue;}
      ArrayList eventTypes = rule.getEventTypes();
      if (eventTypes == null && (type == null || type.equals("") || type.equals("*"))) {
        if (updateMode) defaultType.setActive(rule);
        else defaultType.setInactive(rule);
      } else if (eventTypes != null) {
        for (int j = 0, k = eventTypes.size(); j < k; j++) { //using types
          String type_ = (String)eventTypes.get(j);
          if (type_.equals(type) || "*".equals(type)) { // event type found or asked for all
            RuleProcessor processor = (RuleProcessor)types.get(type_);
            if (updateMode) {
              processor.setActive(rule);
            } else {
              processor.setInactive(rule);
            }
          }
        }
      }
		}
		return list;
	}

	private void deleteRuleFromProcessor(ArrayList rules) 
	{
		for (int i = 0, size = rules.size(); i < size; i++) {
			Object o = rules.get(i);
			if (o instanceof IRule) {
				IRule rule = (IRule)o;
				defaultType.del(rule);
				ArrayList eventTypes = rule.getEventTypes();
				if (eventTypes != null) {
					for (int j = 0, k = eventTypes.size(); j < k; j++) {
						String type = (String)eventTypes.get(j);
						// look for the rule hypothesis
						o = types.get(type);
						if (o != null) {
              ((RuleProcessor)o).del(rule);
            }
          }
        }
      }
    }
    return;
	}
	private void deleteActions(ArrayList rules) 
	{
		for (int i = 0, size = rules.size(); i < size; i++) {
			IRule r = (IRule)rules.get(i);
			r.remove();
		}
	}

}
