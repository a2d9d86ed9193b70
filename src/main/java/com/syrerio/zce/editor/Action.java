/*
 * Holds one rule action as a function name, a parameter string and a single-instance flag, and
 * writes it out as an XML action element.
 */
package com.syrerio.zce.editor;

import java.io.PrintStream;

public class Action
{
  String funcName = "";
  String parameters = ""; 
  String singleInstance = null;
  
	Action() {}

	Action( String funcName, String parameters, String singleInstance) throws Exception
	{
		this.funcName = funcName; 
		this.parameters = parameters;
		this.singleInstance = singleInstance;
	      
	}
    
	void dumpXML( String prefix, PrintStream out )
	{
		String singleInstanceSz = "";
		// Both null and "true" produce singleInstance="true"; any other value, such as "false",
		// leaves the attribute out.
		if (singleInstance == null || singleInstance.equals("true"))
		{
			singleInstanceSz = "singleInstance=\"true\"";
		}

		// Blank or whitespace-only parameters give a self-closing element; otherwise the untrimmed
		// parameters go into a CDATA section inside a nested parameters element.
		if (parameters.trim().equals(""))
		{
			out.println(prefix + "<action function=\"" + funcName + "\" " + singleInstanceSz +" />");

		}
		else
		{
			out.println(prefix +"<action function=\"" + funcName + "\" " + singleInstanceSz +" >");
			out.println(prefix + "<parameters>");
			out.println(prefix + "\t<![CDATA[" + parameters + "]]></parameters></action>");
		}
	}
}
