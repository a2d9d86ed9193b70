package com.syrerio.zce.engine;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class SMRule extends Rule implements StateMachine, Cloneable {

	protected static int ORIGINAL = 0;
	protected static int CLONE = 1;
	protected int type = ORIGINAL;
	protected Hashtable children = null;
	protected SMRule father = null;
	private String key = null;
	// validita proprieta di clonazione
	protected boolean cloneEnabled = false;
	protected String[] unique = null;
	protected boolean ignoreMissingAttributes = false;

	public EventList getEventList() {
		return null;
	}

	public void processEvent(Event event) throws Exception {
		if (getCloneEnabled() && (type == ORIGINAL) && (unique != null)) {
			key = getUniqueKey(event);

			if (key == null)
				return;

			Object o = null;

			if (children != null)
				o = children.get(key);

			if (o != null) {
				EventList result = ((SMRule) o).transition(event);

				if (result != null)
					eventProcessor.processEvents(result);

				return;
			}
		}

		EventList result = transition(event);

		if (result != null) {
			eventProcessor.processEvents(result);
		}
	}

	public void processEvents(EventList events) throws Exception {
		int len = events.size();

		for (int i = 0; i < len; i++) {
			Event event = events.eventAt(i);

			processEvent(event);
		}
	}

	// Set clonabilite d'une regle
	public void setCloneEnabled(boolean cl) {
		cloneEnabled = cl;
	}

	// Recuperer clonabilite d'une regle
	public boolean getCloneEnabled() {
		return cloneEnabled;
	}

	public void setUnique(String[] unique) {
		this.unique = unique;
	}

	public void setIgnoreMissingAttributes(boolean ignoreMissingAttributes) {
		this.ignoreMissingAttributes = ignoreMissingAttributes;
	}

	public abstract boolean isCloneable();

	public SMRule createClone() throws CloneNotSupportedException {
		SMRule clone = (SMRule) clone();
		clone.type = CLONE;
		clone.reset();
		clone.ruleID = key;
		clone.actionEventProcessor = this.actionEventProcessor.createClone();

		return clone;
	}

	public String getUniqueKey(Event event) {
		int len = unique.length;
		String ret = "";

		for (int i = 0; i < len; i++) {
			Object o = event.getItem(unique[i]);

			if (o == null) {
				if (!ignoreMissingAttributes) {
					return null;
				} else {
					o = "?";
				}
			}

			ret += "|" + o;
		}

		return ret;
	}

	public SMRule cloneRule(Event event) throws Exception {
		// only an original rule with cloning enabled creates clones

		if ((getCloneEnabled()) && (type == ORIGINAL)) {
			SMRule clonedRule = createClone();

			if (children == null)
				children = new Hashtable();

			children.put(key, clonedRule);
			clonedRule.father = this;

			if (children != null) {
				EventList ev_result = clonedRule.transition(event);

				if (ev_result != null)
					eventProcessor.processEvents(ev_result);
			}

			return clonedRule;
		} else
			return null;
	}

	public void flush() {
		if ((getCloneEnabled()) && (type == ORIGINAL) && (children != null)) {
			Enumeration e = children.elements();

			while (e.hasMoreElements()) {
				Object o = e.nextElement();

				if (o != null) {
					SMRule rule = (SMRule) o;

					rule.flush();
				}
			}
		}
	}

	public void destroyClonedRule(SMRule rule) {
		if (children != null) {
			children.remove(rule.getRuleID());

			if (children.size() == 0)
				children = null;
		} else {
			try {
				engine.deleteRule(rule.getRuleID());
			} catch (Exception e) {
			}
		}
	}

	public String toString() {
		String ret = stringForm;
		int nb = (children == null) ? 0 : children.size();

		ret = super.toString();
		ret += "\nchildrens:" + nb + "\n";

		if (children != null) {
			Enumeration values = children.elements();

			ret += "\nChildren(s):\n";
			Enumeration e = values;

			while (e.hasMoreElements()) {
				Object o = e.nextElement();

				if (o != null) {
					Rule rule = (Rule) o;

					ret += "[" + rule.getRuleID() + "]";
				}
			}

			ret += "\nnumber of children(s):" + nb;
		}

		return ret;
	}

}
