package com.syrerio.zce.engine;

import com.syrerio.zce.IEventProcessor;
import com.syrerio.zce.actions.IAction;

/**<B></B>
 * List of actions. An object of this class is not a simple list but a set of actions, and it is itself 
 * an event processor <p>
 * A list of actions represents the consequent of a rule. Events are passed to the first action of the list.
 */
class ActionList implements IEventProcessor {
  protected IAction[] actions = null;
  
  public static String IBM_Copyright() { 
    return 
      "(C) Copyright Example Software Group, 2001"; 
  } 

  /** process a single event 
   * @param e the event to be processed
   */
  public void processEvent(Event e) throws Exception {
    if (actions!=null) {
      actions[0].processEvent(e);
    }
  }
  
  /** process a list of events
   * @param list list of events
   */
  public void processEvents(EventList list) throws Exception {
    if (actions!=null) {
      actions[0].processEvents(list);
    }
  }

  public void addAction(IAction a) {
    if (actions==null) actions = new IAction[0];
    int length = actions.length;
    IAction[] newActions = new IAction[length+1];
    System.arraycopy(actions, 0, newActions, 0, length); 
    newActions[length] = a;
    actions = newActions;
  }

  public String toString() {
    String ret = "";
    if (actions != null){
      ret = ret + "\nactions number:" + actions.length;
      for (int i=0; i<actions.length; i++)
        ret = ret + "\nAction[" + i + "]:" + actions[i].hashCode()+" " + actions[i];
    }
    return ret;
  }
}
