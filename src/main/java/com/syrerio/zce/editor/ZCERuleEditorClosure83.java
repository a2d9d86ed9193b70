/*
 * Closes the aggregate edit window without applying its text. The editor's two aggregate drag
 * sources are disposed, then the composite two parents above the clicked control.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;

class ZCERuleEditorClosure83 extends SelectionAdapter {
    private final ZCERuleEditor ruleEditor;

    ZCERuleEditorClosure83(ZCERuleEditor ruleEditor) {
        this.ruleEditor = ruleEditor;
    }

    public void widgetSelected(SelectionEvent e) {
        ruleEditor.aggregateVarsDragSource.dispose();
        ruleEditor.aggregateLabelsDragSource.dispose();
        ((Control)e.widget).getParent().getParent().dispose();
    }
}
