/*
 * Moves the selected action row up one place by swapping its three column texts and its "value"
 * data with the row above. The selection follows the moved row, and the entries are resynced. With
 * the first row or no row selected, focus simply returns to the table.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class ZCERuleEditorClosure92 extends SelectionAdapter {
    private final ZCERuleEditor ruleEditor;

    ZCERuleEditorClosure92(ZCERuleEditor ruleEditor) {
        this.ruleEditor = ruleEditor;
    }

    public void widgetSelected(SelectionEvent e) {
        int selected = ruleEditor.actionTable.getSelectionIndex();
        // Index 0 has no row above it and -1 means nothing is selected.
        if (selected <= 0) {
            ruleEditor.actionTable.forceFocus();
            return;
        }

        TableItem[] ti = ruleEditor.actionTable.getItems();
        // Three columns are copied, so the table must have at least three.
        String[] temp = new String[3];
        temp[0] = "";
        temp[1] = "";
        temp[2] = "";

        // For example, selecting row 2 of [A, B, C] yields [A, C, B] with row 1 selected.
        for (int i=0; i < 3; i++)
            temp[i] = ti[selected].getText(i);
        Object tempValue = ti[selected].getData("value");

        for (int i = 0; i < 3; i++)
            ti[selected].setText(i,ti[selected-1].getText(i));
        // The "value" data moves with the text so each row keeps its own payload.
        ti[selected].setData("value",ti[selected-1].getData("value"));
        ti[selected-1].setText(temp);
        ti[selected-1].setData("value",tempValue);

        ruleEditor.editingCurrentRule(true);
        // Keeping the selection on the moved row lets repeated clicks keep moving it up.
        ruleEditor.actionTable.setSelection(selected - 1);
        ruleEditor.updateActionEntries();
        ruleEditor.actionTable.forceFocus();
    }
}
