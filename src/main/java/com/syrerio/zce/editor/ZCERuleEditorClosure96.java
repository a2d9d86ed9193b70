/*
 * Discards pending edits. The active rule reverts, checkAllRules runs on the current file, tf's
 * children and the XML dumps are refreshed, and editing ends.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ZCERuleEditorClosure96 extends SelectionAdapter {
    private final ZCERuleEditor ruleEditor;

    ZCERuleEditorClosure96(ZCERuleEditor ruleEditor) {
        this.ruleEditor = ruleEditor;
    }

    public void widgetSelected(SelectionEvent e) {
        ruleEditor.activeRule.revert();
        ruleEditor.checkAllRules(ruleEditor.currentRuleFile);
        ruleEditor.updateChildren(ruleEditor.tf);
        ruleEditor.updateXMLDumps();
        ruleEditor.editingCurrentRule(false);
        // The predicates error text may not exist; when it does, any leftover message is cleared.
        if (ruleEditor.predicatesErrorText != null)
            ruleEditor.predicatesErrorText.setText("");
    }
}
