package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Enable and disable the type drop down depending on whether
 * the button is selected 
 */
class ZCERuleEditorClosure11 extends SelectionAdapter
{
	private final ZCERuleEditor ruleEditor;
	
	ZCERuleEditorClosure11(ZCERuleEditor ruleEditor)
	{
		this.ruleEditor = ruleEditor;
	}

  /**
   * The event source must be a Button, since any other widget fails the cast below.
   */
  public void widgetSelected(SelectionEvent e)
  {
  	// The type drop-down is enabled exactly while the button is checked.
  	if (((Button)e.widget).getSelection()==true)
			ruleEditor.type_choices.setEnabled(true);
		else
			ruleEditor.type_choices.setEnabled(false);
  }
}
