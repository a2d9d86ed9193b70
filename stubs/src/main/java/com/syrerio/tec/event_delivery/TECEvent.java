/*
 * Stand-in for the event server's event class (TEC event delivery), a host
 * type that can't be had here: the members the plug-in calls, written from its callers.
 */
package com.syrerio.tec.event_delivery;

import com.ibm.logging.ILogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;

/**
 * An event in the server's text form: Class;slot=value;...;END
 * Slot values are kept as written, quotes included; a ';' inside
 * single quotes belongs to the value.
 */
public class TECEvent {

	private String className = null;
	private LinkedHashMap slots = new LinkedHashMap();

	public void setClassName(String className) {
		this.className = className;
	}

	public String className() {
		return className;
	}

	public void setSlot(String name, String value) {
		slots.put(name, value);
	}

	public String getSlot(String name) {
		return (String) slots.get(name);
	}

	public Enumeration slots() {
		return Collections.enumeration(slots.keySet());
	}

	/**
	 * @param full true to end the text with END
	 */
	public String toString(boolean full) {
		StringBuffer sb = new StringBuffer(className).append(';');
		for (Object name : slots.keySet())
			sb.append(name).append('=').append(slots.get(name)).append(';');
		return full ? sb.append("END").toString() : sb.toString();
	}

	/**
	 * Parses a text holding one or several events, each ended by END
	 * (the last END may be left out); the events may stand on lines of their own.
	 * @return the events, or null for a null text
	 */
	public static TECEvent[] convert(String text, ILogger log, ILogger trace) {
		if (text == null)
			return null;
		ArrayList events = new ArrayList();
		TECEvent ev = null;
		boolean quoted = false;
		int start = 0;
		for (int i = 0; i <= text.length(); i++) {
			if (i < text.length() && (quoted || (text.charAt(i) != ';' && text.charAt(i) != '\n'))) {
				if (text.charAt(i) == '\'')
					quoted = !quoted;
				continue;
			}
			String field = text.substring(start, i).trim();
			start = i + 1;
			if (field.equals("END")) {
				if (ev != null)
					events.add(ev);
				ev = null;
			} else if (ev == null) {
				if (field.length() > 0) {
					ev = new TECEvent();
					ev.setClassName(field);
				}
			} else if (field.indexOf('=') > 0) {
				ev.setSlot(field.substring(0, field.indexOf('=')).trim(), field.substring(field.indexOf('=') + 1).trim());
			}
		}
		if (ev != null)
			events.add(ev);
		return (TECEvent[]) events.toArray(new TECEvent[events.size()]);
	}

	/**
	 * @return the event text, ended by END
	 */
	public static String normalizeEvEnd(String text) {
		String t = text.trim();
		if (t.endsWith(";END"))
			return t;
		return t.endsWith(";") ? t + "END" : t + ";END";
	}
}
