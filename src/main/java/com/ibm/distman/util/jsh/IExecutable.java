package com.ibm.distman.util.jsh;

/**
* Interface of the commands of the jsh program
*
* @see	com.ibm.distman.util.jsh.InternalCommand
*/
public interface IExecutable 
{

	/**
	* run the command with the given arguments.
	* 
	* @param	arg[]	the command followed by its arguments.
	* @exception	Exception 	Some exception can occur during the run
	*/
	public	void	run(String arg[]) throws Exception;
}
