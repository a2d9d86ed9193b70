/*
 * Removes the selected action row and resyncs the rule's action entries. With no selection (index
 * -1), nothing changes and the rule is not flagged as edited.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ZCERuleEditorClosure90 extends SelectionAdapter {
    private final ZCERuleEditor ruleEditor;

    ZCERuleEditorClosure90(ZCERuleEditor ruleEditor) {
        this.ruleEditor = ruleEditor;
    }

    public void widgetSelected(SelectionEvent e) {
        int selected = ruleEditor.actionTable.getSelectionIndex();
        if (selected < 0)
            return;

        ruleEditor.editingCurrentRule(true);
        ruleEditor.actionTable.remove(selected);

        // Entries are updated after the removal so they reflect the shortened table.
        ruleEditor.updateActionEntries();
    }
}
