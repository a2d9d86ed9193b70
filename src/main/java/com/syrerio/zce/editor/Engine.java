package com.syrerio.zce.editor;

import com.syrerio.zce.predicates.zce.LabelFactory;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * The editor's model of one rules file: the root group of its rules, with
 * its DTD and the labels and default label type given to the predicate
 * library.
 */
public class Engine extends RuleGroup {

	final static String PREDICATE_LIB = "ZCE";
	final static String PREDICATE_BUILDER = "com.syrerio.zce.predicates.zce.parser.ZCEPredicateBuilder";

	String dtdFile = null;
	String default_label_type = "";
	String labels_file = "";
	HashMap labels = new HashMap();
	HashMap labelsFromFile = new HashMap();

	/** Create an empty rules file */
	Engine() {
		// The root group has no parent.
		super((String) null, "noname");
	}

	/**
	 * Add a rule, creating the groups of its identifier.
	 * @param rule	Rule read from the file
	 */
	void addRule(Rule rule) {
		RuleGroup group = getGroup(rule.getPath());
		group.addChildren(rule);
		rule.parent = group;
	}

	/**
	 * Add a variable to a group, creating the group.
	 * @param scope	Full name of the group
	 * @param var	The variable
	 * @throws Exception if the scope names a rule
	 */
	void addVar(String scope, Variable var) throws Exception {
		RuleGroup group = getGroup(scope);
		// Rules are children too, so getGroup can return one when a name matches.
		if (group instanceof Rule) {
			throw new Exception("the scope points to a rule: " + scope);
		}
		group.add(var);
	}

	/**
	 * Find a group by its full name, creating the missing groups.
	 * @param fullName	Dotted name of the group, "" for the root
	 */
	private RuleGroup getGroup(String fullName) {
		RuleGroup group = this;
		StringTokenizer st = new StringTokenizer(fullName, ".");
		while (st.hasMoreTokens()) {
			String name = st.nextToken().trim();
			RuleGroup child = null;
			// There is no break, so when two children share a name the last one wins.
			for (int i = 0; i < group.childrens.size(); i++) {
				if (((RuleGroup) group.childrens.get(i)).getName().equals(name)) {
					child = (RuleGroup) group.childrens.get(i);
				}
			}
			if (child == null) {
				// A missing group is created under the current group.
				child = new RuleGroup(group, name);
			}
			group = child;
		}
		return group;
	}

	/**
	 * @param group	Group to search
	 * @return the variables of the group and of its children
	 */
	ArrayList getVars(RuleGroup group) {
		// Variables of nested groups follow the group's own, depth first.
		ArrayList ret = new ArrayList(group.variables.values());
		for (int i = 0; i < group.childrens.size(); i++) {
			ret.addAll(getVars((RuleGroup) group.childrens.get(i)));
		}
		return ret;
	}

	/**
	 * @param group	Group to search
	 * @return the rules of the group and of its children
	 */
	ArrayList getRules(RuleGroup group) {
		ArrayList ret = new ArrayList();
		if (group instanceof Rule) {
			ret.add(group);
		}
		for (int i = 0; i < group.childrens.size(); i++) {
			ret.addAll(getRules((RuleGroup) group.childrens.get(i)));
		}
		return ret;
	}

	/**
	 * @return the event types named by the labels and by the rules
	 */
	String[] getEventList() {
		// The TreeSet drops duplicates and sorts the names.
		TreeSet eventTypes = new TreeSet();
		ArrayList allLabels = new ArrayList(labels.values());
		allLabels.addAll(labelsFromFile.values());
		for (int i = 0; i < allLabels.size(); i++) {
			eventTypes.add(((ZCELabel) allLabels.get(i)).eventType);
		}
		ArrayList rules = getRules(this);
		for (int i = 0; i < rules.size(); i++) {
			eventTypes.addAll(((Rule) rules.get(i)).eventTypes);
		}
		return (String[]) eventTypes.toArray(new String[0]);
	}

	/** Take a parameter of the predicate library of the file */
	void processPredicateLibrary(String field, String value) {
		if (field.equals("defaultType")) {
			default_label_type = value;
		} else if (field.equals("labelsFile")) {
			// The "file:" prefix is removed here and added back by dumpXML, so labels_file holds a
			// plain path.
			addLabelsFromFile(value.startsWith("file:") ? value.substring("file:".length()) : value);
		} else if (field.equals("labels")) {
			readLabels(value, labels);
		}
	}

	/**
	 * Use a labels file and read its labels.
	 * @param path	Path of the file
	 */
	void addLabelsFromFile(String path) {
		labels_file = path;
		// Replaced before reading, so if the file cannot be read there are no labels from file,
		// and the previous ones are gone.
		labelsFromFile = new HashMap();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			String text = "";
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are joined with "\n" again so readLabels can split them.
				text += line + "\n";
			}
			reader.close();
			readLabels(text, labelsFromFile);
		} catch (IOException e) {
		}
	}

	/**
	 * Read labels from lines "event type, name, type" (tabs or spaces; # starts a comment).
	 */
	private static void readLabels(String text, HashMap map) {
		StringTokenizer lines = new StringTokenizer(text, "\n");
		while (lines.hasMoreTokens()) {
			String line = lines.nextToken();
			// Text from '#' on is dropped before fields are counted.
			if (line.indexOf('#') >= 0) {
				line = line.substring(0, line.indexOf('#'));
			}
			StringTokenizer st = new StringTokenizer(line, " \t\r");
			// A line that does not have exactly three fields is skipped, for example "A x" or "A x
			// int y".
			if (st.countTokens() == 3) {
				ZCELabel label = new ZCELabel(st.nextToken(), st.nextToken(), st.nextToken());
				// the type as the engine names it: written in any case, integer and set too
				String type = LabelFactory.properType(label.type);
				// When properType gives null, the type is kept as written.
				if (type != null) {
					label.type = type;
				}
				// Labels are keyed by name, so a later line with the same name replaces the
				// earlier one.
				map.put(label.name, label);
			}
		}
	}

	void addLabel(ZCELabel label) {
		labels.put(label.name, label);
	}

	void delLabels() {
		labels = new HashMap();
	}

	/**
	 * @return the labels of the file, one "event type, name, type" line each
	 */
	String getLabelsAsString() {
		// The order follows HashMap iteration, not the order the labels were added.
		String ret = "";
		Iterator iterator = labels.values().iterator();
		while (iterator.hasNext()) {
			ret += iterator.next() + "\n";
		}
		return ret;
	}

	void dumpXML(PrintStream out) {
		dumpXML(this, out);
	}

	/**
	 * Write a whole rules file.
	 * @param engine	The rules file
	 * @param out		Where to write
	 */
	void dumpXML(Engine engine, PrintStream out) {
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.println("<!DOCTYPE rules SYSTEM \"" + (engine.dtdFile == null ? ZCERuleEditor.RULE_DTD : engine.dtdFile) + "\">");
		out.println("<rules predicateLib=\"" + PREDICATE_LIB + "\">");
		out.println("\t<predicateLib name=\"" + PREDICATE_LIB + "\" class=\"" + PREDICATE_BUILDER + "\">");
		// Empty settings are not written, so reading the file back leaves the defaults.
		if (!engine.default_label_type.equals("")) {
			dumpParameter("defaultType", engine.default_label_type, out);
		}
		if (!engine.labels_file.equals("")) {
			dumpParameter("labelsFile", "file:" + engine.labels_file, out);
		}
		if (engine.labels.size() != 0) {
			dumpParameter("labels", engine.getLabelsAsString(), out);
		}
		out.println("\t</predicateLib>");
		dumpXMLRule(engine, out);
		out.println("</rules>");
	}

	private static void dumpParameter(String field, String value, PrintStream out) {
		out.println("\t\t<parameter><field>" + field + "</field><value><![CDATA[" + value + "]]></value></parameter>");
	}

	/**
	 * Write the variables and the rules of a group and of its children.
	 * @param group	The group or rule
	 * @param out	Where to write
	 */
	void dumpXMLRule(RuleGroup group, PrintStream out) {
		// A group's variables come before its rule and its children.
		group.dumpVarXML("\t", out);
		if (group instanceof Rule) {
			((Rule) group).dumpXML("\t", out);
		}
		for (int i = 0; i < group.childrens.size(); i++) {
			dumpXMLRule((RuleGroup) group.childrens.get(i), out);
		}
	}
}
