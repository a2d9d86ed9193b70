/*
 * Selection handler for the labels editor's apply action. Once verifyLabelsEditor passes, it
 * copies the default type, file and table choices into the current rule file's engine, refreshes
 * the labels view and XML dumps, marks the file modified, rechecks its rules and closes the
 * window. A failed check only beeps and leaves the window open.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;

/**
 * At this point we are sure that the labels in the table are valid so
 * update the labels list with the tables values and update the views
 */
class ZCERuleEditorClosure19 extends SelectionAdapter
{
	private final ZCERuleEditor ruleEditor;
	
	ZCERuleEditorClosure19(ZCERuleEditor ruleEditor)
	{
		this.ruleEditor = ruleEditor;
	}

  public void widgetSelected(SelectionEvent e)
  {
	if (ruleEditor.verifyLabelsEditor()) 
	{
	  	String fileName;
	  	// An unchecked default button stores an empty default label type.
	  	if (ruleEditor.label_def_button.getSelection() == true)
	  		ruleEditor.currentRuleFile.engine.default_label_type = ZCERuleEditor.keyMapper.convertToTV("Label_Default", ruleEditor.type_choices.getText());
	  	else
	  	 	ruleEditor.currentRuleFile.engine.default_label_type = "";
		if (ruleEditor.label_file_button.getSelection() == true)
	  	{
	  		fileName = ruleEditor.label_file_text.getText();
	  		ruleEditor.currentRuleFile.engine.addLabelsFromFile(fileName);
	  	}
	  	else
	  		ruleEditor.currentRuleFile.engine.labels_file = "";
		if (ruleEditor.label_table_button.getSelection() == true)
	  	{
	  		ruleEditor.elt.resetEditors();
			// Engine labels are deleted before the rows are added, so table rows are not stacked
			// on top of older engine labels.
			ruleEditor.currentRuleFile.engine.delLabels();
	  		for (int i = 0; i < ruleEditor.labelsEditTable.getItemCount(); i++)
	   		{
	   			TableItem item = ruleEditor.labelsEditTable.getItem(i);
			    // The third column is mapped through convertToTV under Label_Default before the
			    // label is built.
			    ZCELabel zceLabel = new ZCELabel(item.getText(0), item.getText(1), ZCERuleEditor.keyMapper.convertToTV("Label_Default", item.getText(2)));
			    ruleEditor.currentRuleFile.engine.addLabel(zceLabel);
	   		}
	  	}
		else
	  	ruleEditor.currentRuleFile.engine.delLabels();	
		ruleEditor.updateLabelsView(ruleEditor.mainLabelsTable, ruleEditor.LABELS_ALL);	
		ruleEditor.updateXMLDumps();
		ruleEditor.setRuleModified(ruleEditor.currentRuleFile, true);
		ruleEditor.checkAllRules(ruleEditor.currentRuleFile);
		Control button = (Control)e.widget;
	  	// The window is taken as the button's grandparent, so this relies on the button sitting in
	  	// a composite directly inside the shell.
	  	Control shell = button.getParent().getParent();
	  	shell.dispose();
		}
	  	else
	  	{
	  		ruleEditor.display.beep();
	  	}
	}
}
