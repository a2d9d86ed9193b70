/*
 * Reads a rules XML document with a validating Xerces SAX reader and builds an Engine from it. The
 * parse methods feed the reader, which calls back startElement, characters and endElement in
 * document order. Those callbacks share state across calls: the current rule id and type, library
 * names, the current Rule, and a text buffer (lastChars) whose filling depends on the predicate
 * flag. Rules are added to the engine when their kind element opens, and later child elements keep
 * changing that same Rule. Any warning or error from the reader is rethrown, so parsing stops at
 * the first problem; readRules returns the filled engine.
 */
package com.syrerio.zce.editor;

import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

public class XMLParser 
		extends DefaultHandler 
		implements LexicalHandler {

	private static final String className ="com.syrerio.zce.editor.XMLParser";

	// Default parser name 
	private static final String DEFAULT_PARSER_NAME =
		"org.apache.xerces.parsers.SAXParser";

	// Default settings
	private static boolean  setValidation             = true; 
	/**
	 * Read once, by the constructor, as parser features: validation, namespaces and schema
	 * validation on, full schema checking off.
	 */
	private static boolean  setNameSpaces             = true; 
	private static boolean  setSchemaSupport          = true; 
	private static boolean  setSchemaFullSupport      = false;

	// The actual parser
	XMLReader parser = null;
	
	// Counters 
	private long  elements = 0;
	private long  attributes = 0;
	private long  characters = 0;
	private long  ignorableWhitespace = 0;

	/**
	 * Filled from a variable element's attributes at its start and turned into a Variable at its
	 * end.
	 */
	String variableName;
	String variableType;
	String variableValue;

	/**
	 * The rule element's type attribute, later copied onto each Rule created under it as
	 * rule.normal.
	 */
	String type = null;
	/**
	 * Text buffer for the current element; cleared at the start of elements whose text matters and
	 * read at their end.
	 */
	String lastChars = null;
	String thresholdCount = null;
	String state = null;
	/**
	 * Kept from the last field and value elements, and consumed by parameter and by variable when
	 * it has no value attribute.
	 */
	String lastField = null;
	String lastValue = null;
	String actionName = null;
	String singleInstance = null;
	
	/**
	 * Library names at three levels (rules, rule, predicate); each is cleared when its scope ends.
	 */
	String rulesLib = null;
	String ruleLib = null;
	String directAccess;
	boolean normalRule;
	
	String predicateLib = null;

	String scope = null;
	
	/**
	 * Rule currently being built; replaced by instanciate and then changed by later child
	 * elements.
	 */
	Rule rule = null;
	
	/**
	 * Position of the element, or CDATA section, whose text is being collected.
	 */
	int linePredicate;
	int columnPredicate;
	
	/**
	 * True between the start and end of value, aggregate, predicate, variable and action, which
	 * makes characters append instead of replace.
	 */
	boolean predicate = false;
	
	/**
	 * Set by the reader before the first startElement; both element callbacks read it without a
	 * null check.
	 */
	Locator locator;
	
	String libraryName; 
	/**
	 * Id of the enclosing rule element; while it is still null, instanciate never creates a rule.
	 */
	String id = null;
	/**
	 * Replaced with a fresh list at each rule element so event types do not carry over between
	 * rules.
	 */
	ArrayList eventTypes = new ArrayList();
	
	Engine engine = new Engine();

	/**
	 * Constructor method for XMLParser.
	 */
	public XMLParser() throws Exception {
	    // create the parser and register handlers
		parser = (XMLReader)Class.forName(DEFAULT_PARSER_NAME).newInstance();
		
	    // The same object handles content, errors and, below, lexical events, so all callbacks
	    // share this instance's fields.
	    parser.setContentHandler(this);
	    parser.setErrorHandler(this);
		
		// set parser features
		parser.setFeature("http://xml.org/sax/features/validation",
			setValidation);
		parser.setFeature("http://xml.org/sax/features/namespaces",
			setNameSpaces);
		parser.setFeature("http://apache.org/xml/features/validation/schema",
			setSchemaSupport);
		parser.setFeature("http://apache.org/xml/features/validation/schema-full-checking",
			setSchemaFullSupport);
		// do not resolve external general entities
		parser.setFeature("http://xml.org/sax/features/external-general-entities",
			false);

		// set lexical events handler
		parser.setProperty("http://xml.org/sax/properties/lexical-handler",
							this);
	}
	
	public void setDocumentLocator(org.xml.sax.Locator locator) {
		this.locator = locator;
	}
	
	/////////////////////////////////////////////////////////////////////
	// Parsers
	/////////////////////////////////////////////////////////////////////
	public void parse(String text) throws Exception {

		// Parses an XML string held in memory; it has no system id, so any relative DTD reference
		// has no base to resolve against.
		StringReader sr = new StringReader(text);
		InputSource source = new InputSource(sr);
		
        parser.parse(source); 
	}

	public void parse(Reader reader) throws Exception {
		InputSource source = new InputSource(reader);
        parser.parse(source); 
	}

	public void parse(URL storageURL) throws Exception {
		// Parses by URL string so the reader knows the document's location for relative
		// references.
		try {
	        parser.parse(storageURL.toString()); 
		} catch (FileNotFoundException e) {
			// Xerces reports a missing DTD as "<path> (No such file or directory)"
			String path = e.getMessage().split(" \\(")[0];
			// For a message such as "/x/rules.dtd (No such file or directory)" the split gives
			// "/x/rules.dtd"; if that is the document itself the original exception is rethrown,
			// otherwise a referenced file is missing and is reported as a parse error.
			if (path.equals(storageURL.getPath()))
				throw e;
			throw new SAXParseException("File file:" + path + " not found", null);
		}
	}

	/**
	 * Returns true only when id is set and type is one of six rule kinds; it then creates a new
	 * Rule and copies that kind's attributes into context parameters, with a missing attribute
	 * stored as null. For any other element name the previous rule is restored and false is
	 * returned, so startElement goes on to its other branches.
	 */
	private boolean instanciate(String id, String type, Attributes attributes)
            throws Exception {
    	// Needed because rule is overwritten before the kind is known.
    	Rule savedRule = rule;
    	
		if (id == null) {
			return false;
		}
		
		rule = new Rule(id, type);
		
		// A match rule takes no extra attributes.
		if (type.equals("match")) {
			return true;
		} 
		
		if (type.equals("passthrough")) {
			String timeInterval = attributes.getValue("timeInterval");   //$NON-NLS-1$
			rule.setContextParam("timeInterval", timeInterval);   //$NON-NLS-1$

			String randomOrder = attributes.getValue("randomOrder");   //$NON-NLS-1$
			rule.setContextParam("randomOrder", randomOrder);   //$NON-NLS-1$

			String triggerMode = attributes.getValue("triggerMode");   //$NON-NLS-1$
			rule.setContextParam("triggerMode", triggerMode);   //$NON-NLS-1$

			return true;
		} 
		
		if (type.equals("threshold")) {
			String triggerMode = attributes.getValue("triggerMode");   //$NON-NLS-1$
			rule.setContextParam("triggerMode", triggerMode);   //$NON-NLS-1$

			String timeInterval = attributes.getValue("timeInterval");   //$NON-NLS-1$
			rule.setContextParam("timeInterval", timeInterval);   //$NON-NLS-1$

			String timeIntervalMode = attributes.getValue("timeIntervalMode");   //$NON-NLS-1$
			rule.setContextParam("timeIntervalMode", timeIntervalMode);   //$NON-NLS-1$

			thresholdCount = attributes.getValue("thresholdCount");   //$NON-NLS-1$
			rule.setContextParam("thresholdCount", thresholdCount);   //$NON-NLS-1$
			return true;
		} 

		if (type.equals("collector")) {
			String timeInterval = attributes.getValue("timeInterval");   //$NON-NLS-1$
			rule.setContextParam("timeInterval", timeInterval);   //$NON-NLS-1$
			return true;
		} 

		if (type.equals("duplicate")) {
			String timeInterval = attributes.getValue("timeInterval");   //$NON-NLS-1$
			rule.setContextParam("timeInterval", timeInterval);   //$NON-NLS-1$
			return true;
		} 

		if (type.equals("resetOnMatch")) {
			String timeInterval = attributes.getValue("timeInterval");   //$NON-NLS-1$
			rule.setContextParam("timeInterval", timeInterval);   //$NON-NLS-1$
			
			String randomOrder = attributes.getValue("randomOrder");   //$NON-NLS-1$
			rule.setContextParam("randomOrder", randomOrder);   //$NON-NLS-1$

			String triggerMode = attributes.getValue("triggerMode");   //$NON-NLS-1$
			rule.setContextParam("triggerMode", triggerMode);   //$NON-NLS-1$
			return true;
		} 
		
		rule = savedRule;
		
		return false;
	}

	
	/////////////////////////////////////////////////////////////////////
	// sax interface
	/////////////////////////////////////////////////////////////////////
	public void startElement(String namespaceURI, String sName,
								String qName, Attributes attrs) 
			throws SAXParseException {

		// Read before the try so the catch below can report where the failure happened.
		int line	= locator.getLineNumber();
		int column	= locator.getColumnNumber();

		try {
			if (sName.equals("rules")) { //$NON-NLS-1$
				rulesLib	= attrs.getValue("predicateLib"); //$NON-NLS-1$
			} else if (sName.equals("predicateLib")) { //$NON-NLS-1$
				libraryName	= attrs.getValue("name"); //$NON-NLS-1$
				String library	= attrs.getValue("class"); //$NON-NLS-1$
			} else if (sName.equals("rule")) { //$NON-NLS-1$
				// Only collects attributes; the Rule itself is created by the kind element nested
				// inside.
				id		= attrs.getValue("id"); //$NON-NLS-1$
				ruleLib	= attrs.getValue("library"); //$NON-NLS-1$
				directAccess = attrs.getValue("directAccess"); //$NON-NLS-1$
				type = attrs.getValue("type"); //$NON-NLS-1$
				eventTypes = new ArrayList();
			} else if (instanciate(id, sName, attrs)) {
				rule.directAccess	= directAccess;
				rule.normal			= type;
				engine.addRule(rule);
			} else if (sName.equals("eventType")) { //$NON-NLS-1$
				lastChars = "";
			} else if (sName.equals("cloneable")) { //$NON-NLS-1$
				String ignoreMissingAttributes = attrs.getValue("ignoreMissingAttributes"); //$NON-NLS-1$
				rule.setCloneableParam("ignoreMissingAttributes", ignoreMissingAttributes); //$NON-NLS-1$
				
				String attributeSet  = attrs.getValue("attributeSet"); //$NON-NLS-1$
				// Normalizes the list: separators are space, comma, tab and newline, and tokens
				// are joined with ", ", so "a,b  c" becomes "a, b, c".
				StringTokenizer st = new StringTokenizer (attributeSet, " ,\t\n"); //$NON-NLS-1$
				String attributeSetList = "";
				while (st.hasMoreTokens()) {
					attributeSetList = attributeSetList + st.nextToken();
					if (st.hasMoreTokens()){
						attributeSetList = attributeSetList + ", ";
					}
				}
				rule.setCloneableParam("attributeSet", attributeSetList); //$NON-NLS-1$
			} else if (sName.equals("value")) { //$NON-NLS-1$
				// Starts collecting text and records the position; aggregate, predicate, variable
				// and action do the same.
				lastChars	= "";
				linePredicate	= line;
				columnPredicate	= column;
				predicate = true;
			} else if (sName.equals("aggregate")) { //$NON-NLS-1$
				lastChars	= "";
				linePredicate	= line;
				columnPredicate	= column;
				predicate = true;
			} else if (sName.equals("predicate")) { //$NON-NLS-1$
				predicateLib	= attrs.getValue("library"); //$NON-NLS-1$
				lastChars	= "";
				predicate = true;
				linePredicate	= line;
				columnPredicate	= column;
			} else if (sName.equals("variables")) { //$NON-NLS-1$
				scope	= attrs.getValue("scope"); //$NON-NLS-1$
			} else if (sName.equals("variable")) { //$NON-NLS-1$
				variableName	= attrs.getValue("name"); //$NON-NLS-1$
				variableType	= attrs.getValue("type"); //$NON-NLS-1$
				variableValue	= attrs.getValue("value"); //$NON-NLS-1$
				
				lastChars	= "";
				predicate = true;
				linePredicate	= line;
				columnPredicate	= column;
			} else if (sName.equals("action")) { //$NON-NLS-1$
				actionName	= attrs.getValue("function"); //$NON-NLS-1$
				
				singleInstance = attrs.getValue("singleInstance");
				// A missing singleInstance attribute means "false"; endElement relies on this
				// value being non-null.
				if (singleInstance == null)
					singleInstance = "false";
				
				lastChars	= "";
				predicate = true;
				linePredicate	= line;
				columnPredicate	= column;
			}
		} catch (SAXParseException spe) {
			throw spe;
		} catch (Exception e) {
			String s = "element " + sName + ": " + e.getMessage();
			throw new SAXParseException(s, sName, namespaceURI, line, column, e);
		}
	}

	
	/**
	 * Receive notification of the end of an element.
	 *
	 * @param namespaceURI The element's Namespace URI, or the empty string.
	 * @param sName The element's local name.
	 * @param qName The element's qualified (prefixed) name, or the empty string
	 *	if qualified names are not available.
	 */
	public void endElement(String namespaceURI, String sName, String qName) 
			throws SAXException {

		int line	= locator.getLineNumber();
		int column	= locator.getColumnNumber();

		try {
			if (sName.equals("rules")) { //$NON-NLS-1$
				rulesLib =null;
			} else if (sName.equals("eventType")) { //$NON-NLS-1$
				// Event types must be unique within one rule: a second <eventType>A</eventType> in
				// the same rule ends parsing with "duplicate type <A>".
				if (eventTypes == null) eventTypes = new ArrayList();
				if (eventTypes.contains(lastChars)) {
					throw new SAXParseException(
							"duplicate type <" + lastChars + ">", 
							sName, namespaceURI, line, column);
				}
				eventTypes.add(lastChars);
			} else if (sName.equals("rule")) { //$NON-NLS-1$
				// Event types are attached only when the rule closes, after all eventType elements
				// have been read.
				for (int i = 0; i < eventTypes.size(); i++) {
					String s = (String)eventTypes.get(i); 
					rule.addEventType(s);
				}
				ruleLib = null;
			} else if (sName.equals("field")) { //$NON-NLS-1$
				lastField	= new String(lastChars);
			} else if (sName.equals("value")) { //$NON-NLS-1$
				lastValue	= new String(lastChars);
				predicate = false;
			} else if (sName.equals("aggregate")) { //$NON-NLS-1$
				predicate = false;

				String lib = null;
				
				if (predicateLib != null) {
					lib = predicateLib;
				} else if (ruleLib != null) {
					lib = ruleLib;
				} else {
					lib = rulesLib;
				}
				predicateLib	= null;

				// The raw aggregate text is stored first, then compiled; a compile failure is
				// recorded on the rule instead of stopping the parse.
				rule.setContextParam("aggregate", lastChars); //$NON-NLS-1$
				
				String value = lastChars;
				try {
					rule.addTrueAggregate(ZCERuleEditor.getPredicate(value, rule, engine));
				} catch (Exception e) {
					rule.setAggregateError(e.getMessage());
				}
			} else if (sName.equals("variable")) { //$NON-NLS-1$
				predicate = false;
				
				// An empty or missing value attribute falls back to the text of the last value
				// element.
				if (variableValue == null || variableValue.equals("")) {
					variableValue	= lastValue;
				}

				Variable var = new Variable(scope, variableName, variableType, variableValue);
				engine.addVar(scope, var);
			} else if (sName.equals("parameter")) { //$NON-NLS-1$
				// Uses whatever field and value were closed last.
				engine.processPredicateLibrary(lastField, lastValue);
			} else if (sName.equals("predicate")) { //$NON-NLS-1$
				predicate = false;
				
				String value = lastChars;
				// The raw text is kept even when compiling fails, and only the first predicate
				// error per rule is kept.
				rule.addPredicates(value);
				try {
					rule.addTruePredicates(ZCERuleEditor.getPredicate(value, rule, engine));
				} catch (Exception e) {
					if (! rule.predicateError) {
						rule.setPredicateError(e.getMessage());
					}
				}
			} else if (sName.equals("action")) { //$NON-NLS-1$
				// Stored before checking, so an invalid action stays in the rule and only its
				// first error is recorded.
				rule.addAction(actionName, lastChars, singleInstance.toString());
				
				try {
					EditActionWindow.checkAction(RuleAdaptor.convert(rule), actionName, lastChars);
				} catch (Exception e) {
					if (! rule.actionError) {
						rule.setActionError(e.getMessage());
					}
				}
				predicate = false;
			}
		} catch (SAXParseException spe) {
			throw spe;
		} catch (Exception e) {
			String s = "element " + sName + ": " + e.getMessage();
			throw new SAXParseException(s, sName, namespaceURI, line, column, e);
		}
	}
	

	/**
	 * Receive notification of character data inside an element.
	 *
	 * @param cBuf char buffer
	 * @param iStart start offset
	 * @param iLength number of characters to process
	 */
	public void characters(char cBuf[], int iStart, int iLength) {


		// SAX may deliver one text node in several calls; inside a collecting element the pieces
		// are joined, so "ab" then "cd" gives "abcd", while elsewhere only the last piece is kept.
		String s = new String(cBuf, iStart, iLength);
		if (predicate) {
			lastChars = lastChars + s;
		} else {
			lastChars = s; 
		}
	}

	
	/////////////////////////////////////////////////////////////////////
	// ErrorHandler methods
	/////////////////////////////////////////////////////////////////////
	/**
	 * Rethrows warnings.
	 */
	public void warning(SAXParseException ex) throws SAXException {
		// Treating warnings like errors means a warning also aborts parsing.
		throw ex;
	} // warning(SAXParseException)

	/**
	 * Rethrows errors.
	 */
	public void error(SAXParseException ex) throws SAXException {
		throw ex;
	} // error(SAXParseException)

	/**
	 * Rethrows fatal errors.
	 */
	public void fatalError(SAXParseException ex) throws SAXException {
		throw ex;
	} // fatalError(SAXParseException)

	/**
	 * Returns a string of the location.
	 */
	private String getLocationString(SAXParseException ex) {
		StringBuffer str = new StringBuffer();
		String systemId = ex.getSystemId();
		if (systemId != null) {
			int index = systemId.lastIndexOf('/');
			if (index != -1)
				systemId = systemId.substring(index + 1);
			str.append(systemId);
		}
		str.append(':');
		str.append(ex.getLineNumber());
		str.append(':');
		str.append(ex.getColumnNumber());
		return str.toString();
	} // getLocationString(SAXParseException):String


	/////////////////////////////////////////////////////////////////////
	// LexicalHandler methods
	/////////////////////////////////////////////////////////////////////

	/**
	 * The start of DTD declaration.
	 */
	public void startDTD(String root, String publicId, String systemId)
		{
		// Records the DTD only for a rules document.
		if (root.equals("rules")) {
			engine.dtdFile = systemId;
		}
	} // startDTD(String,String,String)

	/**
	 * The end of DTD declaration.
	 */
	public void endDTD()
	{
	} // endDTD()

	/**
	 * The start of an entity.
	 */
	public void startEntity(String name)
	{
	} // startEntity(String)

	/**
	 * The end of an entity.
	 */
	public void endEntity(String name)
	{
	} // endEntity(String)

	/**
	 * The start of a CDATA section.
	 */
	public void startCDATA()
	{
		// Inside a collecting element, text before the CDATA section is dropped and the position
		// moves to the section start, so only CDATA content and what follows are kept.
		if (predicate) {
			int line	= locator.getLineNumber();
			int column	= locator.getColumnNumber();
			lastChars	= "";
			linePredicate	= line;
			columnPredicate	= column;
		}
	} // startCDATA()

	/**
	 * The end of a CDATA section.
	 */
	public void endCDATA()
	{
	} // endCDATA()

	/**
	 * The comments.
	 */
	public void comment(char[] ch, int start, int length)
	{
	} // comment(char[],int,int)

	public void dumpXML(PrintStream o) {
		engine.dumpXML(o);
	}

	public RuleGroup readRules(String f) throws Exception {
		// The argument must be a full URL string; a plain file path makes the URL constructor
		// fail.
		parse(new URL(f));
		return engine ;
	}

	/**
	 * The same engine is kept across parses, so rules from several parses build up in it.
	 */
	public Engine getEngine() {
		return engine;
	}
}
