package com.ibm.distman.util.jsh;

import java.io.PrintStream;

/**
*	Class take in charge the history feature of the command line
*/
class History 
{

	public static String IBM_Copyright() 
	{
		return "(C) Copyright International Business Machines Corporation, 2001";  
	}

	/**
	* Output interface
	*/
	PrintStream out;

	/**
	* list of the commands
	*/
	String[]	 list;

	/**
	* Max numbers of the commands
	*/
	int	max;

	/**
	* true once the list has wrapped around
	*/
	boolean	reachMax=false;

	/**
	*	Operation operator
	*/
	int		op;

	/**
	 * NONE means no repeat is pending. LAST and PARAM mean a repeat of the last slot or of slot
	 * param is pending. BEFORENONE means the repeated line has been fetched and finish will record
	 * it.
	 */
	public static final	int	NONE = 0;
	public static final	int	LAST = 1;
	public static final	int	BEFORENONE = 2;
	public static final	int	PARAM = 3;
	
	/**
	*	Next	command in	list
	*/
	int	next=0;
	
	int	param;

	/**
	* Constructor : Create a new History structure which can contain max command
	*
	*	@param	fMax	Number of possible command
	*	@param	fout	Output stream
	*/
	public	History(int fMax, PrintStream fout)
	{
		list = new String[max = fMax];
		out	= fout;
	}

	public	void	setOp	(int	fOp, int fParam)
	{
		op = fOp;
		param	= fParam;
	}

	public	int	getOp	()
	{
		return op;
	}

	/**
	 * Records sz unless a repeat is still pending, so a "!!" or "!n" line is not recorded; the
	 * command it repeats is recorded once it has run.
	 */
	public	boolean	finish(String sz)
	{
		if	( ((op != NONE) && (op != BEFORENONE)))
			return	false;

		// This is a circular buffer. With max 100, the 101st command overwrites slot 0 and every
		// later write keeps cycling.
		if	(next ==	max)
		{
			next = 0;
			reachMax=true;
		}

		list[next++] = sz;

		op	= NONE;
		return	true;
	}
	
	public	String	get(String sz)
	{
		if	(op ==	NONE)
			return sz;

		String ret	= sz;
		
		if	(op ==	LAST)
			ret	= getLast();

		if	(op ==	PARAM)
			ret	= get	(param);

		// BEFORENONE lets the next finish record the repeated line. "Repeating" is printed even
		// when the slot was empty.
		op = BEFORENONE;
		
		out.println("Repeating "	+ ret);

		return	ret;
	}
	
	/*
	* Get the command at the given position in the history
	*
	*	@param	indice	Number	of the command
	*	@return	String
	*/
	public	String	get(int indice)
	{
		// An unwritten or out-of-range slot gives an empty string, not null.
		if	(((indice	>= next) && !reachMax) || (indice >= max))  return ("");
		return list[indice];
	}
	
	/**
	* Get the last	Command in history
	*
	*	@return	String
	*/
	public	String	getLast()
	{
		if	(next == 0)
			return "";
		
		int indice = next - 1;
		
		if	(indice == -1)
			indice = max - 1;
		
		return get (indice);
	}

	/**
	* Get the list of the commmands in the	buffer
	*
	*	@return	List in format long
	*/
	public	String	getList()
	{
		String	ret = "history:" + (System.getProperty("line.separator"));
		// The numbers are slot numbers, the ones "!n" takes. Once the buffer has wrapped, they are
		// no longer in order of entry.
		for	(int i = 0;	i	< size(); i++)		
			ret += "[" + i + "] " + list[i] + (System.getProperty("line.separator"));

		return ret;
	}
	
	/**
	* Get the size of history
	*	@return	Size of history
	*/
	private	int	size()
	{
		if	(reachMax)
			return max;

		return next;
	}



}
