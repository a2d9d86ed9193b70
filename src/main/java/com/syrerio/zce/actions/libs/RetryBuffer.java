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
 *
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

public class RetryBuffer extends DefaultActionHandler implements IStatistique , Runnable{
    /**
     * Unlike Buffer, this class queues Event objects directly; lists are flattened into single
     * events. An event leaves the fifo only after its forward succeeds.
     */
    private static final String className = "com.syrerio.zce.actions.libs.RetryBuffer";

    // Protected data
    /** The engine passed through the init method or taken from the rule **/
    protected IEngine engine = null;

    /** The fifo posting technique **/
    protected Fifo fifo = null;
    /** The activity controler **/
    protected boolean isActive; //the boolean who say if the RB have to be flush
    /**The thread running variable **/
    protected boolean running = true; // the running boolean for the thread
    protected int timeout; //not use yet :-(

    /** If the Fifo size reaches this value the engine is suspended **/
    protected int threshold = 1024; // the threshold : default value = 1024 events

    /** Retry Time **/
    protected int   retryTime    = 1 * 1000; // the retry time default value = 1s
    /** Stats **/
    protected int   retryNumbers = 0; //number of retry to send the event

    /**
     * volatile so that a thread polling in waitForStat sees updates without taking the fifo lock.
     */
    protected volatile int eventsIn = 0; // number of events in
    protected volatile int eventsOut = 0; // number of events out

    public static String IBM_Copyright()
    {
        return "(C) Copyright International Business Machines Corporation, 2001";
    }


    /** default constructor **/
    public RetryBuffer()
    {
        this(null);
    }

    /** constructor with an optional event receiver **/
    /**
     * Creates the buffer and starts its forwarding thread.
     *
     * @param processor processor to forward to, may be null
     */
    public RetryBuffer(IEventProcessor processor)
    {
        if (processor != null)
            addEventProcessor(processor,"?");

        fifo        = new Fifo(1024,1024, true);
        isActive    = false ;

        // The thread starts with isActive false and waits until setActivity(true) below.
        Thread t=new Thread(this, "ZCE.RetryBuffer");
        t.start();

        // Turn on this action
        setActivity(true);

    } // ----- end of RetryBuffer() -----

    /**
     * Stops the forwarding thread and drops the buffered events.
     * Reset the buffer of events 
     * After calling this methode the buffer of events is replaced by a new one,
     * and the forwarding thread is stopped.
     * The new buffer has the same threshold value,
     * others properties retrytime , stats ... are kept  
     */
    public void reset()
    {
        // Turn off this action
        setActivity(false);

        // With running false and the notifyAll, the thread leaves its loop. The replacement Fifo
        // drops the buffered events, and threshold and retryTime are fields, so they are kept.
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

        while (running) // the routine thread main loop
        {
            synchronized(fifo)
            {
                try
                {
                    // The 10 s timed wait lets the loop re-check running and activity even without
                    // a notify.
                    if (fifo.isEmpty() || !isActive)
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

                //here the fifo contains events do something
                while (!fifo.isEmpty() && isActive)
                {
                    boolean ok = true;
                    synchronized(fifo)
                    {
                        try
                        {
                            // readCurrent takes the head without removing it. A failing event
                            // stays first and blocks the ones behind it, which keeps order.
                            event=(Event)fifo.readCurrent();
                        }
                        catch(Exception ex)
                        {
                            if( ZCELogHandler.isEnabledTrace())
                                ZCELogHandler.trace_Error(className, method, "exception on fifo.read(): " + ex.getMessage());
                            // continue goes back to the loop condition, which re-checks emptiness.
                            continue; // the buffer was emptied: nothing to forward
                        } // ----- end of try/catch -----
                    }

                            try
                            {
                                // The forward runs outside the lock, so producers can keep
                                // buffering while downstream is slow or failing.
                                super.forward(event); // Try to send the current event
                            }
                            catch(Exception ex)
                            {
                                // This failure is logged even when tracing is off. The same head
                                // event is retried after retryTime.
                                ZCELogHandler.trace_Error(className, method,
                                  "exception on forward(): " + ex.getMessage() + " " +"the current event will be resend in :" + retryTime +" ms");
                                ok = false;
                                retryNumbers++;
                            } // --- end of try-catch ---
                        if(ok)
                           {
                                try
                                 {
                                  // The head is removed only now that its forward has succeeded.
                                  fifo.read(); // removes the event that was just forwarded
                                  // Resume happens strictly below the threshold, while suspend
                                  // happens at or above it. Example: with threshold 1024, the
                                  // engine is suspended at 1024 and resumed once the size drops to
                                  // 1023.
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

                        // Counted even when the resume step above threw.
                        eventsOut++;
                        }
                        else
                        {
                            // wait before retrying to resend the current event
                            try
                              {
                                  // Retries continue with no limit while the buffer is active.
                                  // retryNumbers counts each failed attempt.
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
        // No-op when unchanged. Activation notifies only if events are waiting.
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

    //****************************Parsing Part *************************

    /**
     * Sets the engine and parses the parameters.
     *
     * @param _engine
     * @param parameters
     * @exception Exception
     */
    public void init(IEngine _engine, String parameters) throws Exception
    {
        // The engine is set before parsing with a null rule, so doParse keeps this engine.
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
        // Tokens are split on blanks, tabs and newlines. An empty string keeps both defaults.
        StringTokenizer tokenizer = new StringTokenizer(params, " \t\n");

         // A rule replaces any engine given earlier through init.
         if (_rule !=null)
         engine = _rule.getEngine();

        while (tokenizer.hasMoreElements())
        {
            String tok = tokenizer.nextToken();
            if (tok.startsWith("RETRY_TIME=") ||tok.startsWith("RETRY_TIME:"))
            {
                // "RETRY_TIME=" and "RETRY_TIME:" have the same length, so either separator works:
                // "RETRY_TIME:500" gives "500".
                String res = tok.substring("RETRY_TIME=".length());
                try
                {
                    // A non-numeric value raises ACTION_PARSER_INSTANCIATION_EXCEPTION.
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
                // The same length trick applies to "THRESHOLD=" and "THRESHOLD:".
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
                // Any unknown token rejects the whole parameter string.
                throw new ParserException(-1,-1,-1,-1,
                      "ACTION_PARSER_INVALID_PARAMETER",
                      new Object[] {toString(), _rule == null ? null : _rule.getRuleID(), tok}, null );
            } // --- end of if-then-else ---
        } // ----- end of while() ------

        return this;

    } // ----- end of doParse() -----

    //*********************** Processing Part *************************
    /**
     * Puts the event into the buffer; suspends the engine when the threshold is reached.
     * Puts the event in the buffer; the engine is suspended
     * when the buffer reaches the threshold
     *
     * @param event event to process
     * @param event The event to be buffered
     */
    public void processEvent(Event event)
    {
        String method = "processEvent";
        try
        {
            synchronized(fifo)
            {
                // Notify only on the empty-to-non-empty change; otherwise the thread is already
                // draining.
                boolean fifoempty = fifo.isEmpty();
                fifo.put(event);
                eventsIn++;
                if (isActive && fifoempty)
                {
                    fifo.notify(); // new Event arrives
                }
            }

            // Checked after the lock is released. Every call made at or above the threshold calls
            // suspend again.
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
     * Puts the events in the buffer, each one gets the last rule of the first event;
     * the engine is suspended when the buffer reaches the threshold
     *
     * @param list
     * @param events The events to be buffered
     */
    public void processEvents(EventList list)
    {
        // A null or empty list is ignored.
        if (list == null || list.size() == 0)
        {  return;  }
        // Every event is given the first event's last rule, so forward routes the whole list to
        // one processor. This changes the caller's events.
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

                    // Suspend may be called several times within one list once the threshold is
                    // reached.
                    if(fifo.currentSize() >= threshold )
                    {

                        if( ZCELogHandler.isEnabledTrace())
                            ZCELogHandler.trace_Entry(className,"the buffer is full (threshold:" + threshold +" current size:" + fifo.currentSize() +  ") the engine is going to be suspend ..." ,null);
                        engine.suspend();

                    }

                } // ----- end of for -----

                // One notify covers the whole list. Events from lists are not counted in eventsIn.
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
     * Activates this action and waits until the buffer is empty
     */
    public void flush()
    {
        String method = "flush";
        // Returns at once when empty. Otherwise it activates and polls every 500 ms until the
        // thread has removed every event, including ones being retried.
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

    //***************************** statistics and others *****************

    /**
     * returns the number of input events and resets the counter
     *  Return the number of coming events since the last call of this methode or resetStat
     *
     * @return number of events in
     */
    public int getNbEventsIn()
    {
        // Read and clear: counts only since the previous call or resetStat.
        int rc = eventsIn;
        eventsIn = 0;
        return rc;
    }

    /**
     * returns the number of output events and resets the counter
     *  Return the number of sent events since the last call of this methode or resetStat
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
     * Reset interne stat
     */
    public void resetStat()
    {
       eventsIn  = 0;
       eventsOut = 0;
       // Unlike Buffer, this also clears the retry count.
       retryNumbers = 0;
    } // ----- end of resetStat -----

    /**
     * Returns the statistics of the buffer.
     * Dump current stat as strings:
     * eventsIn, eventsOut, bufferSize, currentSize, retries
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
    * Suspend the current thread until the requested eventsIn / eventsOut
    * values are reached, checking every 'timeout' ms (default 1000)
    *
    * @param result expected values ("eventsIn", "eventsOut", "timeout")
    * @return the time waited in ms
    * @return the time spent on this methode in ms
    */
    public long waitForStat(Hashtable result)
    {
        // "timeout" is the poll period in ms, 1000 by default. Every branch sleeps before its
        // first check, so a non-zero result is at least one period.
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

              if (mEvIn <= eventsIn)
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
              if (mEvOut <= eventsOut)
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
              if (mEvOut <= eventsOut || mEvIn  <= eventsIn )
              {
                    mTimeWait = System.currentTimeMillis() - mTimeBegin;
                    break;
              }
          } // ----- end of while -----
        } // --- end of if-then-else ---
	    return mTimeWait;
    } //------------ end of waitForStat -----


} // ----- end of class RetryBuffer (RetryBuffer) -----
