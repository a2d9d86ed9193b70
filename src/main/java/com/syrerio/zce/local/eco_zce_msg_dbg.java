package com.syrerio.zce.local;

import java.util.ListResourceBundle;

/**
 * This class is essentially a resource bundle for this component.
 * 
 */
public class eco_zce_msg_dbg extends ListResourceBundle {

	// Constants //
	/**
	 * Key as it appears in this Resource Bundle List.
	 */
	public static final String SM_INIT = "SM_INIT";

	/**
	 * Key as it appears in this Resource Bundle List.
	 */
	public static final String SM_MATCH = "SM_MATCH";

	/**
	 * Key as it appears in this Resource Bundle List.
	 */
	public static final String SM_NOMATCH = "SM_NOMATCH";

	/**
	 * Key as it appears in this Resource Bundle List.
	 */
	public static final String SM_RESET = "SM_RESET";

	/**
	 * Key as it appears in this Resource Bundle List.
	 */
	public static final String SM_FIRE_1 = "SM_FIRE_1";

	/**
	 * Key as it appears in this Resource Bundle List.
	 */
	public static final String SM_FIRE_2 = "SM_FIRE_2";

	/**
	 * Key as it appears in this Resource Bundle List.
	 */
	public static final String SM_FWD = "SM_FWD";

	/**
	 * Key as it appears in this Resource Bundle List.
	 */
	public static final String SM_TIMEOUT = "SM_TIMEOUT";

	/**
	 * Key as it appears in this Resource Bundle List.
	 */
	public static final String SM_MATCH_2 = "SM_MATCH_2";

	/**
	 * Key as it appears in this Resource Bundle List.
	 */
	public static final String SM_MATCH_4 = "SM_MATCH_4";

	/**
	 * Key as it appears in this Resource Bundle List. Each key string equals its constant's name,
	 * and callers may pass the literal string instead of the constant, so renaming a value breaks
	 * those lookups.
	 */
	public static final String SM_MATCH_3 = "SM_MATCH_3";

	/**
	 * Key as it appears in this Resource Bundle List.
	 */
	public static final String SM_RESET_1 = "SM_RESET_1";

	/**
	 * Key as it appears in this Resource Bundle List.
	 */
	public static final String SM_FIRE_PT1 = "SM_FIRE_PT1";

	/**
	 * Key as it appears in this Resource Bundle List.
	 */
	public static final String SM_FIRE_PT2 = "SM_FIRE_PT2";

	/**
	 * Key as it appears in this Resource Bundle List.
	 */
	public static final String SM_RESET_RM1 = "SM_RESET_RM1";
	/**
	 * Key as it appears in this Resource Bundle List. {0} is the rule and {1} the predicate, as in
	 * SM_RESET_RM1.
	 */
	public static final String SM_RESET_RM2 = "SM_RESET_RM2";

	/**
	 * Key as it appears in this Resource Bundle List.
	 */
	public static final String COR_CHANGE_PARAMETERS = "COR_CHANGE_PARAMETERS";

	/**
	 * Key as it appears in this Resource Bundle List.
	 */
	public static final String CANNOT_REMOVE_EVENT_FROM_PS = "CANNOT_REMOVE_EVENT_FROM_PS";

	/**
	 * Key as it appears in this Resource Bundle List.
	 */
	public static final String CHANGE_MAX_FILE_SIZE_SUP = "CHANGE_MAX_FILE_SIZE_SUP";
	/**
	 * Key as it appears in this Resource Bundle List. PersistentStoreImpl.init logs this with the
	 * raised maxFileSize as {0}. For example, a configured 0 is reported as 1 kB.
	 */
	public static final String CHANGE_MAX_FILE_SIZE_INF = "CHANGE_MAX_FILE_SIZE_INF";

	/**
	 * Key as it appears in this Resource Bundle List.
	 */
	public static final String CHANGE_MAX_TIME_INTERVAL_SUP = "CHANGE_MAX_TIME_INTERVAL_SUP";
	/**
	 * Key as it appears in this Resource Bundle List. PersistentStoreImpl.init passes the clamped
	 * interval converted back to minutes as {0}. For example, a configured 0 is reported as 1
	 * minute.
	 */
	public static final String CHANGE_MAX_TIME_INTERVAL_INF = "CHANGE_MAX_TIME_INTERVAL_INF";

	// Attributes //

	/** Copyright */
	private static final String COPYRIGHT = "********************************************************************* *   Licensed Materials - Property of Northwind Systems *   5698-TEC *   (C) Copyright Northwind Systems 2002. All Rights Reserved  *   *   US Government Users Restricted Rights - Use, duplication, or *   disclosure restricted by GSA ADP Schedule Contract with  *   Northwind Systems. *********************************************************************";

	// Operations //

	/**
	 * Returns the contents/strings for this bundle as an array list of list the
	 * key/value pairs for ZCE exception keys.
	 * 
	 * @return Object[][] - key/value pairs for dbg keys.
	 */
	public java.lang.Object[][] getContents() {
		// ListResourceBundle builds its lookup from these rows. Each row is {key, pattern}, and a
		// key must appear only once. The {n} placeholders are filled in argument order by whoever
		// formats the message.
		return contents_;
	}

	/**
	 * Defines list of exceptions for ZCE.
	 */
	private static final Object[][] contents_ = {
			{
					COR_CHANGE_PARAMETERS,
					"ECOZC0001E The State Correlation Engine has been initialized or its configuration parameters have been changed." },
			{
					SM_INIT,
					"ECOZC0002E Event {1} has entered rule {0} at state {2}." },

			{
					SM_MATCH,
					"ECOZC0003E Event matched. Rule {0} will move from state {1} to state {2}." },

			{
					SM_NOMATCH,
					"ECOZC0004E Event did not matched. Rule {0} will stay at state {1}." },

			{ SM_RESET, "ECOZC0005E Rule {0} has timed out." },

			{ SM_FIRE_1,
					"ECOZC0006E Rule {0} fired. It will forward {1} events and reset." },

			{
					SM_FIRE_2,
					"ECOZC0007E Rule {0} fired. It will forward all events until it times out." },

			{
					SM_FWD,
					"ECOZC0008E Event matched in rule {0}. Events will continue to be forwarded until the it times out." },

			{
					SM_TIMEOUT,
					"ECOZC0009E Rule {0} timed out. It will\t{1}." },

			{ SM_MATCH_2,
					"ECOZC0010E Event matched but rule {0} will stay in state {1}." },

			{
					SM_MATCH_4,
					"ECOZC0011E Event matched in rule {0}, will move from state {1} to state {2} and forward this event." },

			{
					SM_MATCH_3,
					"ECOZC0012E Event matched but rule {0} will stay in state {1} and will collect events." },

			{ SM_RESET_1,
					"ECOZC0013E Rule {0} timed out, will forward all events." },
			{
					SM_FIRE_PT1,
					"ECOZC0014E Rule {0} fired after evaluating predicate {1} using random order. Will forward first event and reset." },
			{
					SM_FIRE_PT2,
					"ECOZC0015E Rule {0} fired after evaluating predicates in order. Will forward first event and reset." },
			{
					SM_RESET_RM1,
					"ECOZC0016E Rule {0} detected random sequence after evaluating predicate {1}. It will NOT forward any event and will reset." },
			{
					SM_RESET_RM2,
					"ECOZC0017E Rule {0} detected ordered sequence after evaluating predicates. It will NOT forward any event and will reset." },
			{
					CANNOT_REMOVE_EVENT_FROM_PS,
					"ECOZC0018E Event {0} could not be removed from the persistent store: {1}." },
			{
					CHANGE_MAX_FILE_SIZE_SUP,
					"ECOZC0019E The persistence file size is above its maximum. It is set to {0} kB." },
			{
					CHANGE_MAX_FILE_SIZE_INF,
					"ECOZC0020E The persistence file size is below its minimum. It is set to {0} kB." },
			{
					CHANGE_MAX_TIME_INTERVAL_SUP,
					"ECOZC0021E The persistence cleaning interval is above its maximum. It is set to {0} minutes." },
			{
					CHANGE_MAX_TIME_INTERVAL_INF,
					"ECOZC0022E The persistence cleaning interval is below its minimum. It is set to {0} minutes." } };

}
