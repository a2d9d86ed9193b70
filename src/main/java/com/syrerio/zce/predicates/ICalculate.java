package com.syrerio.zce.predicates;

import com.syrerio.zce.engine.EventList;

import java.util.Set;

/**
 * A value calculated on a list of events: aggregates and variables.
 * getGenericType() tells which getter answers: 0 boolean, 1 int, 2 float, 3 string, 4 set, -1 none.
 */
public interface ICalculate {

	/**
	 * Callers pick the getter from getGenericType; any getter may throw.
	 */
	public boolean getBoolean(EventList events) throws Exception;
	public long getInt(EventList events) throws Exception;
	public float getFloat(EventList events) throws Exception;
	public String getString(EventList events) throws Exception;
	/**
	 * May return null, as DefaultPredicateBuilder's calculation does.
	 */
	public Set getSet(EventList events) throws Exception;
	public int getGenericType();
}
