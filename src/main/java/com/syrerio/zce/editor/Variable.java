package com.syrerio.zce.editor;

import java.io.PrintStream;

/** 
 * A Variable define a variable for a specific scope
 */
public class Variable
{

   /**
    * Value
    */
   String value;

   /**
    * Scope (full not the shortName)
    */
   String scope;

   /** name of the variable
    */
   String name;
   
   /** type of the variable
    */
   String type;


   /** constructor
    * @param szScope scope of the variable
    * @param szName name of the variable
    * @param szType type of the variable
    * @param szValue value of the variable
    */
   Variable(String szScope, String szName, String szType, String szValue)
   {
      scope = szScope;
      name = szName;
      type = szType;
      value = szValue;
   }

   /**
    * Dump to an xml file personne for a marshalling and an unmarshalling is too
    * complex to configure
    * <variable name="NAME" type="TYPE" value="VALUE"/> or
    * <variable name="NAME" type="TYPE" > 
    * 	<value><![CDATA[CurrentRun]]></value>
    * </variable>
    */
   void dumpXML(String prefix, PrintStream out)
   {
      // value must not be null. A value holding &, < or a double quote goes into a CDATA element
      // and needs no escaping; any other value is written as an attribute.
      String val = value;
      int i = val.indexOf('"');
      if (    val.indexOf('&')<0 && val.indexOf('<')<0  && val.indexOf('"')<0) {
	         out.println( prefix +"<variable name=\""+name+
	         								"\" type=\""+type+"\" value=\""+val+"\" />") ;
      } else {
      		out.println( prefix +"<variable name=\""+name+"\" type=\""+type+"\" >") ;
      		out.println( prefix +"<value>") ;
      		out.println( prefix +"\t<![CDATA["+val+"]]></value>") ;
      		out.println( prefix +"</variable>") ;
      }
   }
   
   /**
    * Replaces every double quote with &quot;, so a"b becomes a&quot;b. The search resumes at the
    * inserted &, which holds no quote, so inserted text is never matched again.
    */
   public static String insertXMLQuotes(String x) 
   {
   		String subs = "&quot;";
		int cur = x.indexOf("\"");
		while ( cur != -1 ) 
		{		
			// The first-character and last-character branches give the same result as the general
			// one.
			if (cur==0)
			{
				x = subs + x.substring(cur+1);
			}
			else if (cur==x.length()-1)
			{
				x = x.substring(0,x.length()-1) + subs;
			}	
			else
			{
				x = x.substring(0,cur) + subs + x.substring(cur+1);
			}
			cur = x.indexOf("\"",cur);				
		}	
		return x;
   }

}
