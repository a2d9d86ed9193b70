package com.syrerio.zce.engine.util.scheduler;

/**
 * Ordering uses only wakeupTime, so two instances with the same time compare equal even when their
 * wake-ups differ.
 */
public class TimeStruct implements Comparable{

	
	static public String IBM_Copyright() {
		return "(C) Copyright Northwind Systems, 2001";
	}
	
	//The time when the associated wake Up must be called
	protected long wakeupTime;
	
	//The wake up instance
	protected IWakeUp wakeUp;
	
	
	/**
	 * Creates a new TimeStruct instance.
	 * 
	 * @param time long the time
	 * @param wakeUp an object implements the api IWakeUp
	 */
	public TimeStruct(long time, IWakeUp wakeUp){
		this.wakeupTime = time;
		this.wakeUp = wakeUp;
	}
	
	/**
	 * Returns the time.
	 * @return long
	 */
	public long getTime(){
		return wakeupTime;
	}
	
	
	/**
	 * Returns the wake up object into the structure
	 * 
	 * @return IWakeUp
	 */
	public IWakeUp getWakeUp(){
		return wakeUp;
	}
	
	
	/**
	 * According to the time in ms, we can sort the object using this method. 
	 * 
	 */
	public int compareTo(Object obj){
	//Negative integer, zero, or positive integer as this object is less than, equal to, or greater than the specified object.
		long val = ((TimeStruct) obj).wakeupTime;
		// Compares with < and > instead of subtracting, because a long difference can overflow an
		// int result.
		if(this.wakeupTime < val)
			return -1;
		if(this.wakeupTime > val)
			return +1;
		return 0;
	}
	
	
	/**
	 * Corrects the time when the system time has changed. 
	 * 
	 */
	public void correctTime(long deltaTime){
		// A negative delta moves the wake-up earlier; the same delta applied to all entries keeps
		// their order.
		this.wakeupTime += deltaTime;
	}
	
	/**
	 * Update the toString method to return a string with the time
	 * @return String
	 */
	public String toString(){
		return "[TimeStruct] time: "+wakeupTime;
	}
}
