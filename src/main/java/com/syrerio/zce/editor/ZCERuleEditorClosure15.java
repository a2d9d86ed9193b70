/*
 * Selection handler that appends a new row to the labels table with type EventType, a generated
 * name and value type String.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

/**
 * Add a label to the labels table
 */
class ZCERuleEditorClosure15 extends SelectionAdapter
{
	private final ZCERuleEditor ruleEditor;
	
	ZCERuleEditorClosure15(ZCERuleEditor ruleEditor)
	{
		this.ruleEditor = ruleEditor;
	}

  public void widgetSelected(SelectionEvent e)
  {
  	TableItem[] tableItems = ruleEditor.labelsEditTable.getItems();
  	int len = tableItems.length;
  	String name = null;
  	String type = "EventType";
    // find the first label name not already used for this type
    for (int i=1; true; i++) {
    	name = "Label_" +  i;
    	int k;
    	for (k = 0; k < len; k++) 
    	{
    		TableItem item = tableItems[k];
    		if (item.getText(0).equals(type) && item.getText(1).equals(name))
    			break;
    	}
    	// k reaching len means the inner loop found no row with this type and name.
    	if (k == len)
    	{
    		TableItem tableItem = new TableItem(ruleEditor.labelsEditTable, SWT.NULL);
  		  String[] insert = {type, name, "String"};
  		  tableItem.setText(insert);
  		  ruleEditor.elt.resetEditors();
  		  break;
  		}
    }   
  }
}
