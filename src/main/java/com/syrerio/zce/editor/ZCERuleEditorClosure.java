package com.syrerio.zce.editor;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;

/**
 * This class is the listener that will check if the rule editor needs to
 * save any outstanding changes and save the specified files.
 */
class ZCERuleEditorClosure extends ShellAdapter
{
	private final ZCERuleEditor ruleEditor;

	ZCERuleEditorClosure(ZCERuleEditor ruleEditor)
	{
		this.ruleEditor = ruleEditor;
	}

  public void shellClosed(ShellEvent e)
  {
    // Runs whenever the shell is closed, so outstanding changes are saved before the window goes
    // away.
    ruleEditor.saveAll(); 
  }
}
