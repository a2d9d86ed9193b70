package com.syrerio.zce.ruleparser.xml;

import com.syrerio.zce.IRule;
import com.syrerio.zce.ParserException;
import com.syrerio.zce.Variable;
import com.syrerio.zce.engine.IEngine;
import com.syrerio.zce.engine.MatchRule;
import com.syrerio.zce.engine.RuleGroup;
import com.syrerio.zce.engine.SMCollector;
import com.syrerio.zce.engine.SMDuplicates;
import com.syrerio.zce.engine.SMHeartBeat;
import com.syrerio.zce.engine.SMPassThrough;
import com.syrerio.zce.engine.SMResetOnMatch;
import com.syrerio.zce.engine.SMResetOnMatchLast;
import com.syrerio.zce.engine.SMRule;
import com.syrerio.zce.engine.SMThreshold;
import com.syrerio.zce.predicates.ICalculate;
import com.syrerio.zce.predicates.IPredicateBuilder;
import com.syrerio.zce.predicates.Library;
import com.syrerio.zce.ruleparser.IParser;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * SAX handler that builds rules while the document is read. Start tags store attributes, names and
 * positions in fields, and the matching end tags use them, so the order of elements matters. One
 * instance parses one document at a time and keeps this state between documents.
 */
public class XMLParser extends DefaultHandler implements IParser, LexicalHandler {
  /**
   * Class name.
   */
  private static final String className ="com.syrerio.zce.ruleparser.xml.XMLParser";
  
  /** the default name of parser */
  private static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";
  
  // default values.
  private boolean setValidation = true;
  private boolean setNameSpaces = true;
  private boolean setSchemaSupport = true;
  private boolean setSchemaFullSupport = false;
  
  /** is the parser of the document */
  XMLReader parser = null;
  
  /** the current location at the parsing operation */
  Locator locator;

  //count objects
  private long elements;
  private long attributes;
  private long characters;
  private long ignorableWhitespace;
  
  /**
   * Text of the current element. While predicate is true the chunks that characters() receives are
   * appended; otherwise each chunk replaces the text.
   */
  String lastChars=null;
  /**
   * Kept as text from the threshold element until the end of its rule.
   */
  String thresholdCount=null;
  String state = null;

  //help variable
  String lastField = null;
  String lastValue = null;

  String actionName  = null;
  String singleInstance = null;

  /** the default predicate library of a ruleset */
  String rulesLib = null;
  
  /** the rule predicate library */
  String ruleLib = null;
  
  /** <code>true</code> if the rule input event would be send into the rule directly. else it would
   *  be redirected to the predicator. 
   */
  boolean directAccess;

  /** <code>true</code> if the rule is "normal" and <code>false</code> means ELSE rule*/
  boolean normalRule;

  /** the specified predicate library of a predicate/predicate value/aggregate value */
  String predicateLib = null;

  /** the scope of the variables which are specified */
  RuleGroup varScope = null;

  /** a rule standing for that scope, where the variables of a variable value are found */
  IRule varRule = null;

  /** the function scope of the action which are specified */
  String functionsScope = null;

  /** the function provider name of the actions which are specified */
  String functionProviderName = null;
  
  /** the position of the current element/attribute */
  int linePredicate;

  /** the position of the current element/attribute */
  int columnPredicate;
  
  /** is the <code>boolean</code> flag of validating predicates */
  boolean predicate = false;
  
  /** the map between predicate library names and their builders */
  Library predicatesLib = new Library();
  
  /** the predicate/function builder name which are used by subelements*/
  String libraryName;
  
  /** the id of the current rule */
  String id = null;
  
  /** the event types of the current rule */
  ArrayList eventTypes = null;

  /** the current rule */
  IRule rule;
  
  /** all the rules*/
  ArrayList rules = new ArrayList();
  
  /**
   * Set from the "<namespace>.engine" property, and given to every rule, library and variables
   * scope created afterwards.
   */
  IEngine engine;
  
  public void init(String namespace, Hashtable properties)
    throws ParserException {
	
    // choose the default parser
    String apacheParser = DEFAULT_PARSER_NAME;

    // The reader does not exist yet, so this only stores the values; the setFeature calls below
    // apply them.
    changeParameters(namespace, properties);
    
    try {
			// create the SAX parser
			parser = XMLReaderFactory.createXMLReader(apacheParser);
			// Set the ContentHandler...
			parser.setContentHandler(this);
			// Warnings and errors both rethrow, so any of them stops the parse.
			parser.setErrorHandler(this);

			// some configuartion on parser
			parser.setFeature("http://xml.org/sax/features/validation",
					setValidation);
			parser.setFeature("http://xml.org/sax/features/namespaces",
					setNameSpaces);
			parser.setFeature(
					"http://apache.org/xml/features/validation/schema",
					setSchemaSupport);
			parser.setFeature(
					"http://apache.org/xml/features/validation/schema-full-checking",
					setSchemaFullSupport);
			// external entities are not resolved
			parser.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			parser.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			// Without the lexical handler startCDATA is never called, and expression positions
			// would not restart at a CDATA section.
			parser.setProperty(
					"http://xml.org/sax/properties/lexical-handler", this);
		}
		catch (Exception ex) {
      throw new ParserException("XMLPARSER_INIT_PROBLEM", ex);
    }
  }


  public void changeParameters(String namespace, Hashtable properties) throws ParserException{
		// Only keys starting with namespace are read, and unknown ones are ignored. A feature is
		// on only when its value equals the String "true"; any other value turns it off.
		Enumeration keys = properties.keys();
		try {
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				if (key.startsWith(namespace)) {

					if (key.equals(namespace + ".engine")) {
						// Stored only; rules and libraries created afterwards receive it.
						engine = (IEngine) properties.get(key);
					}

					// before the parser exists only the values are kept; init applies them
					else if (key.equals(namespace + "." + "validation")) {
						setValidation = properties.get(key).equals("true");
						if (parser != null)
						parser.setFeature(
								"http://xml.org/sax/features/validation",
								setValidation);
					}

					else if (key.equals(namespace + "." + "nameSpaces")) {
						setNameSpaces = properties.get(key).equals("true");
						if (parser != null)
						parser.setFeature(
								"http://xml.org/sax/features/namespaces",
								setNameSpaces);
					}

					else if (key.equals(namespace + "." + "schemaSupport")) {
						setSchemaSupport = properties.get(key).equals("true");
						if (parser != null)
						parser.setFeature(
								"http://apache.org/xml/features/validation/schema",
								setSchemaSupport);
					}

					else if (key.equals(namespace + "." + "schemaFullSupport")) {
						setSchemaFullSupport = properties.get(key).equals(
								"true");
						if (parser != null)
						parser
								.setFeature(
										"http://apache.org/xml/features/validation/schema-full-checking",
										setSchemaFullSupport);
					}
				}
			}
		}catch (Exception ex){
		 throw new ParserException("XMLPARSER_INIT_PROBLEM",ex);
		}

	    
  }


  /**
   * Parse the rule specifications as a String (i.e. from an editor).
   * An array of Rules is returned
   */
  public IRule[] parseRules(java.lang.String rulesAsXML)
	  throws com.syrerio.zce.ParserException {
		  
    StringReader buff = new StringReader(rulesAsXML);
    try {
      // open input stream
      parser.parse(new InputSource(buff));
    } catch (SAXParseException exc) {
      
      // Get the encapsulated exception
      if( exc.getException() instanceof ParserException){
        // A failure in a handler method arrives wrapped in SAXParseException. Its ParserException
        // already holds the position inside the expression, so it is thrown as it is.
        throw (ParserException)exc.getException();
      }
      
      // Error generated by the parser
      int public_id_len = exc.getPublicId() == null ? 0 : exc.getPublicId().length();
      //all xml parse problems are accumulated for one location
       throw new ParserException(exc.getLineNumber(), exc.getColumnNumber(), 
                                   exc.getLineNumber(), exc.getColumnNumber(), 
                                    "XMLPARSER_SYNTAX_ERROR",new Object[]{
                                     new Integer(exc.getLineNumber()),
                                     new Integer(exc.getColumnNumber() ),
                                     new Integer(exc.getLineNumber()),
                                     new Integer(exc.getColumnNumber() + public_id_len)
                                     },exc); 
    } catch (SAXException saxEx) {
      // No position is known, so all four are -1.
      throw new ParserException(-1, -1, -1, -1, "XMLPARSER_GENERAL_ERROR",saxEx);
    } catch (Exception ex) {
      throw new ParserException(-1, -1, -1, -1, "XMLPARSER_GENERAL_ERROR",ex);
    }
    // rules is replaced by each rules element, so the result holds the rules of the last one read.
    IRule rls[] = new IRule[rules.size()];
    for (int i = 0; i < rules.size(); i++) {
      rls[i] = (IRule) rules.get(i);
    }
    return rls;
  }
  
  /**
   * Parse the rule specifications as a URL (i.e. from a file).
   * An array of Rules is returned
   */
  public IRule[] parseRules(URL configURL)
	  throws com.syrerio.zce.ParserException {
    // The reader opens the URL text itself, as a system id.
    try {
      // open input stream
      parser.parse(configURL.toString());
    } catch (SAXParseException exc) {
      
      // Get the encapsulated exception
      if( exc.getException() instanceof ParserException){
        throw (ParserException)exc.getException();
      }
      
      // Error generated by the parser
      int public_id_len = exc.getPublicId() == null ? 0 : exc.getPublicId().length();
      //all xml parse problems are accumulated for one location
       throw new ParserException(exc.getLineNumber(), exc.getColumnNumber(), 
                                   exc.getLineNumber(), exc.getColumnNumber()+public_id_len, 
                                    "XMLPARSER_SYNTAX_ERROR",new Object[]{
                                     new Integer(exc.getLineNumber()),
                                     new Integer(exc.getColumnNumber() ),
                                     new Integer(exc.getLineNumber()),
                                     new Integer(exc.getColumnNumber() + public_id_len)
                                     },exc); 
    } 
    catch (SAXException saxEx) {
      throw new ParserException(-1, -1, -1, -1, "XMLPARSER_GENERAL_ERROR",saxEx);
    }
    catch (Exception ex) {
      throw new ParserException(-1, -1, -1, -1, "XMLPARSER_GENERAL_ERROR",ex);
    }
    IRule rls[] = new IRule[rules.size()];
    for (int i = 0; i < rules.size(); i++) {
      rls[i] = (IRule) rules.get(i);
    }
    return rls;
  }
  
  // trigger modes: 1 all events, 2 first event, 3 last event, 4 forward events
  private IRule instanciate(String ruleName, Attributes attrs) throws Exception{
    // Returns null for an element name that is not a rule kind. startElement relies on that to go
    // on to eventType, cloneable and the other names it checks after this call, so none of them
    // can be a rule kind.
    String pkg = "com.syrerio.zce.engine.";
    IRule rule = null;

    if (ruleName.equals("match")){
      // Each rule kind is created by class name through its no-argument constructor.
      rule = (IRule)Class.forName(pkg + "MatchRule").newInstance();
    }
    else if (ruleName.equals("passthrough")){
      rule = (IRule)Class.forName(pkg + "SMPassThrough").newInstance();
      
      // First event is the default, also for a missing or unknown triggerMode.
      int mode = 2;
      String triggerMode = attrs.getValue("triggerMode");
      if ("allEvents".equals(triggerMode))
        mode = 1;
      else if ("firstEvent".equals(triggerMode))
        mode = 2;
      else if ("lastEvent".equals(triggerMode))
        mode = 3;
      // set the trigger Mode of the stateful Rules
      ((SMPassThrough)rule).triggerMode = mode;

      // set the timeOuts Mode of the stateful Rules
      String timeInterval = attrs.getValue("timeInterval");
      ((SMPassThrough)rule).timeInterval = (new Integer(timeInterval)).intValue();
      
      // timeInterval and randomOrder must be present and timeInterval numeric; otherwise
      // startElement reports the failure at this element.
      String randomOrder = attrs.getValue("randomOrder");
      ((SMPassThrough)rule).randomOrder = randomOrder.equals("true");

    }
    else if (ruleName.equals("threshold")){
      rule = (IRule)Class.forName(pkg + "SMThreshold").newInstance();

      // set the trigger Mode of the stateful Rules
      int mode = 0;
      // 0 is kept for a missing or unknown triggerMode.
      String triggerMode = attrs.getValue("triggerMode");
      if ("allEvents".equals(triggerMode))
        mode = SMThreshold.ALL_EVENTS;
      if ("firstEvent".equals(triggerMode))
        mode = SMThreshold.FIRST_EVENT;
      if ("lastEvent".equals(triggerMode))
        mode = SMThreshold.LAST_EVENT;
      if ("forwardEvents".equals(triggerMode))
        mode = SMThreshold.FORWARD_EVENTS;
      ((SMThreshold)rule).triggerMode = mode;

      // set the timeOuts Mode of the stateful Rules
      String timeInterval = attrs.getValue("timeInterval");
      ((SMThreshold)rule).timeInterval = (new Integer(timeInterval)).intValue();

      // set the Time Interval Mode; an unknown mode keeps the trigger mode value
      // time interval modes: 1 fixed window, 2 sliding window
      String timeIntervalMode = attrs.getValue("timeIntervalMode");
      // timeIntervalMode must be present, since equals is called on it.
      int timeIntervMode = mode;
      if (timeIntervalMode.equals("fixedWindow"))
        timeIntervMode = SMThreshold.FIXED_WINDOW;
      if (timeIntervalMode.equals("slideWindow"))
        timeIntervMode = SMThreshold.SLIDE_WINDOW;
      ((SMThreshold)rule).timeIntervalMode = timeIntervMode;

      // Whether this is read as an int or a float depends on whether the rule gets an aggregate,
      // so it is read only when the rule ends.
      thresholdCount = attrs.getValue("thresholdCount");
    }
    else if (ruleName.equals("heartbeat")){
      rule = (IRule)Class.forName(pkg + "SMHeartBeat").newInstance();

      // set the timeOuts Mode of the stateful Rules
      String timeInterval = attrs.getValue("timeInterval");
      ((SMHeartBeat)rule).timeInterval = (new Integer(timeInterval)).intValue();

      String passFirst = attrs.getValue("passFirst");
      // Only exactly "true" sets it; otherwise the rule's own default stays.
      if ((passFirst != null) && (passFirst.compareTo("true") == 0))
        ((SMHeartBeat)rule).passFirst = true;
    }
    else if (ruleName.equals("resetOnMatchLast")){
      rule = (IRule)Class.forName(pkg + "SMResetOnMatchLast").newInstance();

      // set the timeOuts Mode of the stateful Rules
      String timeInterval = attrs.getValue("timeInterval");
      ((SMResetOnMatchLast)rule).timeInterval = (new Integer(timeInterval)).intValue();
    }
    else if (ruleName.equals("collector")){
     rule = (IRule)Class.forName(pkg + "SMCollector").newInstance();

      // set the timeOuts Mode of the stateful Rules
      String timeInterval = attrs.getValue("timeInterval");
      ((SMCollector)rule).timeInterval = (new Integer(timeInterval)).intValue();
    }
    else if (ruleName.equals("duplicate")){
      rule = (IRule)Class.forName(pkg + "SMDuplicates").newInstance();

      // set the timeOuts Mode of the stateful Rules
      String timeInterval = attrs.getValue("timeInterval");
      ((SMDuplicates)rule).timeInterval = (new Integer(timeInterval)).intValue();
    }
    else if (ruleName.equals("resetOnMatch")){
      // First event is the default, also for a missing or unknown triggerMode.
      int mode = 2;
      rule = (IRule)Class.forName(pkg + "SMResetOnMatch").newInstance();      

      // set the trigger Mode of the stateful Rules
      String triggerMode = attrs.getValue("triggerMode");
      if ("allEvents".equals(triggerMode))
        mode = 1;
      if ("firstEvent".equals(triggerMode))
        mode = 2;
      if ("lastEvent".equals(triggerMode))
        mode = 3;
      ((SMResetOnMatch)rule).triggerMode = mode;

      // set the timeOuts Mode of the stateful Rules
      String timeInterval = attrs.getValue("timeInterval");
      ((SMResetOnMatch)rule).timeInterval = (new Integer(timeInterval)).intValue();

      String randomOrder = attrs.getValue("randomOrder");
      ((SMResetOnMatch)rule).randomOrder = randomOrder.equals("true");
    }

    return rule;
  }
  
  // ------------------------- Parser interface -----------------------------

  /**
   * get the current local of th parsing operation
   *
   * @param Locator the locator of current location
   */
  public void setDocumentLocator(Locator locator) {
    this.locator = locator;
  }

  /**
  * Signals the start of an element in the specified namespaceURI.
  * <p>
  * The Parser will invoke this method at the beginning of every element in the
  * XML document; there will be a corresponding endElement() event for every
  * startElement() event (even when the element is empty). All of the element's
  * content will be reported, in order, before the corresponding endElement() event.
  * <p>
  * @param    namespaceURI    the namespace URI
  * @param    localName       the name of the element (without namespace prefix)
  * @param    qName           the XML 1.0 version of the element name: <prefix>:<localName>
  * @param    atts            the attributes attached to the element, if any
  * @exception  SAXParseException  wraps any Exception
  */
  public void startElement (String namespaceURI,
                            String localName,
                            String qName,
                            Attributes atts)
    throws SAXParseException {
    // Where the parser is after the start tag. It is used for errors and as the start of an
    // expression.
    int line = locator.getLineNumber();
    int coln = locator.getColumnNumber();
    try {
      IRule newRule;
      // A new rules element drops any rules collected earlier on this parser.
      if( localName.equals("rules") ){
        rulesLib = atts.getValue("predicateLib");
        //every ruleset get a new empty list
        rules = new ArrayList();
      }
      else if(localName.equals("predicateLib") ){
        libraryName = atts.getValue("name");
        String libClass = atts.getValue("class");
        // A library must be declared before any element that names it. libraryName also selects
        // the library that later parameter elements change.
        predicatesLib.addLibrary(libraryName,libClass,engine);
        predicatesLib.getPredicateBuilder(libraryName).setEngine(engine);
        
      }
      else if(localName.equals("functions")){
        functionsScope = atts.getValue("scope");
      }
      else if(localName.equals("functionsProviders")){
        functionProviderName = atts.getValue("name");
      }
      else if( localName.equals("provider")){
        // nothing to do
      }
      else if( localName.equals("function")){
        // nothing to do
      }
      else if( localName.equals("rule") ){
        //rule informaton
        id    = atts.getValue("id");
        // Only stores attributes; the rule object comes from the child element that names its
        // kind.
        ruleLib = atts.getValue("library");
        String tmp = atts.getValue("directAccess");
        if ( tmp == null ) {
          // Direct access unless the attribute says otherwise.
          directAccess = true;
        } else {
          directAccess = tmp.equals("true");
        }
        tmp = atts.getValue("type");
        if ( tmp == null ) {
          normalRule = true;
        } else {
          // Only type "else" makes an else rule.
          normalRule = !tmp.equals("else");
        }
        // Cleared so the event types of the previous rule do not carry over.
        eventTypes = null;
      }
      else if ( (newRule = instanciate( localName,atts )) != null ){
        //the rule is created and only the generic information of a rule is set in the rule.
        //e.g. id, engine, direct access, else type
        //attributes specific to the rule are parsed in instanciate(...)
        this.rule = newRule;
        // Uses the id, directAccess and normalRule of the enclosing rule element, so that element
        // must come first.
        this.rule.setRuleID(id);
        this.rule.setEngine(engine);
        this.rule.setDirectAccess(directAccess);
        if ( !normalRule ) this.rule.setElseType(true);
      }
      else if( localName.equals("eventType") ){
        lastChars = "";
      }
      else if(localName.equals("cloneable") ){
        ((SMRule)rule).setCloneEnabled(true);
        // The current rule must be an SMRule.
        String tmp = atts.getValue("ignoreMissingAttributes");
        if (tmp != null) {
          ((SMRule)rule).setIgnoreMissingAttributes(tmp.equals("true"));
        }
        // attributeSet must be present. Names are split on spaces, commas, tabs and newlines; for
        // example "host, port" gives "host" and "port".
        tmp = atts.getValue("attributeSet");
        StringTokenizer split = new StringTokenizer(tmp," ,\t\n");
        String[] uniqueAtts = new String[split.countTokens()];
        int i = 0;
        while ( split.hasMoreTokens() ) {
          String element = split.nextToken();
          uniqueAtts[i++] = element;
        }
        ((SMRule)rule).setUnique(uniqueAtts);
      }
      else if( localName.equals("value")){
        lastChars = "";
        // The start of the text, used to place errors inside it.
        linePredicate = line;
        columnPredicate = coln;
        predicate = true;
      }
      else if( localName.equals("aggregate")){
        lastChars = "";
        linePredicate = line;
        columnPredicate = coln;
        predicate = true;
      }
      else if( localName.equals("predicate")){
        predicateLib = atts.getValue("library");
        lastChars = "";
        predicate = true;
        linePredicate = line;
        columnPredicate = coln;
      }
      else if( localName.equals("variables")){
        String scope = atts.getValue("scope");
        // createRuleGroup returns null when the scope names a rule.
        varScope = engine.createRuleGroup(scope);
        if( varScope == null ){
          throw new Exception("the scope point to a rule: "+scope+" ");
        }
        // A MatchRule with the scope as its id, given to each variable of this scope.
        varRule = new MatchRule();
        varRule.setRuleID(scope);
        varRule.setEngine(engine);
      }
      else if( localName.equals("variable")){
        // Read again when the variable ends.
        variableName = atts.getValue("name");
        variableType = atts.getValue("type");
        variableValue = atts.getValue("value");
        variableLib = atts.getValue("library");
        lastChars = "";
        predicate = true;
        linePredicate = line;
        columnPredicate = coln;
      }
      else if( localName.equals("action")){
        actionName = atts.getValue("function");
        singleInstance = atts.getValue("singleInstance");
        if ( singleInstance == null ){
          // A missing singleInstance counts as "false".
          singleInstance = "false";
        }
        
        lastChars = "";
        predicate = true;
        linePredicate = line;
        columnPredicate = coln;
      }
    }
    catch ( SAXParseException sE){
      // Already placed; passed on as it is.
      throw sE;
    }
    catch ( ParserException pE){
      //switch to SAXParseException
      throw new SAXParseException(pE.getMessage(),localName,namespaceURI,pE.getStartLine(),pE.getStartColumn(),pE); 
    }
    catch ( Exception e ) {
      // Any other failure is placed at this element.
      String msg = "element "+localName +": "+e.getMessage();
      throw new SAXParseException(msg,localName,namespaceURI,line,coln,e); 
    }
  }

  /**
   * End of an element. Possibly summarize/add info to rule.
   *
   * @param String namespaceURI - Namespace
   * @param String localname - element name
   * @param String qName - quality name
   * @exception SAXException - Exception
   */
  public void endElement (String namespaceURI,
                          String localName,
                          String qName) throws SAXException{
    int line = locator.getLineNumber();
    int coln = locator.getColumnNumber();
    try {
      // The library default applies only inside its rules element.
      if( localName.equals("rules") ){
        rulesLib = null;
      }
      else if( localName.equals("eventType") ){
        if( eventTypes == null ) {
          eventTypes = new ArrayList();
        }
        // Compared after trimming, so "a" and " a " are duplicates within one rule.
        if( eventTypes.contains(lastChars.trim()) ) {
          throw new SAXParseException("duplicate type <"+lastChars+">",localName,namespaceURI,line,coln); 
        }
        eventTypes.add(lastChars.trim());
      }
      else if( localName.equals("rule") ){
        // eventTypes stays null when the rule lists none.
        this.rule.setEventTypes(eventTypes);
        rules.add(this.rule);

        ruleLib = null;
        // Example: thresholdCount "2.7" gives 2 without an aggregate and 2.7 with one.
        // thresholdCount is taken from the last threshold element read.
        if (this.rule instanceof SMThreshold) {
          if ( ((SMThreshold)rule).getAggregate() == null ) {
            ((SMThreshold)rule).setThresholdValue((new Float(thresholdCount)).intValue());
          }
          else { 
            ((SMThreshold)rule).setThresholdValue((new Float(thresholdCount)).floatValue());
          }
        }
      }
      else if( localName.equals("field")){
        //name of a the attribut of a parameter element
        lastField=new String(lastChars);
      }
      else if( localName.equals("value")){
        //value of a the attribute of a parameter element
        lastValue=new String(lastChars);
        // Ends the appending of text started by the value start tag.
        predicate = false;
      }
      else if( localName.equals("aggregate")){
        // The current rule must be an SMThreshold. The library comes from the aggregate itself,
        // then from the rule, then from the rules element.
        SMThreshold smT = (SMThreshold)this.rule;
        predicate = false;
        String tmpRuleLib;
        
        if( predicateLib != null ){
          tmpRuleLib = predicateLib;
        } else if( ruleLib != null ) {
        tmpRuleLib = ruleLib;
        }else {
        tmpRuleLib = rulesLib;
        }
          // Cleared so the next expression does not inherit it.
          predicateLib = null;
        IPredicateBuilder pB = null;
        try {
          pB = predicatesLib.getPredicateBuilder(tmpRuleLib);
          pB.setRelativePosition(linePredicate -1,columnPredicate - 1); 
        }catch (Exception e){
              throw new SAXParseException("element "+localName +": ",localName,namespaceURI,line,coln,e); 
        }

        try{
          pB.setRelativePosition(linePredicate ,columnPredicate);
          ICalculate agg = pB.parseCalculate(rule,lastChars);
          // generic type 2 is float
          if ( agg.getGenericType() == 2 ) {
            smT.setAggregate(agg);
          }
          else {
            // Caught below and reported at the end tag of the aggregate.
            throw new Exception("type float expected");
          }
        } catch ( ParserException e) {
        throw new SAXParseException(e.getMessage(),localName,namespaceURI,e.getStartLine(),e.getStartColumn(),e); 
        }
      }
      else if( localName.equals("variable")){
        predicate = false;
        String tmpRuleLib;
        // A variable uses its own library or the one of the rules element, never the rule's.
        if( variableLib != null ){
          tmpRuleLib = variableLib ;
        } else {
          tmpRuleLib = rulesLib;
        }
        
        // A missing or empty value attribute takes the text of the last value element.
        if( variableValue == null || variableValue.equals("") ){
          variableValue = lastValue;
        }
        IPredicateBuilder pB = null;
        try {
            pB = predicatesLib.getPredicateBuilder(tmpRuleLib);
        }catch (Exception e){
              throw new SAXParseException("element "+localName +": ",localName,namespaceURI,line,coln,e); 
        }
        // Takes the builder chosen above and the varRule of the enclosing variables element.
        Variable var = new Variable(variableName,variableType,variableValue,pB,varRule);
        varScope.setVar(var);
        variableLib = null;
      }
      else if( localName.equals("parameter")){
        try {
        // Uses the position of the last value element, the parameter's own text, together with the
        // last field and value read, for the library last declared.
        predicatesLib.setRelativePosition(libraryName,linePredicate,columnPredicate);
        predicatesLib.changeParameter(libraryName,lastField,lastValue);
      }catch(ParserException e){
        throw new SAXParseException(e.getMessage(),localName,namespaceURI,e.getStartLine(),e.getStartColumn(),e); 
      }
      }
      else if( localName.equals("predicate")){
        predicate = false;
        String tmpRuleLib;

        if( predicateLib != null ){
          tmpRuleLib = predicateLib;
        } else if( ruleLib != null ) {
          tmpRuleLib = ruleLib;
        }else {
          tmpRuleLib = rulesLib;
        }
        // Cleared so the next expression does not inherit it.
        predicateLib = null;

        IPredicateBuilder pB = null;
        try {
          pB = predicatesLib.getPredicateBuilder(tmpRuleLib);
        }catch (Exception e){
          throw new SAXParseException("element "+localName +": ",localName,namespaceURI,line,coln,e); 
        }

        try{
          pB.setRelativePosition(linePredicate ,columnPredicate);
          // Each predicate element adds another predicate to the current rule.
          rule.addPredicate(pB.parsePredicate(rule,lastChars));
        }catch (ParserException e) {
          throw new SAXParseException(e.getMessage(),localName,namespaceURI,e.getStartLine(),e.getStartColumn(),e); 
        }
      } else if( localName.equals("action")){
        try {
          // The third argument is true when singleInstance is "false", its default.
          this.rule.addAction(actionName,lastChars,singleInstance.equals("false"));
          predicate = false;
        }catch (ParserException e) {
          int _col = e.getStartLine() == 1 ? columnPredicate - 1 : 0; 
          e.add2Location(linePredicate - 1, _col);
          throw new SAXParseException(e.getMessage(),localName,namespaceURI,e.getStartLine(),e.getStartColumn(),e); 
        }catch (Exception e){
          throw new SAXParseException(e.getMessage(),localName,namespaceURI,line,coln,e); 
        }
      }
    }
    catch ( SAXParseException sE){
      throw sE;
    }
    catch ( ParserException pE){
      //switch to SAXParseException
      int _col = pE.getStartLine() == 1 ? columnPredicate - 1 : 0; 
          pE.add2Location(linePredicate - 1, _col);
      throw new SAXParseException(pE.getMessage(),localName,namespaceURI,pE.getStartLine(),pE.getStartColumn(),pE); 
    }
    catch ( Exception e ) {
      String msg = "element "+localName +": "+e.getMessage();
      throw new SAXParseException(msg,localName,namespaceURI,line,coln,e); 
    }
  }
  
  /**
   * Handler of all Characters that are contained in a element
   *
   * @param char[] ch - Characters
   * @param int start - Position
   * @param int length - Length
   */
  public void characters(char[] ch, int start, int length) {
    // SAX may split an element's text into several calls. Expressions append the pieces; other
    // elements keep only the last one.
    String msg = new String(ch, start, length);
      if( predicate ){
        lastChars += msg;
      }
      else {
        lastChars = msg;
      }
  }

  
    //
    // ErrorHandler methods.
    //
  /** 
  * Receive notification of a warning.
  * <p>
  * The exception is rethrown, so parsing stops.
  * <p>
  * @param    exception    the warning exception to report
  * @exception SAXException  the given exception
  */
  public void warning (SAXParseException exception) throws SAXException {
      // Warnings stop the parse too.
      throw exception;
  }

  /** 
  * Receive notification of a recoverable error.
  * <p>
  * This error implies that the document is not valid or does not 
  * conform to the XML 1.0 recommendation.
  * The exception is rethrown, so parsing stops.
  * <p>
  * @param    exception    the error exception to report
  * @exception SAXException  the given exception
  */
  public void error (SAXParseException exception) throws SAXException {
      throw exception;
  }

  /** 
  * Receive notification of a non-recoverable error.
  * <p>
  * The exception is rethrown, so parsing stops.
  * <p>
  *
  * @param   exception    the fatal error exception to report
  * @exception SAXException  the given exception
  */
  public void fatalError(SAXParseException exception) throws SAXException {
      throw exception;
 }

 /**
  * private method used to extract the location information from the exception
  */
  private String getLocationString (SAXParseException ex) {
    StringBuffer str = new StringBuffer();
    String systemId = ex.getSystemId();
    if (systemId != null) {
      int index = systemId.lastIndexOf('/');
      if (index != -1) 
        systemId = systemId.substring(index + 1);
        str.append(systemId);
    }
    str.append(':').append(ex.getLineNumber());
    str.append(':').append(ex.getColumnNumber());
    return str.toString();

  }
  //variables to parse the variable definitions
  String variableName;
  String variableType;
  String variableValue;
  String variableLib;
  public void comment(char[] ch,int start,int length) {
  }

  public void endCDATA() {
  }

  public void endDTD() {
  }

  public void endEntity(String name) {
  }

  public void startCDATA() {
    // Inside an expression, text before the CDATA section is dropped and the position restarts at
    // the section, so that errors point into it.
    if( predicate ){
      int line = locator.getLineNumber();
      int coln = locator.getColumnNumber();
      lastChars = "";
      linePredicate = line;
      columnPredicate = coln;
    }
  }

  public void startDTD(String name,String publicId,String systemId) {
  }

  public void startEntity(String name) {
  }

  /**
   * @return the labels known by the predicate libraries of the rules files
   */
  public String getLabels2String() {
    // Libraries whose builder has no labels, or fails to give them, are left out.
    String labels = "";
    Enumeration names = predicatesLib.getLibraryNames();
    while (names.hasMoreElements()) {
      try {
        Object libraryLabels = predicatesLib.getParameter((String) names.nextElement(), "labels");
        if (libraryLabels != null)
          labels += libraryLabels;
      } catch (Exception e) {
      }
    }
    return labels;
  }

  // our main for automa test
  public static void main(String[] args) {
    try {
      String parserName = DEFAULT_PARSER_NAME;
      XMLParser xmlParser=new XMLParser();
      Hashtable properties = new Hashtable();
      // the rules are built for an engine
      properties.put(".engine", new com.syrerio.zce.engine.Engine());
      xmlParser.init("",properties);
      IRule[] r=xmlParser.parseRules((new java.net.URL("file:test.xml")));
    } catch(Exception e) {
      e.printStackTrace();
    }
    // the threads that actions such as Buffer start are not daemons
    System.exit(0);
  }
}
