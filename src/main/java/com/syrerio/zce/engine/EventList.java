package com.syrerio.zce.engine;

import java.util.ArrayList;

/** 
	EventList is a list of events.
*/
public final class EventList {
	/** 
	The array of events. 
	*/
    private ArrayList list;

	/** 
    Size bound used to decide when to trim the underlying list.  
     */
    private int peakSize;

	/**
	   Constructor with specified size.
	   @param size the approximate number of elements, used for array
	    table initialization. 
	*/
    public EventList(int size) {
        list = new ArrayList(size);
        // peakSize starts one above the initial capacity. It is the bound that removeLast halves
        // to decide on trimming.
        peakSize = size + 1;
    }

	/**
	    Construct a new EventList with an Event.
	    @param event the initial event in the EventList.
	*/
    public EventList(Event event) {
        list = new ArrayList(1);
        list.add(event);
        peakSize = 2;
    }

	/**
	    Set the event at <code>position</code> th position in <code>this</code> EventList
	    to  <code>event</code>.
	@param event the event to be put at the specified position.
	@param position the specified position.
	*/
    public void setEventAt(Event event, int position) {
        // position == length appends. A larger position throws IndexOutOfBoundsException.
        if (position == length())
            list.add(event);
        else
            list.set(position, event);
        // Grows on overwrite as well as on append.
        peakSize += 1;
    }

	/**
	    Returns the <code>index</code> th Event in <code>this</code> EventList.
	    @param index the specified index.
	    @return the Event at the specified index.
	*/

    public Event eventAt(int index) {
        return (Event) list.get(index);
    }

	/**
	    Returns the number of Event elements in <code>this</code> EventList.
	    @return the number of elements in <code>this</code> EventList.
	*/
    public int size() {
        return length();
    }

	/**
	 Removes the last Event from the list.
	 */
    public void removeLast() {
        // On an empty list the index is -1, which throws.
        list.remove(list.size() - 1);

        // truncate array
        int currentLen = length();
        // Trims once fewer than half of peakSize remain. For example, with peakSize 10 it trims at
        // size 4, and peakSize then becomes 5.
        if (currentLen < peakSize >> 1) {
            list.trimToSize();
            peakSize = currentLen + 1;
        }
    }

    public int length() {
        return list.size();
    }

    public String toString() {
        String ret = "EventList:\n";
        for (int i = 0; i < this.length(); i++) {
            ret += "[" + i + "]" + "\n" + list.get(i).toString() + "\n";
        }
        return ret;
    }

}
