package com.syrerio.zce.engine;

import com.syrerio.zce.IEventProcessor;
import com.syrerio.zce.IEventSender;
import com.syrerio.zce.actions.IAction;
import com.syrerio.zce.actions.libs.TerminalAction;

/**
 * The FinalActionlist is the last list<BR>
 * 
 * <li>This list receives the events that satisfied the rule</li>
 * <li>This list can add,delete events listeners </li>
 * <li>This list transfers the events to the configured actions</li>
 * <li>The event is processed by all event processor registered</li> <BR>
 * 
 */
public class FinalActionList extends ActionList implements IEventSender {

	public static String IBM_Copyright() {
		return "(C) Copyright Example Corporation, 2002";
	}

	// shared by all final action lists
	static TerminalAction terminalAction = new TerminalAction();

	/**
	 * Add to the list a new action<BR>
	 * The action is bind to the previous action
	 * 
	 * @param action
	 *            : Action to be added.
	 */
	public void addAction(IAction action) {
		// After the parent call the new action is the last element, so the chain is built from the
		// array's tail.
		super.addAction(action);
		int length = actions.length;
		// The first action has no predecessor; each later one is fed by the action added just
		// before it.
		if (length > 1)
			actions[length - 2].addEventProcessor(actions[length - 1], null);
		// same terminalAction for all terminalAction fonction
		action.addEventProcessor(terminalAction, null);
	}

	/**
	 * Add an event Processor (listener) to the last action.<BR>
	 *
	 * @param eventProcessor:
	 *            IEventProcessor implied.
	 * @param id:
	 *            Identificator implied.
	 */
	public void addEventProcessor(IEventProcessor eventProcessor, String id) {

		// terminalAction is static, so listeners registered here are seen by every
		// FinalActionList, not just this one.
		terminalAction.addEventProcessor(eventProcessor, id);
	}

	/**
	 * Process of an event<BR>
	 * It sends the event to the configured actions and the event is lost<BR>
	 * The event is unknown from now
	 * 
	 * @param e:
	 *            Event to be sent.
	 */
	public void processEvent(Event e) throws Exception {
		// With no action added yet, events go straight to the shared terminalAction; otherwise
		// they enter the chain at its first action.
		if (actions != null)
			actions[0].processEvent(e);
		else
			terminalAction.processEvent(e);
	}

	/**
	 * Same than processEvent , but with an array of events.<BR>
	 *
	 * @param events:
	 *            Events to be processed
	 */
	public void processEvents(EventList events) throws Exception {
		if (actions != null)
			actions[0].processEvents(events);
		else
			terminalAction.processEvents(events);
	}

	/**
	 * Remove specified Event Processor ( by its id)<BR>
	 *
	 * @param id:
	 *            Identificator of the Event Processor.
	 * @return IEventProcessor object.
	 */
	public IEventProcessor removeEventProcessor(String id) {
		// Removal acts on the shared terminalAction, so it affects every FinalActionList instance.
		return terminalAction.removeEventProcessor(id);
	}

	/**
	 * Get all the event Processor registered.<BR>
	 *
	 * @return Array of IEventProcessor objects.
	 */
	public IEventProcessor[] getEventProcessor() {
		// Returns the listeners of the shared terminalAction, not those of this list alone.
		return terminalAction.getEventProcessor();
	}
}
