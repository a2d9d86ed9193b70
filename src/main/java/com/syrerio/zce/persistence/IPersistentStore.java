package com.syrerio.zce.persistence;

import com.syrerio.zce.CorrelatorException;
import com.syrerio.zce.engine.IEngine;

import java.util.Hashtable;

/**
 * Persistent storage of the events the rules hold
 */
public interface IPersistentStore {

	/**
	 * Reads the entries of parms whose keys begin with prefix followed by a dot.
	 */
	public void init(String prefix, Hashtable parms) throws CorrelatorException;

	/**
	 * Restores the stored events through the given processor
	 */
	public void start(IEngine engine, IExternalProcessEvent externalProcessEvent);

	/**
	 * True while new records are being written.
	 */
	public boolean isOn();

	public void turnOn();

	public void turnOff();

	/**
	 * Appends an add record for the event.
	 */
	public void addToPS(Object original) throws Exception;

	/**
	 * Appends a remove record for the event.
	 */
	public void removeFromPS(Object original) throws Exception;

	public void clean();
}
