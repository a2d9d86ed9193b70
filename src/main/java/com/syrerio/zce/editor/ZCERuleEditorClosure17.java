/*
 * Selection handler that empties the labels table: the table's editors are reset first, then
 * removeAll drops every row in one call.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Clear all of the labels from the table
 */
class ZCERuleEditorClosure17 extends SelectionAdapter
{
	private final ZCERuleEditor ruleEditor;
	
	ZCERuleEditorClosure17(ZCERuleEditor ruleEditor)
	{
		this.ruleEditor = ruleEditor;
	}
	
	public void widgetSelected(SelectionEvent e)
	{
		ruleEditor.elt.resetEditors();
		ruleEditor.labelsEditTable.removeAll();
	}
}
