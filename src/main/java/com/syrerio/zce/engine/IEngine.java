package com.syrerio.zce.engine;

import com.syrerio.zce.CorrelatorException;
import com.syrerio.zce.IEventProcessor;
import com.syrerio.zce.IRule;
import com.syrerio.zce.Variable;
import com.syrerio.zce.actions.ActionFactory;
import com.syrerio.zce.actions.IAction;
import com.syrerio.zce.engine.util.scheduler.IWakeUp;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The correlation engine: it holds the rules, sends them the events
 * and wakes them up when their time intervals end.
 */
public interface IEngine extends IEventProcessor {

	public void init(String prefix, Hashtable parms) throws CorrelatorException;

	public void changeParameters(String prefix, Hashtable parms) throws CorrelatorException;

	public void addOrReplaceRules(IRule[] rules);

	public ArrayList deleteRule(String ruleId) throws CorrelatorException;

	public void changeRuleId(String oldId, String newId) throws CorrelatorException;

	public ArrayList activateRule(String ruleId, String type);

	public ArrayList deactivateRule(String ruleId, String type);

	public ArrayList ruleIsActive(String ruleId) throws CorrelatorException;

	public ArrayList clear();

	public void flush();

	public boolean containsRule(String ruleId);

	public ArrayList getAllRules();

	public IRule getRule(String ruleId);

	public FinalActionList getFinalActions();

	/**
	 * Actions every rule's events go through last
	 */
	public void setFinalActions(IAction[] actions);

	public ActionFactory getActionFactory();

	/**
	 * @return the variable varName of the nearest rule group of rulePath
	 */
	public Variable getFirstVar(String rulePath, String varName);

	public RuleGroup createRuleGroup(String path);

	/**
	 * Wakes wakeUp up after timeInterval ms
	 */
	public void addWakeUp(int timeInterval, IWakeUp wakeUp);

	/**
	 * Long overload of addWakeUp, for intervals past the int range of milliseconds.
	 */
	public void addWakeUp(long timeInterval, IWakeUp wakeUp);

	/**
	 * Cancels a pending wake-up. SMHeartBeat calls this and then addWakeUp again to restart its
	 * timer from the latest event.
	 */
	public void removeWakeUp(IWakeUp wakeUp);

	public void suspend();

	public void resume();

	public boolean isSuspended();
}
