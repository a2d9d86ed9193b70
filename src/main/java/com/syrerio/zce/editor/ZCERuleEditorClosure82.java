/*
 * Clears the StyledText that the selected widget carries under its "text" data key, emptying the
 * edit field.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ZCERuleEditorClosure82 extends SelectionAdapter {
    private final ZCERuleEditor ruleEditor;

    ZCERuleEditorClosure82(ZCERuleEditor ruleEditor) {
        this.ruleEditor = ruleEditor;
    }

    public void widgetSelected(SelectionEvent e) {
        // The widget must hold a StyledText under "text"; a missing entry gives a
        // NullPointerException when setText is called.
        StyledText pText = (StyledText)e.widget.getData("text");
        pText.setText("");
    }
}
