/*
 * Starts correlators with the file-based store in a temporary folder. It checks that the event a
 * rule holds is stored and, on a restart, replayed once to an IExternalProcessEvent sink, while a
 * forwarded event is not. A second test runs RestoreEvents as its own process on two archives and
 * checks the merged result.
 */
package com.syrerio.zce.persistence;

import static com.syrerio.zce.Received.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrerio.zce.Collected;
import com.syrerio.zce.ICorrelator;
import com.syrerio.zce.Received;
import com.syrerio.zce.RuleFiles;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The events that rules hold are stored, a restart replays them; RestoreEvents
 * compacts the files.
 */
public class PersistentStoreImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The restored records */
	static class Restored extends Collected<String> implements IExternalProcessEvent {
		public void processEvent(Object eventData) {
			add((String) eventData);
		}
	}

	@After
	public void off() {
		// PHandler is switched off after each test; each test starts its own stores.
		PHandler.setOff();
	}

	ICorrelator start(File store, Restored restored) throws Exception {
		Hashtable p = new Hashtable();
		p.put("persistence.provider", "com.syrerio.zce.persistence.PersistentStoreImpl");
		p.put("persistence.provider.directory", store.getPath());
		p.put("persistence.provider.maxFileSize", "10");
		p.put("persistence.provider.totalSize", "100");
		p.put("persistence.provider.cleaningTimeInterval", "1");
		ICorrelator c = RuleFiles.create(p);
		// another setting keeps the store
		c.changeParameters("traceFile", new File(tmp.getRoot(), "trace.txt").getPath());
		// Starting the store hands it the engine and the sink that receives restored records.
		c.getPersistence().start(c.getEngine(), restored);
		return c;
	}

	@Test
	public void aRestartReplaysTheEventsTheRulesHeld() throws Exception {
		File store = tmp.newFolder("store");
		ICorrelator first = start(store, new Restored());
		// persist.xml is copied with rule.dtd beside it; the Received sink takes what the rules
		// forward.
		first.addOrReplaceRules(RuleFiles.copy(tmp.getRoot(), "persist.xml").toURI().toURL(), new Received());
		first.processEvent(event("Pass", "name", "forwarded"));
		first.processEvent(event("Hold", "name", "held"));
		// As the expectation below shows, Pass is forwarded and Hold is held, so only the held
		// event comes back after the restart.
		first.flush();

		Restored restored = new Restored();
		ICorrelator second = start(store, restored);
		assertEquals(Arrays.asList("name=held;"), restored.await(1));
		// The pause gives a second replay time to appear; the count must stay one.
		Thread.sleep(300);
		assertEquals(1, restored.events.size());
		second.flush();
	}

	@Test
	public void restoreEventsMainMergesTheArchives() throws Exception {
		File store = tmp.newFolder("store");
		// archive1 adds two records under two keys, and archive2 removes the first, so only the
		// second remains, merged into archive1 alone.
		Files.write(new File(store, "archive1.out").toPath(), "0000000a:add:one\n0000000b:add:two\n".getBytes());
		Files.write(new File(store, "archive2.out").toPath(), "0000000a:rem:\n".getBytes());
		// Runs in a separate JVM with the test class path, as a user starts it; exit code 0 is
		// expected.
		Process p = RuleFiles.java(RestoreEvents.class.getName(), "-dir", store.getPath()).inheritIO().start();
		assertEquals(0, p.waitFor());
		assertEquals(Arrays.asList("archive1.out"), Arrays.asList(store.list()));
		assertEquals(Arrays.asList("0000000b:add:two"), Files.readAllLines(new File(store, "archive1.out").toPath()));
	}
}
