/*
 * Clears every action row. Entries are resynced and the rule flagged as edited only if the table
 * held rows, so clearing an empty table leaves the rule unmarked.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ZCERuleEditorClosure91 extends SelectionAdapter {
    private final ZCERuleEditor ruleEditor;

    ZCERuleEditorClosure91(ZCERuleEditor ruleEditor) {
        this.ruleEditor = ruleEditor;
    }

    public void widgetSelected(SelectionEvent e) {
        // The count is read before removeAll, since afterwards it is always zero.
        boolean empty = (ruleEditor.actionTable.getItems().length == 0);
        ruleEditor.actionTable.removeAll();
        if (!empty) {
            ruleEditor.updateActionEntries();
            ruleEditor.editingCurrentRule(true);
        }
    }
}
