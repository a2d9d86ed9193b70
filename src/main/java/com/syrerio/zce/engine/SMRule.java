package com.syrerio.zce.engine;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The state machine rule provides a representation for a correlation state machine which can be implemented by cloning
 * the state machine when the first match of the initial state is found. This give the ability to correlate events that
 * have the same data in certain fields.
 */

public abstract class SMRule extends Rule implements StateMachine, Cloneable
{
    /**
     * type tells originals, which route events and own the clones, apart from clones, which only
     * run a sequence.
     */
    protected static int ORIGINAL = 0;
    protected static int CLONE = 1;

    protected int type = ORIGINAL;
    /**
     * Maps each unique key to its clone. It is filled only on an original and is set back to null
     * when it empties.
     */
    protected Hashtable children = null;
    protected SMRule father = null;
    protected String key = null;
    // validita proprieta di clonazione
    protected boolean cloneEnabled = false;
    protected String[] unique = null;
    protected boolean ignoreMissingAttributes = false;

	public EventList getEventList()
	{
		return null;
	}

    public void processEvent(Event e) throws Exception
    {
        EventList elist = null;
        SMRule state = null;
        if (getCloneEnabled() && type == ORIGINAL && unique != null)
        {
            // key is stored on the rule itself. cloneRule and createClone read it, so it must be
            // set from this event before transition runs.
            key = getUniqueKey(e);
            if (key == null)
            {
                // An event missing a required unique attribute is dropped. Neither a clone nor the
                // original sees it.
                return;
            }
            if (children != null)
            {
                state = (SMRule)children.get(key);
            }
            /* If we get a match for a cloned state machine, we deliver the event */
            if (state != null)
            {
                elist = state.transition(e);
                if (elist != null)
                {
                    eventProcessor.processEvents(elist);
                }
                // Once a clone exists for a key, the original never sees events with that key.
                return;
            }
        }
        /* If not, we try with the original state machine rule */
        // key not found - create a new rule clone for this key
        elist = transition(e);
        if (elist != null)
        {
            eventProcessor.processEvents(elist);
        }
    }

    public void processEvents(EventList e) throws Exception
    {
        int size = e.size();
        for (int i = 0; i < size; i++)
        {
            processEvent(e.eventAt(i));
        }
    }

    /**
     * Allows or prevents the cloning of this state machine rule when the first match of the initial state is found.
     * Each clone correlates the events that share the values of the unique attributes.
     */

    // Set clonabilite d'une regle
    public void setCloneEnabled(boolean cloneEnabled)
    {
        this.cloneEnabled = cloneEnabled;
    }

    /**
     * Returns the cloneEnabled value for this state machine rule
     */
    // Recuperer clonabilite d'une regle
    public boolean getCloneEnabled()
    {
        return cloneEnabled;
    }

    /**
     * Sets the list of attributes whose values identify the clone an event is routed to. The ignoreMissingAttributes
     * setting decides whether events missing any of these attributes are disregarded.
     */
    public void setUnique(String[] value)
    {
        unique = value;
    }

    /**
     * Shows how cloned rules manage missing attributes. See {@link #setUnique setUnique}
     * 
     * @param value the ignore value.
     */
    public void setIgnoreMissingAttributes(boolean value)
    {
        ignoreMissingAttributes = value;
    }

    /** Returns true if this rule can be cloned in order to implement a cloneable rule. */

    public abstract boolean isCloneable();

    /**
     * Creates a clone for this rule and returns it.
     * 
     * @return the created clone as a SMRule object.
     * @exception CloneNotSupportedException if a rule clone cannot be created.
     */
    public SMRule createClone() throws CloneNotSupportedException
    {
        SMRule semWin = (SMRule)clone();
        semWin.type = CLONE;
        semWin.reset();
        // ruleID must equal the children key, because destroyClonedRule removes the entry by
        // getRuleID.
        semWin.ruleID = key;
        semWin.actionEventProcessor = actionEventProcessor.createClone();
        return semWin;
    }

    /* Returns a key based on the attributes set in the unique array */
    public String getUniqueKey(Event e)
    {
        int length = unique.length;
        // For unique {host, port} with host "a" and port missing, the key is "|a|?" when missing
        // attributes are ignored, and null otherwise.
        String key = new String("");
        Object ti;
        for (int i = 0; i < length; i++)
        {
            ti = e.getItem(unique[i]);
            if (ti == null)
            {/* if a key element is not found and this is not ignored */
                if (!ignoreMissingAttributes) return null;
                else ti = "?";
            }
            key += "|" + ti;
        }
        return key;
    }

    /**
     * Clones the rule if the clonRule condition has been met
     * 
     * @param e the event that triggers the cloné
     */

    public SMRule cloneRule(Event e) throws Exception
    {
        // only an original rule with cloning enabled creates clones
        if (getCloneEnabled() && type == ORIGINAL)
        {
            SMRule semWin = createClone();
            if (children == null) children = new Hashtable();
            /* Adds the clone to the list of children of this state machine rule */
            children.put(key, semWin);
            /* Store a reference to us */
            semWin.father = this;
            if (children != null)
            {
                // The fresh clone replays the triggering event to start its own sequence. Its
                // result is processed here, because the original then returns null.
                EventList elist = semWin.transition(e);
                if (elist != null)
                {
                    eventProcessor.processEvents(elist);
                }
            }
            return semWin;
        }
        return null;
    }

    /* Flushes every clone of this state machine rule */

    public void flush()
    {
        // Only an original walks its clones. A clone's own flush acts only on its own state.
        if (getCloneEnabled() && type == ORIGINAL && children != null)
        {
            SMRule rule;
            Enumeration elements;
            elements = children.elements();
            for (; elements.hasMoreElements();)
            {
                rule = (SMRule)elements.nextElement();
                if (rule != null)
                {
                    rule.flush();
                }
            }
        }
    }

    /** Destroys the clone */
    public void destroyClonedRule(SMRule smRule)
    {
        if (children != null)
        {
            // Removal uses the clone's ruleID, which createClone set to its key.
            children.remove(smRule.getRuleID());
            if (children.size() == 0)
            {
                children = null;
            }
        }
        else
        {
            // Reached when there are no children, and the clone is instead deleted from the engine
            // by its ruleID. Failures are ignored.
            try
            {
                /* Remove the rule from the rule engine */
                engine.deleteRule(smRule.getRuleID());
            }
            catch (Exception e)
            {
            }
        }
    }

    /** Returns a string representing the rule */
    public String toString()
    {
        Rule rule;
        Enumeration elements;
        String ret = super.toString();
        int number = 0;
        if (children != null) number = children.size();
        ret += "\nchildrens:" + number + "\n";
        if (children != null)
        {
            elements = children.elements();
            ret += "\nChildren(s):" + "\n";
            for (; elements.hasMoreElements();)
            {
                rule = (Rule)elements.nextElement();
                if (rule != null)
                {
                    ret += "[" + rule.getRuleID() + "]";
                }
            }
            ret += "\nnumber of children(s):" + number;
        }
        return ret;
    }
}
