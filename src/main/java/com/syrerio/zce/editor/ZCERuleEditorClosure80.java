/*
 * Opens the aggregate value edit window, seeded with the text now in the editor's aggregate value
 * field.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ZCERuleEditorClosure80 extends SelectionAdapter {
    private final ZCERuleEditor ruleEditor;

    ZCERuleEditorClosure80(ZCERuleEditor ruleEditor) {
        this.ruleEditor = ruleEditor;
    }

    public void widgetSelected(SelectionEvent e) {
        // aggregateValText is read without a null check, so it must exist whenever this fires.
        ruleEditor.createAggregateValueEditWindow(ruleEditor.aggregateValText.getText());
    }
}
