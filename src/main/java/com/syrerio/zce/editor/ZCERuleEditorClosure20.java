/*
 * Selection handler that closes the labels edit window by disposing the button's grandparent
 * control; no label data is read or stored here.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;

/**
 * Close labels edit window
 */
class ZCERuleEditorClosure20 extends SelectionAdapter
{
	private final ZCERuleEditor ruleEditor;
	
	ZCERuleEditorClosure20(ZCERuleEditor ruleEditor)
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
