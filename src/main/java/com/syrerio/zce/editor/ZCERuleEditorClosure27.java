/*
 * Selection handler that opens the help document with the program the platform associates with
 * html files, or shows an error box when it cannot.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.MessageBox;

/**
 * This callback is responsible for displaying the html
 * help document if the user selects help from the menu
 */
class ZCERuleEditorClosure27 extends SelectionAdapter
{
	private final ZCERuleEditor ruleEditor;

	ZCERuleEditorClosure27(ZCERuleEditor ruleEditor)
	{
		this.ruleEditor = ruleEditor;
	}
	
  public void widgetSelected(SelectionEvent e)
  {
    Program program = Program.findProgram("html");
    // An empty docURL is tested first in the message choice, so its text wins over the
    // missing-browser text when both fail.
    if (ruleEditor.docURL.equals("") || program == null)
    {
		MessageBox box = new MessageBox(ruleEditor.shell, SWT.ICON_ERROR | SWT.OK);
		box.setText(ZCERuleEditor.getResourceString("Online_Help_Err_Hdr"));
		box.setMessage(ZCERuleEditor.getResourceString(ruleEditor.docURL.equals("") ? "Online_Help_Err_Txt" : "Online_Help_Err_NoBrowser"));
		box.open();
    }
    else
    {
		program.execute(ruleEditor.docURL);
    }
  }
}
