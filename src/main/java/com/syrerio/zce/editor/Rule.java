/*
 * Holds one rule of a rule group: its type, event types, context and cloneable parameters,
 * predicate texts and actions. It also holds the parsed predicates and aggregate, from which the
 * labels and variables they use are collected. Three independent error flags record aggregate,
 * predicate and action problems, and ruleCorrect() is true only when all three are clear.
 * dumpXML() writes the rule as XML, and getProperties() puts the error messages in front of that
 * dump for display. resetTruePredicates() clears the parsed state before a new set is added
 * through addTruePredicates() and addTrueAggregate().
 */
package com.syrerio.zce.editor;

import com.syrerio.zce.predicates.IPredicate;
import com.syrerio.zce.predicates.zce.Arg;
import com.syrerio.zce.predicates.zce.ArgLabel;
import com.syrerio.zce.predicates.zce.ArgVariable;
import com.syrerio.zce.predicates.zce.parser.ParseException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * A rule in a rule group, with its context parameters, predicates and
 * actions.
 */
public class Rule extends RuleGroup implements java.lang.Cloneable
{
    /**
     * dumpXML compares it with "false", so it must be non-null before a dump.
     */
    String directAccess = null;
    /**
     * dumpXML writes type="else" when this is "else"; it must also be non-null before a dump.
     */
    String normal = null;
    ArrayList eventTypes = new ArrayList();
    String type = null;
    /**
     * Written as attributes of the element named by type, except the "aggregate" key, which is
     * written as its own element.
     */
    HashMap contextParam = new HashMap();
    ArrayList predicates = new ArrayList();
    /**
     * Parsed predicates, kept apart from the predicate texts in predicates; labels and vars are
     * collected from these and from trueAggregate.
     */
    ArrayList truePredicates = new ArrayList();
    IPredicate trueAggregate = null;

    class Cloneable
    {
        String attributeSet;
        String ignoreMissingAttributes;
    }

    /**
     * Written as attributes of a single cloneable element, and only when the map is not empty.
     */
    HashMap cloneableParam = new HashMap();

    ArrayList actions = new ArrayList();
    ArrayList labels = new ArrayList();
    ArrayList vars = new ArrayList();

    /**
     * Each error flag has its own message; getProperties() prints each message whose flag is set.
     */
    boolean aggregateError = false;
    String aggregateErrorString = "";

    boolean predicateError = false;
    String predicateErrorString = "";

    boolean actionError = false;
    String actionErrorString = "";

    /**
     * Set a predicate error type.
     */
    public void setPredicateError(String aPredicateErrorString)
    {
        // The first message is kept until removePredicateError(); later calls do nothing. The
        // action and aggregate setters overwrite instead.
        if (!predicateError)
        {
            predicateError = true;
            predicateErrorString = aPredicateErrorString;
        }
    }

    /**
     * Reset a predicate error type.
     */
    public void removePredicateError()
    {
        predicateError = false;
        predicateErrorString = "";
    }

    /**
     * Set an action error type.
     */
    public void setActionError(String aActionErrorString)
    {
        actionError = true;
        actionErrorString = aActionErrorString;
    }

    /**
     * Reset an action error type.
     */
    public void removeActionError()
    {
        actionError = false;
        actionErrorString = "";
    }

    /**
     * Set an aggregate error type.
     */
    public void setAggregateError(String errorString)
    {
        aggregateError = true;
        aggregateErrorString = errorString;
    }

    /**
     * Reset an aggregate error type.
     */
    public void removeAggregateError()
    {
        aggregateError = false;
        aggregateErrorString = "";
    }

    /**
     * Return false if exist any error type.
     */
    public boolean ruleCorrect()
    {
        return !predicateError && !actionError && !aggregateError;
    }

    /**
     * Return a string for debugging.
     */
    public String toString()
    {
        // Leaves out predicates, directAccess and the error state.
        return "ruleId=" + getRuleId() + "\n" + "normal=" + normal + "\n"
                + "eventTypes=" + eventTypes + "\n" + "type=" + type + "\n"
                + "cloneableParam=" + cloneableParam + "\n" + "contextParam="
                + contextParam + "\n" + "actions=" + actions + "\n";
    }

    /**
     * Create a default rule.
     */
    static Rule makeDefaultRule(String ruleType, String ruleId,
            RuleGroup parent)
    {
        // Example: "threshold" gets timeInterval 1000, triggerMode firstEvent, thresholdCount 100
        // and timeIntervalMode fixedWindow, while "match" gets no context parameters. Every type
        // gets the single predicate "true".
        Rule rule = new Rule(ruleId, ruleType);
        rule.parent = parent;
        rule.directAccess = "true";
        rule.normal = "normal";
        rule.eventTypes = new ArrayList();
        rule.type = ruleType;
        if (rule.type.equals("threshold") || rule.type.equals("passthrough")
                || rule.type.equals("collector")
                || rule.type.equals("duplicate")
                || rule.type.equals("resetOnMatch"))
        {
            rule.contextParam.put("timeInterval", "1000");
        }
        if (rule.type.equals("threshold"))
        {
            rule.contextParam.put("triggerMode", "firstEvent");
            rule.contextParam.put("thresholdCount", "100");
            rule.contextParam.put("timeIntervalMode", "fixedWindow");
        }
        if (rule.type.equals("passthrough") || rule.type.equals("resetOnMatch"))
        {
            rule.contextParam.put("randomOrder", "false");
        }
        rule.predicates.add("true");
        return rule;
    }

    /**
     * Create a rule.
     */
    Rule(String ruleId, String type)
    {
        super(ruleId);
        this.type = type;
    }
    
    /**
     * Create a rule copying it from another rule.
     */
    Rule(RuleGroup ruleGroup)
    {
        // Copies only the RuleGroup part; clone() fills in the rest.
        super(ruleGroup);
    }

    public Object clone()
    {
        // The collections are shallow copies, so the clone shares their elements, for example the
        // Action objects. The parsed predicates, labels, vars and error flags are not copied and
        // keep their defaults in the clone.
        Rule ret = new Rule(this);
        ret.directAccess = this.directAccess;
        ret.normal = this.normal;
        ret.eventTypes = (ArrayList)this.eventTypes.clone();
        ret.type = this.type;
        ret.contextParam = (HashMap)this.contextParam.clone();
        ret.predicates = (ArrayList)this.predicates.clone();
        ret.cloneableParam = (HashMap)this.cloneableParam.clone();
        ret.actions = (ArrayList)this.actions.clone();
        return ret;
    }

    String getRuleId()
    {
        return getFullName();
    }

    void setContextParam(String key, String value) throws ParseException
    {
        contextParam.put(key, value);
    }

    void setCloneableParam(String key, String value) throws ParseException
    {
        cloneableParam.put(key, value);
    }

    void addEventType(String type)
    {
        eventTypes.add(type);
    }

    void resetPredicates()
    {
        predicates.clear();
    }

    void resetTruePredicates()
    {
        truePredicates.clear();
        // New lists replace the old ones, so a list returned earlier by getLabels() or getVars()
        // keeps its old contents.
        labels = new ArrayList();
        vars = new ArrayList();
    }

    void addPredicates(String predicate) throws ParseException
    {
        predicates.add(predicate);
    }

    void addTruePredicates(IPredicate predicate)
    {
        truePredicates.add(predicate);
        // The predicate must be an Arg, or the cast throws.
        collecteLabelsVars((Arg) predicate);
    }

    void addTrueAggregate(IPredicate predicate)
    {
        trueAggregate = predicate;
        collecteLabelsVars((Arg) predicate);
    }

    /**
     * Walks the argument tree depth first. Each label becomes a ZCELabel with its type converted
     * to a name, each variable is looked up with getVar and skipped when not found, and repeated
     * uses are added once per occurrence.
     */
    private final void collecteLabelsVarsR(Arg arg)
    {
        if (arg instanceof ArgLabel)
        {
            labels.add(new ZCELabel("", ((ArgLabel) arg).getLabel(),
                    convertType(((ArgLabel) arg).getType())));
        }
        if (arg instanceof ArgVariable)
        {
            Variable var;
            var = getVar(((ArgVariable) arg).getLabel());
            if (var != null)
            {
                vars.add(var);
            }
        }
        Arg[] args = arg.getArgs();
        if (args == null)
        {
            return;
        }
        int len = args.length;
        for (int i = 0; i < len; i++)
        {
            collecteLabelsVarsR(args[i]);
        }
    }

    private final void collecteLabelsVars(Arg arg)
    {
        collecteLabelsVarsR(arg);
    }

    public ArrayList getVars()
    {
        return vars;
    }

    public ArrayList getLabels()
    {
        return labels;
    }

    /**
     * Dump method for rule in XML format.
     * 
     */
    void dumpXML(String prefix, PrintStream out)
    {
        // Writes a banner comment, then the rule element holding event types, the type element
        // with its parameters and predicates, and then the actions.
        out.println("\n");
        out.println(prefix
        		+ "<!-- #########################################-->");
        out.println(prefix + "<!-- Rule: " + getRuleId() + "-->");
        out.println(prefix
        		+ "<!-- #########################################-->");
        out.println(prefix + "<rule id=\"" + getRuleId() + "\""
                + (directAccess.equals("false") ? " directAccess=\"false\"": "")
                + (normal.equals("else") ? " type=\"else\"" : "")
                + " >");

        int len = eventTypes.size();
        for (int i = 0; i < len; i++)
        {
            // Blank event types and the localized "Event_Types_All" value are not written.
            if (!eventTypes.get(i).toString().trim().equals("")
                    && !eventTypes.get(i).toString().trim().equals(
                            ZCERuleEditor.resourceBundle
                                    .getString("Event_Types_All")))
            {
                out.println("\n" + prefix + "<eventType>" + eventTypes.get(i)
                        + "</eventType>");
            }
        }
        out.println("\n");
        out.print(prefix + "<" + type);

        Collection set = contextParam.keySet();
        // For "match" rules the context parameters, the cloneable element and the aggregate are
        // not written.
        if (!type.equals("match"))
        {
            // Attributes appear in HashMap iteration order, not in the order they were inserted.
            String[] keys = (String[]) set.toArray(new String[0]);
            len = keys.length;
            String aggregate = null;
            for (int i = 0; i < len; i++)
            {
                if (keys[i].equals("aggregate"))
                {
                    // Held back so the aggregate is written as a CDATA element after the cloneable
                    // element, not as an attribute.
                    aggregate = (String) contextParam.get(keys[i]);
                }
                else
                {
                    out.print(" " + keys[i] + "=\"" + contextParam.get(keys[i])
                            + "\" ");
                }
            }
            out.println(">");

            set = cloneableParam.keySet();
            keys = (String[]) set.toArray(new String[0]);
            len = keys.length;
            if (len > 0)
            {
                out.print(prefix + "<cloneable ");
                for (int i = 0; i < len; i++)
                {
                    out.print(keys[i] + "=\"" + cloneableParam.get(keys[i])
                            + "\" ");
                }
                out.println("/>");
            }

            if (aggregate != null)
            {
                out.println(prefix + "<aggregate>");
                out.println(prefix + "\t<![CDATA[" + aggregate + "]]></aggregate>");
            }
        }
        else
        {
            out.println(">");
        }

        // Each predicate text becomes its own CDATA predicate element inside the type element.
        len = predicates.size();
        for (int i = 0; i < len; i++)
        {
            out.println(prefix + "<predicate>");
            out.println(prefix + "\t<![CDATA[" + predicates.get(i)
                    + "]]></predicate>");
        }
        out.println("\n");

        out.println(prefix + "</" + type + ">");

        // Actions are written after the type element closes, each by its own dumpXML.
        len = actions.size();
        for (int i = 0; i < len; i++)
        {
            Action action = (Action) actions.get(i);
            action.dumpXML(prefix, out);
        }
        out.println(prefix + "</rule>");
    }

    void addAction(String name, String parameters, String singleInstance)
            throws Exception
    {
        actions.add(new Action(name, parameters, singleInstance));
    }
    
    /**
     * Maps an Arg type constant to the type name stored in a ZCELabel; an unknown constant gives
     * "?convertType()?".
     */
    public static String convertType(int argType)
    {
		switch (argType)
		{
			case Arg.BOOLEAN :
				return "Boolean";
			case Arg.INTEGER :
				return "Integer";
			case Arg.FLOAT :
				return "Float";
			case Arg.STRING :
				return "String";
			case Arg.STRINGSET :
				return "StringSet";
			case Arg.INTSET :
				return "IntSet";
			case Arg.IPADDRESSSET :
				return "IpAddressSet";
			case Arg.IPADDRESS :
				return "IpAddress";
			default :
				return "?convertType()?";
		}
    }

    /**
     * Return a string with the rule errors and its XML dump.
     */
    public String getProperties()
    {
        // The error messages come first, in the order aggregate, predicate and action, each
        // followed by its message text; the XML dump follows between two dashed rules.
        String ret = "";
        if (aggregateError)
        {
            ret += ZCERuleEditor.getResourceString("ERROR_AGGREGATE");
            ret += aggregateErrorString + "\n";
        }
        if (predicateError)
        {
            ret += ZCERuleEditor.getResourceString("ERROR_PREDICATE");
            ret += predicateErrorString + "\n";
        }
        if (actionError)
        {
            ret += ZCERuleEditor.getResourceString("ERROR_ACTION");
            ret += actionErrorString + "\n";
        }
        ret += "-----------------------------------------------------------\n";
        ret += ZCERuleEditor.getResourceString("XML_DUMP");
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(buffer);
        dumpXML("", out);
        // Concatenating the buffer calls its toString(), which decodes the bytes with the platform
        // default charset.
        ret += buffer;
        ret += "-----------------------------------------------------------\n";
        return ret;
    }
}
