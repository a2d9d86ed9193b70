/*
 * Declares what a correlator offers: access to its engine, rule parser and persistent store,
 * parameter changes, event intake one event at a time or as an EventList, and rule management by
 * rule identifier. Several of the rule operations return an untyped ArrayList, whose contents this
 * interface does not fix.
 */
package com.syrerio.zce;

import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.engine.IEngine;
import com.syrerio.zce.persistence.IPersistentStore;
import com.syrerio.zce.ruleparser.IParser;

/**
 * The correlator's interface: its engine, parser and persistent store,
 * the events to process and the rules to manage.
 * A correlator is made by Correlator.create().
 */
public interface ICorrelator {

	public IEngine getEngine();
	public IParser getParser();
	public IPersistentStore getPersistence();

	/**
	 * Parameters change either as a whole table or one name and value at a time.
	 */
	public void changeParameters(Hashtable engineParms) throws CorrelatorException, ParserException;
	public void changeParameters(String parmName, String parmValue) throws CorrelatorException, ParserException;

	/**
	 * Event intake has the same two forms as IEventProcessor, though this interface does not
	 * extend it.
	 */
	public void processEvent(com.syrerio.zce.engine.Event e) throws Exception;
	public void processEvents(EventList el) throws Exception;

	/**
	 * Rules come either already built as IRule objects or as text from a string or a URL. Only the
	 * text forms declare ParserException and return a String array, and the last form also takes
	 * an IEventProcessor.
	 */
	public void addOrReplaceRules(IRule rule[]);
	public String[] addOrReplaceRules(String ruleStr) throws ParserException;
	public String[] addOrReplaceRules(URL ruleURL) throws ParserException;
	public String[] addOrReplaceRules(URL ruleURL, IEventProcessor eventProcessor) throws ParserException;

	public ArrayList deleteRule(String ruleID) throws CorrelatorException;
	public void changeRuleId(String oldRuleID, String newRuleID) throws CorrelatorException;
	/**
	 * Activation and deactivation take an application group besides the rule identifier.
	 */
	public ArrayList activateRule(String ruleID, String applGroup);
	public ArrayList deactivateRule(String ruleID, String applGroup);
	public ArrayList ruleIsActive(String ruleID) throws CorrelatorException;
	public ArrayList clear();
	public void flush();
	public boolean containsRule(String id);
	public ArrayList getAllRules();
	public IRule getRule(String ruleid);
}
