/*
 * JMX interface for SMResetOnMatchLast, exposing its collected events and window times while the
 * window is registered.
 */
package com.syrerio.zce.engine;

public interface SMResetOnMatchLastMBean {

    public int getMatchedEventsCount();
    public String getLastMatchedEvent();
    public String getMatchedNEvent(int index);
    public String getLastEventTime();
    public String getTimeOutTime();
    public String getStartTime();
    public String getAllEvents();
}
