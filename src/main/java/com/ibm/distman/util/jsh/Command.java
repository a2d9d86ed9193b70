package com.ibm.distman.util.jsh;

/**
 * The Command Object is an encapsulation for the command executed by jsh program
 */
class Command 
{


	public static String IBM_Copyright() 
	{
		return "(C) Copyright International Business Machines Corporation, 2001";  
	}

	/**
	* args arguments 
	*/	
	String[] 	args;
	
	/**
	* internalCommand contains the IExecutable implemented interface if the command is one of 
	* the addCommand (added commands to the base Command) or internal command (jsh program base commands). 
	* Use to execute the command. 
	* It is setted to null otherwise. 
	*/
	InternalCommand  	internalCommand = null;

	/**
	* background 
	*/
	boolean	background;

	/**
	* Constructor
	* @param	language	command followed by its parameters
	* @param	fBackground	true if the command is executed in background
	*/
	public	Command(String language[], boolean fBackground)
	{
		// internalCommand stays null here. That null is how a Command marks an external command.
		args = language; background = fBackground;
	}
	
	/**
	* Constructor
	* @param	language	command followed by its parameters
	* @param	command	internal command to execute
	* @param	fBackground	true if the command is executed in background
	*/
	public	Command(String language[],	InternalCommand command, boolean fBackground)
	{
		args =	language;
		internalCommand = command;
		background =	fBackground; 
	}
	
	/**
	* Get the parameters of the command
	* 
	* @return	parameters of the command
	*/
	public	String[]	getArgs()
	{
		return	args;
	}

	/**
	* return if the command is executed in background
	* 
	* @return	true if the command is in background false otherwise
	*/
	public	boolean	isBackground()
	{
		return	background;
	}

	/**
	* get the command
	* 
	* @return	InternalCommand object if the command is one of the addCommand or internal command,
	* 		null otherwise
	*/
	public	InternalCommand	getInternalCommand()
	{
		return	internalCommand;
	}
	
	/**
	* @return	command of the object	
	*/
	public String	toString()
	{
		// This fails on an empty args array. Parser returns null instead of building a Command
		// when no tokens remain, so its commands always have at least one argument.
		return	args[0];
	}

}
