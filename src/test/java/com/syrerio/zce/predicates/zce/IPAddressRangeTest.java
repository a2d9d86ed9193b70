package com.syrerio.zce.predicates.zce;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The IPAddressRange program: a range's text and bounds, as its main builds it.
 */
public class IPAddressRangeTest {

    @Test
    public void rangeOfAPrefix() {
        IPAddressRange range = new IPAddressRange("10.0.0.0/8", "10.0.0.0/8");
        assertEquals("10.0.0.0/8", range.toString());
        assertEquals(167772160L, range.minval);
        assertEquals(184549375L, range.maxval);
        range = new IPAddressRange("0.0.0.0/0", "0.0.0.0/0");
        assertEquals(0L, range.minval);
        // /0 spans every address, up to 2^32 − 1, which needs a long.
        assertEquals(4294967295L, range.maxval);
    }
}
