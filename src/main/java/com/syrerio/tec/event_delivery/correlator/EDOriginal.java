package com.syrerio.tec.event_delivery.correlator;

/**
 * The original of an event correlated by the plug-in: the event's text and,
 * for a gateway event, the location of the endpoint it came from.
 * Persistence stores its text (toString) and pairs its records by the
 * object's identity, so equals and hashCode stay those of Object.
 */
public class EDOriginal {

    public String eventString;
    public byte[] lcfLocation;

    /**
     * Used for events built from text alone, such as those replayed by RecoveryProcess;
     * lcfLocation stays null.
     */
    public EDOriginal(String eventString)
      {
        this(eventString, null);
      }

    public EDOriginal(String eventString, byte[] lcfLocation)
      {
        this.eventString = eventString;
        this.lcfLocation = lcfLocation;
      }

    public String toString()
      {
        return eventString;
      }
}
