package com.syrerio.zce.engine;

import com.syrerio.zce.IEventProcessor;
import com.syrerio.zce.IRule;
import com.syrerio.zce.Variable;
import com.syrerio.zce.actions.IAction;
import com.syrerio.zce.predicates.IPredicate;

import java.io.Serializable;
import java.util.ArrayList;

abstract public class Rule implements IRule, Serializable {
	public IEngine engine = null;

	protected String stringForm;

	protected String ruleID;

	protected boolean directAccess;

	protected boolean elseRule = false;

        private ArrayList eventTypes;

	// contains the list of all predicates - default is hard coded TRUE
	protected IPredicate[] predicates = { new IPredicate() {
		public boolean evaluate(EventList e) {
			return true;
		}
	} };

	protected boolean defaultPredicate = true;

	protected ActionEventProcessor actionEventProcessor = null;

	protected IEventProcessor eventProcessor = null;

	public ArrayList getEventTypes()
	{
	    return eventTypes;
	}


	public String getRuleID() {
		return ruleID;
	}

        public void setRuleID(String ruleID) {
	        this.ruleID = ruleID;
	}

	public void setDirectAccess(boolean da) {
		directAccess = da;
	}

	public void setElseType(boolean elsetp) {
		elseRule = elsetp;
	}

	public  boolean isElseType() {
		return  elseRule;
	}

	public  boolean getDirectAccess() {
		return  directAccess;
	}

	public IEngine getEngine() {
		return engine;
	}

	public void setEngine(IEngine engine) {
		// Must run before addAction, setEventProcessor, remove, the listener methods and toString,
		// which all use engine or actionEventProcessor.
		this.engine = engine;
		actionEventProcessor = new ActionEventProcessor(this, engine
				.getFinalActions());
		// default behavior - post processed event to engine zce
		eventProcessor = actionEventProcessor;
	}

	public void setEventProcessor(IEventProcessor ep) {
		// The listener is keyed by the rule ID, the same key remove() uses to take it off again.
		engine.getFinalActions().addEventProcessor(ep, getRuleID());
	}

	public void remove() {
		engine.getFinalActions().removeEventProcessor(getRuleID());
	}

	public void setStringForm(String stringForm) {
		this.stringForm = stringForm;
	}

	public String getStringForm() {
		return stringForm;
	}

	public void addEventProcessor(IEventProcessor eventProcessor, String id) {
		engine.getFinalActions().addEventProcessor(eventProcessor, id);
	}

	public IEventProcessor removeEventProcessor(String id) {
		return engine.getFinalActions().removeEventProcessor(id);
	}

	public IEventProcessor[] getEventProcessor() {
		return engine.getFinalActions().getEventProcessor();
	}

	public void setEventTypes(ArrayList eventTypes) {
		this.eventTypes = eventTypes;
	}

	/**
	 * Access to the predicates of the rule.
	 * 
	 * 
	 * @return Array of all predicates .
	 */
	public IPredicate[] getPredicates() {
		return predicates;
	}

	/**
	 * Add a predicate.<BR>
	 * The first added predicate replaces the default one<BR>
	 * The predicates is in array<BR>
	 * 
	 * @param predicate:
	 *            :Predicate in the rule.
	 */
	public void addPredicate(IPredicate predicate) {

		// The first added predicate discards the always-true default rather than joining it:
		// [TRUE] + p1 gives [p1], then + p2 gives [p1, p2].
		if (defaultPredicate) {
			// after the first it is addapted the array
			predicates = new IPredicate[0];
			defaultPredicate = false;
		}
		// The predicates are stored in array
		int len = predicates.length;
		// The array grows by one on every call, copying all existing predicates.
		IPredicate[] outV = new IPredicate[len + 1];
		System.arraycopy(predicates, 0, outV, 0, len);
		// The last position is filled
		outV[len] = predicate;
		// The structure is stored
		predicates = outV;

	}

	/**
	 * Method that build an action in the rule using the factory<BR>
	 *
	 * @param function:
	 *            Class name.
	 * @param parameters:
	 *            Parameters of the action.
	 * @param multipleInstance
	 */
	public void addAction(String function, String parameters,
			boolean multipleInstance) throws Exception {

		IAction action = engine.getActionFactory().create(this, function,
				parameters, multipleInstance);
		// Appended to the processor built in setEngine, so actions keep their insertion order.
		actionEventProcessor.addAction(action);

	}

	public Variable getVar(String id) throws Exception {
		// Variables are looked up under this rule's ID.
		return engine.getFirstVar(getRuleID(), id);
	}

	public String toString() {
		String ret = ruleID + " : " + ruleID;
		ret += "\ntypes :" + eventTypes;
		ret += "\npredicates numbers:" + predicates.length;
		for (int i = 0; i < predicates.length; i++)
			ret += "\npredicate[" + i + "]:" + predicates[i];
		ret += actionEventProcessor.toString();
		return ret;
	}

}
