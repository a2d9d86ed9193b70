/*
 * Applies the event types popup: it writes the chosen types into the event types text field and
 * marks the rule edited.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class ZCERuleEditorClosure60 extends SelectionAdapter {
	private final ZCERuleEditor ruleEditor;

	ZCERuleEditorClosure60(ZCERuleEditor aRuleEditor) {
		ruleEditor = aRuleEditor;
	}

	public void widgetSelected(SelectionEvent e) {
		boolean atLeastOneSelected = false;
		if(ruleEditor.etb_all.getSelection()){
			ruleEditor.eventTypesText.setText(ZCERuleEditor.getResourceString("Event_Types_All"));
			ruleEditor.editingCurrentRule(true);
			atLeastOneSelected = true;
		}
		else{
			TableItem[] items = ruleEditor.etb_Table.getItems();
			String eTypes = "";
			// The checked rows are joined with ", ", so checked rows A and C give "A, C".
			for(int i=0; i<items.length; i++){
				if(items[i].getChecked()){
					if(eTypes.equals(""))
						eTypes = items[i].getText();
					else
						eTypes = eTypes + ", " + items[i].getText();
					atLeastOneSelected = true;
				}
				
			}
			ruleEditor.eventTypesText.setText(eTypes);
			ruleEditor.editingCurrentRule(true);
		}
		// If "all" is off and no row is checked, the field falls back to all types and the table
		// is disabled.
		if(!atLeastOneSelected){
			ruleEditor.eventTypesText.setText(ZCERuleEditor.getResourceString("Event_Types_All"));
			ruleEditor.etb_all.setSelection(true);
			ruleEditor.etb_Table.setEnabled(false);
		}
		// The popup shell is disposed in every case, once the choice has been applied.
		ruleEditor.eventTypesShell.dispose();
	}
}
