/*
 * Writes the default DTD and the current rule engine's XML into files under /tmp, then points a
 * correlator at that rule file. The correlator is driven by a shell on the console streams, which
 * runs in a new thread.
 */
package com.syrerio.zce.editor;

import com.syrerio.zce.test.EventProcessor;
import com.syrerio.zce.test.RMCorrelator;
import com.syrerio.zce.test.RMCorrelatorJsh;

import java.io.FileOutputStream;
import java.io.PrintStream;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ZCERuleEditorClosure6 extends SelectionAdapter {
	private final ZCERuleEditor ruleEditor;

	ZCERuleEditorClosure6(ZCERuleEditor aRuleEditor) {
		ruleEditor = aRuleEditor;
	}

	public void widgetSelected(SelectionEvent e) {
		try {
			ruleEditor.saveDefaultDTD("/tmp");

			String tmpFile = "/tmp/debugRule.xml";
			FileOutputStream fout = new FileOutputStream (tmpFile);
			PrintStream out = new PrintStream (fout);

			// With no current file or engine, the rule file is left empty but the correlator is
			// still started on it.
			if (ruleEditor.currentRuleFile != null && ruleEditor.currentRuleFile.engine != null) {
			    ruleEditor.currentRuleFile.engine.dumpXML (ruleEditor.currentRuleFile.engine, out);
			}
			out.close();

			EventProcessor eventProcessor   = new EventProcessor (System.out);
			RMCorrelator correlator     = new RMCorrelator ("file:"+tmpFile, eventProcessor);
			RMCorrelatorJsh shell       = new RMCorrelatorJsh (System.in,
									   System.out,
									   System.err,
									   correlator,
									   eventProcessor,
									   eventProcessor);
			// The shell reads System.in, so it runs on its own thread to keep the UI event loop
			// free.
			Thread t = new Thread (shell);
			t.start();

		    } catch (Exception ex) {
		      // Any failure is only printed to standard error, and the user sees nothing in the
		      // UI.
		      ex.printStackTrace();
		    }
	}
}
