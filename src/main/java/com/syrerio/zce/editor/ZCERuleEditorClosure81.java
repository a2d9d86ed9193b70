/*
 * Runs the editor's aggregate verification on selection. The boolean it returns, which the apply
 * handler uses to keep its window open, is ignored here.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ZCERuleEditorClosure81 extends SelectionAdapter {
    private final ZCERuleEditor ruleEditor;

    ZCERuleEditorClosure81(ZCERuleEditor ruleEditor) {
        this.ruleEditor = ruleEditor;
    }

    public void widgetSelected(SelectionEvent se) {
        ruleEditor.verifyAggregate();
    }
}
