/*
 * IP address label node that reads its label from the event at the node's resolved position.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.engine.NoSuchLabelException;

class ArgIPAddressLabel extends ArgLabel {

  public ArgIPAddressLabel() {
    super(IPADDRESS);
  }

  public IPAddress getIPAddress(EventList events) {

    int actualIndex = getActualIndex(events.size());
    // A negative position means no event there, so the label is reported as missing, as
    // ArgFloatLabel does.
    if (actualIndex < 0) {
      throw new NoSuchLabelException(this, label);
    }
    return events.eventAt(actualIndex).getIPAddress(label);
  }
}
