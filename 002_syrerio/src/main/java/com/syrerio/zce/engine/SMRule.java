package com.syrerio.zce.engine;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class SMRule extends Rule implements StateMachine, Cloneable {

    protected static int ORIGINAL = 0;
    protected static int CLONE = 1;
    protected int type = ORIGINAL;

    protected Hashtable children = null;
    protected SMRule father = null;
    protected String key = null;

    protected boolean cloneEnabled = false;

    protected String[] unique = null;

    protected boolean ignoreMissingAttributes = false;

    public EventList getEventList() {
        return null;
    }

    public void processEvent(Event event) throws Exception {
        EventList eventlist;
        if (getCloneEnabled() && type == ORIGINAL && unique != null) {
            key = getUniqueKey(event);
            if (key == null)
                return;
            Object obj = null;
            if (children != null)
                obj = children.get(key);

            if (obj == null) {
                // key not found - create a new rule clone for this key
                eventlist = transition(event);
                if (eventlist != null)
                    eventProcessor.processEvents(eventlist);

            } else {
                SMRule smcollector = (SMRule) obj;
                eventlist = smcollector.transition(event);
                if (eventlist != null)
                    eventProcessor.processEvents(eventlist);
            }
        } else {
            eventlist = transition(event);
            if (eventlist != null)
                eventProcessor.processEvents(eventlist);

        }
    }

    public void processEvents(EventList eventlist) throws Exception {
        for (int i = 0, k = eventlist.size(); i < k; ++i) {
            Event event = eventlist.eventAt(i);
            processEvent(event);
        }

    }

    public void setCloneEnabled(boolean value) {
        cloneEnabled = value;
    }

    public boolean getCloneEnabled() {
        return cloneEnabled;
    }

    public void setUnique(String[] value) {
        unique = value;
    }

    public void setIgnoreMissingAttributes(boolean value) {
        ignoreMissingAttributes = value;
    }

    public abstract boolean isCloneable();

    public SMRule createClone() throws CloneNotSupportedException {
        SMRule smrule = (SMRule) clone();
        smrule.type = CLONE;
        smrule.reset();
        smrule.ruleID = key;
        smrule.actionEventProcessor = actionEventProcessor.createClone();
        return smrule;
    }

    public String getUniqueKey(Event event) {
        String rc = "";
        for (int j = 0; j < unique.length; j++) {
            Object obj = event.getItem(unique[j]);
            if (obj == null) {
                if (!ignoreMissingAttributes)
                    return null;
                obj = "?";
            }
            rc += "|" + obj;
        }
        return rc;
    }

    public SMRule cloneRule(Event event) throws Exception {
        EventList eventlist;

        if (!getCloneEnabled() || type != ORIGINAL)
            return null;

        SMRule smrule = createClone();
        if (children == null)
            children = new Hashtable();

        if (children != null) {
            children.put(key, smrule);
            smrule.father = this;
        }

        if (children == null)
            return smrule;

        eventlist = smrule.transition(event);
        if (eventlist != null)
            eventProcessor.processEvents(eventlist);

        return smrule;
    }

    public abstract void reset();

    public abstract EventList transition(Event event) throws Exception;

    public void flush() {
        if (!getCloneEnabled() || type != ORIGINAL || children == null)
            return;
        for (Enumeration enumeration = children.elements(); enumeration.hasMoreElements();) {
            Object obj = enumeration.nextElement();
            if (obj != null) {
                SMRule smrule = (SMRule) obj;
                smrule.flush();
            }
        }

    }

    public void destroyClonedRule(SMRule smrule) {
        if (children == null)
            try {
                engine.deleteRule(smrule.getRuleID());
                return;
            } catch (Exception exception) {
                return;
            }
        children.remove(smrule.getRuleID());
        if (children.size() == 0)
            children = null;
    }

    public String toString() {
        String s = stringForm;
        int i = 0;
        if (children != null)
            i = children.size();
        s = super.toString()
            + "\nchildrens:"
            + i
            + "\n";
        if (children != null) {
            s+= "\nChildren(s):\n";
            for (Enumeration enumeration = children.elements(); enumeration.hasMoreElements();) {
                Object obj = enumeration.nextElement();
                if (obj != null) {
                    Rule rule = (Rule) obj;
                    s+= "[" + rule.getRuleID() + "]";
                }
            }

            s+= "\nnumber of children(s):" + i;
        }
        return s;
    }

}
