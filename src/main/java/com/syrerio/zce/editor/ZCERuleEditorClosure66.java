/*
 * Moves the selected predicate one row down by swapping its text and its "value" data with the row
 * below.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class ZCERuleEditorClosure66 extends SelectionAdapter {
	private final ZCERuleEditor ruleEditor;

	ZCERuleEditorClosure66(ZCERuleEditor aRuleEditor) {
		ruleEditor = aRuleEditor;
	}

	public void widgetSelected(SelectionEvent e) {
		ruleEditor.predicatesErrorText.setText("");
		int selected = ruleEditor.predicateTable.getSelectionIndex();
		// There is no move when no row is selected or the last row is selected, and focus just
		// returns to the table.
		if(selected<0||selected==ruleEditor.predicateTable.getItemCount()-1){
			ruleEditor.predicateTable.forceFocus();
			return;
		}
		// With 4 rows and selected equal to 1, rows 1 and 2 swap and the selection moves to row 2.
		TableItem[] ti = ruleEditor.predicateTable.getItems();
		String temp = ti[selected].getText();
		Object tempValue = ti[selected].getData("value");
		ti[selected].setText(ti[selected+1].getText());
		ti[selected].setData("value", ti[selected+1].getData("value"));
		ti[selected+1].setText(temp);
		ti[selected+1].setData("value", tempValue);
		ruleEditor.editingCurrentRule(true);
		// The selection follows the moved predicate, so repeated clicks keep lowering the same
		// entry.
		ruleEditor.predicateTable.setSelection(selected+1);
		ruleEditor.predicateTable.forceFocus();
	}
}
