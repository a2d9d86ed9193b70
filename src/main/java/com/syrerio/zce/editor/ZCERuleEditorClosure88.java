/*
 * Opens the action edit window on the current rule, converted through RuleAdaptor, with the action
 * table as its target and no existing row.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ZCERuleEditorClosure88 extends SelectionAdapter {
    private final ZCERuleEditor ruleEditor;

    ZCERuleEditorClosure88(ZCERuleEditor ruleEditor) {
        this.ruleEditor = ruleEditor;
    }

    public void widgetSelected(SelectionEvent e) {
        EditActionWindow window = new EditActionWindow(ruleEditor.shell);

        // Only a true return marks the rule as edited; the action buttons are refreshed either
        // way.
        if (window.open(RuleAdaptor.convert(ruleEditor.currentRule), null, ruleEditor.actionTable))
            ruleEditor.editingCurrentRule(true);

        ruleEditor.updateActionButtons();
    }
}
