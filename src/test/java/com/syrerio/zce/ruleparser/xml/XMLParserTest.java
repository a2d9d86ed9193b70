/*
 * Drives the correlator with rules files copied into a temporary folder. load copies a named file
 * and adds its rules with received as the processor, and send pushes one event. The assertions
 * read what received collected: the events, an item's values across them, and the sizes of
 * forwarded lists. The correlator is created lazily by correlator(), but send uses c directly, so
 * it must follow a load or an explicit create. After each test the correlator is flushed and
 * PHandler.setOff is called, including after the test that configures a persistence provider.
 */
package com.syrerio.zce.ruleparser.xml;

import static com.syrerio.zce.Received.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrerio.zce.ICorrelator;
import com.syrerio.zce.ParserException;
import com.syrerio.zce.Received;
import com.syrerio.zce.RuleFiles;
import com.syrerio.zce.engine.Event;
import com.syrerio.zce.persistence.PHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Rules files loaded through the correlator: each rule type and each action,
 * what the processor registered with the file receives.
 */
public class XMLParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	ICorrelator c;
	Received received = new Received();

	@After
	public void flush() {
		// c is null when a test never created one, or when it flushed and cleared c itself, as
		// anExceptionInARuleLeavesTheEngineFree does.
		if (c != null)
			c.flush();
		PHandler.setOff();
	}

	/** The correlator of the test, created at its first use */
	ICorrelator correlator() throws Exception {
		// An empty property table gives the default correlator. The persistence test assigns c
		// before its first load, so its own correlator is kept.
		if (c == null)
			c = RuleFiles.create(new Hashtable());
		return c;
	}

	String[] load(String name) throws Exception {
		// The copied file is loaded by its URL, and the IDs of the rules it added are returned.
		return correlator().addOrReplaceRules(RuleFiles.copy(tmp.getRoot(), name).toURI().toURL(), received);
	}

	void send(String type, String... items) throws Exception {
		c.processEvent(event(type, items));
	}

	@Test
	public void loadsRuleIdsFromURLAndTextAndReportsErrorPositions() throws Exception {
		String[] ids = load("network.xml");
		// Sorted so the comparison does not depend on the order in which the IDs come back.
		Arrays.sort(ids);
		assertEquals(Arrays.asList("net.critical", "net.link.down", "net.other"), Arrays.asList(ids));

		File rules = new File(tmp.getRoot(), "network.xml");
		// Text has no location of its own, so the relative rule.dtd reference is rewritten to the
		// file URI of rule.dtd in the temporary folder.
		String text = new String(Files.readAllBytes(rules.toPath()), "UTF-8")
			.replace("\"rule.dtd\"", "\"" + new File(tmp.getRoot(), "rule.dtd").toURI() + "\"");
		// The same rules added again as text are replaced, and the same three IDs are reported.
		assertEquals(3, c.addOrReplaceRules(text).length);

		try {
			load("bad.xml");
			fail();
		} catch (ParserException e) {
			assertEquals(6, e.getStartLine());
			assertTrue(e.getMessage(), e.getMessage().contains("6"));
		}
	}

	@Test
	public void matchWithVariableElseRuleAndRuleGroups() throws Exception {
		load("network.xml");
		// The CRITICAL alarm is taken by net.critical and the MINOR one by net.other. lastRule on
		// each received event names the rule that forwarded it.
		send("Alarm", "severity", "CRITICAL");
		send("Alarm", "severity", "MINOR");
		assertEquals(Arrays.asList("net.critical", "net.other"),
			Arrays.asList(received.events.get(0).lastRule.getRuleID(), received.events.get(1).lastRule.getRuleID()));

		// Deleting net.link removes net.link.down, the rule under that name, while net.critical
		// stays.
		c.deleteRule("net.link");
		assertFalse(c.containsRule("net.link.down"));
		assertTrue(c.containsRule("net.critical"));
	}

	@Test
	public void reloadingAFileKeepsItsOutput() throws Exception {
		load("network.xml");
		// Loading the same file twice replaces its rules rather than adding a second set, so one
		// alarm still gives one event.
		load("network.xml");
		send("Alarm", "severity", "CRITICAL");
		assertEquals(1, received.events.size());
	}

	@Test
	public void duplicateForwardsTheFirstEventOfEachClone() throws Exception {
		load("network.xml");
		// The second event from host a is dropped as a duplicate, and host b starts its own clone.
		// Only the first event of each clone is forwarded.
		send("Link", "host", "a", "state", "down");
		send("Link", "host", "a", "state", "down");
		send("Link", "host", "b", "state", "down");
		assertEquals(Arrays.asList("a", "b"), received.values("host"));
	}

	@Test
	public void collectorForwardsItsEventsAtTimeout() throws Exception {
		load("windows.xml");
		send("Disk", "state", "full");
		send("Disk", "state", "full");
		// await waits for two events. Both arrive as a single list of two when the window closes.
		received.await(2);
		assertEquals(Arrays.asList(2), received.listSizes);
	}

	@Test
	public void passthroughForwardsACompleteSequenceInOrderOrAnyOrder() throws Exception {
		load("windows.xml");
		send("Seq", "state", "up");
		send("Seq", "state", "down");
		send("Seq", "state", "flapping");
		send("Seq", "state", "up", "last", "yes");
		send("Rnd", "step", "b");
		send("Rnd", "step", "a");
		// Of the four Seq events, only one is forwarded, and it is the fourth, with last=yes. The
		// Rnd events follow as b then a, in the order they were sent.
		assertEquals("up", received.values("state").get(0));
		assertEquals(Arrays.asList(null, "b", "a"), received.values("step"));
		assertEquals("yes", received.events.get(0).getString("last"));

		// an event that did not match is not held
		send("Seq", "state", "down");
		send("Seq", "state", "flapping");
		// flush releases the held down event, while flapping, which matched nothing, never
		// appears. The state list is then up, two Rnd events without state, and down.
		c.flush();
		assertEquals(Arrays.asList("up", null, null, "down"), received.values("state"));
	}

	@Test
	public void resetOnMatchForwardsOnlyAnIncompleteSequence() throws Exception {
		load("windows.xml");
		send("Job", "phase", "start");
		send("Job", "phase", "end");
		Event stuck = event("Job", "phase", "start");
		c.processEvent(stuck);
		send("Job", "phase", "running");
		received.await(1);
		Thread.sleep(100);
		// The start and end pair forwards nothing. The second start never sees its end, and it
		// alone is forwarded, as the very object that was sent. The pause after await lets any
		// extra forwarding show before the check.
		assertEquals(Arrays.asList("start"), received.values("phase"));
		assertEquals(stuck, received.events.get(0));
	}

	@Test
	public void thresholdTriggerModesAndFixedWindow() throws Exception {
		load("threshold.xml");
		Event[] t1 = new Event[5];
		for (int i = 0; i < 5; i++) {
			t1[i] = event("T1", "state", "bad");
			c.processEvent(t1[i]);
			if (i == 1)
				Thread.sleep(400); // the window of the first two ends
		}
		// After the pause the first two events no longer count, and the first event forwarded is
		// t1[2], the third sent.
		assertEquals(t1[2], received.events.get(0));

		for (int i = 0; i < 3; i++)
			send("T2", "state", "bad", "n", "" + i);
		// Of three T2 events, the one forwarded is the last, n=2.
		assertEquals("2", received.events.get(1).getString("n"));

		for (int i = 0; i < 3; i++)
			send("T3", "state", "bad", "n", "" + i);
		// T1 and T2 have each forwarded a list of one, and T3 a list of all three of its events.
		assertEquals(Arrays.asList(1, 1, 3), received.listSizes);

		for (int i = 0; i < 4; i++)
			send("T4", "state", "bad", "n", "" + i);
		// Five events came before: one each from T1 and T2, and three from T3. Positions 5 and 6
		// are therefore T4's third and fourth events.
		assertEquals(Arrays.asList("2", "3"), received.values("n").subList(5, 7));

		// an event that did not match is not held
		send("T3", "state", "bad", "n", "held");
		send("T3", "state", "good");
		// flush forwards the T3 event still counted in its window.
		c.flush();
		assertTrue(received.values("n").contains("held"));
		assertFalse(received.values("state").contains("good"));
		// a forwarded event is not held
		assertEquals(1, Collections.frequency(received.values("n"), "3"));
	}

	@Test
	public void thresholdAggregateSlidingWindowForwardsEachEventOnce() throws Exception {
		load("threshold.xml");
		// The offsets put a and b about twenty seconds before c and d, with all four stamped a
		// minute in the past. Only c and d are forwarded, each once.
		long t = System.currentTimeMillis() - 60000;
		String[][] traffic = { { "a", "50", "0" }, { "b", "40", "1" }, { "c", "60", "20000" }, { "d", "50", "20001" } };
		for (String[] e : traffic) {
			Event ev = event("Traffic", "name", e[0], "bytes", e[1]);
			ev.timestamp = t + Long.parseLong(e[2]);
			c.processEvent(ev);
		}
		assertEquals(Arrays.asList("c", "d"), received.values("name"));
	}

	@Test
	public void actionsForwardDropAndRemoveFromPersistence() throws Exception {
		File store = tmp.newFolder("store");
		Hashtable p = new Hashtable();
		p.put("persistence.provider", "com.syrerio.zce.persistence.PersistentStoreImpl");
		p.put("persistence.provider.directory", store.getPath());
		// The provider class and its directory make the correlator record events under store. c is
		// set before load, so correlator() keeps this instance.
		c = RuleFiles.create(p);
		load("actions.xml");
		PrintStream stdout = System.out;
		ByteArrayOutputStream debug = new ByteArrayOutputStream();
		// System.out is swapped only around the debug event and restored in finally, so a failure
		// cannot leave it redirected.
		System.setOut(new PrintStream(debug, true));
		try {
			send("Act", "kind", "debug");
		} finally {
			System.setOut(stdout);
		}
		assertTrue(debug.toString().contains("dbg>\tTrigger Rule :act.debug"));
		send("Act", "kind", "discard");
		send("Act", "kind", "monitor");
		send("Act", "kind", "terminal");
		// Of the four kinds, only debug and terminal reach the processor.
		assertEquals(Arrays.asList("debug", "terminal"), received.values("kind"));

		String records = new String(Files.readAllBytes(new File(store, "persist1.out").toPath()));
		// Each event sent adds a record, giving four add records, while only three remove records
		// are written. Splitting on a marker and subtracting one counts its occurrences.
		assertEquals(4, records.split(":add:").length - 1);
		assertEquals(3, records.split(":rem:").length - 1);
		assertTrue(records.contains("kind=monitor"));
	}

	@Test
	public void summaryAndBufferForwardTheCollectedList() throws Exception {
		load("actions.xml");
		for (int i = 0; i < 3; i++)
			send("Sum", "msg", "m" + i, "host", "h");
		send("Buf", "n", "1");
		send("Buf", "n", "2");
		received.await(3);
		assertEquals(Arrays.asList("summary", null, null), received.values("msg"));
		assertEquals("3", received.events.get(0).getString("repeat_count"));
		assertEquals("h", received.events.get(0).getString("host"));
		assertEquals(Arrays.asList(1, 2), received.listSizes);
	}

	@Test
	public void retryBufferForwardsOnceTheProcessorAccepts() throws Exception {
		load("actions.xml");
		// received rejects its first two deliveries. The buffer keeps trying, and the single event
		// arrives once it is accepted.
		received.failures = 2;
		Thread.sleep(200); // the buffer's thread waits for the events
		send("Retry", "n", "1");
		assertEquals(1, received.await(1).size());
	}

	@Test(timeout = 10000)
	public void anExceptionInARuleLeavesTheEngineFree() throws Exception {
		load("network.xml");
		received.failures = 1;
		try {
			send("Alarm", "severity", "CRITICAL");
			fail();
		} catch (Exception e) {
			// The processor's exception reaches the caller of processEvent.
			assertEquals("not now", e.getMessage());
		}
		ICorrelator flushed = c;
		// c is cleared before flushing, so the After method does not flush it again. The flush
		// must return within the test's ten-second limit.
		c = null;
		flushed.flush();
	}

	/** The start line of the error of a rules text */
	int errorLine(String body) throws Exception {
		String text = "<?xml version=\"1.0\"?>\n<!DOCTYPE rules SYSTEM \"" + RuleFiles.dtd(tmp.getRoot()).toURI() + "\">\n"
			+ "<rules predicateLib=\"ZCE\"><predicateLib name=\"ZCE\" class=\"com.syrerio.zce.predicates.zce.parser.ZCEPredicateBuilder\">"
			+ "<parameter><field>defaultType</field><value>String</value></parameter></predicateLib>\n" + body + "\n</rules>\n";
		try {
			correlator().addOrReplaceRules(text);
		} catch (ParserException e) {
			return e.getStartLine();
		}
		return -1;
	}

	@Test
	public void errorsInRulesNameTheirLine() throws Exception {
		assertEquals(6, errorLine("<rule id=\"r\"><match>\n<predicate>\n<![CDATA[&a ==]]></predicate></match></rule>"));
		assertEquals(6, errorLine("<rule id=\"r\"><match/>\n\n<action function=\"NoSuchAction\"/></rule>"));
		assertEquals(4, errorLine("<rule id=\"r\"><eventType>A</eventType><eventType>A</eventType><match/></rule>"));
		assertEquals(4, errorLine("<rule id=\"r\"><threshold timeInterval=\"10\" thresholdCount=\"1\">"
			+ "<aggregate><![CDATA[&host]]></aggregate></threshold></rule>"));
		load("network.xml");
		// After network.xml is loaded, net.critical is an existing rule ID, and a variables
		// element scoped to it is rejected.
		assertEquals(4, errorLine("<variables scope=\"net.critical\"/>"));
	}
}
