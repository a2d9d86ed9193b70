package com.ibm.distman.util.jsh;

import java.lang.reflect.Method;

/**
*  Internal command used to manage jobs in background
*  Use inside the program
*/
class BackgroundExec implements Runnable 
{

	public static String IBM_Copyright() 
	{
		return "(C) Copyright International Business Machines Corporation, 2001";  
	}

	String args[];
	Method	method;
	Object object;
	
	/**
	*	Constructor
	*/
	public	BackgroundExec( Object object,	Method method, String args[]) 
	{
		this.method = method; this.args = args;	this.object = object;
		
	}
	
	/**
	*	Constructor 
	*/
	public	BackgroundExec( Method method, String args[]) 
	{
		this(null, method, args);
	}
	
	/**
	*	Launch the thread with run method
	*/
	public	void	run() 
	{
		try 
		{		
			// The whole args array is passed as the single argument, so the target method must
			// take one String[] parameter. A null object only suits static methods.
			method.invoke(object, new Object[] { args });
		}
		catch (Exception e)
		{
			// Failures are printed here only. The job's thread then ends without reporting
			// anything to whoever started it.
			e.printStackTrace();
		}
	}
	
}
