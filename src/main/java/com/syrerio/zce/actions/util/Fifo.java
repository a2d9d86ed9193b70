package com.syrerio.zce.actions.util;

/**
 * <pre>
 * This class is a simple FIFO implementation with optional automatic array
 * growth feature. If the array gets full and the Fifo is growable, its size
 * will be increased (by inserting INCREMENT elements to it).
 *
 * Implementation notes:
 *   + read position: index of the next element to read
 *   + write position: index of the next free position
 *   + used positions: continuous zone between the read and write positions
 *   + free positions: continuous zone between the write and read positions
 *   + current size: the number of objects inside the buffer
 * </pre>
 */
public class Fifo
{

  // --------------------------------------
  // constants
  // --------------------------------------

  /** By default, the initial size of the Fifo is 32.   */
  protected static final int DEFAULT_INITIAL_SIZE = 32;

  /** By default, when Fifo will have to grow dynamically,
    *   its size will be increased by steps of 16 elements. */
  protected static final int DEFAULT_INITIAL_INCREMENT = 16;
    
  /** By default, Fifo doesn't grow dynamically. */
  protected static final boolean DEFAULT_GROWABLE_STATUS = false;

  // --------------------------------------
  // fields
  // --------------------------------------

  /** Maximum size of the Fifo (number of elements maximum). */
  protected int m_maxSize;

  /** Size of the increment when array has to grow. */
  protected int m_increment;

  /** Growable status of the Fifo. */
  protected boolean m_growable;

  /** Internal buffer used to store the elements inserted in the Fifo. */
  protected Object[] m_buffer;

  /** Position of the next free location to insert an object. */
  protected int m_write;

  /** Position of the next object to read. */
  protected int m_read;

  /** Number of elements actually inserted in the <code>Fifo</code>. */
  protected int m_currentSize;

  // --------------------------------------
  // constructors
  // --------------------------------------

  /**
   * Constructs a <code>Fifo</code> with the default parameters
   *    (<code>size=DEFAULT_INITIAL_SIZE, increment=DEFAULT_INITIAL_INCREMENT,
   *    growable= DEFAULT_GROWABLE_STATUS</code>).
   * @see #DEFAULT_INITIAL_SIZE
   * @see #DEFAULT_INITIAL_INCREMENT
   * @see #DEFAULT_GROWABLE_STATUS
   */
  public Fifo()
  {
    this(DEFAULT_INITIAL_SIZE, DEFAULT_INITIAL_INCREMENT, DEFAULT_GROWABLE_STATUS);
  }


  /**
   * Constructs a <code>Fifo</code> with the given parameters.
   * @param size <code>int</code> Maximum size of the fifo, if <code>Fifo</code>
   *   has not growable status, this value will correspond to the maximum
   *   number of records inserted into the <code>Fifo</code>.
   */
  public Fifo(int size)
  {
    // Not growable, so put throws FifoException once size elements are held.
    this(size, DEFAULT_INITIAL_INCREMENT, DEFAULT_GROWABLE_STATUS);
  }
  
  /**
  * Constructs a <code>Fifo</code> with the given parameters.
  * @param growable <code>boolean</code> Boolean value to activate or disactivate
  *   the dynamic array growth when an element is inserted into a
  *   <code>Fifo</code> which is full.
  *
  */
 public Fifo(boolean growable)
 {
   // Starts at 32 slots and, when growable, gains 16 more on each growth.
   this(DEFAULT_INITIAL_SIZE, DEFAULT_INITIAL_INCREMENT, growable);
 }

 
  /**
   * Constructs a <code>Fifo</code> with the given parameters.
   * @param size <code>int</code> Maximum size of the fifo, if <code>Fifo</code>
   *   has not growable status, this value will correspond to the maximum
   *   number of records inserted into the <code>Fifo</code>.
   *
   * @param increment <code>int</code> Value of increment for growable
   *   <code>Fifo</code>, number of elements to add to primary array, when dynamic
   *   growth is activated.
   *
   * @param growable <code>boolean</code> Boolean value to activate or disactivate
   *   the dynamic array growth when an element is inserted into a
   *   <code>Fifo</code> which is full.
   */
  public Fifo(int size, int increment, boolean growable)
  {
    // m_maxSize always equals m_buffer.length, here and after each growth; the index wrap in put,
    // read and toString depends on it.
    m_maxSize = size;
    m_increment = increment;
    m_growable = growable;
    // A size of 0 makes the Fifo full from the start, and a negative size throws
    // NegativeArraySizeException.
    m_buffer = new Object[size];
    m_write = 0;
    m_read = 0;
    m_currentSize = 0;
  }

  // ---------------------------------------
  // public methods
  // ---------------------------------------

  /**
   * Indicates whether if Fifo is empty or not.
   * @returns <code>true</code> if the buffer contains no element.
   * <code>false</code> otherwise.
   */
  public boolean isEmpty()
  {
    return (m_currentSize == 0);
  }


  /**
   * Indicates whether if Fifo is full or not.
   */
  public boolean isFull()
  {
    // When full, m_read equals m_write just as when empty, so only this count tells the two apart.
    return (m_currentSize == m_maxSize);
  }


  /**
   * @returns The sizeof the buffer used to store elements.
   */
  public int size()
  {
    // Returns the capacity, not the number of stored elements; use currentSize() for that.
    return (m_buffer.length);
  }



  /**
   * @returns The current number of elements inside the <code>Fifo</code>.
   */
  public int currentSize()
  {
    return m_currentSize;
  }



  /**
   * Adds a record object into the end of the buffer.
   * If the buffer is full, this method will change the state of the <code>Fifo</code>.
   * @exception FifoException <code>m_growable==false and fifo full</code>, can't put.
   */
  public void put(Object object) throws FifoException
  {

    // dynamic growth
      if(isFull())
      {
              // Growth happens only on a put into a full Fifo, never ahead of time.
              if(!m_growable)
      {
        // Can't handle this record

        //******************************************************************
        // ERROR
        //******************************************************************
        throw new FifoException("put operation; maximum size reached "+
                                                  "("+m_maxSize+")");
      }
      else
      {
        // When full, the oldest element sits at m_read and the data may wrap past the end of the
        // array.
        Object[] buffer = m_buffer;
        m_maxSize = m_buffer.length + m_increment;
        m_buffer = new Object[m_maxSize];

        // Unwrap into order: for a length-4 buffer with m_read=2, old slots 2,3 go to new 0,1 and
        // old 0,1 go to new 2,3.
        System.arraycopy(buffer, m_read, m_buffer, 0, buffer.length - m_read);
        if(m_read > 0)
          System.arraycopy(buffer, 0, m_buffer, buffer.length - m_read, m_read);

        // After unwrapping, elements fill 0..m_currentSize-1 and the free space starts right after
        // them.
        m_read = 0;
        m_write = m_currentSize;
      }
    }

    // Insert the object and update indexes
    m_buffer[m_write] = object;
    // After the last array slot, writing continues at slot 0.
    m_write = (m_write == m_maxSize - 1) ? 0 : (m_write + 1);
    m_currentSize += 1;

    return;
  }


  /**
   * Gets a record object from front of the buffer.
   * @exception FifoException <code>fifo empty</code>, can't read and delete.
   */
  public Object read() throws FifoException
  {
    if(m_currentSize == 0)
    {
      //******************************************************************
      // ERROR
      //******************************************************************
      throw new FifoException("read operation; fifo empty");
    }
    // The slot is cleared below so the buffer drops its reference and the object can be garbage
    // collected once the caller is done with it.
    Object ret = m_buffer[m_read];

    // Always remove record while copying
    m_buffer[m_read] = null;

    // Update indexes
    m_read = (m_read == m_maxSize-1) ? 0 : (m_read+1);
    m_currentSize --;

    return(ret);
  }


  /**
   * Gets the current record object located at the top of the buffer.
   * The read index is not updated by this method.
   * Repeated calls return the same object unless the internal state of the fifo
   * changes (by other methods, such as <code>read()</code>).
   *
   * @return Object The object located at the top of the buffer.
   * @exception FifoException <code>fifo empty</code> can't read.
   */
  public Object readCurrent() throws FifoException
  {
    if(m_currentSize == 0)
    {
      //******************************************************************
      // ERROR
      //******************************************************************
      throw new FifoException("read operation; fifo empty");
    }
      // Same slot read() would return, but neither the index nor the count changes.
      Object ret = m_buffer[m_read];
      return(ret);
  }

  // --------------------------------------------------
  // toString
  // --------------------------------------------------
  public String toString()
  {
    String ret = "size: "+m_currentSize+"\n";
    // Walks the elements oldest first with the same wrap rule as put and read; [i] is the position
    // from the front, not the array slot.
    for(int i=0, r=m_read; i<m_currentSize; i++, r = (r == m_maxSize - 1) ? 0 : (r + 1))
    {
      ret += "["+i+"]" + "=" + m_buffer[r] + "\n";
    }
    return(ret);
  }

} // end class Fifo
