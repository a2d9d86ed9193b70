package com.syrerio.zce;

import java.util.ArrayList;

import com.syrerio.zce.engine.IEngine;
import com.syrerio.zce.predicates.IPredicate;

/**
 * A correlation rule as the engine and the rule parsers see it.
 */
public interface IRule extends IEventProcessor, IEventSender {

	/**
	 * A rule is both receiver and sender: it gets events as an IEventProcessor and keeps its own
	 * registered processors as an IEventSender.
	 */
	public String getRuleID();
	public void setRuleID(String ruleID);

	public ArrayList getEventTypes();
	public void setEventTypes(ArrayList eventTypes);

	public boolean getDirectAccess();
	public void setDirectAccess(boolean directAccess);

	public boolean isElseType();
	public void setElseType(boolean elseType);

	/**
	 * Removes the rule and its state from the engine
	 */
	public void remove();

	public IEngine getEngine();
	public void setEngine(IEngine engine);

	public IPredicate[] getPredicates();
	public void addPredicate(IPredicate predicate);

	/**
	 * Adding an action may throw any Exception.
	 */
	public void addAction(String function, String parameters, boolean multipleInstance) throws Exception;

	/**
	 * @return the variable seen from the rule's group
	 */
	public Variable getVar(String id) throws Exception;

	public void setStringForm(String stringForm);
	public String getStringForm();
}
