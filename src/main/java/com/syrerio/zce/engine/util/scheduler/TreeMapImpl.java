package com.syrerio.zce.engine.util.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TreeMapImpl implements ISortArray{
	
	
	static public String IBM_Copyright() {
		return "(C) Copyright Northwind Systems, 2001";
	}
	
	
	/**
	 * Keys are TimeStructs compared by time only, so the first struct queued at a time acts as the
	 * key for every later struct with that time.
	 */
	protected TreeMap tmap = new TreeMap();
	
	
	/**
	 * Adds a timeStruct in the treemap
	 * 
	 * First we check it the treemap contains an entry for the instance wakeupTime. If not we create a list in order
	 * to store all of the timeStructs which have the same wakeup time
	 * 
	 */
	public void add(TimeStruct timeStruct){
		List valList;
		
		// The lookup goes through compareTo, so a different struct with an equal time finds the
		// existing list and is appended to it.
		if (tmap.containsKey(timeStruct) == false){
			valList = new ArrayList();
			tmap.put(timeStruct, valList);
		} else {
			valList = (List)tmap.get(timeStruct);
		}
		
		// Structs sharing a time keep insertion order, so the first added wakes first.
		valList.add(timeStruct);
	}
	
	
	/**
	 * Gets and returns the first timeStruct which must be activated. 
	 * 
	 * We get the list associated to the wakeupTime and get the first element.
	 * 
	 */
	public TimeStruct getFirst(){
		// An empty queue gives null here.
		if (tmap.size() == 0) return null;
		List valList = (List)tmap.get(tmap.firstKey());
		TimeStruct timeStruct = (TimeStruct) valList.get(0);
		return timeStruct;
	}
	
	
	/**
	 * Deletes the first timestruct. 
	 * 
	 * We get the list and remove the first item of the list. If the list is then empty, we must remove the element
	 * of the treemap.
	 * 
	 */
	public void removeFirst(){
		// On an empty queue, firstKey throws NoSuchElementException, so check size first.
		List valList = (List)tmap.get(tmap.firstKey());
		valList.remove(0);
		// The key is dropped only when its last struct is gone, so getFirst never meets an empty
		// list.
		if (valList.size() == 0){
			tmap.remove(tmap.firstKey());	
		}
	}

	/**
	 * Corrects the time when the system time has changed.
	 * 
	 * Called when the time has moved.
	 */
	public void correctTime(long deltaTime){
		List valList;
		TimeStruct timeStruct;
			
		/* correct the sorted array */
		for(Iterator iter1 = tmap.entrySet().iterator(); iter1.hasNext();) {
			Map.Entry entry = (Map.Entry)iter1.next();
			//Corrects the treemap
			valList = (List)entry.getValue();
			// Every struct shifts by the same delta, so relative order is kept.
			for(int i=valList.size()-1;i>=0;i--){
				timeStruct = (TimeStruct) valList.get(i);
				timeStruct.correctTime(deltaTime);
			}
		}
	}
	
	
	/**
	 * Reset the scheduler of all the elements
	 */
	public void reset(){
		tmap.clear();
	}
	
	
	/**
	 * Returns the size of the scheduler
	 * 
	 * @return int
	 */
	public int size(){
		// Counts distinct wake-up times, not structs: three structs at one time give 1.
		return tmap.size();
	}

	/**
	 * Returns the treemap as a string, one line per wake up time
	 * 
	 * @return String
	 */
	public synchronized String toString(){
		List valList;
		String ret = "";
		
		Iterator iter1 = tmap.entrySet().iterator();
		int i = 0;
		
		for(;iter1.hasNext();) {
			Map.Entry entry = (Map.Entry)iter1.next();
			ret += "-> "+ entry.getKey() +":\t";
			valList = (List)entry.getValue();
			//One star per timeStruct sharing this wake up time
			for(i=valList.size()-1;i>=0;i--){
				ret+="*";
			}
			ret+="\n";
		}
		return ret;
	}

	
}
