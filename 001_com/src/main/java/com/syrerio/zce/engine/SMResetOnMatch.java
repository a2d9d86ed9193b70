package com.syrerio.zce.engine;

import com.syrerio.zce.ZCELogHandler;
import com.syrerio.zce.engine.util.scheduler.IWakeUp;
import com.syrerio.zce.persistence.PHandler;

public class SMResetOnMatch extends SMRule implements IWakeUp
{
	private final static String className = "com.syrerio.zce.engine.SMResetOnMatch";

	public long timeInterval = 0;
	public boolean randomOrder = false;
	public int matchedRules = 0;
	public int triggerMode;
	private boolean[] ruleMatched = null;
	private EventList eventList = null;

   	public boolean isCloneable()
   	{
      	return true;
   	}

	public EventList getEventList()
	{
		return eventList;
	}

	public synchronized EventList transition(Event e) throws Exception
	{
		if(ZCELogHandler.isEnabledDebug())
			ZCELogHandler.debug(className, "transition", "SM_INIT", "SMResetOnMatch:" + getRuleID(), e.toString(), new Integer(this.matchedRules));

		if(matchedRules == -1 /* expired clone: hand the event back to the father rule */)
		{
			father.processEvent(e);

			return null;
		}

		if(matchedRules == 0)
		{
			eventList = new EventList(predicates.length);
			eventList.setEventAt(e, matchedRules);

			boolean res = false;
			ruleMatched = new boolean[predicates.length];

			if(randomOrder)
			{
				for(int i = 0; i < predicates.length; i++)
				{
					if(res = predicates[i].evaluate(eventList))
					{
						ruleMatched[i] = true;

						break;
					}
				}
			}
			else
				res = predicates[matchedRules].evaluate(eventList);

			if(res)
			{
				if(super.cloneRule(e) != null)
					{
						// a clone has taken over the event: keep this rule in its initial state
						this.reset();
						return null;
					}
	
					if(ZCELogHandler.isEnabledDebug())
					{
						ZCELogHandler.debug(className, "transition", "SM_MATCH", "SMResetOnMatch:" + this.getRuleID(), new Integer(0), new Integer(1));
					}
	
					PHandler.addEvent(e);

					e.isCorrelated = true;

					matchedRules++;

					eventList.setEventAt(e, 0);
					engine.addWakeUp(timeInterval, this);

					return null;
			}
			else
			{
				if(ZCELogHandler.isEnabledDebug())
				{
					ZCELogHandler.debug(className, "transition", "SM_NOMATCH", "SMResetOnMatch:" + this.getRuleID(), new Integer(0));
				}

				eventList = null;

				return null;
			}
		}

		eventList.setEventAt(e, matchedRules);

		if(randomOrder)
		{
			int i = 0;

			for(i = 0; i < predicates.length; i++)
			{
				if(!ruleMatched[i] && predicates[i].evaluate(eventList))
				{
					PHandler.addEvent(e);

					e.isCorrelated = true;

					matchedRules++;
					ruleMatched[i] = true;

					if(matchedRules == predicates.length)
					{
						for(int j = 0; j < eventList.size(); j++)
						{
							PHandler.removeEvent(eventList.eventAt(j));
						}

						if(ZCELogHandler.isEnabledDebug())
						{
							ZCELogHandler.debug(className, "transition", "SM_RESET_RM1", "SMResetOnMatch:" + this.getRuleID(), new Integer(i));
						}

						if(type == CLONE)
						{
							father.destroyClonedRule(this);
							matchedRules = -1;
						}
						else
							this.reset();

						engine.removeWakeUp(this);

						return null;
					}

					if(ZCELogHandler.isEnabledDebug())
					{
						ZCELogHandler.debug(className, "transition", "SM_MATCH", "SMResetOnMatch:" + this.getRuleID(), new Integer(matchedRules - 1), new Integer(matchedRules));
					}

					return null;
				}
			}

			if(ZCELogHandler.isEnabledDebug())
			{
				ZCELogHandler.debug(className, "transition", "SM_NOMATCH", "SMResetOnMatch:" + this.getRuleID(), new Integer(matchedRules));
			}

			return null;
		}
		else
		{
			if(predicates[matchedRules].evaluate(eventList))
			{
				PHandler.addEvent(e);

				e.isCorrelated = true;

				matchedRules++;

				if(matchedRules == predicates.length)
				{
					if(ZCELogHandler.isEnabledDebug())
					{
						ZCELogHandler.debug(className, "transition", "SM_RESET_RM2", "SMResetOnMatch:" + this.getRuleID());
					}

					for(int i = 0; i < eventList.size(); i++)
					{
						PHandler.removeEvent(eventList.eventAt(i));
					}

					if(type == CLONE)
					{
						father.destroyClonedRule(this);
						matchedRules = -1;
					}
					else
						this.reset();

					engine.removeWakeUp(this);

					return null;
				}

				return null;
			}
			else
			{
				if(ZCELogHandler.isEnabledDebug())
				{
					ZCELogHandler.debug(className, "transition", "SM_MATCH", "SMResetOnMatch:" + this.getRuleID(), new Integer(matchedRules - 1), new Integer(matchedRules));
				}

				return null;
			}
		}
	}

	public synchronized void flush()
	{
		super.flush();

		if(type == CLONE)
			timeout();
	}

	public void reset()
	{
		matchedRules = 0;

		if(eventList != null)
		{
			eventList = null;
		}

		if(randomOrder)
		{
			ruleMatched = new boolean[predicates.length];

			for(int i = 0; i < predicates.length; i++)
				ruleMatched[i] = false;
		}
	}

	public void wakeUp(Object data)
	{
		timeout();
	}

	private EventList responseArray()
	{
		EventList result = null;
		int i = 0;

		switch(triggerMode)
		{
			case 1:
				result = eventList;
				eventList = null;

				break;
			case 2:
				i = 1;

				try
				{
					for(; i < eventList.size(); i++)
						PHandler.removeEvent(eventList.eventAt(i));
				}
				catch(Exception e1)
				{
					if(ZCELogHandler.isEnabledDebug())
						ZCELogHandler.debug(className, "responseArray", "CANNOT_REMOVE_EVENT_FROM_PS", eventList.eventAt(i), e1);
				}

				result = new EventList(eventList.eventAt(0));

				eventList = null;

				break;
			case 3:
				i = 0;

				try
				{
					for(; i < eventList.size() - 1; i++)
						PHandler.removeEvent(eventList.eventAt(i));
				}
				catch(Exception e2)
				{
					if(ZCELogHandler.isEnabledDebug())
						ZCELogHandler.debug(className, "responseArray", "CANNOT_REMOVE_EVENT_FROM_PS", eventList.eventAt(i), e2);
				}

				result = new EventList(eventList.eventAt(eventList.size() - 1));

				eventList = null;

				break;
			default:
				break;
		}

		return result;
	}

	private synchronized void timeout()
	{
		EventList tmp_eventList = responseArray();

		try
		{
			eventProcessor.processEvents(tmp_eventList);
		}
		catch(Exception e)
		{
			if(ZCELogHandler.isEnabledTrace())
				ZCELogHandler.trace_Exception(className, "timeout", e);
		}

		if(type == CLONE)
		{
			father.destroyClonedRule(this);
			matchedRules = -1;
		}
		else
			this.reset();
	}
}
