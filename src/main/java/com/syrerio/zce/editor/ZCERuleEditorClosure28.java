/*
 * Selection handler that shows an information box whose title and text come from the
 * About_Info_Hdr and About_Info_Txt resource strings, parented to the editor's main shell.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

/**
 * listen for the user to select about from the menu
 */
class ZCERuleEditorClosure28 extends SelectionAdapter
{
	private final ZCERuleEditor ruleEditor;
	
	ZCERuleEditorClosure28(ZCERuleEditor ruleEditor)
	{
		this.ruleEditor = ruleEditor;
	}
	
  public void widgetSelected(SelectionEvent e)
  {
      MessageBox box = new MessageBox(ruleEditor.shell, SWT.ICON_INFORMATION | SWT.OK);
      box.setText(ZCERuleEditor.getResourceString("About_Info_Hdr"));
      box.setMessage(ZCERuleEditor.getResourceString("About_Info_Txt"));
      // open blocks until the user dismisses the box.
      box.open();
  }
}
