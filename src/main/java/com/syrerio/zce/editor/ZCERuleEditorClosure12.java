package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Enable and disable the file text field depending on the state of the button
 */
class ZCERuleEditorClosure12 extends SelectionAdapter
{
	private final ZCERuleEditor ruleEditor;
	
	ZCERuleEditorClosure12(ZCERuleEditor ruleEditor)
	{
		this.ruleEditor = ruleEditor;
	}

  /**
   * The event source must be a Button, since any other widget fails the cast below.
   */
  public void widgetSelected(SelectionEvent e)
  {
  	// The label file text field is enabled exactly while the button is checked.
  	if (((Button)e.widget).getSelection()==true)
			ruleEditor.label_file_text.setEnabled(true);
		else
			ruleEditor.label_file_text.setEnabled(false);
  }
}
