package com.syrerio.zce.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Key/value view of a rule for the editor.
 */
public class EditorRule {
    Rule rule;

    private HashMap dataStore = new HashMap();

    public void setCurrentRule(Rule rule) {
        this.rule = rule;
        rule2EditorRule(rule, this);
    }

    /**
     * Convert the rule to editor rule.
     */
    public static void rule2EditorRule(Rule rule, EditorRule editorRule) {
        editorRule.setValue("Rule_Identifier", rule.getFullName());

        editorRule.setValue("Rule_Mode", rule.normal);

        String buf = "";
        int len = rule.eventTypes.size();
        if (len == 0) {
        	buf = ZCERuleEditor.resourceBundle.getString("Event_Types_All");
        } else {
		    for (int i = 0; i < len; i++) {
		        buf += rule.eventTypes.get(i);
		        if (i + 1 < rule.eventTypes.size())
		            buf += ", ";
		    }
        }
        editorRule.setValue("Event_Types", buf);

        editorRule.setValue("Rule_Type", rule.type);

        editorRule.setValue("cloneEnable",
                (rule.cloneableParam.size() > 0) ? "true" : "false");
        buf = (String) rule.cloneableParam.get("attributeSet");
        editorRule.setValue("Cloning_Attribs", buf);
        buf = (String) rule.cloneableParam.get("ignoreMissingAttributes");
        editorRule.setValue("Ignore_Missing_Attrs", buf);

        buf = (String) rule.contextParam.get("timeInterval");
        editorRule.setValue("Time_Interval", buf);
        buf = (String) rule.contextParam.get("timeIntervalMode");
        if (buf != null)
            editorRule.setValue("Time_Interval_Mode", buf);

        if (rule.type.equals("passthrough")||rule.type.equals("resetOnMatch"))
            editorRule.setValue("PT_RM_Event_Fwd_Mode", (String) rule.contextParam.get("triggerMode"));
        else
            editorRule.setValue("Event_Fwd_Mode", (String) rule.contextParam.get("triggerMode"));

        if (rule.contextParam.containsKey("aggregate")) {
            editorRule.setValue("CountOrAggregate", "Aggregate");
            buf = (String) rule.contextParam.get("aggregate");
            buf = buf.replace('\n', ' ');
            buf = buf.replace('\t', ' ');
            buf = buf.replace('\r', ' ');
            buf = buf.trim();
            editorRule.setValue("Aggregate_Val", buf);
        } else {
            editorRule.setValue("CountOrAggregate", "Event Count");
            editorRule.setValue("Aggregate_Val", "");
        }
        editorRule.setValue("Threshold_Val",
                (String) rule.contextParam.get("thresholdCount"));

        // process-order
        buf = (String) rule.contextParam.get("randomOrder");
        if (buf != null && buf.equals("true"))
            editorRule.setValue("Processing_Order", "Random");
        else
            editorRule.setValue("Processing_Order", "In order");

        // predicates.
        buf = "";
        len = rule.predicates.size();
        for (int i = 0; i < len; i++) {
            String p = (String) rule.predicates.get(i);
            buf += p;
            if (i + 1 < len) {
                buf += TableDataAccess.LINE_DELIM;
            }
        }
        editorRule.setValue("Predicates", buf);

        // actions.
        buf = "";
        len = rule.actions.size();
        for (int i = 0; i < len; i++) {
            Action a = (Action) rule.actions.get(i);

            buf += a.funcName + TableDataAccess.COLUMN_DELIM + a.singleInstance
                    + TableDataAccess.COLUMN_DELIM + a.parameters;
            if (i + 1 < len) {
                buf += TableDataAccess.LINE_DELIM;
            }
        }
        editorRule.setValue("Actions", buf);
    }

    void revert() {
        setCurrentRule(rule);
    }

    void commit(Engine engine) {
        ruleEditor2Rule(this, rule, engine);
    }

    /**
     * Convert editor rule back to rule.
     */
    public static void ruleEditor2Rule(EditorRule editorRule, Rule rule,
            Engine engine) {
        // rule normality.
        rule.normal = editorRule.getValue("Rule_Mode");

        // types of events.
        String buf = editorRule.getValue("Event_Types");
        rule.eventTypes = new ArrayList();
        if ((buf != null) && (!(buf.trim().equals("")))
        		&& (! buf.trim().equals(ZCERuleEditor.resourceBundle.getString("Event_Types_All")))) {
            StringTokenizer st = new StringTokenizer(buf, ", ");
            while (st.hasMoreElements()) {
                rule.eventTypes.add(st.nextToken());
            }
        }

        // rule type.
        rule.type = editorRule.getValue("Rule_Type");

        // cloning.
        rule.cloneableParam = new HashMap();
        if (editorRule.getValue("cloneEnable").equals("true")) {
            rule.cloneableParam.put("attributeSet", editorRule
                    .getValue("Cloning_Attribs"));
            rule.cloneableParam.put("ignoreMissingAttributes", editorRule
                    .getValue("Ignore_Missing_Attrs"));
        }

        // context param.
        rule.contextParam = new HashMap();
        if (rule.type.equals("threshold") || rule.type.equals("passthrough")
                || rule.type.equals("collector")
                || rule.type.equals("duplicate")|| rule.type.equals("resetOnMatch")) {
            rule.contextParam.put("timeInterval", editorRule
                    .getValue("Time_Interval"));
        }
        if (rule.type.equals("threshold")) {
            rule.contextParam.put("triggerMode", editorRule
                    .getValue("Event_Fwd_Mode"));
            if (editorRule.getValue("CountOrAggregate").equals("Event Count")) {
                rule.contextParam.put("thresholdCount", editorRule
                        .getValue("Threshold_Val"));
            } else {
                rule.contextParam.put("aggregate", editorRule
                        .getValue("Aggregate_Val"));
            }
            rule.contextParam.put("thresholdCount", editorRule
                    .getValue("Threshold_Val"));
            rule.contextParam.put("timeIntervalMode", editorRule
                    .getValue("Time_Interval_Mode"));
        }
        if (rule.type.equals("passthrough") || rule.type.equals("resetOnMatch")) {
            rule.contextParam.put("randomOrder", editorRule.getValue(
                    "Processing_Order").equals("Random") ? "true" : "false");
            rule.contextParam.put("triggerMode", editorRule
                    .getValue("PT_RM_Event_Fwd_Mode"));
        }

        // predicates.
        String szPredicates = editorRule.getValue("Predicates");
        rule.predicates = new ArrayList();
        rule.truePredicates = new ArrayList();
        StringTokenizer stPredicates = new StringTokenizer(szPredicates,
                TableDataAccess.LINE_DELIM + TableDataAccess.COLUMN_DELIM);
        while (stPredicates.hasMoreElements()) {
            String szPredicate = (String) stPredicates.nextElement();
            rule.predicates.add(szPredicate);
            try {
                rule.truePredicates.add(ZCERuleEditor.getPredicate(szPredicate, rule,
                        engine));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // actions.
        String szActions = editorRule.getValue("Actions");
        stPredicates = new StringTokenizer(szActions, TableDataAccess.LINE_DELIM);
        rule.actions = new ArrayList();
        while (stPredicates.hasMoreElements()) {
            String szAction = (String) stPredicates.nextElement();
            StringTokenizer stTokens = new StringTokenizer(szAction,
                    TableDataAccess.COLUMN_DELIM);

            Action action = new Action();
            action.funcName = ((String) stTokens.nextElement()).trim();
            if (stTokens.hasMoreTokens()) {
                action.singleInstance = ((String) stTokens.nextElement()).trim();
            }
            if (stTokens.hasMoreTokens()) {
                action.parameters = ((String) stTokens.nextElement()).trim();
            }
            rule.actions.add(action);
        }
    }

    public String getValue(String key) {
        if (dataStore.containsKey(key)) {
            return (String) dataStore.get(key);
        } else
            return "";
    }

    public void setValue(String key, String value) {
        dataStore.put(key, value);
    }
}
