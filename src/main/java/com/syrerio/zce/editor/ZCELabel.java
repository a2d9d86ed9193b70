package com.syrerio.zce.editor;

/**
 * A label (event attribute) with its event type, name and type.
 */
public class ZCELabel {
	String eventType;
	String name;
	String type;

	ZCELabel(String eventType, String name, String type) {
		this.eventType = eventType;
		this.name = name;
		this.type = type;
	}

	/**
	 * @return the line of a labels file: event type, name and type separated by tabs
	 */
	public String toString() {
		// Event type E, name n and type T give "E\tn\tT".
		return eventType + "\t" + name + "\t" + type;
	}
}
