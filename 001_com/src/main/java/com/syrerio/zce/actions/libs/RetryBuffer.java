package com.syrerio.zce.actions.libs;

import com.syrerio.zce.IEventProcessor;
import com.syrerio.zce.IRule;
import com.syrerio.zce.ParserException;
import com.syrerio.zce.ZCELogHandler;
import com.syrerio.zce.actions.DefaultActionHandler;
import com.syrerio.zce.actions.util.Fifo;
import com.syrerio.zce.engine.Event;
import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.engine.IEngine;
import com.syrerio.zce.engine.util.IStatistique;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The RetryBuffer action
 * 
 * With this Action you can bufferize the events.
 * An event is removed from the buffer only if 
 * its forward process is successful, otherwise it is resent
 * after the retry time.
 * The event order is preserved
 * 
 * When the buffer reaches the threshold the engine is suspended,
 * it is resumed when the buffer goes below the threshold again.
 * 
 * Stats
 * ====
 * Following stats are available
 * 
 * eventsIn (int): number of events received by this action
 * eventsOut (int): number of events forwarded by this action
 * bufferSize (int): the size of the buffer within this action
 * currentSize(int): the event number (load) within this action
 * retries (int): number of failed forwards
 * 
 * Thread Safety
 * The processEvent and processEvents methods are thread safe
 * The reset() method 
 * After calling this methode the buffer of events is replaced by a new one,
 * The new buffer has the same threshold value,
 * others properties retrytime , stats ... are kept 
 * 
 * To wait for the stats use
 * <code>
 * Hashtable st=new Hashtable();
 * st.put("eventsIn","500");
 * st.put("eventsOut","500");
 * st.put("timeout","200"); Time out between two consecutive tests
 * long waitedTime=ua.waitForStat(st);
 * </code>
 *
 *@see IActionHandler **/
public class  RetryBuffer extends DefaultActionHandler  implements IStatistique ,Runnable
{
	private static final String className="com.syrerio.zce.actions.libs.RetryBuffer";

  public static String  IBM_Copyright(){ return "(C) Copyright International Business Machines Corporation, 2001";}

  /** The engine passed through the init method or taken from the rule **/
  protected IEngine engine=null;

  /** The fifo posting technique **/
  protected Fifo fifo=null;

  /** The activity controler **/
  protected  boolean isActive;

  protected int timeout;

  /** If the Fifo size reaches this value the engine is suspended **/
  protected int threshold=1024;

  /** Retry Time **/
  protected int retryTime=1000;

  /**The thread running variable **/
  protected boolean running=true;


	/** Stats **/
	protected int retryNumbers=0;
	protected int eventsIn=0;
	protected int eventsOut=0;
	

	 

	/** default constructor **/
  public RetryBuffer()
  {
  	this(null) ;
  }

    /** constructor with an optional event receiver **/
  public RetryBuffer(IEventProcessor eventReceiver)
  {
  	if ( eventReceiver!=null)
  	this.addEventProcessor(eventReceiver,"?");

	  fifo=new Fifo(1024,1024,true);
	  isActive=false;
      new Thread(this,"ZCE.RetryBuffer").start();
 // Turn on this action
  setActivity(true);
  }

   /**
   * Reset the buffer of events 
   * After calling this methode the buffer of events is replaced by a new one,
   * and the forwarding thread is stopped.
   * The new buffer has the same threshold value,
   * others properties retrytime , stats ... are kept  
   **/  
  public void reset()
  {
 // Turn off this action
  setActivity(false);
  running=false;
  synchronized(fifo)
	  {
	  	fifo.notifyAll();
	  	fifo=new Fifo(1024,1024,true);
	  }
  	
  }
 
  public void run()
  {
  Event currentEvent=null;
  boolean sended;
  boolean state;
 
  while ( running ) // the routine thread main loop
  {
  synchronized(fifo)
  {
   try
   {
	   fifo.wait(10000);
   }
   catch(Exception  e)
  {
  	if ( ZCELogHandler.isEnabledTrace()) 
  	  	    ZCELogHandler.trace_Error(className,"run","exception on fifo.wait(...): "+e.getMessage());
  }
  state=fifo.isEmpty();
  }
  if ( state) continue ;
  currentEvent=null;

  //here the fifo contains events do something
  while ( !fifo.isEmpty() && isActive )
  {
   	synchronized(fifo)
    {
    try
    {
    	currentEvent=(Event)fifo.readCurrent();
    }
   catch(Exception  e)
  {
  	if ( ZCELogHandler.isEnabledTrace()) 
  	  	    ZCELogHandler.trace_Error(className,"run","exception on fifo.read(): "+e.getMessage());
  }
   sended=true;
  }
  try
  {
  super.forward(currentEvent); // Try to send the current event 
  }
  catch(Exception ex)
  {
  	ZCELogHandler.trace_Error(className,"run","exception on forward(): "+ex.getMessage()+" the current event will be resend in :"+retryTime +" ms");
  	sended=false;
  	retryNumbers++;
  }
 
  if ( sended ) 
  {
  	try
  {
	  fifo.read(); // removes the event that was just forwarded
	  
	  if ( engine.isSuspended() && fifo.currentSize()<threshold )
	  {
	  	if ( ZCELogHandler.isEnabledTrace())
	  	  			ZCELogHandler.trace_Entry(className,"the buffer is now below the threshold  (threshold:"+threshold +" current size:"+fifo.currentSize()+") the engine is going to be resume ...",null);
	  	engine.resume();
	  }
  }
   catch(Exception  e)
  {
  	if ( ZCELogHandler.isEnabledTrace()) 
  	  	    ZCELogHandler.trace_Error(className,"run","exception on fifo.read(): "+e.getMessage());
  }
  

    eventsOut++;
  
  }
  else
  {
  	// wait before retrying to resend the current event 
  	try { Thread.sleep(retryTime);}catch(Exception  e)
  { if ( ZCELogHandler.isEnabledTrace()) ZCELogHandler.trace_Error(className,"run","exception: "+e.getMessage());}
  }
  }//while

}

  }


  public void setActivity(boolean state)
  {
  if ( state==isActive ) return;
  isActive=state;
  synchronized(fifo)
  {
  if (isActive && !fifo.isEmpty() )
  {
  	fifo.notify();
  }
  }
  }

//****************************Parsing Part *************************
  public void init(IEngine engine,String paramSz) throws Exception 	{
try{
    this.engine=engine;
	doParse(null,paramSz);
	}
	catch(Exception ex){throw ex;}
}


  public Object doParse(IRule rule, String paramSz) throws ParserException
  {
  	StringTokenizer st=new StringTokenizer(paramSz, " \t\n");
  	if ( rule!=null )
  	{
  		engine=rule.getEngine();
  	}

  	while (st.hasMoreElements())
  	{
  		String param=st.nextToken();

		if ( param.startsWith("RETRY_TIME=") || param.startsWith("RETRY_TIME:"))
		{
  		param=param.substring(11);
  		try
  		{
		retryTime=Integer.valueOf(param).intValue();
  		}
                catch(Exception e1)
		{
			throw new ParserException(-1, // int FirstLine
			-1, // int FirstChar
			-1, // int LastLine
			-1, // int LastChar
			"ACTION_PARSER_INSTANCIATION_EXCEPTION", // String key
			new Object[] { toString(), rule==null ? null : rule.getRuleID() }, // Object[] params
			e1  ); //Throwable t
		}
		}
		else if(  param.startsWith("THRESHOLD=") || param.startsWith("THRESHOLD:"))
		{
  		param=param.substring(10);
		try
		{
		threshold=Integer.valueOf(param).intValue();
		}
		catch(Exception e1)
		{
			throw new ParserException(-1, // int FirstLine
			-1, // int FirstChar
			-1, // int LastLine
			-1, // int LastChar
			"ACTION_PARSER_INSTANCIATION_EXCEPTION", // String key
			new Object[] { toString(), rule==null ? null : rule.getRuleID() }, // Object[] params
			e1  ); //Throwable t
		}
		}
		else
		{
			throw new ParserException(-1, // int FirstLine
			-1, // int FirstChar
			-1, // int LastLine
			-1, // int LastChar
			"ACTION_PARSER_INVALID_PARAMETER", // String key
			new Object[] { toString(), rule==null ? null : rule.getRuleID() ,param}, // Object[] params
			null  ); //Throwable t
		}

  	}

  	return this;
  }

//*********************** Processing Part *************************
  /**
   * Puts the event in the buffer; the engine is suspended
   * when the buffer reaches the threshold
   * @param event The event to be buffered
   **/       
  public void processEvent(Event event)
  {
  try
  {
  synchronized(fifo)
  {
  	boolean  wasEmpty = fifo.isEmpty();
  	fifo.put(event);
	eventsIn++;
	if ( isActive && wasEmpty ) fifo.notify(); // new Event arrives
  }

 if ( fifo.currentSize()>=threshold )
  {
  	if ( ZCELogHandler.isEnabledTrace()) 
  		    		ZCELogHandler.trace_Entry(className,"the buffer is full (threshold:"+threshold +" current size:"+fifo.currentSize()+") the engine is going to be suspend ...",null);
  	this.engine.suspend();
  }
  }
   
  catch(Exception  e)
  {
  if ( ZCELogHandler.isEnabledTrace()) ZCELogHandler.trace_Error(className,"processEvent","exception: "+e.getMessage());
  }

  }
	
  /**
   * Puts the events in the buffer, each one gets the last rule of the first event;
   * the engine is suspended when the buffer reaches the threshold
   * @param events The events to be buffered
   **/       
  public void processEvents(EventList events)
  {
  if ( events==null ) return;
  int len=events.size();
  if ( len==0)
  {
   return;
  }
  IRule lastRule=events.eventAt(0).lastRule;
  
  Event event;
  try
  {
  synchronized(fifo)
  {
  	
  	boolean  wasEmpty = fifo.isEmpty();
  for (int i=0;i<len;i++)
  {
  	event = events.eventAt(i);
  	event.lastRule=lastRule;
 	fifo.put(event);

 	if ( fifo.currentSize()>=threshold )
  	{
  		if ( ZCELogHandler.isEnabledTrace()) 
  				ZCELogHandler.trace_Entry(className,"the buffer is full (threshold:"+threshold +" current size:"+fifo.currentSize()+") the engine is going to be suspend ...",null);
  		this.engine.suspend();
  	}
  }
  	if ( isActive  && wasEmpty) fifo.notify();
  }
  }
  catch(Exception  e)
  {
  if ( ZCELogHandler.isEnabledTrace()) ZCELogHandler.trace_Error(className,"processEvent","exception: "+e.getMessage());
  }

  }

  /**
   * Activates this action and waits until the buffer is empty
   **/
  public void flush()
  {
	if ( fifo.isEmpty() ) return;
	setActivity(true);
	do
	{
		try { Thread.sleep(500);}catch(Exception  e)
  { if ( ZCELogHandler.isEnabledTrace()) ZCELogHandler.trace_Error(className,"flush","exception: "+e.getMessage());}
	}while(!fifo.isEmpty());
  }


//***************************** statistics and others *****************

  public void setTrace(boolean trace)
  {
  }

	/**
	 *  Return the number of coming events since the last call of this methode or resetStat
	 */
	public int getNbEventsIn()
	{
		int ret=eventsIn;
		eventsIn=0;
		return ret;
	}
	/**
	 *  Return the number of sent events since the last call of this methode or resetStat
	 */
	public int getNbEventsOut()
	{
		int ret=eventsOut;
		eventsOut=0;
		return ret;
	}

	/**
     * Reset interne stat
     */
    public void resetStat()
    {
    	eventsIn=0;
    	eventsOut=0;
    	retryNumbers=0;
    }

	/**
     * Dump current stat as strings:
     * eventsIn, eventsOut, bufferSize, currentSize, retries
     */
	public  Hashtable dumpStat()
	{
	 Hashtable ht=new Hashtable();
	 ht.put("eventsIn",""+eventsIn);
	 ht.put("eventsOut",""+eventsOut);
	 ht.put("bufferSize",""+fifo.size());
	 ht.put("currentSize",""+fifo.currentSize());
	 ht.put("retries",""+retryNumbers);
	 return ht;
	}

	/**
	 * Suspend the current thread until the requested eventsIn / eventsOut
	 * values are reached, checking every 'timeout' ms (default 1000)
	 * @return the time spent on this methode in ms
     */
	public long waitForStat(Hashtable ht)
	{
	Object eventsInObj=ht.get("eventsIn");
	Object eventsOutObj=ht.get("eventsOut");	
	Object timeOutObj=ht.get("timeout");
		long timeOut=1000;
		long timeStart=System.currentTimeMillis();
		if (timeOutObj!=null) timeOut=Long.valueOf(timeOutObj+"").longValue();
		if ( eventsInObj==null && eventsOutObj==null )
		{
			return 0;
		}
		else if ( eventsInObj!=null && eventsOutObj==null )
		{
		int resIn=Integer.valueOf(eventsInObj+"").intValue();
		do
		{
		try { Thread.sleep(timeOut);}catch(Exception  e)
  		{ if ( ZCELogHandler.isEnabledTrace()) ZCELogHandler.trace_Error(className,"waitForStat","exception: "+e.getMessage());}
		}while(resIn!=eventsIn);
		
		return System.currentTimeMillis()-timeStart;
		}
		else if (eventsInObj==null && eventsOutObj!=null)
		{
		int resOut=Integer.valueOf(eventsOutObj+"").intValue();
		do
		{
		try { Thread.sleep(timeOut);}catch(Exception  e)
  		{ if ( ZCELogHandler.isEnabledTrace()) ZCELogHandler.trace_Error(className,"waitForStat","exception: "+e.getMessage());}
		}while(resOut!=eventsOut);
		return System.currentTimeMillis()-timeStart;
		}
		else
		{
		int resOut=Integer.valueOf(eventsOutObj+"").intValue();
		int resIn=Integer.valueOf(eventsInObj+"").intValue();
		do
		{
		try { Thread.sleep(timeOut);}catch(Exception  e)
  		{ if ( ZCELogHandler.isEnabledTrace()) ZCELogHandler.trace_Error(className,"waitForStat","exception: "+e.getMessage());}
		}while(resOut!=eventsOut && resIn!=eventsIn);
		return System.currentTimeMillis()-timeStart;
		}

		
	}
	  

	}
