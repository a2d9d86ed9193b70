package com.syrerio.zce.persistence;

/** This class is an helper for translating exceptions between java.logging and
  * Zce. It wraps a logging exception in an Error so that it can pass through
  * code that does not declare the standard exception model.
  */  

public class JLogError extends Error
{

	private Exception nested = null;
	/** Constructs an JLogError exception that wraps another exception
	  * @param s a string that is the message of this exception
	  * @param e the exception that is wrapped
	  */	
	public JLogError(String s,Exception e)
	{
		super(s);
		// Kept in its own field, not passed to super as the cause, so getCause does not return it.
		nested = e;
	}
	
	/** Gets the nested exception
	  * @return the nested exception
	  */	
	public Exception getNestedException()
	{
		return nested;
	}

}
