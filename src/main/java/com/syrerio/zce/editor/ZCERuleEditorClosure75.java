/*
 * Disables the aggregate edit button and value text. If the current rule carries an aggregate
 * error, it also clears the value, removes the error and refreshes the rule file's tree item.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ZCERuleEditorClosure75 extends SelectionAdapter {
    private final ZCERuleEditor ruleEditor;

    ZCERuleEditorClosure75(ZCERuleEditor ruleEditor) {
        this.ruleEditor = ruleEditor;
    }

    public void widgetSelected(SelectionEvent e) {
        // Either control may not exist yet; in that case only the edited flag at the end is set.
        if (ruleEditor.aggregateEditButton != null && ruleEditor.aggregateValText != null) {
            ruleEditor.aggregateEditButton.setEnabled(false);
            ruleEditor.aggregateValText.setEnabled(false);
            if (ruleEditor.currentRule.aggregateError) {
                ruleEditor.aggregateValText.setText("");
                ruleEditor.currentRule.removeAggregateError();
                // A rule file without a tree item has nothing to redraw.
                if (ruleEditor.currentRuleFile.treeItem != null) {
                    ruleEditor.updateTreeItem(ruleEditor.currentRuleFile.treeItem);
                }
            }
        }
        // The rule is flagged as edited whether or not the aggregate controls exist.
        ruleEditor.editingCurrentRule(true);
    }
}
