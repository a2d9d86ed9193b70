/*
 * Selection handler that only forwards the event to the rule editor, which builds the labels
 * editor; the event itself is ignored.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * This class opens the labels editor when selected.
 */
class ZCERuleEditorClosure10 extends SelectionAdapter
{
	private final ZCERuleEditor ruleEditor;
	
	ZCERuleEditorClosure10(ZCERuleEditor ruleEditor)
	{
		this.ruleEditor = ruleEditor;
	}

  public void widgetSelected(SelectionEvent e)
  {
  	ruleEditor.createLabelsEditor();
  }
}
