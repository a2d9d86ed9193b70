package com.syrerio.zce;

import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.engine.IEngine;
import com.syrerio.zce.persistence.IPersistentStore;
import com.syrerio.zce.persistence.PHandler;
import com.syrerio.zce.ruleparser.IParser;

import java.util.ArrayList;

/**
 * Correlator handles all of the correlation functionality.  The engine can be found and configured
 * through this class.  A correlator uses a rule parser to parse a string of rules
 */
public class Correlator implements ICorrelator {
	/**
	 * Property to define the engine provider class name
	 */
	public static final String ENGINE_PROVIDER = "engine.provider";

	/**
	 * Property to define the parser provider class name
	 */
	public static final String PARSER_PROVIDER = "parser.provider";

	/**
	 * Property to define the persistence provider class name
	 */
	public static final String PERSISTENCE_PROVIDER = "persistence.provider";

	/**
	 * Class name
	 */
	private static final String className = "com.syrerio.zce.Correlator";

	/**
	 * engine is never null once create has returned. parser is null when no parser.provider was
	 * given, and persistence is null when no store was started.
	 */
	private IEngine engine = null;
	private IParser parser = null;
	private IPersistentStore persistence = null;

	/**
	 * Localizing the constructor since the only way to get a correlator
	 * is to call the create() method.
	 * <p>
	 * @param fEngine Engine class
	 * @param fParser Parser class
	 * @param fPersistence Persistent store
	 */
	private Correlator(IEngine fEngine, IParser fParser,
		IPersistentStore fPersistence)
	{
		this.engine = fEngine;
		this.parser   = fParser;
		this.persistence = fPersistence;
	}

	/**
	 * @return 	engine 	the reference to Engine object
	 */
	public IEngine getEngine()
	{
		return this.engine;
	}

	/**
	 * @return 	parser 		the reference to Parser object
	 */
	public IParser getParser()
	{
		return this.parser;
	}

	/**
	 * @return 	PersistentStorage	reference to the persistent storage object
	 */
	public IPersistentStore getPersistence()
	{
		return this.persistence;
	}

	/**
	 * Replace the parameters that engine and parser use
	 * <p>
	 * @param engineParms java.util.Hashtable that contains parameters.
	 * @exception CorrelatorException java.lang.Exception
	 * @exception ParserException java.lang.Exception
	 * @see com.syrerio.zce.ICorrelator#changeParameters
	 * @see com.syrerio.zce.engine.IEngine#changeParameters
	 * @see com.syrerio.zce.ruleparser.IParser#changeParameters
	 */
	public void changeParameters(java.util.Hashtable engineParms)
		throws CorrelatorException, ParserException
	{
		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Entry(className, "entering changeParameters", "arg:"+engineParms);

		// Log, trace and debug settings are applied again from the table. If the store fails to
		// start, this throws before the parser and engine see the table.
		IPersistentStore store = (IPersistentStore)processParameters(engineParms);
		// The store is replaced only when the table names persistence.provider. The text "null"
		// leaves persistence null and turns PHandler off.
		if ( engineParms.get(PERSISTENCE_PROVIDER) != null )
			persistence = store;

		// The parser goes first, then the engine. Both get the same table and pick their entries
		// by their provider key.
		if ( parser != null ) {
		parser.changeParameters(PARSER_PROVIDER, engineParms);
		}
		engine.changeParameters(ENGINE_PROVIDER, engineParms);

		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Exit(className, "leaving changeParameters", "arg:"+engineParms);
	}

	/**
	 * API to support engine's native parameter setting
	 * <p>
	 * @param parmName java.util.String representing the parameter name
	 * @param parmValue java.util.String
	 * @exception CorrelatorException java.lang.Exception
	 * @exception ParserException java.lang.Exception
	 * @see com.syrerio.zce.ICorrelator#changeParameters
	 * @see com.syrerio.zce.engine.IEngine#changeParameters
	 * @see com.syrerio.zce.ruleparser.IParser#changeParameters
	 */
	public void changeParameters(String parmName, String parmValue)
		throws CorrelatorException, ParserException
	{
		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Entry( className, "entering changeParameters", "arg:"+parmName+":"+parmValue );

		// A one-entry table, so this follows the same rules as the table form.
		java.util.Hashtable ht = new java.util.Hashtable();
		ht.put(parmName,parmValue);
		changeParameters(ht);

		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Exit( className, "leaving changeParameters", "arg:"+parmName+":"+parmValue );
	}

	/**
	 * Process a single event
	 * <p>
	 * @param e com.syrerio.zce.engine.Event
	 * @exception Exception
	 * @see com.syrerio.zce.ICorrelator#processEvent
	 */
	public void processEvent(com.syrerio.zce.engine.Event e) throws Exception
	{
		engine.processEvent(e);
	}

	/**
	 * Process a list of events
	 * <p>
	 * @param el com.syrerio.zce.engine.EventList
	 * @exception Exception
	 * @see com.syrerio.zce.ICorrelator#processEvents
	 */
	public void processEvents(EventList el) throws Exception
	{
		engine.processEvents(el);
	}

	/**
	 * This method will add or replace rules given.
	 * If the rule(s) being added exist already, they will be replaced with the
	 * new version.  Otherwise, the new rules(s) will be added into the engine.
	 * <p>
	 * @param rule com.syrerio.zce.IRule[]
	 * @see com.syrerio.zce.ICorrelator#addOrReplaceRules
	 * @see com.syrerio.zce.engine.IEngine#addOrReplaceRules
	 * @see com.syrerio.zce.IRule
	 */
	public void addOrReplaceRules(IRule rule[])
	{
		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Entry( className, "entering addOrReplaceRules(IRule rule[])", "args:"+rule);

		engine.addOrReplaceRules(rule);

		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Exit( className, "leaving addOrReplaceRules(IRule rule[])", "args:"+rule);
	}

	/**
	 * This method will add or replace rules given.
	 * If the rule(s) being added exist already, they will be replaced with the
	 * new version.  Otherwise, the new rules(s) will be added into the engine.
	 * <p>
	 * @param ruleStr a valid rule or set of rules in accordance with this package's rule format.
	 * @exception ParserException if null parser is passed to the correlator's create method.
	 * @see com.syrerio.zce.ICorrelator#addOrReplaceRules
	 * @see com.syrerio.zce.engine.IEngine#addOrReplaceRules
	 * @see com.syrerio.zce.IRule
	 * @see com.syrerio.zce.Correlator#create
	 */
	public String[] addOrReplaceRules(String ruleStr) throws ParserException
	{
		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Entry( className, "entering addOrReplaceRules(String)", "args:"+ruleStr);

		// There is no parser when create had no parser.provider. Rules can then be added only as
		// IRule objects.
		if (parser == null) {

			if( ZCELogHandler.isEnabledTrace() )
				ZCELogHandler.trace_Error( className, "addOrReplaceRules(String)", "Parser not defined during the creation of the correlator");

			throw new ParserException("NO_PARSER", null);
		}
		IRule rule[] = parser.parseRules(ruleStr);

		engine.addOrReplaceRules(rule);

		// The returned IDs are in the order the parser gave the rules.
		String rr[] = new String[rule.length];
		for (int i = 0; i < rule.length; i++)
			rr[i] = rule[i].getRuleID();

		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Exit( className, "leaving addOrReplaceRules(String)", "args:"+ruleStr);

		return rr;
	}

	/**
	 * This method will add or replace rules given.
	 * If the rule(s) being added exist already, they will be replaced with the
	 * new version.  Otherwise, the new rules(s) will be added into the engine.
	 * <p>
	 * @param ruleURL a URL for any valid resource containing one or more rules valid to this provider.
	 * @exception ParserException if null parser is passed to the correlator's create method.
	 * @see com.syrerio.zce.ICorrelator#addOrReplaceRules
	 * @see com.syrerio.zce.engine.IEngine#addOrReplaceRules
	 * @see com.syrerio.zce.IRule
	 * @see com.syrerio.zce.Correlator#create
	 */
	public String[] addOrReplaceRules(java.net.URL ruleURL) throws ParserException
	{
		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Entry( className, "entering addOrReplaceRules(URL)", "args:"+ruleURL);

		if (parser == null) {
			if( ZCELogHandler.isEnabledTrace() )
				ZCELogHandler.trace_Error( className, "addOrReplaceRules(String)", "Parser not defined during the creation of the correlator");

			throw new ParserException("NO_PARSER", null);
		}

		IRule rule[] = parser.parseRules(ruleURL);

		engine.addOrReplaceRules(rule);

		String rr[] = new String[rule.length];
		for (int i = 0; i < rule.length; i++)
			rr[i] = rule[i].getRuleID();

		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Exit( className, "leaving addOrReplaceRules(URL)", "args:"+ruleURL);

		return rr;
	}

	/**
	 * This method will add or replace rules given.
	 * If the rule(s) being added exist already, they will be replaced with the
	 * new version.  Otherwise, the new rules(s) will be added into the engine.
	 * The given eventProcessor, when not null, is added to each rule read from the URL.
	 * <p>
	 * @param ruleURL a URL for any valid resource containing one or more rules valid to this provider.
	 * @param eventProcessor an eventProcessor to be added to all rules specified in the
	 * resource RuleURL.
	 * @exception ParserException if null parser is passed to the correlator's create method.
	 * @see com.syrerio.zce.ICorrelator#addOrReplaceRules
	 * @see com.syrerio.zce.engine.IEngine#addOrReplaceRules
	 * @see com.syrerio.zce.IRule
	 * @see com.syrerio.zce.Correlator#create
	 */
	public String[] addOrReplaceRules(java.net.URL ruleURL,IEventProcessor eventProcessor)
		throws ParserException
	{
		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Entry( className, "entering addOrReplaceRules(URL,IEventProcessor)", "args:"+ruleURL+","+eventProcessor);

		if (parser == null) {
			if( ZCELogHandler.isEnabledTrace() )
				ZCELogHandler.trace_Error( className, "addOrReplaceRules(URL,IEventProcessor)", "Parser not defined during the creation of the correlator");

			throw new ParserException("NO_PARSER", null);
		}

		IRule rule[] = parser.parseRules(ruleURL);
		
		engine.addOrReplaceRules(rule);

		// The processors are added after the rules were handed to the engine, on the same IRule
		// objects the parser returned.
		if ( eventProcessor != null ) {
			
        	// Adding the EventProcessor to the rule(s).
            for (int rcnt = 0; rcnt < rule.length; rcnt++) {
				
				// The rule ID is used as the event processor ID.
				rule[ rcnt ].addEventProcessor( eventProcessor, ( rule[ rcnt ] ).getRuleID() );
           }
		}

		String rr[] = new String[rule.length];
		for (int i = 0; i < rule.length; i++)
			rr[i] = rule[i].getRuleID();

		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Exit( className, "leaving addOrReplaceRules(URL,IEventProcessor)", "args:"+ruleURL+","+eventProcessor);

		return rr;
	}

	/**
	 * This method deletes the specified rule from the engine.
	 * <p>
	 * @param ruleID java.lang.String representing a unique rule identifier.
	 * @return java.util.ArrayList representing the set of rules deleted.
	 * @exception CorrelatorException
	 * @see com.syrerio.zce.ICorrelator#deleteRule
	 * @see com.syrerio.zce.engine.IEngine#deleteRule
	 */
	public java.util.ArrayList deleteRule(String ruleID) throws CorrelatorException
	{	
		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Entry( className, "entering deleteRule(String)", "args:"+ruleID);

		ArrayList ret = engine.deleteRule(ruleID);

		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Exit( className, "leaving deleteRule(String)", "args:"+ruleID);

		return ret;
	}

	/**
	 * Change a particular rule's ID.
	 * <p>
	 * @param oldRuleID java.lang.String representing the rule ID that to be changed.
	 * @param newRuleID java.lang.String representing the rule ID for the rule.
	 * @exception CorrelatorException
	 * @see com.syrerio.zce.ICorrelator#changeRuleId
	 * @see com.syrerio.zce.engine.IEngine#changeRuleId
	 */
	public void changeRuleId(String oldRuleID, String newRuleID)
		throws CorrelatorException
	{
		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Entry( className, "entering changeRuleId(String,String)", "args:"+oldRuleID+","+newRuleID);

		engine.changeRuleId(oldRuleID, newRuleID);

		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Exit( className, "leaving changeRuleId(String,String)", "args:"+oldRuleID+","+newRuleID);
	}

	/**
	 * This method activates the specified rule in the engine.
	 * <p>
	 * @param ruleID java.lang.String representing a unique rule identifier.
	 * @param applGroup type passed on to the engine.
	 * @return a reference to the list of rules activated.
	 * @see com.syrerio.zce.ICorrelator#activateRule
	 * @see com.syrerio.zce.engine.IEngine#activateRule
	 */
	public java.util.ArrayList activateRule(String ruleID, String applGroup)
	{
		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Entry( className, "entering activateRule(String)", "args:"+ruleID);

		ArrayList ret = engine.activateRule(ruleID, applGroup);

		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Exit( className, "leaving activateRule(String)", "args:"+ruleID);

		return ret;
	}

	/**
	 * This method deactivates the specified rule in the engine.
	 * <p>
	 * @param ruleID java.lang.String representing a unique rule identifier.
	 * @param applGroup type passed on to the engine.
	 * @return a reference to the list of rules deactivated.
	 * @see com.syrerio.zce.ICorrelator#deactivateRule
	 * @see com.syrerio.zce.engine.IEngine#deactivateRule
	 */
	public java.util.ArrayList deactivateRule(String ruleID, String applGroup)
	{
		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Entry( className, "entering deactivateRule(String)", "args:"+ruleID);

		ArrayList ret = engine.deactivateRule(ruleID,applGroup);

		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Exit( className, "leaving deactivateRule(String)", "args:"+ruleID);

		return ret;
	}

	/**
	 * This method determines whether the specified rule is active.
	 * <p>
	 * @param ruleID	java.lang.String representing a unique rule identifier.
	 * @return	java.util.ArrayList	represent the applicId list
	 * @exception			com.syrerio.zce.CorrelatorException
	 * @see com.syrerio.zce.ICorrelator#ruleIsActive
	 * @see com.syrerio.zce.engine.IEngine#ruleIsActive
	 */

	public ArrayList ruleIsActive(String ruleID) throws CorrelatorException {
			// Unlike the other calls, this one and getAllRules are not traced.
			return engine.ruleIsActive(ruleID);
	}

	/**
	 * This method clears the engine.
	 */
	public java.util.ArrayList clear()
	{
		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Entry( className, "entering clear", null );

		ArrayList ret = engine.clear();

		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Exit( className, "leaving clear", null );

		return ret;
	}

	/**
	 * This method flushes the engine, then stops trace, log and debug output.
	 */
	public void flush()
	{
		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Entry( className, "entering flush", null );

		engine.flush();

		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Exit( className, "leaving flush", null );

			// These stop output for every Correlator, since ZCELogHandler settings are class-wide.
			// They run even when trace was not enabled.
			ZCELogHandler.stopTrace();
			ZCELogHandler.stopLog();
			ZCELogHandler.stopDebug();
	}

	public boolean containsRule(String id)
	{
		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Entry( className, "entering containsRule(String)", "args: "+id );

		boolean ret = engine.containsRule(id);

		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Exit( className, "leaving containsRule(String)", "args: "+id );

		return ret;
	}

	public java.util.ArrayList getAllRules() {
		ArrayList ret = engine.getAllRules();

		return ret;
	}

	public IRule getRule(String ruleid)
	{
		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Entry( className, "entering getRule(String)", "args: "+ruleid );

		IRule ret = engine.getRule(ruleid);

		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Exit( className, "leaving getRule(String)", "args: "+ruleid );

		return ret;
	}

	/**
	 * This method instantiates Correlator by loading the specified Engine and Parser.
	 * <p>
	 * @param correlatorParms java.util.Hashtable that contains engine, parser,
	 * persistence, and correlator configuration parameters.  The following keys
	 * can be used for the following purposes:<UL>
	 * <p><LI>"traceFile"				A valid file name as a string, or "null" to disable the trace.</LI>
	 * <p><LI>"logFile"             A valid file name as a string, or "null" to disable the log.</LI>
	 * <p><LI>"debugFile"           A valid file name as a string, or "null" to disable the debug output.</LI>
 	 * 
 	 * <P><LI>The persistence.provider specify class name of the persistence provider for a rule.</LI>
 	 * 
 	 * <p><LI>The parser.provider specify class name of the parser provider for rules.</LI>
	 * 
	 * <p><LI>the engine.provider specifies the class name of the engine.</LI>
	 * </UL>
	 * @return an ICorrelator object
	 * @exception CorrelatorException
	 * @see com.syrerio.zce.ICorrelator#create
	 */
	public static ICorrelator create(java.util.Hashtable correlatorParms)
		throws CorrelatorException
	{
		IEngine engine = null;
		IParser parser = null;
		ICorrelator correlator = null;
		String parserName = null;

		// Values are read through toString, so non-String values are accepted. Only
		// engine.provider is required.
		Object engineValue = correlatorParms.get(ENGINE_PROVIDER);
		String engineName = engineValue == null ? null : engineValue.toString();
		Object parserValue = correlatorParms.get(PARSER_PROVIDER);
		parserName = parserValue == null ? null : parserValue.toString();

		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Entry( className, "create(Hashtable)", "args: "+correlatorParms );

		if (engineName == null) {
			if( ZCELogHandler.isEnabledTrace() )
				ZCELogHandler.trace_Error( className, "create(Hashtable)", "Engine not defined during the creation of the correlator");
		
			throw new CorrelatorException("MUST_PROVIDE_ENGINE");
		}

		try {
			// The parser is optional and is built before the engine.
			if ( parserName != null ){
			// Provider classes are loaded by name and need a public no-argument constructor. Each
			// init gets the whole table along with its own provider key.
			Class parserClass = Class.forName(parserName);
			parser   = (IParser)parserClass.newInstance();
			parser.init(PARSER_PROVIDER, correlatorParms);
			}

			Class engineClass = Class.forName(engineName);
			engine = (IEngine)engineClass.newInstance();
			engine.init(ENGINE_PROVIDER, correlatorParms);
		} catch (Exception e) {
			if( ZCELogHandler.isEnabledTrace() )
				ZCELogHandler.trace_Error( className, "create(Hashtable)", "exception: "+e.getMessage());
			// Any failure loading or initializing the parser or engine is wrapped, with its cause,
			// as COULDNT_MAKE.
			throw new CorrelatorException("COULDNT_MAKE", e);
		}

				
		// Log, trace, debug and persistence are set up only after the engine and parser exist, so
		// their init runs under the earlier log and trace settings.
		IPersistentStore persistence = (IPersistentStore)processParameters(correlatorParms);

		correlator = new Correlator(engine, parser,persistence);

		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Exit( className, "create(Hashtable)", "args: "+correlatorParms );

		return correlator;
	}


	  /** 
	   * Process  parameers of  <B>create</B> operation or <B>changeParameters</B> operation 
	   * @param correlatorParms java.util.Hashtable that contains engine, parser, persistence, and correlator configuration parameters.
	   * @see com.syrerio.zce.Correlator#create()
	   * @see com.syrerio.zce.Correlator#changeParameters()
	   */
        private static Object processParameters(java.util.Hashtable correlatorParms) throws CorrelatorException{
	  
 	  // debugFile, logFile and traceFile work the same way. An absent key leaves the facility as
 	  // it is, the text "null" disables it, and any other value is its file name. Returns the new
 	  // store, or null when persistence.provider is absent or "null".
 	  Object obj;
 	  IPersistentStore persistence ;
 	 
 	   obj = correlatorParms.get("debugFile");
 	  
	  if(obj != null){
	  /**
	  * The debug output can be disabled with the value 'null':
	  *      parameters {'debugFile'='null'} 
	  */
	    if(obj.equals("null")) {
		 // Only the exact text "null" disables debug output; a null reference never gets here.
		 ZCELogHandler.disableDebug(); 
	    }
	    else
	    {      
		  /**
		   * 1. Sets the debug file name
		   */
		  ZCELogHandler.debugFileName=((obj).toString());
		  /**
		   * 2. Initializes the debug facility with the debug file name
		   */
		  ZCELogHandler.stopDebug();
		  // initDebug takes no file name, so debugFileName must be set before it is called.
		  ZCELogHandler.initDebug();
		  /**
		   * 3. Sets the message file name for the debug
		   */
		  ZCELogHandler.setMessageFileForDebug("com.syrerio.zce.local.eco_zce_msg_dbg");
		  
	    }
	  }
	 
	  /**
	   * Log
	   */
	   obj = correlatorParms.get("logFile");
	  if(obj != null){
	  /**
	  * The log can be disabled with the value 'null':
	  *      parameters {'logFile'='null'} 
	  */
	    if(obj.equals("null"))
	    {
		ZCELogHandler.disableLog() ;
	    }
	    else
	    {      
		  /**
		   * 1. Sets the log file name
		   */
		  ZCELogHandler.logFileName=(obj.toString());
		  /**
		   * 2. Initializes the log facility with the log file name
		   */
		  ZCELogHandler.stopLog();
		  // Same order as for debug: file name, stop, init, then the message file.
		  ZCELogHandler.initLog();
		  /**
		   * 3. Sets the message file name for the log
		   */
		  ZCELogHandler.setMessageFileForLog("com.syrerio.zce.local.eco_zce_msg_exp");
	    }
	  }
	 
	  /**
	   * Trace
	   */
	 obj = correlatorParms.get("traceFile");
	 if(obj != null){
	 /**
	 * The trace can be disabled with the value 'null':
	 *      parameters {'traceFile'='null'} 
	 */      
	   if(obj.equals("null")){
		ZCELogHandler.disableTrace();
	   }
	   else
	   {
	       /**
		* 1. Sets the trace file name
		*/
	 	ZCELogHandler.traceFileName=obj.toString();
		/**
		 * 2. Initializes the trace facility with the trace file name
		 */
	       ZCELogHandler.stopTrace();
	       // Unlike log and debug, trace must also be enabled after init. isEnabledTrace guards
	       // every trace call in this class.
	       ZCELogHandler.initTrace();
	       /**
		* 3.Enables trace  in trace file
		*/
	       ZCELogHandler.enableTrace();
	    }
	 }

	 /**
	  * Persistence
	  */
	 obj = correlatorParms.get(PERSISTENCE_PROVIDER);

	 // Stays null when persistence.provider is absent. changeParameters then keeps its current
	 // store.
	 persistence = null ;	
	 if( obj != null ){
	  /**
	   * The persistence mechanism can be disabled with the value 'null':
	   *      parameters {'persistence.provider'='null'} 
	   */
	   if(obj.equals("null")){
	    // The text "null" switches PHandler off and returns null, which changeParameters stores as
	    // the persistence.
	    if( ZCELogHandler.isEnabledTrace() )
		  ZCELogHandler.trace_Exit( className, "processParameters(Hashtable)", "stop the persistence mecanism");
		/**
		 * 1. Disable the persistence mecanism
		 */
		PHandler.setOff();
	   }
	  else
	   {
		if( ZCELogHandler.isEnabledTrace() )
			ZCELogHandler.trace_Exit( className, "processParameters(Hashtable)", "start the persistence mecanism:"+obj);			
		try{	
			Class persistenceClass = Class.forName(obj.toString());
			persistence = (IPersistentStore)persistenceClass.newInstance();
			
			
			persistence.init(PERSISTENCE_PROVIDER, correlatorParms);

			// The store is initialized and handed to PHandler before PHandler is switched on.
			PHandler.init(persistence);
			PHandler.setOn();
			
		} 
		catch (Exception e) 
		{
			if( ZCELogHandler.isEnabledTrace() )
				ZCELogHandler.trace_Error(className, "processParameters(Hashtable)", "during initialisation of IPersistentStore object: "+e.getMessage());
			// The message carries the provider class name, and the cause is kept.
			throw new CorrelatorException("COULDNT_INIT_PERSISTENT", new Object[]{ obj.toString() }, e);
		}

	   }
 	 }
	 return persistence ;
       }
}
