/*
 * Applies pending edits. The active rule is updated from tf, committed to the current rule file's
 * engine and checked. The XML dumps are then refreshed, editing ends, and the file is marked
 * modified.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ZCERuleEditorClosure95 extends SelectionAdapter {
    private final ZCERuleEditor ruleEditor;

    ZCERuleEditorClosure95(ZCERuleEditor ruleEditor) {
        this.ruleEditor = ruleEditor;
    }

    public void widgetSelected(SelectionEvent e) {
        ruleEditor.updateActiveRule(ruleEditor.tf);
        ruleEditor.activeRule.commit(ruleEditor.currentRuleFile.engine);
        // Verification runs after the commit, so it checks the committed rule.
        ruleEditor.verifyRuleParameter(ruleEditor.activeRule);
        ruleEditor.updateXMLDumps();
        ruleEditor.editingCurrentRule(false);
        ruleEditor.setRuleModified(ruleEditor.currentRuleFile, true);
    }
}
