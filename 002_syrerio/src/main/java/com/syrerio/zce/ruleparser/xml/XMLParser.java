package com.syrerio.zce.ruleparser.xml;

import com.syrerio.zce.IRule;
import com.syrerio.zce.ParserException;
import com.syrerio.zce.Variable;
import com.syrerio.zce.engine.IEngine;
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

public class XMLParser extends DefaultHandler implements IParser, LexicalHandler {

    Locator loc = null; // document Locator value
    /**
     * Class name.
     */
    private static final String className = "com.syrerio.zce.ruleparser.xml.XMLParser";

    // Default parser name.
    private static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";

    // Default options
    private static boolean setValidation = true;
    private static boolean setNameSpaces = true;
    private static boolean setSchemaSupport = true;
    private static boolean setSchemaFullSupport = false;
        
//	statistics
	private long elements;
	private long attributes;
	private long characters;
	private long ignorableWhitespace;
// our var
	XMLReader parser=null;
	String variableName,variableType,variableValue;
	String lastChars=null,thresholdCount=null,state=null,lastField=null,lastValue=null,actionName=null,singleInstance=null;
	String rulesLib=null,ruleLib=null,predicateLib=null;
	boolean directAccess,normalRule;
	RuleGroup varScope=null;
	int linePredicate,columnPredicate;
	boolean predicate=false;
	Library predicatesLib = new Library();
	String libraryName,id=null;// rule id
	ArrayList eventTypes=null;
	IRule rule;
	ArrayList rules=new ArrayList();
	IEngine engine;


    public void init(String rootTag,Hashtable properties)throws ParserException
    {
      String parserName = DEFAULT_PARSER_NAME;
      changeParameters(rootTag,properties);
      XMLParser handler=this;
      try {


        // create the SAX parser
        parser = (XMLReader) XMLReaderFactory.createXMLReader(parserName);

        // Set the ContentHandler...
        parser.setContentHandler(handler);
        parser.setErrorHandler(handler);

        // Set feature(s)
        parser.setFeature("http://xml.org/sax/features/validation", setValidation);
        parser.setFeature("http://xml.org/sax/features/namespaces", setNameSpaces);
        parser.setFeature("http://apache.org/xml/features/validation/schema", setSchemaSupport);
        parser.setFeature("http://apache.org/xml/features/validation/schema-full-checking", setSchemaFullSupport);
        // do not resolve external general entities
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);

        parser.setProperty("http://xml.org/sax/properties/lexical-handler",this);


      } 
      catch (Exception e)
      {
           throw new ParserException("XMLPARSER_INIT_PROBLEM",e);
      }
    }

    public void changeParameters(String tag,Hashtable properties)throws ParserException
    {
	Enumeration e=properties.keys();
        try{
          while(e.hasMoreElements())
          {
           String key=(String)e.nextElement();
           if(key.startsWith(tag))
          if(key.equals(tag+".engine"))
              {   
                  engine=(IEngine)properties.get(key);
              }
             else
              if(key.equals(tag+".validation"))
              {
                  setValidation=properties.get(key).equals("true");
                  // before init the parser does not exist yet; init applies the flags itself
                  if(parser!=null)
                  parser.setFeature("http://xml.org/sax/features/validation",setValidation);
              }
             else
              if(key.equals(tag+".nameSpaces"))
              {
                  setNameSpaces=properties.get(key).equals("true");
                  if(parser!=null)
                  parser.setFeature("http://xml.org/sax/features/namespaces",setNameSpaces);
              }
             else
              if(key.equals(tag+".schemaSupport"))
              {
                  setSchemaSupport=properties.get(key).equals("true");
                  if(parser!=null)
            parser.setFeature("http://apache.org/xml/features/validation/schema", setSchemaSupport);
              }
            else
              if(key.equals(tag+".schemaFullSupport"))
              {
                  setSchemaFullSupport=properties.get(key).equals("true");
                  if(parser!=null)
            parser.setFeature("http://apache.org/xml/features/validation/schema-full-checking", setSchemaFullSupport);
              }
          
          }


      }catch (Exception ex) {
           throw new ParserException("XMLPARSER_INIT_PROBLEM",ex);
      }

    }

         
   public IRule[] parseRules(String source)throws ParserException
   {

   StringReader reader=new StringReader(source);

   try {
    parser.parse(new InputSource(reader));
	}
	catch (SAXParseException spe) {
		// Get the encapsulated exception
		if (spe.getException() != null) {
                    if(spe.getException() instanceof ParserException)
                            throw (ParserException)spe.getException();
		}

		// Error generated by the parser
		int extent=0;
		if(spe.getPublicId()!=null)
		  extent=spe.getPublicId().length();

		throw new ParserException(
                     spe.getLineNumber(),
                     spe.getColumnNumber(),
                     spe.getLineNumber(),
                     spe.getColumnNumber(),
		     "XMLPARSER_SYNTAX_ERROR",
		     new Object[]{
		     new Integer(spe.getLineNumber()),
                     new Integer(spe.getColumnNumber()),
                     new Integer(spe.getLineNumber()),
                     new Integer(spe.getColumnNumber()+extent)
                     },spe);
	} catch (SAXException  e) {

		throw new ParserException(-1,-1,-1,-1,"XMLPARSER_GENERAL_ERROR",e);

	} catch (Exception e) {
		throw new ParserException(-1,-1,-1,-1,"XMLPARSER_GENERAL_ERROR",e);
	}

   IRule[] ret =new IRule[rules.size()];
   for(int i=0;i<rules.size();i++)
       ret[i]=(IRule)rules.get(i);
   return ret;
   }

   public IRule[] parseRules(URL source) throws ParserException
   {

	try {
		parser.parse(source.toString());
	} catch (SAXParseException spe)
	{
		// Get the encapsulated exception
		if (spe.getException() != null) {
                    if(spe.getException() instanceof ParserException)
                            throw (ParserException)spe.getException();

		}

		// Error generated by the parser
		int extent=0;
		if(spe.getPublicId()!=null)
		  extent=spe.getPublicId().length();
		
		throw new ParserException(
                     spe.getLineNumber(),
                     spe.getColumnNumber(),
                     spe.getLineNumber(),
                     spe.getColumnNumber()+extent,
		     "XMLPARSER_SYNTAX_ERROR",
		     new Object[]{
		     new Integer(spe.getLineNumber()),
		     new Integer(spe.getColumnNumber()),
		     new Integer(spe.getLineNumber()),
		     new Integer(spe.getColumnNumber()+extent)
                     },spe);


	} catch (SAXException  e) {

		throw new ParserException(-1,-1,-1,-1,"XMLPARSER_GENERAL_ERROR",e);

	} catch (Exception e) {

		throw new ParserException(-1,-1,-1,-1,"XMLPARSER_GENERAL_ERROR",e);
	}

   
   IRule[] ret =new IRule[rules.size()];
   for(int i=0;i<rules.size();i++)
       ret[i]=(IRule)rules.get(i);
   return ret;
   }


    // ------------------------------------------------------------------------
    // Parsing the XML stream methods - SAX Handler implementation
    // ------------------------------------------------------------------------

	// trigger modes: 1 all events, 2 first event, 3 last event, 4 forward events
	private IRule instanciate(String name,Attributes attrs) throws Exception
    {
	IRule ret=null;
	String package_name="com.syrerio.zce.engine."; 
	int triggerMode;

	if(name.equals("match"))
		ret=(IRule)Class.forName(package_name+"MatchRule").newInstance();
	else
		if(name.equals("passthrough"))
		{
		 ret=(IRule)Class.forName(package_name+"SMPassThrough").newInstance();
		 triggerMode=2;
		 String tr = attrs.getValue("triggerMode");
                 if("allEvents".equals(tr)) triggerMode =1;
                 if("firstEvent".equals(tr)) triggerMode =2;
                 if("lastEvent".equals(tr)) triggerMode =3;
			 
	     ((SMPassThrough)ret).triggerMode=triggerMode;
	     tr=attrs.getValue("timeInterval");
		 ((SMPassThrough)ret).timeInterval=Integer.valueOf(tr);
	     tr = attrs.getValue("randomOrder");
		 ((SMPassThrough)ret).randomOrder=(tr.equals("true")?true:false);
		}
		else
			if(name.equals("threshold"))
			{
		 	ret=(IRule)Class.forName(package_name+"SMThreshold").newInstance();
			triggerMode=0;
			String tr = attrs.getValue("triggerMode");
			if("allEvents".equals(tr)) triggerMode =1;
                 	if("firstEvent".equals(tr)) triggerMode =2;
                 	if("lastEvent".equals(tr)) triggerMode =3;
		 	if("forwardEvents".equals(tr)) triggerMode =4;
	     		((SMThreshold)ret).triggerMode=triggerMode;
			tr=attrs.getValue("timeInterval");
	            	((SMThreshold)ret).timeInterval=Integer.valueOf(tr);
			tr=attrs.getValue("timeIntervalMode");
			// time interval modes: 1 fixed window, 2 sliding window
			if(tr.equals("fixedWindow"))triggerMode =1;
			if(tr.equals("slideWindow"))triggerMode =2;
	            	((SMThreshold)ret).timeIntervalMode=triggerMode;
			thresholdCount=attrs.getValue("thresholdCount");
			}
			else
				if(name.equals("heartbeat"))
				{
				 triggerMode=0;
				 ret=(IRule)Class.forName(package_name+"SMHeartBeat").newInstance();
				 String tr=attrs.getValue("timeInterval");
				 ((SMHeartBeat)ret).timeInterval=Integer.valueOf(tr);
				 tr=attrs.getValue("passFirst");
				 if((tr!=null)&&(tr.compareTo("true")==0))
				 		((SMHeartBeat)ret).passFirst=true;
				}
			else
				if(name.equals("resetOnMatchLast"))
				{
				 triggerMode=0;
				 ret=(IRule)Class.forName(package_name+"SMResetOnMatchLast").newInstance();
				 String tr=attrs.getValue("timeInterval");
				 ((SMResetOnMatchLast)ret).timeInterval=Integer.valueOf(tr);
				}
			else
				if(name.equals("collector"))
				{
				 ret=(IRule)Class.forName(package_name+"SMCollector").newInstance();
				 String tr=attrs.getValue("timeInterval");
				 ((SMCollector)ret).timeInterval=Integer.valueOf(tr);
				}
			else
				if(name.equals("duplicate"))
				{
				 ret=(IRule)Class.forName(package_name+"SMDuplicates").newInstance();
				 String tr=attrs.getValue("timeInterval");
				 ((SMDuplicates)ret).timeInterval=Integer.valueOf(tr);
				}
			else
				if(name.equals("resetOnMatch"))
				{
				 triggerMode=2;
				 ret=(IRule)Class.forName(package_name+"SMResetOnMatch").newInstance();
				 String tr=attrs.getValue("triggerMode");
				 if("allEvents".equals(tr)) triggerMode =1;
                 if("firstEvent".equals(tr)) triggerMode =2;
                 if("lastEvent".equals(tr)) triggerMode =3;
				 ((SMResetOnMatch)ret).triggerMode=triggerMode;
				 tr=attrs.getValue("timeInterval");
				 ((SMResetOnMatch)ret).timeInterval=Integer.valueOf(tr).intValue();
				 tr=attrs.getValue("randomOrder");
				 ((SMResetOnMatch)ret).randomOrder=(tr.equals("true")?true:false);
				}
			return ret;
	
    	} 
       
    public void startElement(String namespace, String localName, String rawName, Attributes attrs) throws SAXParseException {

        int lineSAX=loc.getLineNumber();
	int columnSAX=loc.getColumnNumber();

	try{

        if(localName.equals("rules")){
	    rulesLib=attrs.getValue("predicateLib");
        rules=new ArrayList();
	}
	else
		if(localName.equals("predicateLib")) {
		 libraryName=attrs.getValue("name");	
		 String className = attrs.getValue("class");
		 predicatesLib.addLibrary(libraryName,className,engine);
	         IPredicateBuilder builder = predicatesLib.getPredicateBuilder(libraryName);
	         builder.setEngine(engine);

	}
    	else if (localName.equals("rule")) {
     	     id = attrs.getValue("id");
	     ruleLib=attrs.getValue("library");
	     String directAccess = attrs.getValue("directAccess");
	     if(directAccess==null) this.directAccess=true;
		    else this.directAccess=directAccess.equals("true");

	     String elseRule=attrs.getValue("type");
	     if(elseRule==null) normalRule=true;
		    else normalRule=!elseRule.equals("else");
    	     eventTypes=null;
        }
	else
		{
		 IRule ruleFactory;
		 if((ruleFactory=instanciate(localName,attrs))!=null)
		 {
		   rule=ruleFactory;
		   rule.setRuleID(this.id);
		   rule.setEngine(engine);
		   rule.setDirectAccess(directAccess);
		   if(this.normalRule==false)rule.setElseType(true);
		 }
		 else
		 if(localName.equals("eventType")) {
       	 	 lastChars = "";
        	}
        else
		if (localName.equals("cloneable")) {
		 ((SMRule)rule).setCloneEnabled(true);
		 String ignoreMissing = attrs.getValue("ignoreMissingAttributes");
		 if (ignoreMissing != null)
             	    ((SMRule)rule).setIgnoreMissingAttributes(ignoreMissing.equals("true"));
		 String attribute_set = attrs.getValue("attributeSet");
		 StringTokenizer stringtoken = new StringTokenizer(attribute_set," ,\t\n");
		 String attribute_array[] = new String[stringtoken.countTokens()];
		 int i = 0;
		 while (stringtoken.hasMoreTokens()) {
		    String token=stringtoken.nextToken();
		    attribute_array[i++]=token;
                 }
		((SMRule)rule).setUnique(attribute_array);
		}
		else 
		if(localName.equals("value")) {
		 lastChars = "";
                 linePredicate=lineSAX;
                 columnPredicate=columnSAX;
		 predicate=true;
		}
		else 
		if(localName.equals("aggregate")) {
		 lastChars = "";
                 linePredicate=lineSAX;
                 columnPredicate=columnSAX;
		 predicate=true;
		}
		else
        	if (localName.equals("predicate")) {
		 predicateLib = attrs.getValue("library");
        	 lastChars = "";
		 predicate=true;
                 linePredicate=lineSAX;
                 columnPredicate=columnSAX;
        	} else
        	if (localName.equals("variables")) {
		 String varScopeString = attrs.getValue("scope"); 
		 varScope=engine.createRuleGroup(varScopeString);
                 if(varScope==null)
		 throw new Exception("the scope point to a rule: "+varScopeString+" ");
	
        	} else
        	if (localName.equals("variable")) {
		 variableName = attrs.getValue("name");	
		 variableType = attrs.getValue("type");	
		 variableValue = attrs.getValue("value");	
        	 lastChars = "";
		 predicate=true;
                 linePredicate=lineSAX;
                 columnPredicate=columnSAX;
        	} else
        	if (localName.equals("action")) {
		 actionName = attrs.getValue("function");	
		 singleInstance = attrs.getValue("singleInstance");	
		 if(singleInstance==null)singleInstance="false";
        	 lastChars = "";
		 predicate=true;
                 linePredicate=lineSAX;
                 columnPredicate=columnSAX;
        	}
		}
         }
         catch (SAXParseException spe) {
            throw spe;
        }
         catch(ParserException e)
         {
                String description = localName;
                SAXParseException spe = new SAXParseException(e.getMessage(),description,namespace,e.getStartLine(),e.getStartColumn(),e);
                throw spe;
         }
         catch (Exception se) {
	    String msg = "element " + localName+": "+se.getMessage();
            SAXParseException spe = new SAXParseException(msg,localName,namespace,lineSAX,columnSAX,se);
            throw  spe;
         }
    }

    public void endElement(String namespace, String localName, String rawName) throws SAXException {

        int lineSAX=loc.getLineNumber();
	int columnSAX=loc.getColumnNumber();
	try{
        if(localName.equals("rules")) {
		rulesLib=null;
	}
	else
        if(localName.equals("eventType")) {
         if(eventTypes==null) eventTypes=new ArrayList();
         if (eventTypes.contains(lastChars.trim())) {
                    throw new SAXParseException("duplicate type <"+lastChars+">",localName,namespace,lineSAX,columnSAX);
         }
         else {
            eventTypes.add(lastChars.trim());
         }
	}
	else
        if(localName.equals("rule")) {
         	rule.setEventTypes(eventTypes);
         	rules.add(rule);
		ruleLib=null;
		if(rule instanceof SMThreshold){
                        if((((SMThreshold)rule).getAggregate())==null) ((SMThreshold)rule).setThresholdValue(Float.valueOf(thresholdCount).intValue());
                        else ((SMThreshold)rule).setThresholdValue(Float.valueOf(thresholdCount).floatValue());
                }
	}
	else
        if (localName.equals("field")) {
		lastField = new String(lastChars);
	}
	else
        if (localName.equals("value")) {
		lastValue = new String(lastChars);
		predicate=false;
	}
	else 
        if (localName.equals("aggregate")) {
		SMThreshold aggRule = (SMThreshold)rule;
		predicate=false;
		String lib=(predicateLib==null?(ruleLib==null?rulesLib:ruleLib):predicateLib);
            	predicateLib=null;
		IPredicateBuilder predicate_builder;

	try{
            try {
                predicate_builder = predicatesLib.getPredicateBuilder(lib);
                predicate_builder.setRelativePosition(linePredicate-1,columnPredicate-1);
            }catch(Exception e1)
             { 
                throw new SAXParseException("element "+localName+": " ,localName,namespace,lineSAX,columnSAX,e1);
             }
            try {
                predicate_builder.setRelativePosition(linePredicate,columnPredicate);
                ICalculate cal = predicate_builder.parseCalculate(rule,lastChars);
                // generic type 2 is float
                if(cal.getGenericType()==2)
                     aggRule.setAggregate(cal);
                else throw new Exception("type float expected");

            }
            catch (ParserException e)
            {	
                throw new SAXParseException(e.getMessage(),(localName ),namespace,e.getStartLine(),e.getStartColumn(),e);
            }

        }
        catch (SAXParseException spe) {
	    throw  spe;
	}
        catch (Exception se) {
	    String msg = "element " + localName+": "+se.getMessage();
            SAXParseException spe = new SAXParseException(msg,localName,namespace,lineSAX,columnSAX,se);
            throw  spe;
	 }
 	}
	else
        if (localName.equals("variable")) {
		predicate=false;
		String lib=rulesLib;
		if((variableValue==null)||(variableValue.equals("")))
	          variableValue=lastValue;
	
		IPredicateBuilder predicate_builder;
           	try {
               		predicate_builder = predicatesLib.getPredicateBuilder(lib);
           	}catch(Exception e)
            	 { 
               		throw new SAXParseException("element "+localName+": " ,localName,namespace,lineSAX,columnSAX,e);
            	 }
		Variable var = new Variable(variableName,variableType,variableValue,predicate_builder);
		varScope.setVar(var);
	} else
        if (localName.equals("parameter")) {
          	try 
          	{
           	predicatesLib.setRelativePosition(libraryName,linePredicate,columnPredicate);
           	predicatesLib.changeParameter(libraryName,lastField,lastValue);
          	}
          	catch (ParserException e)
          	{	
                	throw new SAXParseException(e.getMessage(),(localName ),namespace,e.getStartLine(),e.getStartColumn(),e);
          	}
        }
        else
        if (localName.equals("predicate")) {
		predicate=false;
		String lib=(predicateLib==null?(ruleLib==null?rulesLib:ruleLib):predicateLib);
            	predicateLib=null;
		IPredicateBuilder predicate_builder;
		try{
            	try {
                	predicate_builder = predicatesLib.getPredicateBuilder(lib);
            	}catch(Exception e)
             	 { 
                	throw new SAXParseException("element "+localName+": " ,localName,namespace,lineSAX,columnSAX,e);
             	 }
            	try {
                	predicate_builder.setRelativePosition(linePredicate,columnPredicate);
                	rule.addPredicate(predicate_builder.parsePredicate(rule,lastChars));
	    	}
            	catch (ParserException e)
            	{	
                	throw new SAXParseException(e.getMessage(),(localName ),namespace,e.getStartLine(),e.getStartColumn(),e);
            	}
        	}
        	catch (SAXParseException spe) {
            		throw  spe;
        	}
         	catch (Exception se) {
	    		String msg = "element " + localName+": "+se.getMessage();
            		SAXParseException spe = new SAXParseException(msg,localName,namespace,lineSAX,columnSAX,se);
            		throw  spe;
         	}
	} else
        if (localName.equals("action")) {
        	try{
            	try {
                	rule.addAction(actionName,lastChars,this.singleInstance.equals("false"));
			predicate=false;
            	}
            	catch (ParserException e)
            	{	
			int colPred=(e.getStartLine()!=1?0:columnPredicate-1);
			int linePred=linePredicate-1;
	    		e.add2Location(linePred,colPred);	
                	throw new SAXParseException(e.getMessage(),(localName ),namespace,e.getStartLine(),e.getStartColumn(),e);
            	}
        	}
        	catch (SAXParseException spe) {
            		throw  spe;
        	}
         	catch (Exception se) {
            		SAXParseException spe = new SAXParseException(se.getMessage(),localName,namespace,lineSAX,columnSAX,se);
            		throw  spe;
         	}
	} 
        }
         catch (SAXParseException spe) {
            throw spe;
        }
         catch(ParserException e)
         {
                int colPred=(e.getStartLine()!=1?0:columnPredicate-1);
                int linePred=linePredicate-1;
                e.add2Location(linePred,colPred);
                throw new SAXParseException(e.getMessage(),(localName ),namespace,e.getStartLine(),e.getStartColumn(),e);
         }
        catch (Exception se) {
	    String msg = "element " + localName + ": " + se.getMessage();
            SAXParseException spe = new SAXParseException(msg,localName,namespace,lineSAX,columnSAX,se);
            throw  spe;
         }
    }

    public void characters(char ch[], int start, int length) {
	String car= new String(ch,start,length); 
	if(predicate) {
	   String buf=lastChars;
	   lastChars=buf+car;
	}
	else
	lastChars=car;
    }

    public void warning(SAXParseException e) throws SAXException {
        throw e;
    }

    public void error(SAXParseException e) throws SAXException {
        throw e;
    }

   public void fatalError(SAXParseException e) throws SAXException {
        throw e;
    }

    private String getLocationString(SAXParseException e) {
       
        StringBuffer str = new StringBuffer();

        String systemId = e.getSystemId();
        if (systemId != null) {
            int index = systemId.lastIndexOf('/');
            if (index != -1)
                systemId = systemId.substring(index + 1);
            str.append(systemId);
        }

        str.append(':');
        str.append(e.getLineNumber());
        str.append(':');
        str.append(e.getColumnNumber());

        return  (str.toString());

    } // getLocationString(SAXParseException):String

     public void comment (char[] ch, int start, int length) { }

    public void endCDATA   () {}

    public void endDTD () {}

    public void endEntity (String name) { }

    public void startCDATA () {
	if(predicate) {
           int lineSAX=loc.getLineNumber();
	   int columnSAX=loc.getColumnNumber();
	   lastChars = "";
           linePredicate=lineSAX;
           columnPredicate=columnSAX;
	}
    }

    public void startDTD (String name, String publicId, String systemId) {}

    public void startEntity (String name) {}

    public void setDocumentLocator(Locator locator) {
	loc=locator;
    } // setDocumentLocator(Locator)

    // our main for automa test
    public static void main(String[] args)
    {
     try{
    String parserName = DEFAULT_PARSER_NAME;
    XMLParser roc=new XMLParser();
    Hashtable properties = new Hashtable();
    roc.init("",properties);
    IRule[] r=roc.parseRules((new java.net.URL("file:test.xml")));
      }catch(Exception e)
      {
  	e.printStackTrace();
      }
    }

}
