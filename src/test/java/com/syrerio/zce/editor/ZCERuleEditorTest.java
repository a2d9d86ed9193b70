/*
 * Starts the rule editor on its own UI thread and drives its widgets from the test thread. Jobs
 * are handed to the display with asyncExec and awaited, keystrokes are posted as native events to
 * answer the file dialog and message boxes, and widgets are found by walking the window tree. Each
 * test opens a rules file written from EngineTest's text and works in a rule's predicate,
 * aggregate, variables, labels or action editors. It then checks the error texts shown, the model,
 * or what a correlator loads from the saved file.
 */
package com.syrerio.zce.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.zce.ICorrelator;
import com.syrerio.zce.RuleFiles;
import com.syrerio.zce.engine.SMThreshold;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * The editor in its window (an X display is needed: xvfb-run), driven as a
 * user drives it: File → Open answered in the file dialog, a rule chosen in
 * the tree, changed on its tabs and committed, the file saved.
 */
public class ZCERuleEditorTest {

	@org.junit.Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A dialog left waiting would otherwise hang the run; the limit also covers the multi-second
	 * waits in open.
	 */
	@org.junit.Rule
	public Timeout timeout = Timeout.seconds(120);

	ZCERuleEditor editor;
	Thread ui;
	File rules;

	@Before
	public void start() throws Exception {
		rules = new File(tmp.getRoot(), "rules.xml");
		Files.write(rules.toPath(), EngineTest.rules(tmp.getRoot()).getBytes("UTF-8"));
		RuleFiles.dtd(tmp.getRoot());
		editor = new ZCERuleEditor();
		// initialize runs the editor's event loop, so it needs a thread of its own; as a daemon it
		// cannot keep the JVM alive if it never ends.
		ui = new Thread(() -> editor.initialize(""));
		ui.setDaemon(true);
		ui.start();
		// Polls up to 600 × 50 ms, that is 30 s, and stops early if the UI thread has ended.
		for (int i = 0; i < 600 && editor.display == null && ui.isAlive(); i++) {
			Thread.sleep(50);
		}
		assertNotNull("the editor needs an X display (run under xvfb-run)", editor.display);
		// An empty syncExec returns only once the UI thread is dispatching, so later asyncExec
		// jobs will run.
		editor.display.syncExec(() -> { });
	}

	@After
	public void stop() throws Exception {
		if (editor.display == null) {
			return;
		}
		// The shell is disposed on the UI thread, then the thread gets five seconds to end.
		editor.display.asyncExec(() -> editor.shell.dispose());
		ui.join(5000);
		while (ui.isAlive()) {
			// a dialog left open by a failure
			press(SWT.ESC, '\u001b');
			ui.join(2000);
		}
	}

	/** Run a job in the editor's thread; it fails if the job waits in a dialog */
	void inEditor(Runnable job) throws Throwable {
		// The one-element array lets the lambda hand its failure back to the test thread. There it
		// is rethrown, so assertion errors fail the test.
		Throwable[] failure = new Throwable[1];
		CountDownLatch done = new CountDownLatch(1);
		editor.display.asyncExec(() -> {
			try {
				job.run();
			} catch (Throwable t) {
				failure[0] = t;
			} finally {
				done.countDown();
			}
		});
		// A job that opens a modal dialog does not return until the dialog closes, so 30 s without
		// the latch means a dialog is waiting.
		assertTrue("the editor waits in a dialog", done.await(30, TimeUnit.SECONDS));
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	void post(int type, int keyCode, char character) throws Exception {
		Event event = new Event();
		event.type = type;
		event.keyCode = keyCode;
		event.character = character;
		// The event is posted from the UI thread; the 20 ms pause spaces consecutive keys.
		editor.display.asyncExec(() -> editor.display.post(event));
		Thread.sleep(20);
	}

	void press(int keyCode, char character) throws Exception {
		post(SWT.KeyDown, keyCode, character);
		post(SWT.KeyUp, keyCode, character);
	}

	/**
	 * File → Open: the path typed in the location entry of the file dialog,
	 * then each message that follows answered with Enter.
	 * @return true if the open job ended
	 */
	boolean open(File file, int messages) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// The Open item's listeners block in the file dialog, so the latch counts down only when
		// the whole open job, messages included, has ended.
		editor.display.asyncExec(() -> {
			editor.file_open_item.notifyListeners(SWT.Selection, new Event());
			done.countDown();
		});
		// Up to five tries, each waiting 2.5 s for the dialog, then sending Ctrl+L for the
		// location entry, the path typed key by key, and Enter. A try is repeated only if the job
		// has not ended within 3 s.
		for (int tries = 0; tries < 5 && done.getCount() > 0; tries++) {
			Thread.sleep(2500);
			post(SWT.KeyDown, SWT.CTRL, '\0');
			press(0, 'l');
			post(SWT.KeyUp, SWT.CTRL, '\0');
			for (char c : file.getPath().toCharArray()) {
				press(0, c);
			}
			Thread.sleep(500);
			press(SWT.CR, '\r');
			// When messages follow, the job stays blocked in them, so no retry is made; each
			// message is answered with Enter, two seconds apart.
			if (messages > 0) {
				break;
			}
			done.await(3, TimeUnit.SECONDS);
		}
		for (int i = 0; i < messages; i++) {
			Thread.sleep(2000);
			press(SWT.CR, '\r');
		}
		return done.await(5, TimeUnit.SECONDS);
	}

	void select(String ruleId) {
		TreeItem item = find(editor.rulesTree.getItems(), ruleId);
		// setSelection fires no Selection event, so one carrying the item is sent to run the
		// editor's handler.
		editor.rulesTree.setSelection(item);
		Event event = new Event();
		event.item = item;
		editor.rulesTree.notifyListeners(SWT.Selection, event);
	}

	static TreeItem find(TreeItem[] items, String ruleId) {
		for (TreeItem item : items) {
			Object node = item.getData("node");
			// Depth-first: an item matches when its node data is a Rule with that id; otherwise
			// its children are searched.
			TreeItem found = node instanceof Rule && ((Rule) node).getRuleId().equals(ruleId)
				? item : find(item.getItems(), ruleId);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The first control of a window that the test accepts */
	static Control find(Control control, Predicate<Control> test) {
		if (test.test(control)) {
			return control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Control found = find(child, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The data access of the edit view for a key */
	static Object access(Control control, String key) {
		// The edit views mark each field with access data that holds its key, for text fields and
		// combos alike.
		Control found = find(control, c -> {
			Object access = c.getData("access");
			return access instanceof TextDataAccess && key.equals(((TextDataAccess) access).getKey())
				|| access instanceof ComboDataAccess && key.equals(((ComboDataAccess) access).getKey());
		});
		return found == null ? null : found.getData("access");
	}

	/** The first widget of a class in a window; for a button, the one showing the text of a bundle key */
	static <T> T widget(Control control, Class<T> type, String key) {
		// With a key, the matching control must be a Button whose text equals the bundle string;
		// with null, the first instance of the class wins.
		return type.cast(find(control, c -> type.isInstance(c)
			&& (key == null || ((Button) c).getText().equals(ZCERuleEditor.getResourceString(key)))));
	}

	static void click(Control control, String key) {
		widget(control, Button.class, key).notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void predicateAndAggregateEditorsMarkTheErrorAndShowItsMessage() throws Throwable {
		assertTrue(open(rules, 0));
		inEditor(() -> {
			select("demo.thr1");
			// the folder renamed: its rules keep its variables
			editor.currentRule.parent.setName("lan");
			editor.predicateTable.setSelection(0);
			editor.pb_edit.notifyListeners(SWT.Selection, new Event());
			StyledText predicate = editor.predicateArgText;
			predicate.setText("&host == $sev || $sev == \"x\"");
			click(predicate.getShell(), "Generic_Verify");
			assertEquals("", editor.predicateErrorText.getText());
			// The second line compares the string label host with an int, so verification reports
			// an error, repeats it as the tooltip and marks the operator.
			predicate.setText("true &&\n &host == 3");
			click(predicate.getShell(), "Generic_Verify");
			assertEquals("Invalid predicate:  == does not apply to (string, int)", editor.predicateErrorText.getText());
			assertEquals(editor.predicateErrorText.getText(), predicate.getToolTipText());
			StyleRange marked = predicate.getStyleRanges()[0];
			// getText takes an inclusive end, hence the length minus one.
			assertEquals("==", predicate.getText(marked.start, marked.start + marked.length - 1));

			editor.aggregateEditButton.notifyListeners(SWT.Selection, new Event());
			StyledText aggregate = editor.aggregateArgText;
			assertEquals("&bytes", aggregate.getText());
			assertEquals("", editor.aggregateErrorText.getText());
			// As an aggregate, &host fails the float check that &bytes passed.
			aggregate.setText("&host");
			click(aggregate.getShell(), "Generic_Verify");
			assertEquals(ZCERuleEditor.getResourceString("AggregateError_NotFloat"), editor.aggregateErrorText.getText());
			assertEquals(editor.aggregateErrorText.getText(), aggregate.getToolTipText());
		});
	}

	@Test
	public void variablesAndLabelsEditorsCheckTheirValues() throws Throwable {
		assertTrue(open(rules, 0));
		File labels = new File(tmp.getRoot(), "labels.txt");
		Files.write(labels.toPath(), "TEC_Error\tseverity\tString\n".getBytes("UTF-8"));
		inEditor(() -> {
			select("demo.thr1");
			editor.createVariablesEditor();
			click(editor.varsEditTable.getShell(), "Generic_Add");
			// The added row is the third, after sev and critical, and takes the rule's folder demo
			// as its scope.
			TableItem added = editor.varsEditTable.getItem(2);
			assertEquals("demo", added.getText(0));
			// Column 3 holds the value: 3.5 is refused for a String and $sev is accepted. On OK,
			// the quoted text is stored under the new name Var_1.
			added.setText(3, "3.5");
			click(editor.varsEditTable.getShell(), "Generic_Verify");
			assertEquals("ECOZC1029E Error in Variables declaration: type String, found (3.5)", editor.varsErrorText.getText());
			added.setText(3, "$sev");
			click(editor.varsEditTable.getShell(), "Generic_Verify");
			assertEquals("", editor.varsErrorText.getText());
			added.setText(3, "\"x\"");
			click(editor.varsEditTable.getShell(), "Generic_OK");
			assertEquals("\"x\"", editor.currentRule.getVar("Var_1").value);

			editor.createLabelsEditor();
			Shell labelsEditor = editor.labelErrorText.getShell();
			// Labels are read from a file: a missing path is reported, while an existing one is
			// accepted. The editor then closes, and the severity label from the tab-separated line
			// is in the engine.
			editor.label_file_button.setSelection(true);
			editor.label_file_text.setText(labels.getPath() + ".missing");
			click(labelsEditor, "Generic_Verify");
			assertEquals("The labels file " + labels.getPath() + ".missing does not exist.", editor.labelErrorText.getText());
			editor.label_file_text.setText(labels.getPath());
			click(labelsEditor, "Generic_OK");
			assertTrue(labelsEditor.isDisposed());
			assertEquals("severity", ((ZCELabel) editor.currentRuleFile.engine.labelsFromFile.get("severity")).name);
		});
	}

	@Test
	public void actionEditorReportsAnUnknownFunctionAndBadArguments() throws Throwable {
		// The Discard action is renamed to an unknown function, so the action editor has something
		// to report.
		Files.write(rules.toPath(), EngineTest.rules(tmp.getRoot()).replace("\"Discard\"", "\"Nope\"").getBytes("UTF-8"));
		assertTrue(open(rules, 0));
		inEditor(() -> {
			select("demo.seq.p1");
			editor.actionTable.setSelection(0);
		});
		// The action editor is a modal dialog, so it is opened without waiting; the next inEditor
		// job then runs inside the dialog's own event loop.
		editor.display.asyncExec(() -> editor.ab_edit.notifyListeners(SWT.Selection, new Event()));
		inEditor(() -> {
			Shell window = null;
			for (Shell shell : editor.shell.getShells()) {
				if (shell.getText().equals(ZCERuleEditor.getResourceString("ActionEditor_Hdr"))) {
					window = shell;
				}
			}
			Text error = widget(window, Text.class, null);
			assertEquals("Unknown action: Nope", error.getText());
			click(window, "Generic_Verify");
			assertEquals("The arguments are not valid:\n\tUnknown action: Nope", error.getText());

			// Summary refuses a bare label but accepts SET:severity=CRITICAL; Cancel closes the
			// dialog so that stop can dispose the window.
			widget(window, Combo.class, null).setText("Summary");
			StyledText arguments = widget(window, StyledText.class, null);
			arguments.setText("SET:severity");
			click(window, "Generic_Verify");
			assertTrue(error.getText(), error.getText().startsWith("The arguments are not valid:\n\t"));
			arguments.setText("SET:severity=CRITICAL");
			click(window, "Generic_Verify");
			assertEquals("", error.getText());
			click(window, "Generic_Cancel");
		});
	}

	@Test
	public void aRuleChangedAndSavedLoadsInTheEngineWithTheChange() throws Throwable {
		assertTrue(open(rules, 0));
		inEditor(() -> {
			select("demo.thr1");
			((TextDataAccess) access(editor.tf, "Time_Interval")).textSlot.setText("120000");
			((ComboDataAccess) access(editor.tf, "Event_Fwd_Mode")).combo.setText("Last event");
			// The threshold fields were found by their keys; Commit writes them into the rule
			// before Save writes the file.
			editor.commitButton.notifyListeners(SWT.Selection, new Event());
			editor.saveMenu.notifyListeners(SWT.Selection, new Event());
			assertTrue(editor.currentRuleFile.saved);
		});

		Hashtable parms = new Hashtable();
		for (String log : new String[] { "traceFile", "logFile", "debugFile" }) {
			parms.put(log, new File(tmp.getRoot(), log + ".txt").getPath());
		}
		ICorrelator correlator = RuleFiles.create(parms);
		correlator.addOrReplaceRules(rules.toURI().toURL());
		SMThreshold threshold = (SMThreshold) correlator.getRule("demo.thr1");
		assertEquals(120000, threshold.timeInterval);
		// The test expects "Last event" to load as trigger mode 3.
		assertEquals(3, threshold.triggerMode);
		assertTrue(correlator.containsRule("demo.seq.p1"));
	}

	@Test
	public void aFileOpenedTwiceIsReportedOnceAndSkipped() throws Throwable {
		assertTrue(open(rules, 0));
		// The second open of the same file is answered with one Enter and must still end;
		// afterwards the file is held once, with one tree item.
		assertTrue("the open job ended after one message", open(rules, 1));
		inEditor(() -> {
			assertEquals(1, editor.ruleFiles.size());
			assertEquals(1, editor.rulesTree.getItemCount());
		});
	}
}
