/*
 * Runs the shell over in-memory streams with two added commands whose runs are recorded in a
 * shared Collected. It checks what ran, what was printed and what went to the error stream.
 */
package com.ibm.distman.util.jsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrerio.zce.Collected;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

/**
 * The shell's read-eval loop: added commands before the built-ins, the
 * history, background commands, errors reported and the end of the input.
 */
public class JshTest {

	final Collected<String> ran = new Collected<String>();
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	final ByteArrayOutputStream err = new ByteArrayOutputStream();

	Jsh shell(String input) {
		Jsh jsh = new Jsh(new ByteArrayInputStream(input.getBytes()), new PrintStream(out), new PrintStream(err));
		jsh.addCommandList(new InternalCommandList(new InternalCommand[] {
			new InternalCommand(new String[] { "echo", "history" }, new IExecutable() {
				public void run(String[] args) throws Exception {
					// Records the word after the command name, so "echo a" records "a"; the name
					// "history" is mapped to this executable as well.
					ran.add(args[1]);
				}
			}),
			new InternalCommand(new String[] { "fail" }, new IExecutable() {
				public void run(String[] args) throws Exception {
					throw new Exception("failed on purpose");
				}
			})
		}));
		return jsh;
	}

	@Test(timeout = 10000)
	public void runsCommandsRepeatsThemAndReportsErrors() {
		// Expected trace: "echo a" records a and "echo b" records b. Then "!!" repeats b and "! 0"
		// reruns the first entry, a. The comment, the blank line, "! 50", "! -1" and "fail" record
		// nothing, "history c" records c, and "exit" stops the loop before "echo never".
		shell("echo a\n# comment\n\necho b\n!!\n! 0\n! 50\n! -1\nfail\nhistory c\nexit\necho never\n").run();
		assertEquals(Arrays.asList("a", "b", "b", "a", "c"), ran.events);
		assertTrue(out.toString().contains("Repeating echo b"));
		assertTrue(err.toString().contains("failed on purpose"));
	}

	@Test
	public void runsABackgroundCommandAndEndsWithItsInput() throws Exception {
		// The trailing & runs the command in the background, so run may return before it records
		// anything; await(1) waits up to 15 s for it.
		shell("echo bg &\n").run();
		assertEquals(Arrays.asList("bg"), ran.await(1));
	}
}
