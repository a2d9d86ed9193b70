package com.syrerio.zce.engine.util.scheduler;

import com.syrerio.zce.ZCELogHandler;

import java.util.HashMap;

/**
 * This class is the scheduler used inside the correlation engine.
 *
 */
public class Scheduler implements Runnable{

	
	private final static String className = "com.syrerio.zce.engine.util.Scheduler";
	static public String IBM_Copyright() {
		return "(C) Copyright Northwind Systems, 2001";
	}
	
	//Running variable of the Runnable
	protected boolean run = true;
	
	//Stopping the Runnable or not when the sortArray is empty
	protected boolean stop = false;
	
	//The array used by the scheduler to schedule the wakeup
	protected ISortArray sortArray = new TreeMapImpl();
	
	//A map which contains the wakeUp which must not be take in account anymore
	protected HashMap deletedWakeUp = new HashMap();
		
	/**
	 * Creates a new Scheduler instance.
	 */
	public Scheduler(){
		this(false);
	}


	/**
	 * Creates a new Scheduler instance.
	 * 
	 * @param stop the scheduler has to be stopped automatically when the list is empty
	 * @see stopWhenEmpty
	 */
	public Scheduler(boolean stop){
		this.stop = stop;
	}
	
	/**
	 * Returns the size of the scheduler.
	 * 
	 * @return int
	 */
	public int size(){
		return sortArray.size();
	}
	
	
	/**
	 * Stops the scheduler and the associated Runnable 
	 */
	public void stop(){
		run = false;
		// Wakes the run loop if it is waiting, so it sees run false and returns.
		synchronized(sortArray){
			sortArray.notify(); 
		} 
	}


	/**
	 * Set the flag which stops the scheduler when the array list is empty
	 * 
	 * @param stop Boolean true to stop automatically the scheduler, false otherwise
	 */
	public void stopWhenEmpty(boolean stop){
		this.stop = stop;
	}


	/**
	 * Starts or restarts the scheduler and its associated Runnable 
	 */
	public void start(){
		// Only sets the flag; once run() has returned, it has to be run again.
		run = true;
	}

	/**
	 * Resets the scheduler which deletes all of the wakeUps already configured.
	 */
	public void reset(){
		sortArray.reset();
	}
	

	/**
	 * Corrects the time when the system time has changed.
	 */
	public void correctTime(long time){
		sortArray.correctTime(time);
	}
	
	
	/**
	 * Add a new WakeUp at a specified relative time
	 * 
	 * @param timeInterval long the wake up time in ms, used as is
	 * @param wakeUp an object that implements wakeUp()
	 */
	public void addRelativeWakeUp(long timeInterval, IWakeUp wakeUp){
		// No current time is added: the caller passes an absolute time in ms.
		long wakeUpTime = timeInterval;
		synchronized(sortArray){
			sortArray.add(new TimeStruct(wakeUpTime, wakeUp));
			sortArray.notify();
		}
	}

	
	/**
	 * Add a new WakeUp at a specified time
	 * 
	 * @param timeInterval long the delay in ms of the wakeUp
	 * @param wakeUp an object that implements wakeUp()
	 */
	public void addWakeUp(long timeInterval, IWakeUp wakeUp){
		long wakeUpTime = System.currentTimeMillis() + timeInterval;
		synchronized(sortArray){
			sortArray.add(new TimeStruct(wakeUpTime, wakeUp));
			// Lets the run loop recompute its wait if the new entry is the earliest.
			sortArray.notify();
		}
	}

	
	
	/**
	 * Add a new WakeUp at a specified time
	 * 
	 * @param timeInterval int the delay in ms of the wakeUp
	 * @param wakeUp an object that implements wakeUp()
	 */
	public void addWakeUp(int timeInterval, IWakeUp wakeUp){
		addWakeUp((long)timeInterval,wakeUp);
	}

	/**
	 * Returns the string of the scheduler
	 * 
	 * @return String
	 */
	public String toString(){
		return sortArray.toString();
	}
	
	
	/**
	 * Removes or unregisters an already inserted WakeUp instance.
	 * 
	 * @param wakeUp. The object to be removed
	 */
	public void removeWakeUp(IWakeUp wakeUp){
		
		synchronized(sortArray){
			try{
				// Removal is counted, not performed: each call cancels the next queued entry of
				// that object when it reaches the front. A count with no queued entry applies to
				// entries added later.
				if(!deletedWakeUp.containsKey(wakeUp)){
					//Instance is not in the map: registering it with a nb instance=1
					deletedWakeUp.put(wakeUp, new Integer(1));
				}else{			
					int old = ((Integer)deletedWakeUp.get(wakeUp)).intValue();
					deletedWakeUp.put(wakeUp, new Integer(old+1));
				}
			}catch(Exception e){}
		}
		
	}
	
	
	
	/**
	 * The main engine of the scheduler
	 * Waiting on timer or dealing wakeUps
	 * 
	 */
	public void run(){
		long wakeUpTime = 0;
		long waitingTime = 0;
		IWakeUp wakeUp =null;
		TimeStruct timeStruct = null;
		

		while(run){
			
			synchronized(sortArray){
				
				//Getting the first element of the sort array sorted by wake up Time
				timeStruct = sortArray.getFirst();
				
				// Now we know that timeStruct is the first element,
				// now we extract the associated wake up and
				// time.
				
				try{
					if(timeStruct == null){
						if(stop) {
							return; // If element is null and "stop" is true, then the apps says stops!
						} else {
							// Sleeps until an add or stop notifies.
							sortArray.wait();
						}
					} else {
						wakeUp = timeStruct.getWakeUp();
						// A cancelled entry is dropped and its count lowered, without calling it.
						if(deletedWakeUp.containsKey(wakeUp)){
							updateDeletedWakeUp(wakeUp);
							synchronized(sortArray){
								//The wake up has deleted add we must delete it
								//from the scheduled list
								sortArray.removeFirst();
							}
							//Go to the while test and looking for the next timerStruct
							continue;
						}

						// call now and wait the closest time
						waitingTime = System.currentTimeMillis();
						//Now we must wait until the time to wakeUp 
						wakeUpTime = (timeStruct.getTime() - waitingTime);
						// The wait may end early on a notify; the check after the lock decides
						// whether the entry is due.
						if (wakeUpTime > 0){
							sortArray.wait(wakeUpTime);// Go to sleep until it is time to wake up...
						}
					}
				}catch(InterruptedException e){
					if(ZCELogHandler.isEnabledTrace())
						ZCELogHandler.trace_Error(className,"run()","timeout during a wait: "+e);
				}
			}
			
			if (run == false){
				//The scheduler isn't running anymore
				return;
			}

			// The entry runs only if the time elapsed since it was read exceeds its delay. The
			// callback is made outside the lock, so it may add or remove wake-ups itself.
			if (timeStruct != null){
				//timeStruct is null when the array was empty and the wait has been notified
				
				if((System.currentTimeMillis() - waitingTime) > wakeUpTime){
					// Code executes if the timer doesn't detect a time change.
					//This condition is execute every time execpt if a time change occurs.
					synchronized(sortArray){
						// Removing the timeStruct run and executed,
						// unless an earlier one was added meanwhile
						if(sortArray.getFirst() != timeStruct) continue;
						// Reached only when the entry is still first, i.e. no earlier one was
						// added during the wait.
						sortArray.removeFirst();
						
						// Checked again because removeWakeUp may have been called during the wait.
						if(deletedWakeUp.containsKey(wakeUp)){
							updateDeletedWakeUp(wakeUp);
							continue;
						}
					}
					
					// Now we wake up the instance corresponding to the timeStruct
					wakeUp.wakeUp(timeStruct);
				}
				//Otherwise we do nothing and don't remove anything from
				//the sortArray, and go back to the while e.g.
				//to read sortArray again, wake up again and
				//recompute timerStruct
			}
		}
	}
	
	
	/**
	 * Method used when an istance already used in an add must be deleted.
	 * 
	 */
	void updateDeletedWakeUp(IWakeUp wakeUp) {
		// The caller must have checked containsKey; the count reaching 1 removes the key.
		int old = ((Integer)deletedWakeUp.get(wakeUp)).intValue();
		if(old == 1){
			deletedWakeUp.remove(wakeUp);
		}else{
			deletedWakeUp.put(wakeUp, new Integer(old-1));
		}
	}
	
}
