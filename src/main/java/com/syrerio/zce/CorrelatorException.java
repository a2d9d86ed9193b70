package com.syrerio.zce;

import com.syrerio.zce.local.LocalizedException;

/**
 * Correlator specific exceptions
 */
public class CorrelatorException extends LocalizedException {

	/**
	 * Localized properties file containing message text
	 */
	private static final String EXCEPTION_BUNDLE =
	   "com.syrerio.zce.local.eco_zce_msg_exp";

  /**
   * Constructor with no parameters and no linked exception
   *
   * @param id Message ID.
   */
  public CorrelatorException(String id)
  {
	// All four constructors pass the same EXCEPTION_BUNDLE. They differ only in whether parameters
	// and a nested exception are given, with null for each one left out.
	super(id, EXCEPTION_BUNDLE, null, null);
  }

  /**
   * Constructor with no parameters and linked exception
   *
   * @param id Message ID.
   * @param e Nested exception.
   */
  public CorrelatorException(String id, Exception e)
  {
	super(id, EXCEPTION_BUNDLE, null, e);
  }

  /**
   * Constructor with parameters and no linked exception
   *
   * @param id Message ID.
   * @param parms Parameters that will be substituted in the message display.
   */
  public CorrelatorException(String id, Object[] parms)
  {
	// The parms values are substituted into the message text when it is displayed.
	super(id, EXCEPTION_BUNDLE, parms, null);
  }

  /**
   * Constructor with parameters and linked exception
   *
   * @param id Message ID.
   * @param parms Parameters that will be substituted in the message display.
   * @param e Nested exception.
   */
  public CorrelatorException(String id, Object[] parms, Exception e)
  {
	super(id, EXCEPTION_BUNDLE, parms, e);
  }
}
