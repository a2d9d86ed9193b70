/*
 * Selection listener that passes the selected widget's attached data, as a string, to the rule
 * editor's addRule method.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ZCERuleEditorClosure36 extends SelectionAdapter {
	private final ZCERuleEditor ruleEditor;

	ZCERuleEditorClosure36(ZCERuleEditor aRuleEditor) {
		ruleEditor = aRuleEditor;
	}

	public void widgetSelected(SelectionEvent e) {
		// The widget must carry non-null data, because toString is called on it directly.
		ruleEditor.addRule(e.widget.getData().toString());
	}
}
