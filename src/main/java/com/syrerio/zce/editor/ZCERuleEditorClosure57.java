/*
 * Selection listener for a checkable button that, while checked, disables the event types table
 * and its select-all and deselect-all buttons.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class ZCERuleEditorClosure57 extends SelectionAdapter {
	private final ZCERuleEditor ruleEditor;

	ZCERuleEditorClosure57(ZCERuleEditor aRuleEditor) {
		ruleEditor = aRuleEditor;
	}

	public void widgetSelected(SelectionEvent e) {
		// Checked disables the three widgets and unchecked enables them again, so their state
		// always follows the button.
		if (((Button)e.widget).getSelection()) {
			ruleEditor.etb_Table.setEnabled(false);
			ruleEditor.selectAll_button.setEnabled(false);
			ruleEditor.deselectAll_button.setEnabled(false);
		}
		else {
			ruleEditor.etb_Table.setEnabled(true);
			ruleEditor.selectAll_button.setEnabled(true);
			ruleEditor.deselectAll_button.setEnabled(true);
		}
	}
}
