/*
 * Selection listener that opens a Properties window on the editor's shell for either the current
 * rule or the current rule file.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ZCERuleEditorClosure47 extends SelectionAdapter {
	private final ZCERuleEditor ruleEditor;

	ZCERuleEditorClosure47(ZCERuleEditor aRuleEditor) {
		ruleEditor = aRuleEditor;
	}

	public void widgetSelected(SelectionEvent e) {
		Properties prop = new Properties(ruleEditor.shell);
		// The current rule takes precedence; the rule file is shown only when no rule is selected.
		if (ruleEditor.currentRule != null) {
			prop.open(null, ruleEditor.currentRule);
		}
		else {
			prop.open(ruleEditor.currentRuleFile, null);
		}
	}
}
