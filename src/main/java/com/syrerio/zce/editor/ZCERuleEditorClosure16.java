/*
 * Selection handler that removes the selected row from the labels table.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

/**
 * Delete a label from the labels table
 */
class ZCERuleEditorClosure16 extends SelectionAdapter
{
	private final ZCERuleEditor ruleEditor;
	
	ZCERuleEditorClosure16(ZCERuleEditor ruleEditor)
	{
		this.ruleEditor = ruleEditor;
	}
	
	public void widgetSelected(SelectionEvent e)
	{
		int selected = ruleEditor.labelsEditTable.getSelectionIndex();
		// Editors are reset before the selection check, so they are reset even when nothing is
		// selected and getSelectionIndex returns -1.
		ruleEditor.elt.resetEditors();
		if (selected < 0)
			return;
		TableItem tableItem = ruleEditor.labelsEditTable.getItem(selected);
		String varName = tableItem.getText(1);
		ruleEditor.labelsEditTable.remove(selected);
	}
}
