package com.syrerio.zce.engine;

import com.syrerio.zce.ZCELogHandler;
import com.syrerio.zce.engine.util.scheduler.IWakeUp;
import com.syrerio.zce.persistence.PHandler;

public class SMPassThrough extends SMRule implements IWakeUp {

	private final static String className = "com.syrerio.zce.engine.SMPassThrough";
	public int matchedRules = 0;
	public long resetTime = 0;

	private EventList eventList = null;
	public int triggerMode;
	public int timeInterval;
	public boolean randomOrder;
	private boolean[] ruleMatched = null;

	public boolean isCloneable() {
		return true;
	}

	public EventList getEventList() {
		return eventList;
	}

	public synchronized void wakeUp(Object data) {
		if (ZCELogHandler.isEnabledDebug())
			ZCELogHandler.debug(className, "wakeup", "SM_RESET", "SMPassThrough:" + getRuleID());

		int i = 0;

		try {
			for (i = 0; i < eventList.size(); i++)
				PHandler.removeEvent(eventList.eventAt(i));
		} catch (Exception e) {
			if (ZCELogHandler.isEnabledDebug())
				ZCELogHandler.debug(className, "wakeup", "CANNOT_REMOVE_EVENT_FROM_PS", eventList.eventAt(i), e);
		}

		if (type == CLONE) {
			father.destroyClonedRule(this);
			matchedRules = -1;
		} else
			reset();
	}

	public synchronized EventList transition(Event e) throws Exception {
		if (ZCELogHandler.isEnabledDebug())
			ZCELogHandler.debug(className, "transition", "SM_INIT", "SMPassThrough:" + getRuleID(), e.toString(), new Integer(matchedRules));

		if (matchedRules == -1 /* expired clone: hand the event back to the father rule */) {
			father.processEvent(e);

			return null;
		}

		if (matchedRules == 0) {
			eventList = new EventList(predicates.length);
			eventList.setEventAt(e, matchedRules);

			ruleMatched = new boolean[predicates.length];

			boolean res = false;

			if (randomOrder) {
				for (int i = 0; i < predicates.length; i++)
					if ((res = predicates[i].evaluate(eventList))) {
						ruleMatched[i] = true;
						break;
					}
			} else {
				res = predicates[matchedRules].evaluate(eventList);
			}

			if (res) {
				if (super.cloneRule(e) != null) {
					// a clone has taken over the event: keep this rule in its initial state
					reset();
					return null;
				}

				if (ZCELogHandler.isEnabledDebug()) {
					ZCELogHandler.debug(className, "transition", "SM_MATCH", "SMPassThrough:" + getRuleID(), new Integer(0), new Integer(1));
				}

				PHandler.addEvent(e);

				e.isCorrelated = true;

				matchedRules++;
				eventList.setEventAt(e, 0);

				engine.addWakeUp(timeInterval, this);

				return null;
			} else {
				if (ZCELogHandler.isEnabledDebug()) {
					ZCELogHandler.debug(className, "transition", "SM_NOMATCH", "SMPassThrough:" + getRuleID(), new Integer(0));
				}

				eventList = null;

				return null;
			}
		}

		eventList.setEventAt(e, matchedRules);

		if (randomOrder) {
			int i = 0;

			for (i = 0; i < predicates.length; i++) {
				if (!ruleMatched[i] && predicates[i].evaluate(eventList)) {
					PHandler.addEvent(e);

					e.isCorrelated = true;
					matchedRules++;
					ruleMatched[i] = true;

					if (matchedRules == predicates.length) {
						EventList retList = responseArray(e);

						if (ZCELogHandler.isEnabledDebug()) {
							ZCELogHandler.debug(className, "transition", "SM_FIRE_PT1", "SMPassThrough:" + getRuleID(), new Integer(i));
						}

						if (type == CLONE) {
							father.destroyClonedRule(this);
							matchedRules = -1;
						} else
							reset();

						engine.removeWakeUp(this);

						return retList;
					}

					if (ZCELogHandler.isEnabledDebug()) {
						ZCELogHandler.debug(className, "transition", "SM_MATCH", "SMPassThrough:" + getRuleID(), new Integer(matchedRules - 1), new Integer(matchedRules));
					}

					return null;
				}
			}

			if (ZCELogHandler.isEnabledDebug()) {
				ZCELogHandler.debug(className, "transition", "SM_NOMATCH", "SMPassThrough:" + getRuleID(), new Integer(matchedRules));
			}

			return null;
		} else {
			if (predicates[matchedRules].evaluate(eventList)) {
				PHandler.addEvent(e);

				e.isCorrelated = true;
				matchedRules++;

				if (matchedRules == predicates.length) {
					if (ZCELogHandler.isEnabledDebug()) {
						ZCELogHandler.debug(className, "transition", "SM_FIRE_PT2", "SMPassThrough:" + getRuleID());
					}

					EventList retList = responseArray(e);

					if (type == CLONE) {
						father.destroyClonedRule(this);
						matchedRules = -1;
					} else
						reset();

					engine.removeWakeUp(this);

					return retList;
				}

				if (ZCELogHandler.isEnabledDebug()) {
					ZCELogHandler.debug(className, "transition", "SM_MATCH", "SMPassThrough:" + getRuleID(), new Integer(matchedRules - 1), new Integer(matchedRules));
				}

				return null;
			}

			if (ZCELogHandler.isEnabledDebug()) {
				ZCELogHandler.debug(className, "transition", "SM_NOMATCH", "SMPassThrough:" + getRuleID(), new Integer(matchedRules));
			}

			return null;
		}
	}

	private EventList responseArray(Event e) {
		EventList result = null;
		int i = 0;

		switch (triggerMode) {
		case 1:
			result = eventList;
			eventList = null;
			break;
		case 2:
			i = 1;

			try {
				for (; i < eventList.size(); i++)
					PHandler.removeEvent(eventList.eventAt(i));
			} catch (Exception e1) {
				if (ZCELogHandler.isEnabledDebug())
					ZCELogHandler.debug(className, "responseArray", "CANNOT_REMOVE_EVENT_FROM_PS", eventList.eventAt(i), e1);
			}

			result = new EventList(eventList.eventAt(0));

			eventList = null;

			break;
		case 3:
			i = 0;

			try {
				for (; i < eventList.size() - 1; i++)
					PHandler.removeEvent(eventList.eventAt(i));
			} catch (Exception e2) {
				if (ZCELogHandler.isEnabledDebug())
					ZCELogHandler.debug(className, "responseArray", "CANNOT_REMOVE_EVENT_FROM_PS", eventList.eventAt(i), e2);
			}

			result = new EventList(e);
			eventList = null;

			break;
		default:
			break;
		}

		return result;
	}

	public void reset() {
		matchedRules = 0;

		if (eventList != null) {
			eventList = null;
		}

		if (randomOrder) {
			ruleMatched = new boolean[predicates.length];
			for (int i = 0; i < predicates.length; i++)
				ruleMatched[i] = false;
		}
	}

	public void flush() {
		super.flush();

		if (eventList != null) {
			try {
				eventProcessor.processEvents(eventList);
			} catch (Exception e) {
				if (ZCELogHandler.isEnabledTrace())
					ZCELogHandler.trace_Exception(className, "flush", e);
			}
		}
	}
}
