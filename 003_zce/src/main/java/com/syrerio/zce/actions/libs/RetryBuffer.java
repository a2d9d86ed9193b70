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
 * This processor keeps the events it processes in a buffer and forwards them to the next processors.
 * If no exception is thrown during the forward, the event is removed from the buffer,
 * otherwise the event is kept in the buffer and forwarded again after a delay (default 1 second).
 *
 * Parameters: RETRY_TIME (delay in ms between two retries) and THRESHOLD (buffer size at which
 * the engine is suspended).
 */

public class RetryBuffer extends DefaultActionHandler implements IStatistique , Runnable{
    private static final String className = "com.syrerio.zce.actions.libs.RetryBuffer";

    // Protected data
    protected IEngine engine = null;

    protected Fifo fifo = null;
    protected boolean isActive; //the boolean who say if the RB have to be flush
    protected boolean running = true; // the running boolean for the thread
    protected int timeout; //not use yet :-(

    protected int threshold = 1024; // the threshold : default value = 1024 events

    protected int   retryTime    = 1 * 1000; // the retry time default value = 1s
    protected int   retryNumbers = 0; //number of retry to send the event

    protected int eventsIn = 0; // number of events in
    protected int eventsOut = 0; // number of events out

    public static String IBM_Copyright()
    {
        return "(C) Copyright International Business Machines Corporation, 2001";
    }


    public RetryBuffer()
    {
        this(null);
    }

    /**
     * Creates the buffer and starts its forwarding thread.
     *
     * @param Iprocessor processor to forward to, may be null
     */
    public RetryBuffer(IEventProcessor Iprocessor)
    {
        if (Iprocessor != null)
            addEventProcessor(Iprocessor,"?");

        fifo        = new Fifo(1024,1024, true);
        isActive    = false ;

        Thread t=new Thread(this, "ZCE.RetryBuffer");
        t.start();

        setActivity(true);

    } // ----- end of RetryBuffer() -----

    /**
     * Stops the forwarding thread and drops the buffered events.
     */
    public void reset()
    {
        setActivity(false);

        running = false;
        synchronized(fifo)
        {
            // Drop the buffered events
            fifo.notifyAll();
            fifo = new Fifo(1024, 1024, true);
        }

    }


    /**
     * Thread method: forwards the buffered events, retrying on failure.
     */
    public void run()
    {
        String method = "run";
        boolean fifoisempty =false;

        while (running)
        {
            synchronized(fifo)
            {
                try
                {
                    fifo.wait(10000L);
                } catch (Exception e) {
                    if( ZCELogHandler.isEnabledTrace())
                    {
                        String txt  = "exception on fifo.wait(...): " + e.getMessage();
                        ZCELogHandler.trace_Error(className, method, txt);
                    }
                } // ----- end of try/catch -----
                fifoisempty = fifo.isEmpty();
            }
            if (!fifoisempty)
            {
                Event event     = null;
                while (!fifo.isEmpty() && isActive)
                {
                    boolean ok = true;
                    synchronized(fifo)
                    {
                        try
                        {
                            event=(Event)fifo.readCurrent();
                        }
                        catch(Exception ex)
                        {
                            if( ZCELogHandler.isEnabledTrace())
                                ZCELogHandler.trace_Error(className, method, "exception on fifo.read(): " + ex.getMessage());
                        } // ----- end of try/catch -----
                    }

                            try
                            {
                                super.forward(event);
                            }
                            catch(Exception ex)
                            {
                                ZCELogHandler.trace_Error(className, method,
                                  "exception on forward(): " + ex.getMessage() + " " +"the current event will be resend in :" + retryTime +" ms");
                                ok = false;
                                retryNumbers++;
                            } // --- end of try-catch ---
                        if(ok)
                           {
                                try
                                 {
                                  fifo.read();
                                  if(engine.isSuspended() && fifo.currentSize()< threshold)
                                  {
                                            if( ZCELogHandler.isEnabledTrace())
                                                ZCELogHandler.trace_Entry(className,"the buffer is now below the threshold  (threshold:" + threshold +" current size:" + fifo.currentSize() +  ") the engine is going to be resume ..." ,null);
                                            engine.resume();
                                  }
                                  }
                                  catch(Exception ex)
                                 {
                                   if( ZCELogHandler.isEnabledTrace())
                                         ZCELogHandler.trace_Error(className, method, "exception on fifo.read(): " + ex.getMessage());
                                 }

                        eventsOut++;
                        }
                        else
                        {
                            try
                              {
                                  Thread.sleep(retryTime);
                              }
                             catch(Exception ex)
                            {
                                if( ZCELogHandler.isEnabledTrace())
                                    ZCELogHandler.trace_Error(className, method, "exception: " + ex.getMessage());
                            } // ----- end of try/catch -----
                        }

                } // ----- end of while ------

            }
        }
    } // ----- end of run -----



    /**
     * Enables or disables the forwarding of the buffered events.
     *
     * @param state
     */
    public void setActivity(boolean state)
    {
        if (state == isActive)
        {
            return;
        }

        isActive = state;
        synchronized(fifo)
        {

            if (isActive && !fifo.isEmpty())
            {
                fifo.notify();
            }
        }
    } // ----- end of setActivity -----


    /**
     * Sets the engine and parses the parameters.
     *
     * @param _engine
     * @param parameters
     * @exception Exception
     */
    public void init(IEngine _engine, String parameters) throws Exception
    {
        engine = _engine;
        doParse(null, parameters);
    }

    /**
     * Parses the RETRY_TIME and THRESHOLD parameters.
     * @param _rule
     * @param params String to parse
     * @exception ParserException
     */
    public Object doParse(IRule _rule, String params)
    throws ParserException
    {
        StringTokenizer tokenizer = new StringTokenizer(params, " \t\n");

         if (_rule !=null)
         engine = _rule.getEngine();

        while (tokenizer.hasMoreElements())
        {
            String tok = tokenizer.nextToken();
            if (tok.startsWith("RETRY_TIME=") ||tok.startsWith("RETRY_TIME:"))
            {
                String res = tok.substring("RETRY_TIME=".length());
                try
                {
                    retryTime = Integer.valueOf(res).intValue();
                }
                catch(Exception ex)
                {
                    throw new ParserException(-1,-1,-1,-1, "ACTION_PARSER_INSTANCIATION_EXCEPTION",
                      new Object[] {toString(), _rule == null ? null : _rule.getRuleID()}, ex );
                } // --- end of try-catch ---
            }
            else if (tok.startsWith("THRESHOLD=") ||tok.startsWith("THRESHOLD:"))
            {
                String res = tok.substring("THRESHOLD=".length());
                try
                {
                    threshold = Integer.valueOf(res).intValue();
                }
                catch(Exception ex)
                {
                    throw new ParserException(-1,-1,-1,-1,
                            "ACTION_PARSER_INSTANCIATION_EXCEPTION",
                            new Object[] {toString(), _rule == null ? null : _rule.getRuleID()}, ex );
                } // --- end of try-catch ---
            }
            else
            {
                throw new ParserException(-1,-1,-1,-1,
                      "ACTION_PARSER_INVALID_PARAMETER",
                      new Object[] {toString(), _rule == null ? null : _rule.getRuleID(), tok}, null );
            } // --- end of if-then-else ---
        } // ----- end of while() ------

        return this;

    } // ----- end of doParse() -----

    /**
     * Puts the event into the buffer; suspends the engine when the threshold is reached.
     *
     * @param event event to process
     */
    public void processEvent(Event event)
    {
        String method = "processEvent";
        try
        {
            synchronized(fifo)
            {
                boolean fifoempty = fifo.isEmpty();
                fifo.put(event);
                eventsIn++;
                if (isActive && fifoempty)
                {
                    fifo.notify();
                }
            }

            if(fifo.currentSize() >= threshold )
            {
                if( ZCELogHandler.isEnabledTrace())
                    ZCELogHandler.trace_Entry(className,"the buffer is full (threshold:" + threshold +" current size:" + fifo.currentSize() +  ") the engine is going to be suspend ..." ,null);
                engine.suspend();
            }
        }
        catch(Exception e)
        {
                if( ZCELogHandler.isEnabledTrace())
                    ZCELogHandler.trace_Error(className, method, "exception: " + e.getMessage());
        }
    } // ----- end of processEvent -----



    /**
     * Puts the events of the list into the buffer; suspends the engine when the threshold is reached.
     *
     * @param list
     */
    public void processEvents(EventList list)
    {
        if (list == null || list.size() == 0)
        {  return;  }
        IRule last = list.eventAt(0).lastRule;
        int size = list.size();
        try
        {
            synchronized(fifo)
            {
                boolean fifoempty = fifo.isEmpty();
                for (int i = 0 ; i < size ; i++)
                {
                    Event event = list.eventAt(i);
                    event.lastRule = last;
                    fifo.put(event);

                    if(fifo.currentSize() >= threshold )
                    {

                        if( ZCELogHandler.isEnabledTrace())
                            ZCELogHandler.trace_Entry(className,"the buffer is full (threshold:" + threshold +" current size:" + fifo.currentSize() +  ") the engine is going to be suspend ..." ,null);
                        engine.suspend();

                    }

                } // ----- end of for -----

                if (isActive && fifoempty)
                {
                    fifo.notify();
                }
            }
        }
        catch(Exception e)
        {
                if( ZCELogHandler.isEnabledTrace())
                    ZCELogHandler.trace_Error(className, "processEvent", "exception: " + e.getMessage());
        }

    } // ----- end of processEvents -----

    /**
     * Activates the buffer and waits until it is empty.
     */
    public void flush()
    {
        String method = "flush";
        if (fifo.isEmpty()) // nothing in the buffer
        {
            return;
        }

        setActivity(true);
        while(true)
        {
            try
            {
                Thread.sleep(500);
            }
            catch(Exception ex)
            {
                if( ZCELogHandler.isEnabledTrace())
                    ZCELogHandler.trace_Error(className, method, "exception: " + ex.getMessage());
            } // ----- end of try/catch -----

            if (fifo.isEmpty())
            {
                break;
            }

        } // ----- end of while ------
    } // ----- end of flush -----


    /**
     * returns the number of input events and resets the counter
     *
     * @return number of events in
     */
    public int getNbEventsIn()
    {
        int rc = eventsIn;
        eventsIn = 0;
        return rc;
    }

    /**
     * returns the number of output events and resets the counter
     *
     * @return number of events out
     */
    public int getNbEventsOut()
    {
        int rc = eventsOut;
        eventsOut = 0;
        return rc;
    }


    /**
     * Resets the statistics counters.
     */
    public void resetStat()
    {
       eventsIn  = 0;
       eventsOut = 0;
       retryNumbers = 0;
    } // ----- end of resetStat -----

    /**
     * Returns the statistics of the buffer.
     */
    public Hashtable dumpStat()
    {
        Hashtable result = new Hashtable();
        result.put("eventsIn",""+ eventsIn);
        result.put("eventsOut",""+ eventsOut);
        result.put("bufferSize" , "" + fifo.size() );
        result.put("currentSize" , "" + fifo.currentSize() );
        result.put("retries" , "" + retryNumbers );
        return result;
    }

 /**
    * Does nothing.
    *
    * @param value
    */
    public void setTrace(boolean value)
    {
    }

 /**
    * Waits until the given number of events in and/or out is reached.
    *
    * @param result expected values ("eventsIn", "eventsOut", "timeout")
    * @return the time waited in ms
    */
    public long waitForStat(Hashtable result)
    {
        Object oEvIn       = result.get( "eventsIn" );
        Object oEvOut      = result.get( "eventsOut" );
        Object timeout     = result.get( "timeout" );
	    long   mTimeOut    = 1000 ;
	    long   mTimeWait   = 0;
	    long   mTimeBegin  = System.currentTimeMillis();
        if (timeout != null)
        {
          String str =""+ timeout ;
          mTimeOut =  Long.valueOf(str).longValue();
	    }
        if (oEvIn == null && oEvOut == null)
        {
          return 0;
        }
        else
        if (oEvIn != null && oEvOut == null )
        { // ------------------------
          // -- wait for engine in --
          // ------------------------
          int mEvIn = Integer.valueOf(""+ oEvIn).intValue();
          while(true)
          {  // ----- loop infinité ------
          // -- sleep mTimeOut --
              try
              {
                Thread.sleep(mTimeOut);
              } catch (Exception e)
              {
                if( ZCELogHandler.isEnabledTrace())
                    ZCELogHandler.trace_Error(className, "waitForStat", "exception: " + e.getMessage());
              } // ----- end of try/catch -----

              if (mEvIn == (int)eventsIn)
              {
                mTimeWait = System.currentTimeMillis() - mTimeBegin;
                break;
              }
          } // ----- end of while ------
        } // ------------------------------------------------
            else
        if (oEvIn == null && oEvOut != null )
        { // ------------------------------------------------
          // -- wait untill nb event on retryBuffer output  --
          // ------------------------------------------------
          int mEvOut = Integer.valueOf(""+ oEvOut).intValue();
          while(true)
          {  // ----- loop infinité ------
             // -- sleep mTimeOut --
             try
              {
                   Thread.sleep(mTimeOut);
              } catch (Exception e)
              {
                   if( ZCELogHandler.isEnabledTrace())
                    ZCELogHandler.trace_Error(className, "waitForStat", "exception: " + e.getMessage());
              } // ----- end of try/catch -----

             // -- check events out --
              if (mEvOut == (int)eventsOut)
              {
                mTimeWait = System.currentTimeMillis() - mTimeBegin;
                break;
              }
          } // ----- end of while -----
        }
        else
        { // ------------------------------------------------------
          // -- wait untill nb event on retryBuffer input or output  --
          // ------------------------------------------------------
          int mEvOut = Integer.valueOf(""+ oEvOut).intValue();
          int mEvIn  = Integer.valueOf(""+ oEvIn).intValue();
          while(true)
          {
             // -- sleep mTimeOut --
             try
              {
                   Thread.sleep(mTimeOut);
              } catch (Exception e)
              {
                   if( ZCELogHandler.isEnabledTrace())
                    ZCELogHandler.trace_Error(className, "waitForStat", "exception: " + e.getMessage());
              } // ----- end of try/catch -----
              // -- check events in & out --
              if (mEvOut == (int)eventsOut || mEvIn  == (int)eventsIn )
              {
                    mTimeWait = System.currentTimeMillis() - mTimeBegin;
                    break;
              }
          } // ----- end of while -----
        } // --- end of if-then-else ---
	    return mTimeWait;
    } //------------ end of waitForStat -----


} // ----- end of class RetryBuffer (RetryBuffer) -----
