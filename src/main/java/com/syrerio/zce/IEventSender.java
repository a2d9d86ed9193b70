package com.syrerio.zce;

/**
 * Sender of events to the registered event processors.
 */
public interface IEventSender {

	/**
	 * Register an event processor under an identifier
	 */
	public void addEventProcessor(IEventProcessor ep, String id);

	/**
	 * Unregister the event processor of this identifier
	 */
	public IEventProcessor removeEventProcessor(String id);

	/**
	 * @return the registered event processors
	 */
	public IEventProcessor[] getEventProcessor();
}
