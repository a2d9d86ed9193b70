/*
 * Builds a correlator from a parameter table and adds a match rule and a duplicates rule as
 * objects, with a Received sink registered under each rule id. It then counts the events forwarded
 * as rules are deactivated, reactivated, deleted, unregistered and flushed. A second test checks
 * the message code of each creation error, of rules given as text, and of an unknown rule id, and
 * how a folder id deactivates the rule below it.
 */
package com.syrerio.zce;

import static com.syrerio.zce.Received.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrerio.zce.engine.Event;
import com.syrerio.zce.engine.MatchRule;
import com.syrerio.zce.engine.SMDuplicates;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The correlator as its callers create it: rules added as objects, events in,
 * what the rules forward out to the processor registered for them.
 */
public class CorrelatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The trace, log and debug files go to the temporary folder, where the test later reads
	 * trace.txt; no persistence provider is named here.
	 */
	ICorrelator create() throws Exception {
		Hashtable p = new Hashtable();
		p.put("engine.provider", "com.syrerio.zce.engine.Engine");
		p.put("traceFile", new File(tmp.getRoot(), "trace.txt").getPath());
		p.put("logFile", new File(tmp.getRoot(), "log.txt").getPath());
		p.put("debugFile", new File(tmp.getRoot(), "debug.txt").getPath());
		return Correlator.create(p);
	}

	@Test
	public void matchAndDuplicateRulesForwardWhatTheyCorrelate() throws Exception {
		ICorrelator c = create();
		File tee = new File(tmp.getRoot(), "tee.txt");
		MatchRule match = new MatchRule();
		match.setRuleID("core.match");
		match.setEngine(c.getEngine());
		match.setDirectAccess(true);
		match.setEventTypes(new ArrayList(Arrays.asList("Ping")));
		match.addAction("Debug", "TEE:" + tee.getPath(), true);
		SMDuplicates dup = new SMDuplicates();
		dup.setRuleID("core.dup");
		dup.setEngine(c.getEngine());
		dup.setDirectAccess(true);
		dup.setEventTypes(new ArrayList(Arrays.asList("Link")));
		// Links repeating within this 60000 ms interval are held back, so of the three Links below
		// only the first is forwarded: two events in all, counting the Ping.
		dup.timeInterval = 60000;
		c.addOrReplaceRules(new IRule[] { match, dup });
		Received received = new Received();
		// The sink is registered after the rules are added, under each rule's own id, which
		// removeEventProcessor uses later.
		match.addEventProcessor(received, "core.match");
		dup.addEventProcessor(received, "core.dup");

		c.processEvent(event("Ping", "host", "a"));
		for (int i = 0; i < 3; i++)
			c.processEvent(event("Link", "host", "b"));
		Event other = event("Other");
		c.processEvent(other);

		assertEquals(2, received.events.size());
		assertEquals("core.match", received.events.get(0).lastRule.getRuleID());
		assertEquals("core.dup", received.events.get(1).lastRule.getRuleID());
		assertFalse(other.isCorrelated);
		assertTrue(new String(Files.readAllBytes(tee.toPath())).contains("Trigger Rule :core.match"));
		assertTrue(new File(tmp.getRoot(), "trace.txt").length() > 0);

		// Deactivated, the match rule forwards nothing for a Ping; reactivated, the next Ping
		// brings the count to three.
		c.deactivateRule("core.match", "*");
		c.processEvent(event("Ping"));
		assertEquals(2, received.events.size());
		c.activateRule("core.match", "*");
		c.processEvent(event("Ping"));
		assertEquals(3, received.events.size());

		// Once core.dup is deleted, a Link is no longer correlated, and removing the processor
		// stops the match rule's Pings from reaching the sink.
		assertEquals(1, c.deleteRule("core.dup").size());
		Event link = event("Link", "host", "c");
		c.processEvent(link);
		assertFalse(link.isCorrelated);
		assertFalse(c.containsRule("core.dup"));
		match.removeEventProcessor("core.match");
		c.processEvent(event("Ping"));
		assertEquals(3, received.events.size());

		// After flush, a Ping forwards nothing more.
		c.flush();
		c.processEvent(event("Ping"));
		assertEquals(3, received.events.size());
	}

	@Test
	public void creationAndRuleErrorsAreReported() throws Exception {
		Hashtable p = new Hashtable();
		// The empty table, an engine class that cannot be found, and these two file sizes each
		// fail creation with their own code.
		assertEquals("ECOZC1002E", failure(p));
		p.put("engine.provider", "com.syrerio.zce.engine.NoSuchEngine");
		assertEquals("ECOZC1003E", failure(p));
		p.put("engine.provider", "com.syrerio.zce.engine.Engine");
		p.put("persistence.provider", "com.syrerio.zce.persistence.PersistentStoreImpl");
		p.put("persistence.provider.maxFileSize", "100");
		p.put("persistence.provider.totalSize", "150");
		assertEquals("ECOZC1008E", failure(p));

		// The string "null" turns persistence off, so creation now succeeds.
		p.put("persistence.provider", "null");
		ICorrelator c = Correlator.create(p);
		try {
			c.addOrReplaceRules("<rules/>");
			fail();
		} catch (ParserException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("ECOZC1028E"));
		}
		MatchRule group = new MatchRule();
		group.setRuleID("a.b");
		group.setEngine(c.getEngine());
		group.setDirectAccess(true);
		group.setEventTypes(new ArrayList(Arrays.asList("")));
		MatchRule under = new MatchRule();
		under.setRuleID("a.b.c");
		under.setEngine(c.getEngine());
		// Only a.b, which has direct access and the empty event type, is expected to be held;
		// a.b.c is given neither.
		c.addOrReplaceRules(new IRule[] { group, under });
		assertTrue(c.containsRule("a.b"));
		assertFalse(c.containsRule("a.b.c"));
		// a folder names its rules; the empty type is any type
		assertEquals(1, c.deactivateRule("a", "*").size());
		assertTrue(c.ruleIsActive("a.b").isEmpty());
		try {
			c.deleteRule("a.x");
			fail();
		} catch (CorrelatorException e) {
			assertTrue(e.getMessage().startsWith("ECOZC1004E"));
		}
		c.flush();
	}

	/** The message code of the creation error */
	static String failure(Hashtable p) {
		try {
			Correlator.create(p).flush();
		} catch (CorrelatorException e) {
			// The code is the first ten characters of the message, such as ECOZC1002E. Null comes
			// back when creation and flush succeed, which fails the comparison.
			return e.getMessage().substring(0, 10);
		}
		return null;
	}
}
