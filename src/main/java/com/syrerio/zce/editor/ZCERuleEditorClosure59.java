/*
 * Selection listener that clears the checkbox of every row in the event types table.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ZCERuleEditorClosure59 extends SelectionAdapter {
	private final ZCERuleEditor ruleEditor;

	ZCERuleEditorClosure59(ZCERuleEditor aRuleEditor) {
		ruleEditor = aRuleEditor;
	}

	public void widgetSelected(SelectionEvent e) {
		// The row count is read on each pass, and an empty table leaves nothing to change.
		for (int i = 0; i < ruleEditor.etb_Table.getItemCount(); i++) {
			ruleEditor.etb_Table.getItem(i).setChecked(false);
		}
	}
}
