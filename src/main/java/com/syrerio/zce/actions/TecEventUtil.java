package com.syrerio.zce.actions;

import com.syrerio.tec.event_delivery.TECEvent;
import com.syrerio.tec.event_delivery.correlator.EDOriginal;
import com.syrerio.zce.engine.Event;
import com.syrerio.zce.persistence.PHandler;

import java.util.Enumeration;

/**
 * This class provide a set of commonly used utility methods
 * for event actions to operate the TECEvent object
 */
public class TecEventUtil {
    private static final String COPYRIGHT =
            "Licensed Materials-Property of IBM, 5698-TEC\n\n" +
            "(C)Copyright IBM Corp 2002\n" +
            "(C)Copyright Tivoli Systems, an IBM Co 2002\n\n" +
            "All rights reserved\n\n" +
            "US Government Users Restricted Rights:\n" +
            "\tUse, duplication, or disclosure restricted\n" +
            "\tby GSA ADP Schedule Contract with IBM Corp";

    /**
     * Updates the TECEvent in the event from the payload event and
     * forwards the event through the given action handler.
     *
     * @param actionHandler The handler used to forward the event.
     * @param event The event to forward.
     * @param payloadEvent The dummy event to extract the last rule from.
     * @exception Exception If an exception occurs.
     */
    public static void forwardTecEvent(DefaultActionHandler actionHandler, Event event, Event payloadEvent)
            throws Exception {

        // If either event is null, the update is skipped and the event is forwarded unchanged.
        updateTecEvent(event, payloadEvent);
        actionHandler.forward(event);
    }

    /**
     * Takes the last rule from the payload event, rebuilds the TECEvent
     * from the type and slots of the event and stores the event again
     * with the rebuilt original.
     *
     * @param event The event to update.
     * @param payloadEvent The dummy event to extract the last rule from.
     * @exception Exception If an exception occurs.
     */
    public static void updateTecEvent(Event event, Event payloadEvent)
            throws Exception {

        // With a null event or payload, nothing is changed.
        if ((event != null) && (payloadEvent != null)) {
            // get back the rule that processes the dummy event.
            event.lastRule = payloadEvent.lastRule;

            TECEvent tecEvent = new TECEvent();
            tecEvent.setClassName(event.type);

            // Each label becomes a slot holding its string value.
            Enumeration labels = event.getAllLabels();
            while (labels.hasMoreElements()) {
                String label = (String)labels.nextElement();
                tecEvent.setSlot(label, event.getString(label));
            }
            // Only the location comes from the payload's original; the text is rebuilt from this
            // event's type and slots. The cast fails if the payload's original is not an
            // EDOriginal.
            EDOriginal original = (EDOriginal) payloadEvent.original;
            EDOriginal orig = new EDOriginal(tecEvent.toString(true), original.lcfLocation);

            // replace the stored event, then restore the flags it had before
            boolean currEventFlag = event.currentEvent;
            // The event is removed with currentEvent false and counter 1, then re-added with
            // counter 0; both fields are restored afterwards, so the caller sees the flags the
            // event had on entry.
            event.currentEvent = false;
            int lastEventFlag = event.counter;
            event.counter = 1;
            PHandler.removeEvent_termAction(event);
            event.counter = 0;
            event.original = orig;
            PHandler.addEvent(event);
            event.currentEvent = currEventFlag;
            event.counter = lastEventFlag;
        }
    }
}
