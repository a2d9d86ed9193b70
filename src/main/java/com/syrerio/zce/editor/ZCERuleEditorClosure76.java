/*
 * Re-enables the aggregate edit button and value text that the matching handler disables, and
 * flags the current rule as being edited.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ZCERuleEditorClosure76 extends SelectionAdapter {
    private final ZCERuleEditor ruleEditor;

    ZCERuleEditorClosure76(ZCERuleEditor ruleEditor) {
        this.ruleEditor = ruleEditor;
    }

    public void widgetSelected(SelectionEvent e) {
        // Skipped when either control is null; the edited flag is still set.
        if (ruleEditor.aggregateEditButton != null && ruleEditor.aggregateValText != null) {
            ruleEditor.aggregateEditButton.setEnabled(true);
            ruleEditor.aggregateValText.setEnabled(true);
        }
        ruleEditor.editingCurrentRule(true);
    }
}
