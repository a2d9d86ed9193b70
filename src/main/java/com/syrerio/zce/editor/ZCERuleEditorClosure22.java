/*
 * Selection handler that deletes the selected variable row, but only when the rule editor's
 * checkRemoveVars accepts a Variable built from that row.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

/**
 * This class handles the delete button and removes the selected
 * item from the Variables table
 */
class ZCERuleEditorClosure22 extends SelectionAdapter
{
	private final ZCERuleEditor ruleEditor;
	
	ZCERuleEditorClosure22(ZCERuleEditor ruleEditor)
	{
		this.ruleEditor = ruleEditor;
	}
	
	public void widgetSelected(SelectionEvent e)
	{
		int selected = ruleEditor.varsEditTable.getSelectionIndex();
		ruleEditor.evt.resetEditors();
		if (selected < 0)
			return;
		TableItem[] tableItem = ruleEditor.varsEditTable.getSelection();
		// Columns 0 to 3 of the first selected row feed the Variable; if checkRemoveVars returns
		// false the row stays in the table.
		Variable var = new Variable(tableItem[0].getText(0), tableItem[0].getText(1), tableItem[0].getText(2), tableItem[0].getText(3));
		if (ruleEditor.checkRemoveVars(var))
			ruleEditor.varsEditTable.remove(selected);
	}
}
