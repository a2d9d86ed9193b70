/*
 * Stand-in for the event server's event-delivery sink, a host type
 * that can't be had here: written from the plug-in's calls.
 */
package com.syrerio.tec.event_delivery;

/**
 * The host's sink for the events the plug-in sends back
 */
public interface IEventProcessing {

	/**
	 * @param eventText the event in the server's text form
	 * @return false when the event could not be sent
	 */
	public boolean onMessage(String eventText);
}
