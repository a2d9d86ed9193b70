/*
 * Selection listener that removes the selected predicate row, refreshes the predicate entries and
 * buttons, and marks the rule edited.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ZCERuleEditorClosure64 extends SelectionAdapter {
	private final ZCERuleEditor ruleEditor;

	ZCERuleEditorClosure64(ZCERuleEditor aRuleEditor) {
		ruleEditor = aRuleEditor;
	}

	public void widgetSelected(SelectionEvent e) {
		int selected = ruleEditor.predicateTable.getSelectionIndex();

		if(selected<0){
			return;
		}

		// At least one predicate must remain, so with a single row an error is shown and nothing
		// is removed.
		if(ruleEditor.predicateTable.getItemCount()<2){
			ruleEditor.predicatesErrorText.setText(ZCERuleEditor.getResourceString("Predicates_Error_NoPredicates") );
			return;
		}

		// Remove the predicate entry from the table and update the predicate entries
		ruleEditor.predicateTable.remove(selected);
		// The entries are refreshed only after removal, so they reflect the table as it now
		// stands.
		ruleEditor.updatePredicateEntries();
		ruleEditor.updatePredicateButtons();
		ruleEditor.editingCurrentRule(true);
	}
}
