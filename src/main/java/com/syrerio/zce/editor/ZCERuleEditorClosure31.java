/*
 * Drop listener for a styled text that inserts the dropped string at the caret and moves the caret
 * past it.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;

/**
 * Inserts the dropped text at the caret of the styled text
 */
class ZCERuleEditorClosure31 extends DropTargetAdapter
{
	private final StyledText text;
	private final ZCERuleEditor ruleEditor;

	ZCERuleEditorClosure31(ZCERuleEditor ruleEditor, StyledText text)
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
		  // A replace of length 0 is an insert; with the caret at 5, dropping abc fills offsets 5
		  // to 7 and the caret moves to 8.
		  text.replaceTextRange(text.getCaretOffset(), 0, (String)event.data);
		  text.setCaretOffset(text.getCaretOffset() + ((String)event.data).length());
		}
    }
}
