package com.syrerio.zce.engine;

import com.syrerio.zce.IEventProcessor;
import com.syrerio.zce.IRule;

import java.util.ArrayList;

// Implement the rule context
class RuleProcessor implements IEventProcessor {
  
  /** List of the active hypothesis. */
  protected ArrayList actives = new ArrayList();
  /** Actives hypothises vector. The active hypothesis are cached in
      this vector in order ot improve the search time performances */
  IRule[] activeRules = new IRule[0];
  /** The list of the active else hypothesis. */
  protected ArrayList activesElse = new ArrayList();
  /** The vector of the active else hypothesis. */
  IRule[] activeElseRules = new IRule[0];
  
  public static String IBM_Copyright() { 
    return "(C) Copyright Example Software Group, 2001"; 
  } 

  /** Add an hypothesis.
     * @param rule the added hypothesis
     */
  public void add(IRule rule) 
  {
    // activeRules and activeElseRules are rebuilt after every change so the event loops index a
    // plain array. There is no duplicate check here, unlike setActive: a rule added twice receives
    // each event twice.
    if (rule.isElseType() == false) {
      actives.add(rule);
      activeRules = (IRule[])actives.toArray(new IRule[actives.size()]);
    } else {
      activesElse.add(rule);
      activeElseRules = (IRule[])activesElse.toArray(new IRule[activesElse.size()]);
    }
  }

  /** Remove the hypothesis.
   * @param rule the removed hypothesis
   */
  public void del(IRule rule) 
  {
    // Removal is the same as deactivation; only the first equal entry is removed.
    setInactive(rule);
  }
   
  /** Set the hypothesis as active
   * @param rule the hypothesis to activate
   */
  public void setActive(IRule rule) 
  {
    if (rule.isElseType() == false) {
      if (actives.indexOf(rule)== -1) {
        actives.add(rule);
      }
      activeRules = (IRule[])actives.toArray(new IRule[actives.size()]);
    } else {
      if (activesElse.indexOf(rule)== -1) {
        activesElse.add(rule);
      }
      activeElseRules = (IRule[])activesElse.toArray(new IRule[activesElse.size()]);
    }
  }

  /** Set the hypothesis as inactive
   * @param rule the hypothesis to deactivate
   */
  public void setInactive(IRule rule) 
  {
    if (rule.isElseType() == false) {
      // indexOf matches by equals, while isActive compares by identity.
      int index = actives.indexOf(rule);
      if (index >= 0) {
	actives.remove(index);
      }
      activeRules = (IRule[])actives.toArray(new IRule[actives.size()]);
    } else {
      int index = activesElse.indexOf(rule);
      if (index >= 0) {
	activesElse.remove(index);
      }
      activeElseRules = (IRule[])activesElse.toArray(new IRule[activesElse.size()]);
    }
  }

  /** Is the hypothesis active ?
   * @param rule the hypothesis
   */
  public boolean isActive(IRule rule) 
  {
    int size = activeRules.length;
    if (rule.isElseType() == false) {
      for (int i = 0; i < size; i++) {
        if (activeRules[i] == rule) {
          return true;
        }
      }
    } else {
      size = activeElseRules.length;
      for (int i = 0; i < size; i++) {
        if (activeElseRules[i] == rule) {
          return true;
        }
      }
    }
  return false;
  }

  /** process a single event 
   * @param e the event to be processed
   */
  public final void processEvent(Event e) throws Exception {
    // Only non-else rules get events here; else rules are reached only through elseProcessEvent.
    int size = activeRules.length;
    for (int i = 0; i < size; i++) {
      activeRules[i].processEvent(e);
    }
  }

  /** process a list of events 
   * @param list the list of the events to be processed
   */
  public void processEvents(EventList list) throws Exception {
    // As in processEvent, else rules never receive event lists.
    int size = activeRules.length;
    for (int i=0; i<size; i++) {
      activeRules[i].processEvents(list);
    }
  }

  /** process a single event with the active else hypothesis
   */
  public final void elseProcessEvent(Event e) throws Exception {
    int size = activeElseRules.length;
    for (int i=0; i<size; i++) {
      activeElseRules[i].processEvent(e);
    }
  }

}
