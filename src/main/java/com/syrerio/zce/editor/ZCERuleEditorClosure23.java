package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * This class clears the variables table history and all the items
 */
class ZCERuleEditorClosure23 extends SelectionAdapter
{
	private final ZCERuleEditor ruleEditor;
	
	ZCERuleEditorClosure23(ZCERuleEditor ruleEditor)
	{
		this.ruleEditor = ruleEditor;
	}

  public void widgetSelected(SelectionEvent e)
  {
	// Editors are reset first, then every row is removed from the variables table.
	ruleEditor.evt.resetEditors();
	ruleEditor.varsEditTable.removeAll();	
  }
}
