/*
 * Example host: plays the part of the event server's event-delivery process,
 * which can't be had here. It loads the state correlation plug-in as the
 * host does and prints what the plug-in sends back.
 */
package com.syrerio.tec.event_delivery;

import com.syrerio.tec.event_delivery.common.EDConfig;
import com.syrerio.tec.event_delivery.correlator.EDStateCorrelator;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;

/**
 * Usage: ExampleHost &lt;configuration file&gt; [events file]
 * <p>
 * Feeds the plug-in the events of the file, or of standard input, one a line,
 * and prints each event sent back. It keeps running for the rules' timers
 * until it is stopped.
 */
public class ExampleHost {

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: ExampleHost <configuration file> [events file]");
			System.exit(1);
		}
		EDConfig config = new EDConfig(new FileReader(args[0]), 99);
		// the resetOnMatchLast rules register their MBeans in it
		ManagementFactory.getPlatformMBeanServer();
		EDStateCorrelator correlator = new EDStateCorrelator(config, new IEventProcessing() {
			public boolean onMessage(String eventText) {
				System.out.println(eventText);
				return true;
			}
		}, null);
		BufferedReader in = new BufferedReader(args.length > 1 ? new FileReader(args[1]) : new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null)
			if (line.trim().length() > 0)
				correlator.correlateEvent(line);
	}
}
