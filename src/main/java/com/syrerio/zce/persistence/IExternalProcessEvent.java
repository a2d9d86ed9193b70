package com.syrerio.zce.persistence;

/**
 * Receiver of the events restored from the persistent storage
 */
public interface IExternalProcessEvent {

	/**
	 * @param eventData the stored event text
	 */
	public void processEvent(Object eventData) throws Exception;
}
