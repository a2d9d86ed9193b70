/*
 * Starts the shell, the server and the scheduler time test as separate Java processes in a
 * temporary folder holding network.xml, a copy of it named rules, and windows.xml. Commands are
 * fed to their input or socket, and the tests check what they write to out.txt, err.txt and the
 * files they create. type expects the process to end within twenty seconds with status 0, so each
 * command list ends with exit.
 */
package com.syrerio.zce.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrerio.zce.RuleFiles;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command-line programs as a user starts them, in a folder holding the
 * file "rules": commands typed on their input, answers read on their output.
 */
public class RMCorrelatorJshTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	File out;
	File err;

	Process start(String main, String... args) throws Exception {
		File rules = RuleFiles.copy(tmp.getRoot(), "network.xml");
		// The shell reads the file rules at start; its first output reports the three rules of
		// network.xml.
		Files.copy(rules.toPath(), new File(tmp.getRoot(), "rules").toPath(), StandardCopyOption.REPLACE_EXISTING);
		RuleFiles.copy(tmp.getRoot(), "windows.xml");
		out = tmp.newFile("out.txt");
		err = tmp.newFile("err.txt");
		// Output and errors go to files rather than pipes, so the child never waits on an unread
		// pipe, and the files are read after it ends.
		return RuleFiles.java(main, args).directory(tmp.getRoot()).redirectOutput(out).redirectError(err).start();
	}

	/** Types the commands, the last one after a pause, and waits for the end of the program */
	String type(Process p, long pause, String... commands) throws Exception {
		PrintStream in = new PrintStream(p.getOutputStream(), true);
		for (int i = 0; i < commands.length; i++) {
			// Only the last command, exit, waits for the pause, giving timed work started earlier
			// a chance to run.
			if (i == commands.length - 1)
				Thread.sleep(pause);
			in.println(commands[i]);
		}
		assertTrue(p.waitFor(20, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		return new String(Files.readAllBytes(out.toPath()));
	}

	@Test
	public void shellRunsTheCommandsTypedOnItsInput() throws Exception {
		String output = type(start(RMCorrelatorJsh.class.getName()), 0,
			"lb",
			"readrule file:windows.xml",
			"send 2 Alarm severity=CRITICAL,host=h#",
			"listrule -s",
			"delrule net.critical",
			"displaystats",
			"bogus",
			"setPersistentStore null",
			"st trace2.txt",
			"sb null",
			"sb debug2.txt",
			"send 1 Link state=down,host=after",
			"exit");
		// readrule adds the four rules of windows.xml, so listrule finds seven. After net.critical
		// is deleted, the statistics show six rules and the two events sent.
		assertTrue(output.startsWith("3 correctly parsed rule(s)"));
		assertTrue(output, output.contains("labels:\n"));
		assertTrue(output, output.contains("\tseverity\tString\n"));
		assertTrue(output.contains("4 correctly parsed rule(s)"));
		assertTrue(output.contains(" 7 rule(s) found:"));
		assertTrue(output.contains("deleted 1:\nnet.critical : net.critical"));
		assertTrue(output.contains("[R:6 E:2]"));
		assertTrue(output.contains("{triggers=2}"));
		// An unknown command is reported on the error stream, and the shell carries on to the
		// later commands.
		assertTrue(new String(Files.readAllBytes(err.toPath())).contains("bogus: command not found"));
		// The events sent before setPersistentStore null are stored, with h# numbered to h1, but
		// the event sent after is not.
		String stored = new String(Files.readAllBytes(new File(tmp.getRoot(), "persistence/persist1.out").toPath()));
		assertTrue(stored.contains("host=h1"));
		assertFalse(stored.contains("host=after"));
		// The trace file set by st records the change of debug file, and the new debug file
		// receives the last event.
		assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), "trace2.txt").toPath())).contains("debugFile:debug2.txt"));
		assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), "debug2.txt").toPath())).contains("host=after"));
	}

	@Test
	public void serverRunsAShellForEachConnection() throws Exception {
		ServerSocket free = new ServerSocket(0);
		// Port 0 binds a free port, which is closed again so the server can listen on it.
		int port = free.getLocalPort();
		free.close();
		Process server = start(RMCorrelatorServer.class.getName(), "-p", "" + port, "-r", "file:rules");
		try {
			Socket socket = null;
			// Connecting is retried every 100 ms, up to 100 times, while the server starts.
			for (int i = 0; socket == null && i < 100; i++) {
				try {
					socket = new Socket("localhost", port);
				} catch (Exception e) {
					Thread.sleep(100);
				}
			}
			// The ten-second read timeout keeps readLine from waiting forever if the server stays
			// silent.
			socket.setSoTimeout(10000);
			BufferedReader answers = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO8859_1"));
			OutputStream commands = socket.getOutputStream();
			// exit ends the session, so the connection closes and readLine returns null, which
			// ends the loop below.
			commands.write("listrule -s\nexit\n".getBytes());
			commands.flush();
			StringBuffer session = new StringBuffer();
			String line;
			while ((line = answers.readLine()) != null)
				session.append(line).append('\n');
			// The server was started with -r file:rules, the three rules of network.xml.
			assertTrue(session.toString(), session.toString().contains(" 3 rule(s) found:\n"));
			socket.close();
		} finally {
			server.destroy();
		}
	}

	@Test
	public void timeTestAddsAndDeletesWakeUps() throws Exception {
		String output = type(start("com.syrerio.zce.engine.util.scheduler.TimeTest"), 2000,
			"addTime 1000 2", "delTime 1", "ls", "exit");
		// addTime 1000 2 registers Test:0 and Test:1 at time 1000, and delTime 1 removes the
		// second. The two-second pause before exit lets the remaining one wake, so only WakeUp[0
		// appears.
		assertTrue(output.contains("[addTime:[Test:0]] time:1000"));
		assertTrue(output.contains("[addTime:[Test:1]] time:1000"));
		assertTrue(output.contains("-> [TimeStruct] time: "));
		assertTrue(output.contains("WakeUp[0:"));
		assertFalse(output.contains("WakeUp[1:"));
	}
}
