/*
 * Stand-in for the event server's event-delivery messages, a host type
 * that can't be had here: the keys the plug-in uses.
 */
package com.syrerio.tec.event_delivery.nls;

import java.util.ListResourceBundle;

public class EDResources extends ListResourceBundle {

	public Object[][] getContents() {
		return new Object[][] {
			{ "StateCorrelationError", "The state correlation could not start: {0}" },
			{ "ProcessEventError", "The state correlation could not process an event: {0}" } };
	}
}
