/*
 * Selection handler for a check button that makes the labels table and its add, delete and clear
 * buttons follow the button's checked state.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * This listener will toggle whether the display of the labels are
 * added to the recipe or not
 */
class ZCERuleEditorClosure14 extends SelectionAdapter
{
	private final ZCERuleEditor ruleEditor;
	
	ZCERuleEditorClosure14(ZCERuleEditor ruleEditor)
	{
		this.ruleEditor = ruleEditor;
	}

  public void widgetSelected(SelectionEvent e)
  {
  	// All four controls change together, so the table is never editable while its buttons are
  	// disabled, or the reverse.
  	if (((Button)e.widget).getSelection()==true)
  	{		
			ruleEditor.labelsEditTable.setEnabled(true);
			ruleEditor.label_add.setEnabled(true);
			ruleEditor.label_delete.setEnabled(true);
			ruleEditor.label_clear.setEnabled(true);
  	}
		else
  	{
			 ruleEditor.labelsEditTable.setEnabled(false);
			 ruleEditor.label_add.setEnabled(false);
			 ruleEditor.label_delete.setEnabled(false);
			 ruleEditor.label_clear.setEnabled(false);
  	}
  }
}
