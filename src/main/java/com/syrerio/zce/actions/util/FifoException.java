package com.syrerio.zce.actions.util;

/**
 * This <code>Exception</code> is thrown when a <code>Fifo</code> operation is dealing
 * with an error.
 */
public class FifoException extends Exception
{

  /**
   * Constructs a <code>FifoException</code> with no detail message.
   */
  public FifoException()
  {
    super();
  }


  /**
   * Constructs an <code>FifoException</code> with the specified detail message.
   * @param msg The detail message.
   */
  public FifoException(String msg)
  {
    // Checked exception: callers of put, read and readCurrent must catch it or declare it.
    super(msg);
  }
}
