/*
 * Selection listener that clears the predicates error text and opens the edit window for the
 * selected predicate row.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ZCERuleEditorClosure63 extends SelectionAdapter {
	private final ZCERuleEditor ruleEditor;

	ZCERuleEditorClosure63(ZCERuleEditor aRuleEditor) {
		ruleEditor = aRuleEditor;
	}

	public void widgetSelected(SelectionEvent e) {
		ruleEditor.predicatesErrorText.setText("");
		int selected = ruleEditor.predicateTable.getSelectionIndex();
		// The selection index is -1 when no row is selected, and then no window opens.
		if(selected >= 0) {
			ruleEditor.createPredicateEditWindow(ruleEditor.predicateTable.getItem(selected));
		}
	}
}
