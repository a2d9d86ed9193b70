/*
 * Selection listener that opens the current rule file's path with the program the platform
 * associates with the "xml" extension.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class ZCERuleEditorClosure37 extends SelectionAdapter {
	private final ZCERuleEditor ruleEditor;

	ZCERuleEditorClosure37(ZCERuleEditor aRuleEditor) {
		ruleEditor = aRuleEditor;
	}

	public void widgetSelected(SelectionEvent e) {
		String filename = ruleEditor.currentRuleFile.path;
		Program program = Program.findProgram("xml");
		// If no program is registered for that extension, the click does nothing and shows no
		// message.
		if (program != null) {
			program.execute(filename);
		}
	}
}
