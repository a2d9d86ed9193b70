package com.syrerio.zce.engine.util;

import java.util.Hashtable;

/**
 * Statistics of an event processor: counts of the events in and out.
 */
public interface IStatistique {

	/**
	 * Clears the counts of events in and out.
	 */
	public void resetStat();

	public Hashtable dumpStat();

	/**
	 * Waits until the statistics reach the given values
	 */
	public long waitForStat(Hashtable conditions);

	public void setTrace(boolean trace);
}
