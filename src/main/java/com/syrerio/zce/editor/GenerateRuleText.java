/*
 * Builds the read-only explanation of an edited rule in a StyledText. The rule's type and flags
 * first choose which setting keys apply. Each key then gives one "header: value" line, followed by
 * one line per predicate cell and one per action. The value part of every line is recorded as a
 * highlighted StyleRange.
 */
package com.syrerio.zce.editor;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;

/**
 * Writes the explanation of a rule: each of its settings that applies to
 * its type, with the header the editor shows for it and its value
 * highlighted.
 */
public class GenerateRuleText {

	/**
	 * Write the explanation of a rule
	 * @param rule		The rule, as edited
	 * @param out		Text to write in
	 * @param highlight	Colour of the values
	 */
	public void getExplanation(EditorRule rule, StyledText out, Color highlight) {
		// Rule_Type, cloneEnable and CountOrAggregate must not be null here, because equals is
		// called on them directly.
		String type = rule.getValue("Rule_Type");
		ArrayList keys = new ArrayList();
		keys.add("Rule_Identifier");
		keys.add("Rule_Type");
		keys.add("Rule_Mode");
		keys.add("Event_Types");
		if (rule.getValue("cloneEnable").equals("true")) {
			keys.add("Cloning_Attribs");
			keys.add("Ignore_Missing_Attrs");
		}
		// Every type but "match" shows Time_Interval. Threshold rules add their mode, forwarding
		// and threshold keys, and passthrough or resetOnMatch rules add ordering and forwarding.
		if (!type.equals("match")) {
			keys.add("Time_Interval");
		}
		if (type.equals("threshold")) {
			keys.add("Time_Interval_Mode");
			keys.add("Event_Fwd_Mode");
			if (rule.getValue("CountOrAggregate").equals("Aggregate")) {
				keys.add("Aggregate_Val");
			}
			keys.add("Threshold_Val");
		}
		if (type.equals("passthrough") || type.equals("resetOnMatch")) {
			keys.add("Processing_Order");
			keys.add("PT_RM_Event_Fwd_Mode");
		}

		StringBuffer text = new StringBuffer();
		ArrayList ranges = new ArrayList();
		for (int i = 0; i < keys.size(); i++) {
			String key = (String) keys.get(i);
			// A missing value prints as empty. The display value is shown when KeyMapper maps the
			// key, and the stored technical value otherwise.
			String value = rule.getValue(key) == null ? "" : rule.getValue(key);
			String dv = ZCERuleEditor.keyMapper.convertToDV(key, value);
			addLine(text, ranges, ZCERuleEditor.getResourceString(key + "_Hdr"), dv != null ? dv : value, highlight);
		}
		// Both delimiters split the text, so each cell of each predicate row becomes its own line.
		StringTokenizer lines = new StringTokenizer(rule.getValue("Predicates"), TableDataAccess.LINE_DELIM + TableDataAccess.COLUMN_DELIM);
		while (lines.hasMoreTokens()) {
			addLine(text, ranges, ZCERuleEditor.getResourceString("Predicates_Hdr"), lines.nextToken(), highlight);
		}
		// An action row has up to three columns: function, shared flag and parameters. Columns
		// that are missing stay "". Because StringTokenizer skips empty tokens, an empty column
		// shifts the later ones left.
		lines = new StringTokenizer(rule.getValue("Actions"), TableDataAccess.LINE_DELIM);
		while (lines.hasMoreTokens()) {
			String[] action = { "", "", "" };
			StringTokenizer columns = new StringTokenizer(lines.nextToken(), TableDataAccess.COLUMN_DELIM);
			for (int i = 0; i < action.length && columns.hasMoreTokens(); i++) {
				action[i] = columns.nextToken();
			}
			String shared = action[1].equals("true") ? ", " + ZCERuleEditor.getResourceString("Action_Shared_Hdr") : "";
			addLine(text, ranges, ZCERuleEditor.getResourceString("Actions_Hdr"), action[0] + "(" + action[2].trim() + ")" + shared, highlight);
		}
		// setText clears any existing styles, so the ranges are applied after it.
		out.setText(text.toString());
		out.setStyleRanges((StyleRange[]) ranges.toArray(new StyleRange[0]));
	}

	private static void addLine(StringBuffer text, ArrayList ranges, String header, String value, Color highlight) {
		text.append(header).append(": ");
		// The range starts right after "header: " and covers only the value. For example, the
		// first line "Type: match" gets start 6 and length 5.
		ranges.add(new StyleRange(text.length(), value.length(), highlight, null));
		text.append(value).append("\n");
	}
}
