package com.syrerio.zce.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

/**
 * This class handles the add button from the variables page
 */
class ZCERuleEditorClosure21 extends SelectionAdapter
{
	private final ZCERuleEditor ruleEditor;
	
	ZCERuleEditorClosure21(ZCERuleEditor ruleEditor)
	{
		this.ruleEditor = ruleEditor;
	}
	
	public void widgetSelected(SelectionEvent e)
	{
		TableItem tableItem = new TableItem(ruleEditor.varsEditTable, SWT.NULL);
		// variables belong to a rule group, also when a rule is selected
		String thisScope = ruleEditor.currentRuleGroup.getFullName();
	
		Table varsEditTable = (Table) ((Widget) e.getSource()).getData("table");
		
		// If this is the table that got the new row above, that row is scanned too, but its empty
		// name never equals a Var_ name.
		TableItem[] tableItems = varsEditTable.getItems();
		int len = tableItems.length;
	  	String name = null;
	    // find the first variable name not already used
	    for (int i=1; true; i++) {
	    	name = "Var_" + i;
	    	int k;
	    	for (k = 0; k < len; k++) 
	    	{
	    		TableItem item = tableItems[k];
	    		if (item.getText(1).equals(name))
	    			break;
	    	}
	    	// No row uses this name. With Var_1 and Var_3 taken, Var_2 is chosen, and at most
	    	// len+1 names are tried.
	    	if (k == len)
	    	{
	    		 String[] insert = {thisScope, name, "String", "\"Value\""};
	  		  tableItem.setText(insert);
	  		  ruleEditor.evt.resetEditors();
	  		  break;
	  		}
	    }
	}
}
