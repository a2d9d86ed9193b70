package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Tracks the file, rule or group selected in the rules tree and refreshes the labels, variables
 * and controls to match.
 */
class ZCERuleEditorClosure33 extends SelectionAdapter
{
	private final ZCERuleEditor ruleEditor;
	
	ZCERuleEditorClosure33(ZCERuleEditor ruleEditor)
	{
		this.ruleEditor = ruleEditor;
	}

	public void widgetSelected(SelectionEvent e)
	{
		ruleEditor.currentTreeItem = (TreeItem) e.item;
		// This is a reference comparison; the labels view is rebuilt only when the selection moves
		// to a different rule file.
		if ( ruleEditor.currentRuleFile != (RuleFile) ruleEditor.currentTreeItem.getData("RuleFile") )
		{
			ruleEditor.currentRuleFile = (RuleFile) ruleEditor.currentTreeItem.getData("RuleFile");
			ruleEditor.updateLabelsView(ruleEditor.mainLabelsTable, ruleEditor.LABELS_ALL);
		}
		
		String sz = "File: " + ruleEditor.currentRuleFile.toString();
		ruleEditor.fileLabel.setText(sz);
		ruleEditor.fileLabel.setToolTipText(sz);
		// Items without node data only update the file label.
		if (ruleEditor.currentTreeItem.getData("node") != null)
		{
			String scope = null;
			
			//test to see if item is a rule
			if (ruleEditor.currentTreeItem.getData("node") instanceof Rule)
			{
				// This tests the previous rule before it is replaced below, so controls are
				// enabled only when moving from no rule to a rule. Under MATCH the clone group
				// stays disabled.
				if ( ruleEditor.currentRule == null ){
    	  			// Enable the event and test & fix tabs
					ruleEditor.enableChildren(ruleEditor.tf, true);
					ruleEditor.explainButton.setEnabled(true);
					if ( ruleEditor.selectedRuleType.equals( ruleEditor.MATCH ) ){
					    ruleEditor.enableChildren(ruleEditor.cloneGroup, false);
					}
				}
				// the currentRuleGroup (parent) is the group containing the rule
				ruleEditor.currentRule = (Rule) ruleEditor.currentTreeItem.getData("node");
				// A rule without a parent belongs directly to the file's engine, which then serves
				// as its group.
				if (ruleEditor.currentRule.parent != null)
					ruleEditor.currentRuleGroup = ruleEditor.currentRule.parent;
				else
					ruleEditor.currentRuleGroup = ruleEditor.currentRuleFile.engine;
				ruleEditor.activeRule.setCurrentRule(ruleEditor.currentRule);
				scope = ruleEditor.currentRule.getFullName();
				// update the current event and test, enabling controls as needed
	  		    ruleEditor.updateChildren(ruleEditor.tf);

				ruleEditor.disposeRebuildSpecificTabPage(ruleEditor.tf);

			}
			// otherwise the item is a rule group
			else if (ruleEditor.currentTreeItem.getData("node") instanceof RuleGroup)
			{
				ruleEditor.currentRuleGroup = (RuleGroup)ruleEditor.currentTreeItem.getData("node");
	           // Disable the update buttons until they select a rule
				// and if working on the clone page, disable the controls 
	            if ( ruleEditor.currentRule != null){
	              ruleEditor.enableChildren(ruleEditor.tf, false);
	              ruleEditor.explainButton.setEnabled(false);
	    	      if ( ruleEditor.selectedRuleType.equals( ruleEditor.MATCH ) ){
	                  ruleEditor.enableChildren(ruleEditor.cloneGroup, false);
	    	      }
	    	    }
				ruleEditor.currentRule = null;
				scope = ruleEditor.currentRuleGroup.getFullName();
				ruleEditor.ruleIDText.setText(scope);
			}
			// if the scope is set (rule or group) then update the variables view
			if (scope != null)
			{
				ruleEditor.scopeLabel.setText(ZCERuleEditor.getResourceString("RulesView_Scope") + ": " + scope);
				ruleEditor.updateVarsView(ruleEditor.mainVariablesTable, scope, false);
			}
			
			ruleEditor.enableRulesButton();
			
			ruleEditor.editingCurrentRule(false);
		}
	}
}
