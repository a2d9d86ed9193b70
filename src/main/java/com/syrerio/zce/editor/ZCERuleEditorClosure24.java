/*
 * Selection handler that resets the variables table editors and then runs verifyVarsEditor,
 * beeping through the shared display if the check fails.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Verify that the variables in the table are valid
 */
class ZCERuleEditorClosure24 extends SelectionAdapter
{
	private final ZCERuleEditor ruleEditor;
	
	ZCERuleEditorClosure24(ZCERuleEditor ruleEditor)
	{
		this.ruleEditor = ruleEditor;
	}

  public void widgetSelected(SelectionEvent e){
	ruleEditor.evt.resetEditors();
	if (!ruleEditor.verifyVarsEditor()){
		ruleEditor.display.beep();
	}
  }
}
