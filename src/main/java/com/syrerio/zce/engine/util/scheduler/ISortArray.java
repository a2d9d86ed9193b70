package com.syrerio.zce.engine.util.scheduler;

/**
 * The scheduler's wake ups sorted by wake up time
 */
public interface ISortArray {

	public void add(TimeStruct timeStruct);

	/**
	 * @return the first wake up, or null when there is none
	 */
	public TimeStruct getFirst();

	/**
	 * The scheduler calls this only while holding the array's lock.
	 */
	public void removeFirst();

	/**
	 * Shifts stored wake-up times by deltaTime after a system clock change.
	 */
	public void correctTime(long deltaTime);

	public void reset();

	public int size();
}
