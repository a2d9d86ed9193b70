/*
 * Selection handler that runs the rule editor's labels check and beeps through the shared display
 * when it fails; nothing else changes on success.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Verify that the loaded labels are valid
 */
class ZCERuleEditorClosure18 extends SelectionAdapter
{
	private final ZCERuleEditor ruleEditor;
	
	ZCERuleEditorClosure18(ZCERuleEditor ruleEditor)
	{
		this.ruleEditor = ruleEditor;
	}
	
	public void widgetSelected(SelectionEvent e)
	{
		if (!ruleEditor.verifyLabelsEditor())
	  {
	  	ruleEditor.display.beep();
	  }
	}
}
