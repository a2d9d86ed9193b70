package com.syrerio.zce.engine;

import com.syrerio.zce.IEventProcessor;
import com.syrerio.zce.IRule;
import com.syrerio.zce.Variable;
import com.syrerio.zce.actions.IAction;
import com.syrerio.zce.predicates.IPredicate;

import java.io.Serializable;
import java.util.ArrayList;

abstract public class Rule implements IRule, Serializable
{
	public IEngine engine = null;
	protected String stringForm;
	protected String ruleID;
    protected boolean directAccess;
	protected boolean elseRule = false;

	private ArrayList eventTypes;
    protected IPredicate[] predicates = {new IPredicate(){public boolean evaluate(EventList list) {return true;}}};
    protected boolean defaultPredicate = true;

	protected ActionEventProcessor actionEventProcessor = null;
	protected IEventProcessor eventProcessor = null;

    public ArrayList getEventTypes() {
        return eventTypes;
    }

	public String getRuleID() {return ruleID;}

	public void setRuleID(String ruleID) { this.ruleID = ruleID;}

	public void setDirectAccess(boolean directAccess) { this.directAccess = directAccess; }
	public void setElseType(boolean elseRule) { this.elseRule = elseRule; }

	public boolean isElseType() { return elseRule; }
	public boolean getDirectAccess() { return directAccess; }

	public IEngine getEngine() { return engine; }

	public void setEngine(IEngine e) { 
		this.engine = e; 
		actionEventProcessor = new ActionEventProcessor(this,engine.getFinalActions());
		eventProcessor = actionEventProcessor;
	}

	public void setEventProcessor(IEventProcessor eventProcessor) {
		engine.getFinalActions().addEventProcessor(eventProcessor,getRuleID());
	}

	public void remove() {
		engine.getFinalActions().removeEventProcessor(getRuleID());
	}

  public void setStringForm(String stringForm) {
    this.stringForm = stringForm;
  }

  public String getStringForm() {
    return stringForm;    
  }


	public void addEventProcessor(IEventProcessor eventProcessor,String ruleID) {
		engine.getFinalActions().addEventProcessor(eventProcessor,ruleID);
	}

	public IEventProcessor removeEventProcessor(String name) 
	{
		return engine.getFinalActions().removeEventProcessor(name);
	}

	public IEventProcessor[] getEventProcessor() 
	{
		return engine.getFinalActions().getEventProcessor();
	}

  public void setEventTypes(ArrayList types) { eventTypes = types; }

    public IPredicate[] getPredicates() { return predicates; }

    public void addPredicate(IPredicate p) {
      if (defaultPredicate) {
	predicates = new IPredicate[0];
        defaultPredicate = false;
      }
      int length = predicates.length;
      IPredicate[] newPredicates = new IPredicate[length+1];
      System.arraycopy(predicates, 0, newPredicates, 0, length); 
      newPredicates[length] = p;
      predicates = newPredicates;
    }

	public void addAction(String name, String params, boolean isMandatory) throws Exception {
		IAction action;
		action = engine.getActionFactory().create(this,name,params,isMandatory);	
		actionEventProcessor.addAction(action);
	} 

	public Variable getVar(String var) throws Exception {
		Variable v = engine.getFirstVar(getRuleID(),var);
		return v;
	}

	public String toString() {
	  String ret = this.ruleID+" : "+this.ruleID;
	  ret = ret + "\ntypes :"+eventTypes;
	  ret = ret + "\npredicates numbers:"+predicates.length;
	  for (int i=0; i<predicates.length; i++)
	    ret = ret + "\npredicate[" + i + "]:"+predicates[i];
		return ret+actionEventProcessor.toString();
	}
}
