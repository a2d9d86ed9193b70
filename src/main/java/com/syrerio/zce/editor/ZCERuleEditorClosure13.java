/*
 * Selection handler that asks the rule editor for a labels file and writes the returned path into
 * the labels file text field.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Navigate and select a file that contains labels
 */
class ZCERuleEditorClosure13 extends SelectionAdapter
{
	private final ZCERuleEditor ruleEditor;
	
	ZCERuleEditorClosure13(ZCERuleEditor ruleEditor)
	{
		this.ruleEditor = ruleEditor;
	}

  public void widgetSelected(SelectionEvent e)
  {
	  ruleEditor.label_file_text.setText(ruleEditor.selectLabelsFile());	  
  }
}
