package com.syrerio.zce.predicates.zce;

/**
 * 
 * IP Address Range definition containing two IP Address values. Each value defining a 
 * min;max value for a single IP Address or a range of them (if defined).
 * 
 */

public class IPAddressRange {
	// Define the minimum and maximum values the class needs to have for the instance
	public long	minval	= 0;
	public long	maxval	= 0;
	/**
	 * ip_2 stays null unless two different strings are given, and toString relies on that.
	 */
	IPAddress	ip_1;
	IPAddress	ip_2;
	
	/**
	 * IP Address Range constructor takes two IP Address strings
	 * to populate its internal IPAddress fields
	 */
	public IPAddressRange(String ip1, String ip2) {
		// Equal strings are parsed only once and leave ip_2 null. A null ip1 throws
		// NullPointerException here.
		if (ip1.equals(ip2)) {
			ip_1 = new IPAddress(ip1);
			minval = ip_1.min_addr;
			maxval = ip_1.max_addr;
		} else {
			ip_1 = new IPAddress(ip1);
			ip_2 = new IPAddress(ip2);

			// The range spans both addresses whatever the argument order. For example, 10-20 and
			// 5-8 give 5-20, and the gap between them is included.
			if (ip_1.min_addr <= ip_2.min_addr) {
				this.minval = ip_1.min_addr;
			} else {
				this.minval = ip_2.min_addr;
			}
			
			if (ip_1.max_addr >= ip_2.max_addr) {
				this.maxval = ip_1.max_addr;
			} else {
				this.maxval = ip_2.max_addr;			
			}
		}
	}
	
	/**
	 * IP Address Range constructor takes an IP Address object
	 * and uses its min and max IP address to populate this
	 * IP Address range.
	 */
	public IPAddressRange(IPAddress ip) {
		minval = ip.min_addr;
		maxval = ip.max_addr;
		this.ip_1 = ip;
	}
	
	/**
	 * IP Address Range constructor. Can be created without
	 * any initial IP Address information.
	 */
	public IPAddressRange() {
	}

	/**
	 * Empty when no address was given; prints "a-b" only when two different addresses were.
	 */
	public String toString() {
		String s = "";
		if (ip_1 != null) {
			s = s + ip_1.toString();
			if (ip_2 != null) {
				s = s + "-" + ip_2.toString();
			}
		}
		return s;
	}
	
	public static void main(String args[]) {
		IPAddressRange ipr;
		if (args.length == 1) {
			ipr = new IPAddressRange(args[0], args[0]);
		} else {
			ipr = new IPAddressRange(args[0], args[1]);
		}
		System.out.println(ipr.toString() + " min: " + ipr.minval + " max: " + ipr.maxval);
	}
}
