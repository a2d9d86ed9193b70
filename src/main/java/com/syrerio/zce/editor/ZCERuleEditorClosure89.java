/*
 * Edits the selected action row. The action window opens on the converted current rule together
 * with the selected table item, and the rule is flagged as edited only when the window returns
 * true.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ZCERuleEditorClosure89 extends SelectionAdapter {
    private final ZCERuleEditor ruleEditor;

    ZCERuleEditorClosure89(ZCERuleEditor ruleEditor) {
        this.ruleEditor = ruleEditor;
    }

    public void widgetSelected(SelectionEvent e) {
        int selected = ruleEditor.actionTable.getSelectionIndex();
        // Index -1 means no row is selected; the window is skipped, but entries and buttons are
        // still refreshed.
        if (selected >= 0) {
            EditActionWindow window = new EditActionWindow(ruleEditor.shell);

            if (window.open(RuleAdaptor.convert(ruleEditor.currentRule), ruleEditor.actionTable.getItem(selected), ruleEditor.actionTable))
                ruleEditor.editingCurrentRule(true);
        }
        ruleEditor.updateActionEntries();
        ruleEditor.updateActionButtons();
    }
}
