package com.syrerio.zce.predicates.zce;

import java.util.StringTokenizer;

/**
 * 
 *  Hold a single IP Address and a parse method to populate its
 * internal fields with their relevant values.
 * 
 */
public class IPAddress implements Comparable {
	// Define the minimum and maximum values the class needs to have for the instance
	public long min_addr = 0;
	/**
	 * Bounds are unsigned 32-bit values held in a long; a plain address has equal bounds.
	 */
	public long max_addr = 0;
	public long mask = 0;
	String addresspart = "";
	String maskpart = "";

	public int compareTo(Object a) {
		// compare min/max range to see if equal
		IPAddress otherIP = (IPAddress) a;
		if ((otherIP.min_addr == this.min_addr) && (otherIP.max_addr == this.max_addr)) {
			return 0;
		}
		// Addresses are ordered by lower bound, then by upper bound.
		return this.min_addr != otherIP.min_addr ? Long.compare(this.min_addr, otherIP.min_addr) : Long.compare(this.max_addr, otherIP.max_addr);
	}

	public String toString() {
		if (maskpart.equals("")) {
			return addresspart;
		} else {
			return addresspart + "/" + maskpart;
		}
	}

	public void parseAddress(String address) {
		long addr = 0; 

		// A null address leaves both bounds 0 and both parts empty.
		if (address == null) {
			return;
		} else {
			int slashindex = address.indexOf("/");

			if (slashindex != -1) {
				addresspart = address.substring(0, slashindex);
				maskpart = (address.substring(slashindex + 1, address.length())).trim();
			} else {
				this.addresspart = address;
				this.maskpart = "";
			}

			StringTokenizer octets = new StringTokenizer(addresspart, ".");
			int i = 0;
			int addressChunkVal;

			while (octets.hasMoreTokens()) {
				addressChunkVal = Integer.parseInt(octets.nextToken());

				if (addressChunkVal > 255) {
					throw new NumberFormatException("octet above 255 in " + address);
				}
				// parse out the chunks in blocks of 8 bit chunks IP comprises of four, 8 bit octets
				addr += (addressChunkVal & 0xFFL) << 8 * (3 - i);
				i++;
			}

			if (!maskpart.equals("")) {
				int maskOffset = 32 - Integer.parseInt(maskpart);

				if (maskOffset != 32) {
					// This keeps the top prefix bits of a 32-bit mask: /24 gives 0xFFFFFF00, and
					// /0 leaves the mask at 0.
					mask = (~mask << maskOffset) << 32 >>> 32;
				}

				min_addr = addr & mask;
				max_addr = addr | ~mask & 0xFFFFFFFFL;
			} else {
				this.min_addr = addr;
				this.max_addr = this.min_addr;
			}

		}
	}

	public IPAddress(String ip) {
		parseAddress(ip);
	}

	public IPAddress() {
	}

	private void pBinLong(String s, long l) {
		System.out.println(s + ", long: " + l + ", binary: ");
		System.out.print(" ");

		for (int i = 63; i >= 0; i--) {
			if ((l & (1L << i)) != 0) {
				System.out.print("1");
			} else {
				System.out.print("0");
			}
		}

		System.out.println();
	}

}
