package com.syrerio.zce.engine.util.scheduler;

/**
 * Object woken up by the scheduler
 */
public interface IWakeUp {

	/**
	 * @param data the TimeStruct of the wake up
	 */
	public void wakeUp(Object data);
}
