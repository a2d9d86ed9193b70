package com.ibm.distman.util.jsh;

/**
* <p>This object is a list of  
* {@link com.ibm.distman.util.jsh.InternalCommand InternalCommand}  
* object and is created by the Parser object.
* 
* @see  com.ibm.distman.util.jsh.InternalCommand
* @see  com.ibm.distman.util.jsh.Parser
* @see  java.lang.Object
*/
public class InternalCommandList 
{

	public static String IBM_Copyright() 
	{
		return "(C) Copyright International Business Machines Corporation, 2001";
	}


	/**
	* This object contains all of the available methods. The methods array
	* are all InternalCommand object.
	*/
	InternalCommand	internalCommands[];


	/**
	* Constructor - Initiate the internalCommands array
	* 
	* @param	internalCommandsP	Array of the current implemented commands.
	*/
	public InternalCommandList(InternalCommand internalCommandsP[]) 
	{
		internalCommands = internalCommandsP;
	}

	/**
	* Search in the current list  if the command	cmd exists
	* return InternalCommand if the method exists and null otherwise.
	* 
	* @param	cmd	Name of the command
	* @return	the matching InternalCommand if the command exists, otherwise null.
	*/
	public	InternalCommand	search(String	cmd)
	{
		// The first match in array order wins. If two entries share an alias, the later entry can
		// never be found by that name.
		for	(int i = 0 ; i	< internalCommands.length; i++)
			if (internalCommands[i].equals (cmd)) 
				 return	internalCommands [i];			
			
		return null;
	}

	/**
	* @return flat string of all the commands available.
	*/
	public	String toString()
	{
		String ret = "";

		// Each command becomes one line: "- " followed by its tab-separated aliases and the
		// platform line separator.
		for	(int	i = 0	;	i	< internalCommands.length; i++)	
			ret += "- "	+	internalCommands[i] + (System.getProperty("line.separator"));

		return ret;
	}

}
