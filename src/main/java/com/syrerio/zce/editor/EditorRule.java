/*
 * Converts a Rule into a flat map of string keys and values that the editor reads and writes, and
 * converts those values back into the Rule. setCurrentRule stores the rule and fills the map,
 * revert refills the map from the stored rule, and commit writes the map back into that same rule,
 * using an Engine to build parsed predicates. Lists are joined with TableDataAccess delimiters on
 * the way out and split with StringTokenizer on the way in.
 */
package com.syrerio.zce.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Key/value view of a rule for the editor.
 */
public class EditorRule
{
    /**
     * The rule that commit writes into and revert rereads; it is null until setCurrentRule runs,
     * so that call must come before either of them.
     */
    Rule rule;
    /**
     * Holds editor values by field key such as "Rule_Mode"; a value can be null when the rule
     * lacks the matching entry, because setValue stores whatever it is given.
     */
    private HashMap dataStore = new HashMap();
    
    public void setCurrentRule(Rule rule)
    {
	this.rule = rule;
	rule2EditorRule(rule, this);
    }
    
    /**
     * Convert the rule to editor rule.
     */
    public static void rule2EditorRule(Rule rule, EditorRule ruleEditor)
    {
	// Populate the data from the rule
	ruleEditor.setValue("Rule_Identifier", rule.getFullName());
	ruleEditor.setValue("Rule_Mode", rule.normal);
		
	// Event types
	String eventTypes = "";
	int size = rule.eventTypes.size();
	// An empty event type list means every type and is shown as localized text, which
	// ruleEditor2Rule recognizes and turns back into an empty list.
	if(size == 0)
	    {
		eventTypes = ZCERuleEditor.resourceBundle.getString("Event_Types_All");
	    }
	else
	    {
		for(int i = 0; i<size; i++)
		    {
			eventTypes = eventTypes + rule.eventTypes.get(i);
			// The separator goes only between items, so the list [A, B] becomes "A, B".
			if(i+1 < rule.eventTypes.size())
			    {
				eventTypes = eventTypes + ", ";
			    }
		    }
	    }
	ruleEditor.setValue("Event_Types", eventTypes);
	
	
	ruleEditor.setValue("Rule_Type", rule.type);
	
	
	// Cloning counts as enabled when cloneableParam has any entry; the two values read next may
	// still be null.
	ruleEditor.setValue("cloneEnable",(rule.cloneableParam.size() > 0)? "true" : "false");
	ruleEditor.setValue("Cloning_Attribs", (String) rule.cloneableParam.get("attributeSet"));
	ruleEditor.setValue("Ignore_Missing_Attrs", (String) rule.cloneableParam.get("ignoreMissingAttributes"));

	// Load the time interval from the rule
	ruleEditor.setValue("Time_Interval", (String) rule.contextParam.get("timeInterval"));
	
	// Load the time interval mode
	String mode = (String) rule.contextParam.get("timeIntervalMode");
	if(mode != null)
	    ruleEditor.setValue("Time_Interval_Mode", mode);
	else
	    ruleEditor.setValue("Time_Interval_Mode", "");
	
	// Load the trigger mode
	if(rule.type.equals("passthrough") || rule.type.equals("resetOnMatch"))
	    {
		// Passthrough and resetOnMatch rules keep their trigger mode under a key of their own, and
		// ruleEditor2Rule reads it back from the same key.
		ruleEditor.setValue("PT_RM_Event_Fwd_Mode", (String) rule.contextParam.get("triggerMode"));
	    }
	else
	    {
		ruleEditor.setValue("Event_Fwd_Mode", (String) rule.contextParam.get("triggerMode"));
	    }
	
	// Aggregate item
	if (rule.contextParam.containsKey("aggregate")) {
	    ruleEditor.setValue("CountOrAggregate", "Aggregate");
	    // Line breaks and tabs become spaces so the aggregate fits on one line; for example
	    // "sum(\n x)" becomes "sum(  x)".
	    ruleEditor.setValue("Aggregate_Val", ((String) rule.contextParam.get("aggregate")).replace('\n', ' ').replace('\t', ' ').replace('\r', ' ').trim());
	}
	else {
	    ruleEditor.setValue("CountOrAggregate", "Event Count");
	    ruleEditor.setValue("Aggregate_Val",  "");
	}
	
	// Threshold value
	ruleEditor.setValue("Threshold_Val", (String) rule.contextParam.get("thresholdCount"));

	// Load the processing order
	String order = (String) rule.contextParam.get("randomOrder");
	// Only the exact text "true" selects Random; a missing value or any other text gives "In
	// order".
	if (order != null && order.equals("true")) {
	    ruleEditor.setValue("Processing_Order","Random");
	}
	else {
	    ruleEditor.setValue("Processing_Order","In order");
	}
	
	// Load the predicates
	String predString = "";
	size = rule.predicates.size();
	for (int i = 0; i < size; i++) {
	    predString += (String) rule.predicates.get(i);
	    if (i + 1 < size) {
		predString += TableDataAccess.LINE_DELIM;
	    }
	}
	ruleEditor.setValue("Predicates", predString);
	
	// Load the actions
	String actionString = "";
	size = rule.actions.size();
	for (int i = 0; i < size; i++) {
	    Action act = (Action) rule.actions.get(i);
	    // Each action becomes its name, singleInstance and parameters joined by COLUMN_DELIM, and
	    // actions are joined by LINE_DELIM.
	    actionString += act.funcName
		+ TableDataAccess.COLUMN_DELIM
		+ act.singleInstance
		+ TableDataAccess.COLUMN_DELIM
		+ act.parameters;
	    if (i + 1 < size) {
		actionString += TableDataAccess.LINE_DELIM;
	    }
	}
	ruleEditor.setValue("Actions", actionString);
    }


    void revert()
    {
	setCurrentRule(rule);
    }
    
    
    void commit(Engine engine)
    {
	ruleEditor2Rule(this, this.rule, engine);
    }
    
    
    /**
     * Convert editor rule back to rule.
     */
    public static void ruleEditor2Rule(EditorRule ruleEditor, Rule rule, Engine engine)
    {
	// rule normality.
	rule.normal = ruleEditor.getValue("Rule_Mode");
	
	// Event Types
	String eTypes = ruleEditor.getValue("Event_Types");
	rule.eventTypes = new ArrayList();
	// Null, blank or the localized "all" text leaves the list empty; otherwise every comma and
	// space splits tokens, so "A, B" gives A and B, and empty tokens are skipped.
	if (eTypes != null && !eTypes.trim().equals("") && !eTypes.trim().equals(ZCERuleEditor.resourceBundle.getString("Event_Types_All"))) {
	    StringTokenizer types = new StringTokenizer(eTypes, ", ");
	    while(types.hasMoreElements()) {
		String item = types.nextToken();
		rule.eventTypes.add(item);
	    }
	}						
	// Load rule type
	rule.type = ruleEditor.getValue("Rule_Type");
	
	// Load cloneable parameters
	rule.cloneableParam = new HashMap();
	// A missing key reads as "", which leaves cloneableParam empty.
	if(ruleEditor.getValue("cloneEnable").equals("true"))
	    {
		rule.cloneableParam.put("attributeSet", ruleEditor.getValue("Cloning_Attribs"));
		rule.cloneableParam.put("ignoreMissingAttributes", ruleEditor.getValue("Ignore_Missing_Attrs"));
	    }
	
	// context param.
	rule.contextParam = new HashMap();
	// Load Time Interval
	if (rule.type.equals("threshold") || rule.type.equals("passthrough") || rule.type.equals("collector")
		|| rule.type.equals("duplicate") || rule.type.equals("resetOnMatch")) {
	    // Only these five types get a time interval; any other type ends with no timeInterval
	    // entry.
	    rule.contextParam.put("timeInterval", ruleEditor.getValue("Time_Interval"));
	}

	if(rule.type.equals("threshold"))
	    {
		// Load trigger mode
		rule.contextParam.put("triggerMode", ruleEditor.getValue("Event_Fwd_Mode"));
		
		// Load aggregate/thrshold
		if(ruleEditor.getValue("CountOrAggregate").equals("Event Count"))
		    {
			// Load counter
			rule.contextParam.put("thresholdCount", ruleEditor.getValue("Threshold_Val"));
		    }
		else
		    {
			// Load aggregate
			rule.contextParam.put("aggregate", ruleEditor.getValue("Aggregate_Val"));
		    }
		// Threshold rules store thresholdCount whichever choice was made, so aggregate rules carry
		// it as well.
		rule.contextParam.put("thresholdCount", ruleEditor.getValue("Threshold_Val"));
		
		rule.contextParam.put("timeIntervalMode", ruleEditor.getValue("Time_Interval_Mode"));
	    }
	
	
	if(rule.type.equals("passthrough") || rule.type.equals("resetOnMatch"))
	    {
		// Load processing order
		rule.contextParam.put("randomOrder", (ruleEditor.getValue("Processing_Order").equals("Random")? "true" : "false"));
		rule.contextParam.put("triggerMode", ruleEditor.getValue("PT_RM_Event_Fwd_Mode"));
	    }
	

	
	// Load predicated
	String predicates = ruleEditor.getValue("Predicates");
								
	StringTokenizer pred;
	rule.predicates = new ArrayList();
	rule.truePredicates = new ArrayList();

	// Every character in both delimiter strings splits tokens, so a predicate that contains any of
	// them is stored as several predicates.
	pred = new StringTokenizer(predicates, TableDataAccess.LINE_DELIM + TableDataAccess.COLUMN_DELIM);
	while (pred.hasMoreElements()) {
	    String str = (String) pred.nextElement();
	    rule.predicates.add(str);
	    try { 
		// When parsing throws, the text stays in predicates but nothing is added to
		// truePredicates, so the two lists can then differ in length and position.
		rule.truePredicates.add(ZCERuleEditor.getPredicate(str, rule, engine));
	    }
	    catch (Exception e) {
		e.printStackTrace();
	    }
	}
	
	
	// Load actions
	String actions = ruleEditor.getValue("Actions");
	StringTokenizer acts = new StringTokenizer(actions, TableDataAccess.LINE_DELIM);
	rule.actions = new ArrayList();
	while (acts.hasMoreElements()) {
	    String str = (String) acts.nextElement();
	    // A line with only one field leaves singleInstance and parameters at their Action
	    // defaults.
	    StringTokenizer part = new StringTokenizer(str, TableDataAccess.COLUMN_DELIM);
	    Action curAction = new Action();

	    // Load the action name
	    curAction.funcName = ((String) part.nextElement()).trim();
	    
	    // Load the action replaceable information
	    if (part.hasMoreTokens()) {
		curAction.singleInstance = ((String) part.nextElement()).trim();
	    }

	    // Load the action parameters
	    if (part.hasMoreTokens()) {
		curAction.parameters = ((String) part.nextElement()).trim();
	    }
	    rule.actions.add(curAction);
	}
	
    }
    
    
    public String getValue(String key)
    {
	// A key stored with a null value passes this test and returns null; only a key that was never
	// set returns "".
	if(dataStore.containsKey(key))
	    {
		return (String )dataStore.get(key);
	    }
	return "";
    }
    
    public void setValue(String key, String value)
    {
    	dataStore.put(key, value);
    }
    
}
