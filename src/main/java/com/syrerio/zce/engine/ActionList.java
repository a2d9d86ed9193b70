package com.syrerio.zce.engine;

import com.syrerio.zce.IEventProcessor;
import com.syrerio.zce.actions.IAction;

/** The ActionList class provides a means for an engine to store and perform
	the actions of a rule.
 * List of actions. An object of this class is not a simple list but a set of actions, and it is itself 
 * an event processor <p>
 * A list of actions represents the consequent of a rule. Events are passed to the first action of the list.
*/
class ActionList implements IEventProcessor {
	
	public static String IBM_Copyright() { 
	  return "(C) Copyright International Business Machines Corporation, 2001"; 
	}

	/** 
		The actions of the action list. 
	*/
    protected IAction[] actions = null;

	/** 
		Processes an event by passing it to the action's event processor.
	 * @param e the event to be processed
	*/
    public void processEvent(Event inEvent) throws Exception {
        // An empty list does nothing. Only the first action is ever called here; this class never
        // passes the event to the later actions itself.
        if (actions != null) {
            actions[0].processEvent(inEvent);
        }
    }

	/** 
		Processes events by passing them to the action's event processor.
	 * @param list list of events
	*/
    public void processEvents(EventList inList) throws Exception {
        if (actions != null) {
            actions[0].processEvents(inList);
        }
    }

    /** 
		Inserts an action into this action list.

    */
    public void addAction(IAction action) {

        // The array grows by one slot per add and copies every earlier action, so insertion order
        // is kept and the first action added is the one that receives events.
        if (actions == null) {
            actions = new IAction[0];
        }

        // create a new array
        int oldLength = actions.length;
        int newLength = oldLength + 1;
        IAction[] newActions = new IAction[newLength];
        System.arraycopy(actions, 0, newActions, 0, oldLength);

        // insert new action
        newActions[oldLength] = action;
        actions = newActions;
    }

	/** 
		Returns a representation of the action list. 
	*/
    public String toString() {
        String ret = "";
        if (actions != null) {
            ret = ret + "\nactions number:" + actions.length;
            for (int i = 0; i < actions.length; i++) {
                ret = ret + "\nAction[" + i + "]:" + actions[i].hashCode() + " " + actions[i];
            }
        }
        
		return ret;
    }
}
