/*
 * Stand-in for the event server's event-delivery exception, a host type
 * that can't be had here: written from the plug-in's calls.
 */
package com.syrerio.tec.event_delivery;

/**
 * An error of the event delivery, named by its message key
 */
public class EDException extends Exception {

	public EDException(String key) {
		super(key);
	}
}
