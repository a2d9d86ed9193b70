/*
 * Selection handler that closes the variables modify window by disposing the button's grandparent,
 * which the code takes to be the shell; the table contents are not applied.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;

/**
 * This class closes the variables modify window
 */
class ZCERuleEditorClosure26 extends SelectionAdapter
{
	private final ZCERuleEditor ruleEditor;
	
	ZCERuleEditorClosure26(ZCERuleEditor ruleEditor)
	{
		this.ruleEditor = ruleEditor;
	}

	public void widgetSelected(SelectionEvent e)
	{
		Control button = (Control)e.widget;
	  	Control shell = button.getParent().getParent();
	  	shell.dispose();
	}
}
