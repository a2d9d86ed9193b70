/*
 * Closes the predicate edit window without applying anything. The editor's two predicate drag
 * sources are disposed first, and then the composite two levels above the clicked control.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;

class ZCERuleEditorClosure70 extends SelectionAdapter {
    private final ZCERuleEditor ruleEditor;

    ZCERuleEditorClosure70(ZCERuleEditor ruleEditor) {
        this.ruleEditor = ruleEditor;
    }

    public void widgetSelected(SelectionEvent e) {
        ruleEditor.predVarsDragSource.dispose();
        ruleEditor.predLabelsDragSource.dispose();
        ((Control)e.widget).getParent().getParent().dispose();
    }
}
