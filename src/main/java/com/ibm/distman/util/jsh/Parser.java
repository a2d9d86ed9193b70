package com.ibm.distman.util.jsh;

import java.util.StringTokenizer;
import java.util.Vector;

/**
* Parser is called to parse command line and return all the information on the 
* command	(cmd list, parameters, and background	flag).<br>
*<br>
* Use { @link com.ibm.distman.util.jsh.Command Command } and { @link com.ibm.distman.util.jsh.InternalCommand InternalCommand } nested class to store information on the	commands.
*/
class Parser  
{

	public static String IBM_Copyright() 
	{
		return "(C) Copyright International Business Machines Corporation, 2001";  
	}

	/**
	* internal and added command previously loaded from a constructor of JSH
	*/
	protected InternalCommandList addedCommandList;
	protected InternalCommandList internalCommandList;

	/**
	* Constructor - Initiate both internal and added commands
	*
	* @param	addedCommand		added commands
	* @param	internal	 internal command
	* @see JSH
	*/
	public	Parser(InternalCommandList addedCommand,InternalCommandList internal)
	{
		addedCommandList		=	addedCommand;
		internalCommandList =	internal;
	}

	/**
	* Parser the line command	and return the command,	parameters,	and	background	flag.<br>
	* The information	is stored in a instance	of	object 	{@link com.ibm.distman.util.jsh.Command Command}.<br> 
	* If the	line command is empty return	null.
	*
	* @param	cmd	Line with command.
	* @param	ifsParser	Separator characters between the tokens.
	*/
	protected	Command	parseCommand(String cmd, String ifsParser)
	{
		
		// Search first if the command	has at least one caracter otherwise	return null
		cmd	=	cmd.trim	()	;
		if	(cmd.equals	(""))	return null;
		
		// Only whole lines starting with "#" after trimming are skipped. A "#" later in the line
		// is kept as part of the tokens.
		if	(cmd.startsWith	("#"))	return null;

		// Initiate variable to their	default	value
		boolean	background = false;
		
		Vector	vector = new Vector ();
		
		// Every character of ifsParser is a delimiter. Runs of delimiters yield no empty tokens.
		StringTokenizer st = new StringTokenizer(cmd, ifsParser);
		
		while (st.hasMoreTokens ())
			vector.addElement (st.nextToken ());
		int len		= vector.size();
		String arg[]	= new String[len];

		// Search	if	the	command	have got "&"
		if	(vector.size() > 1 && (vector.lastElement()).equals("&"))
		{
			background = true;
			len-- ;
			arg	= new String[len];
		}

		for	(int i =	0; i < len; i++)		
			arg[i]	= (String)vector.elementAt(i);
				
		// This happens when the line holds only separator characters, so no tokens are produced.
		if	(arg.length	== 0)	return null;

		// Search	cmd	in extended	list, then in the internal list; otherwise it is an external command
		InternalCommand internalCommand	= addedCommandList.search	(arg[0]);

		if ( internalCommand == null)
			internalCommand	= internalCommandList.search (arg[0]);
				
		if	(internalCommand !=	null)
			return	new	Command	(arg,	internalCommand,	background)	;

		return new Command (arg,background);
	}


	protected void	setAddedCommandList(InternalCommandList	fAdded)
	{
		addedCommandList	= fAdded;
	}
}
