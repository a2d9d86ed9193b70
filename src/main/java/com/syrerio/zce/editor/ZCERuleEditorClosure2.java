package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * This class listens for the addFile selection and calls the
 * the addFile method
 */
class ZCERuleEditorClosure2 extends SelectionAdapter
{
	private final ZCERuleEditor ruleEditor;
	
	ZCERuleEditorClosure2(ZCERuleEditor ruleEditor)
	{
		this.ruleEditor = ruleEditor;
	}
	
  public void widgetSelected(SelectionEvent e)
  {
	  // Every selection delegates to addFile; the event itself is not used.
	  ruleEditor.addFile();
  }
}
