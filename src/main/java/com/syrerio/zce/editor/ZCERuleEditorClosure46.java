/*
 * Selection listener that runs the shared rule editor's deleteRules action whenever its widget is
 * selected, ignoring the event details.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ZCERuleEditorClosure46 extends SelectionAdapter {
	private final ZCERuleEditor ruleEditor;

	ZCERuleEditorClosure46(ZCERuleEditor aRuleEditor) {
		ruleEditor = aRuleEditor;
	}

	public void widgetSelected(SelectionEvent e) {
		ruleEditor.deleteRules();
	}
}
