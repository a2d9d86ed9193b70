package com.syrerio.zce.engine;

import com.syrerio.zce.IEventProcessor;
import com.syrerio.zce.IRule;
import com.syrerio.zce.actions.IAction;

/** 
 *  A class that provides a storage device for an event processor at a rule's
 *  place in an action list and processes events into event processors whose
 *  implementations may or may not store the action.
 * 
 */
class ActionEventProcessor extends ActionList {
    // The rule this processor belongs to
    protected IRule rule;

	public static String IBM_Copyright() { 
	  return "(C) Copyright International Business Machines Corporation, 2001"; 
	}

    // Event processor that receives events after the last action
    protected IEventProcessor finalActions = null;

    /**
     * Construct an ActionEventProcessor with a final event processor that does not have a place
     * to store the rule's action.
     * 
     * @param rule IRule	A reference to the rule that may be processed by this
     * object.
     * @param finalActions IEventProcessor	The event processor that processes events 
     * after this action.
     */

    public ActionEventProcessor(IRule rule, IEventProcessor finalActions) {
        this.rule = rule;
        // finalActions must not be null: it is registered on every added action and receives
        // events when there are no actions.
        this.finalActions = finalActions;
    }

    /**
     * Sends an event to this object's event processor or the final event processor
     * if this object doesn't have an event processor.
     * 
     * @param event Event	The event that may be sent.
     */
    public void processEvent(Event event) throws Exception {

        // The rule is recorded on the event before any action runs, so it is set even when this
        // processor has no actions.
        event.lastRule = rule;

        // call the action's processEvent
        if (actions != null) {
            // While actions is non-null, events enter the action chain rather than going to
            // finalActions directly.
            super.processEvent(event);
        } else {
            // no action
            finalActions.processEvent(event);
        }

    }

    /** Sends an event list to this object's event processor or the final event processor
        if this doesn't have an event processor.
        
        @param events EventList The event list that may be sent.
    */
    public void processEvents(EventList events) throws Exception {
        // Only the first event in the list gets lastRule. An empty list throws
        // IndexOutOfBoundsException here.
        events.eventAt(0).lastRule = rule;

        // call the action's processEvent
        if (actions != null) {
            super.processEvents(events);
        } else {
            // no action
            finalActions.processEvents(events);
        }

    }

    /**
     * Appends an action and chains it after the previous last action; its output
     * goes to the final event processor.
       @param action IAction	The action that may be inserted.
    */
    public void addAction(IAction action) {
        // add the new action ...
        super.addAction(action);

        // connect the output of the previous last action
        // to the new action

        int length = actions.length; // the length of new array
        // length already counts the new action, so a link to a predecessor is made only from the
        // second action on.
        if (length > 1) {
            // The previous last action keeps the finalActions registration it got when it was
            // added and also gets the new action.
            actions[length - 2].addEventProcessor(actions[length - 1], rule.getRuleID());
        }

        // connect the output of the new action to the final actions
        action.addEventProcessor(finalActions, rule.getRuleID());
    }

    /**
     * Returns a new ActionEventProcessor with the same rule and final event
     * processor, without any actions.
     * @return the newly created ActionEventProcessor object.
     */
    public ActionEventProcessor createClone() {

        // The copy shares rule and finalActions by reference but starts with no actions.
        ActionEventProcessor o = new ActionEventProcessor(rule, finalActions);
        return o;
    }

    /**
     * Does nothing.
     */
    public void removeClone() {
    }

    /**
        Returns a char string representing this object.
        
     * @return the String object representing this object.
     */
    public String toString() {
        String ret = super.toString();
        return ret;
    }

}
