/*
 * Drop listener for a text field that appends each dropped string, separated by a comma and space,
 * while the other drag callbacks do nothing.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.widgets.Text;

/**
 * Drop accept the file drop into this object
 */
class ZCERuleEditorClosure30 extends DropTargetAdapter
{
	private final Text text;
	private final ZCERuleEditor ruleEditor;
	
	ZCERuleEditorClosure30(ZCERuleEditor ruleEditor, Text text)
	{
		this.ruleEditor = ruleEditor;
		this.text = text;
	}

	public void dragEnter(DropTargetEvent event) {}
    
    public void dragLeave(DropTargetEvent event) {}
      
    public void dragOver(DropTargetEvent event)	{}
      
    public void dropAccept(DropTargetEvent event) 	{}
      
     
    public void drop(DropTargetEvent event) 
    {
      if (event.data != null) 
      {
		 String temp = text.getText();
		 // The first character of the dropped string is removed; for example text one and a drop
		 // of /two give one, two.
		 if (temp.equals(""))
		 	temp = ((String)event.data).substring(1);
		 else
		 	temp = temp + ", " + ((String)event.data).substring(1);
		 text.setText(temp);	
      }
	}
}
