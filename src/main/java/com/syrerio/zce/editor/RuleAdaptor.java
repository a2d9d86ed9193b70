package com.syrerio.zce.editor;

import com.syrerio.zce.IRule;
import com.syrerio.zce.predicates.DefaultPredicateBuilder;
import com.syrerio.zce.predicates.IPredicate;
import com.syrerio.zce.predicates.IPredicateBuilder;

import java.util.ArrayList;

/**
 * Adapts an editor Rule to the IRule interface.
 */
public class RuleAdaptor implements IRule
{

   public static String IBM_Copyright =
      "(C) Copyright Example Vendor, 2002";

   String id = "?ruleId?";

   /**
	* 
	* This convert a ZCE_Rule to an IRule instance
	*/

   public static IRule convert(Rule zce_rule)
   {
      // Only the rule id is taken from the editor rule. The other IRule methods return fixed
      // values or do nothing.
      RuleAdaptor adaptor = new RuleAdaptor(zce_rule);
      return adaptor;
   }

   public RuleAdaptor(Rule zce_rule)
   {
      setRuleID(zce_rule.getRuleId());
   }

   /**
    * get eventListener ArrayList
    * @return eventListener
    */
   public java.util.ArrayList getEventTypes()
   {
      return null;
   }

   /**
    * get ID
    * @return Rule ID
    */
   public String getRuleID()
   {return id; }


   /**
    * set ID
    * @param id Rule ID
    */
   public void setRuleID(String id)
   {
      this.id = id;
   }

   /**
    * remove Rule
    */
   public void remove()
   {
   }

   /**
    * get Engine
    * @return Engine
    */
   public com.syrerio.zce.engine.IEngine getEngine()
   {return null; }


   /**
    * set Engine
    * @param engine
    */
   public void setEngine(com.syrerio.zce.engine.IEngine engine)
   {
   }

   /**
    * set Direct Access
    * @param directAccess
    */
   public void setDirectAccess(boolean directAccess)
   {
   }

   /**
    * get Direct Access boolean
    * @return directAccess boolean
    */
   public boolean getDirectAccess()
   {return true; }


   /**
    * Specify whether this rule should implement the semantics of a rule-
    * matching loop, doing nothing until all of the other rules in the set have
    * been checked unsuccessfully. This type of behavior makes all preceeding
    * rules in the set the predicates for "this" rule, in effect defining an
    * "if..else" statement.
    * 
    * @param elseRule true if this rule's implementation implements "if..else"
    *        semantics.
    */
   public void setElseType(boolean elseRule)
   {
   }


   /**
    * Returns whether this rule implements the semantics of a rule-matching
    * if..else loop.
    * 
    * @return true if this rule implements "if..else" semantics.
    */
   public boolean isElseType()
   {return true; }


   /**
    * put ZCERuleImpl in String form
    * @param szStringForm rule String Form
    */
   public void setStringForm(String szStringForm)
   {
   }


   /**
    * get ZCERuleImpl String Form
    * @return rule String Form
    */
   public java.lang.String getStringForm()
   {return "stringForm"; }


   /**
    * Set event types to listen for
    * @param an_eventTypes event types
    */
   public void setEventTypes(ArrayList an_eventTypes)
   {
   }

   /**
    * Getter for rule predicates
    * @return IPredicate[]
    */
   public IPredicate[] getPredicates()
   {
      return null;
   }


   /**
    * Set rule predicate
    * @param an_predicate
    */
   public void addPredicate(IPredicate an_predicate)
   {
   }


   /**
    * add action to ZCE Engine
    * @param s_zceaction
    */
   public void addAction(
      String s_zceaction,
      String urlEncodedMap,
      boolean synchroFlag)
      throws java.lang.Exception
   {
   }
   
   public com.syrerio.zce.Variable getVar(String varName) throws Exception
   {
	   com.syrerio.zce.Variable varOut;
	   
	   String varScope = "";
	   
	   // Get ZCEParser Bean
	   Class clazz  = Class.forName("com.syrerio.zce.predicates.zce.parser.ZCEPredicateBuilder");
		// The builder is loaded by class name and must be a DefaultPredicateBuilder. A missing
		// class, a failed instantiation or a wrong type is thrown to the caller.
		Object ret   = clazz.newInstance();
		DefaultPredicateBuilder predicateBuilder = (DefaultPredicateBuilder)ret;
		
		
		
		Variable varEntry;
		
		// Returns null until setScopeVariablesParser has supplied both the variable list and the
		// builder.
		if ((this.vars!=null) && (this.ipred!=null))
		{
			// A non-empty scope gets a trailing dot, so "grp.sub" becomes "grp.sub.". This makes
			// the prefix test below match whole segments.
			String scope = this.scope.equals("") ? "" : this.scope + ".";
			
			int i=0;
			for (i=0;i < this.vars.size();i++)
		   	{
		   			   		
			  	varEntry = (Variable)this.vars.get(i);
			  				  	
			   	varScope = varEntry.scope;
			   	String s_AdditionnalScope="";
			   	if (scope.indexOf('.') > 0)
			   	{
					s_AdditionnalScope = ".";
			   	}
			   	
			   	// A variable is visible when the current scope is empty, when its own scope is
			   	// empty, or when the current scope starts with its scope plus ".". For example,
			   	// "grp" matches "grp.sub." but "gr" does not. The first visible variable with the
			   	// name wins.
			   	if (!scope.equals("") && !scope.startsWith(varScope+s_AdditionnalScope) && !varScope.equals(""))
			   	{
			   	}
			   	else if (!varName.equals(varEntry.name))
			   	{
			   	
			   	}
			   	else
			   	{
			  		try
			  		{
				   		// The value gets a scope rule that leaves this variable out, so the value
				   		// cannot resolve itself.
				   		varOut = new com.syrerio.zce.Variable(varEntry.name, varEntry.type, varEntry.value, predicateBuilder, scopeRule(varEntry, this.vars, this.ipred));			   		
			   		}
			   		catch ( Exception e )
			   		{
				   		// A variable whose construction fails is reported as not found.
				   		return null;
			   	}

			   		return varOut;
		   		}
		   	
			}
		   
		}
	   return null;
	   
   }
   
   ArrayList vars = null;
   IPredicateBuilder ipred = null;
   String scope = "";
   
   public void setScopeVariablesParser(String szScope,ArrayList vars,IPredicateBuilder ipred)
   {
	   this.scope = szScope;
	   this.vars  = vars;
	   this.ipred = ipred;
   }

   /**
    * A rule of the variable's scope, as the engine's reader hands it to the value:
    * the value finds there the other variables of the list
    */
   static RuleAdaptor scopeRule(Variable var, ArrayList vars, IPredicateBuilder ipred)
   {
	   ArrayList others = new ArrayList(vars);
	   others.remove(var);
	   // The rule's full name is the variable's scope. remove drops only the first equal entry
	   // from the copied list.
	   RuleAdaptor rule = new RuleAdaptor(new Rule(var.scope, "match"));
	   rule.setScopeVariablesParser(var.scope, others, ipred);
	   return rule;
   }
   
   public void addEventProcessor(com.syrerio.zce.IEventProcessor eventProcessor, java.lang.String s)
   {
   }

   /**
    * get all attached eventProcessors
    * @return com.syrerio.zce.IEventProcessor
    */
   public com.syrerio.zce.IEventProcessor[] getEventProcessor()
   {return null; }

   public com.syrerio.zce.IEventProcessor removeEventProcessor(String eventProcessorId)
   {
	   return null;
   }
   
   /**
    * process an event
    * @param event to process
    * @throws Exception
    */
   public void processEvent(com.syrerio.zce.engine.Event event)
      throws java.lang.Exception
   {
   }

   /**
    * process all events
    * @param events to process
    * @throws Exception
    */
   public void processEvents(com.syrerio.zce.engine.EventList events)
      throws java.lang.Exception
   {
   }

}
