package com.syrerio.zce;

import com.syrerio.zce.engine.Event;

/**
 * Thrown when an event arrives while the engine is suspended
 */
public class SuspendException extends CorrelatorException {

	/**
	 * @param e Event that was not processed.
	 */
	public SuspendException(Event e)
	{
		// The unprocessed event is the only message argument of SUSPEND_EXCEPTION.
		super("SUSPEND_EXCEPTION", new Object[]{ e });
	}
}
