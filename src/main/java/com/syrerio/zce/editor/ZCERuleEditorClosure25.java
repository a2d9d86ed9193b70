/*
 * Selection handler for the variables editor's apply action: once verifyVarsEditor passes it
 * resets the engine's variables, adds the table rows, refreshes the variables view and XML dumps,
 * marks the rule file modified, rechecks its rules and closes the window; a failed check only
 * beeps.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;

/**
 * This listener is responsible for adding the variables in the
 * Variable table to the current rulefile
 */
class ZCERuleEditorClosure25 extends SelectionAdapter
{
	private final ZCERuleEditor ruleEditor;
	
	ZCERuleEditorClosure25(ZCERuleEditor ruleEditor)
	{
		this.ruleEditor = ruleEditor;
	}
	
	public void widgetSelected(SelectionEvent e)
	{
		ruleEditor.evt.resetEditors();
		if (ruleEditor.verifyVarsEditor())
		{
			ruleEditor.currentRuleFile.engine.resetAllVars();
			for (int i = 0; i < ruleEditor.varsEditTable.getItemCount(); i++)
			{
				TableItem item = ruleEditor.varsEditTable.getItem(i);
				// The type column passes through convertToTV under Variable_Type, and each
				// variable is added under the scope taken from its first column.
				Variable var = new Variable(item.getText(0), item.getText(1), ZCERuleEditor.keyMapper.convertToTV("Variable_Type", item.getText(2)), item.getText(3));
				try{
					ruleEditor.currentRuleFile.engine.addVar(var.scope, var);
				}catch(Exception exc){}
			}
			// The variables view is refreshed with an empty scope string.
			ruleEditor.updateVarsView(ruleEditor.mainVariablesTable, "", false);
			ruleEditor.updateXMLDumps();
			ruleEditor.setRuleModified(ruleEditor.currentRuleFile, true);
			ruleEditor.checkAllRules(ruleEditor.currentRuleFile);
			Control button = (Control)e.widget;
		  	Control shell = button.getParent().getParent();
		  	shell.dispose();
		}
		else
		{
			ruleEditor.display.beep();
		}
	}
}
