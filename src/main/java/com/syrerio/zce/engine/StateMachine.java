package com.syrerio.zce.engine;

/**
 * A state machine rule: each event makes it move to its next state.
 */
public interface StateMachine {

	/**
	 * @return the events the transition forwards, or null
	 */
	public EventList transition(Event e) throws Exception;

	/**
	 * Goes back to the initial state
	 */
	public void reset();
}
