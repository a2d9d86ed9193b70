/*
 * Selection handler that runs the editor's open dialog with the FILE_OPEN_HDR title, then leaves
 * rule editing mode and refreshes the XML dumps, in that order.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * open file selector and select a file
 */
class ZCERuleEditorClosure3 extends SelectionAdapter
{
	private final ZCERuleEditor ruleEditor;
	
	ZCERuleEditorClosure3(ZCERuleEditor ruleEditor)
	{
		this.ruleEditor = ruleEditor;
	}

  public void widgetSelected(SelectionEvent e)
  {
	  ruleEditor.open(ZCERuleEditor.getResourceString("FILE_OPEN_HDR"));
	  ruleEditor.editingCurrentRule(false);
	  ruleEditor.updateXMLDumps();
  }
}
