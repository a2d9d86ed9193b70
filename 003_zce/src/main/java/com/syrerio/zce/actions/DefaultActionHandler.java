package com.syrerio.zce.actions;

import com.syrerio.zce.IEventProcessor;
import com.syrerio.zce.IEventSender;
import com.syrerio.zce.engine.Event;
import com.syrerio.zce.engine.EventList;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class DefaultActionHandler implements IAction {

    protected Hashtable eventProcessors = null;
    protected IEventProcessor aloneEventProcessor = null;
    protected String aloneEventProcessorId = null;

    public static String IBM_Copyright() {
        return "(C) Copyright International Business Machines Corporation, 2001";
    }

    public void addEventProcessor(IEventProcessor eventProcessor, String eventProcessorId) {
        if (eventProcessors == null && aloneEventProcessorId == null) {
            aloneEventProcessor = eventProcessor;
            aloneEventProcessorId = eventProcessorId;
        } else {
            if (eventProcessors == null) {
                eventProcessors = new Hashtable();
                eventProcessors.put(aloneEventProcessorId, aloneEventProcessor);
                aloneEventProcessorId = null;
                aloneEventProcessor = null;
            }
            eventProcessors.put(eventProcessorId, eventProcessor);
        }
    }

    public IEventProcessor removeEventProcessor(String eventProcessorId) {
        Object obj;
        if (eventProcessorId == null || eventProcessorId.equals(aloneEventProcessorId)) {
            if (aloneEventProcessor instanceof IEventSender) {
                ((IEventSender) aloneEventProcessor).removeEventProcessor(eventProcessorId);
            }
            obj = aloneEventProcessor;
            aloneEventProcessorId = null;
            aloneEventProcessor = null;
            return (IEventProcessor) obj;
        }
        if (eventProcessors == null) {
            return null;
        }
        obj = eventProcessors.get(eventProcessorId);
        if (obj != null && obj instanceof IEventSender) {
            ((IEventSender) obj).removeEventProcessor(eventProcessorId);
            IEventSender eventSender = (IEventSender) eventProcessors.remove(eventProcessorId);
            if (eventSender != null) {
                eventSender.removeEventProcessor(eventProcessorId);
            }
            return (IEventProcessor) eventSender;
        } else {
            return null;
        }
    }

    public IEventProcessor[] getEventProcessor() {
        if (aloneEventProcessor != null) {
            return new IEventProcessor[]{
                    aloneEventProcessor
            };
        } else {
            return eventProcessors != null ? (IEventProcessor[]) eventProcessors.values().toArray(new IEventProcessor[0]) : null;
        }
    }

    protected String banner() {
        return "[DefaultEventSenderHandler: " + getClass().getName() + "(" + hashCode() + ")]";
    }

    protected void forward(Event event) throws Exception {
        if (aloneEventProcessor != null) {
            aloneEventProcessor.processEvent(event);
        } else if (eventProcessors != null) {
            Object obj = eventProcessors.get(event.lastRule.getRuleID());
            if (obj != null) {
                ((IEventProcessor) obj).processEvent(event);
            }
        }
    }

    protected void forward(EventList eventList) throws Exception {
        if (aloneEventProcessor != null) {
            aloneEventProcessor.processEvents(eventList);
        } else if (eventProcessors != null) {
            Object obj = eventProcessors.get(eventList.eventAt(0).lastRule.getRuleID());
            if (obj != null) {
                ((IEventProcessor) obj).processEvents(eventList);
            }
        }
    }

    public String toString() {
        String s = banner() + " eventProcessors:\n";
        if (aloneEventProcessor != null) {
            s = s + aloneEventProcessorId + ":" + aloneEventProcessor.hashCode();
        } else if (eventProcessors != null) {
            Object key;
            for (Enumeration e = eventProcessors.keys(); e.hasMoreElements(); s = s + "\t" + key + ":" + eventProcessors.get(key).hashCode() + "\n") {
                key = e.nextElement();
            }

        }
        return s;
    }
}
