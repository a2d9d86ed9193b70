package com.ibm.distman.util.jsh;

/**
* This object defines some classe variables:<br>
*  <ul>
*   <li><code>name</code> : Code is a	list of command
*   <li><code>exec</code> : Object	implemented	by	IExecutable	interface
*  </ul>
*/
public class InternalCommand implements	IExecutable 
{

	public static String IBM_Copyright() 
	{
		return "(C) Copyright International Business Machines Corporation, 2001";  
	}

	String[]	name;
	
	IExecutable	exec;


	/**
	* Constructor - Create a InternalCommand	instance	and	initiate	its	 <code>name</code>	 and	<code>exec</code>  internal	fields.
	* 
	* @param	name	Is the list of the command
	* @param	execP	object	implemented the interface IExecutable
	*/
	public	InternalCommand(String name[],	IExecutable	execP)
	{
		this.name =	name;
		this.exec =	execP;
	}

	/**
	* run the internal command with 	the given arguments.
	* 
	* @param	arg[]	arguments.
	* @exception	Exception 	Some exception can occur during the run
	*/
	public	void	run(String arg[]) throws Exception
	{
		// The arguments are handed to exec unchanged, including the command name at index 0 when
		// called with Command.getArgs().
		exec.run (arg);
	}

	/**
	* @param	szName	name to look for.
	* @return	true if one of the names in the name[] array matches the argument, ignoring case. 
	*/
	public	boolean	equals(String szName)
	{
		// Every alias counts, and case is ignored, so "LS" matches a command named {"ls", "dir"}.
		int	l	=	name.length;
		
		for	(int i= 0;	i	< l; i++)		
			if (name[i].equalsIgnoreCase (szName))
					return true;
		
		return false;
	}

	/**
	* implement object class method to return a tab separated string of all the names of the command for
	* help.
	* 
	* @return	 a string of all the name of command 
	*/
	public	String	toString()
	{
		String ret = "";

		// Every name is followed by a tab, the last one included. For example, {"ls", "dir"} gives
		// "ls\tdir\t".
		for	(int i = 0;	i < name.length;	i++)		 
			ret += name[i] + "\t"	;

		return ret;
	}

}
