/*
 * Shows a warning box asking whether to exit. On OK, saveAll runs and then the editor is closed;
 * Cancel leaves everything open and unsaved.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

class ZCERuleEditorClosure9 extends SelectionAdapter {
    private final ZCERuleEditor ruleEditor;

    ZCERuleEditorClosure9(ZCERuleEditor ruleEditor) {
        this.ruleEditor = ruleEditor;
    }

    public void widgetSelected(SelectionEvent e) {
        MessageBox messageBox = new MessageBox(ruleEditor.shell,
                                               SWT.OK | SWT.CANCEL |
                                               SWT.ICON_WARNING);
        messageBox.setMessage(ZCERuleEditor.getResourceString("Generic_Exit_Ask"));

        // open blocks until the box is dismissed and returns the button chosen.
        int ret = messageBox.open();
        // Any result other than SWT.OK, including closing the box, does nothing.
        if (ret == SWT.OK) {
            ruleEditor.saveAll();
            ruleEditor.close();
        }
    }
}
