/*
 * Numbered wake-up target that prints its instance number, the current time and the passed data
 * each time it fires.
 */
package com.syrerio.zce.engine.util.scheduler;

class Test implements IWakeUp{

	
	static int nbInstance = 0;
	int numInstance;
	
	
	public Test(){
		numInstance = nbInstance++;
	}
	
	public String toString(){
		return "[Test:"+numInstance+"]";
	}
	
	public void wakeUp(Object data) {
		System.out.println("WakeUp["+numInstance+":"+System.currentTimeMillis()+"]:"+data);
	}
}
