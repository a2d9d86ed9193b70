package com.syrerio.zce.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;

class ZCERuleEditorClosure71 extends SelectionAdapter {
    private final ZCERuleEditor ruleEditor;

    ZCERuleEditorClosure71(ZCERuleEditor ruleEditor) {
        this.ruleEditor = ruleEditor;
    }

    /**
     * Accepts the predicate text from the popup into the predicate table.
     */
    public void widgetSelected(SelectionEvent e) {
        StyledText pText = (StyledText)e.widget.getData("text");
        // If the predicate fails verification, the popup stays open and the table is left
        // unchanged.
        if (!ruleEditor.verifyPredicate())
            return;

        TableItem item = (TableItem)e.widget.getData("item");
        // With no "item" attached, the button adds a new predicate row instead of editing one.
        if (item == null)
            item = new TableItem(ruleEditor.predicateTable, SWT.NONE);

        // we put the predicate that has been read in the text field
        // into the current tableItem.  That will be put back in the
        // rule on an update
        item.setText(pText.getText().trim().replace('\t', ' ').replace('\n', ' '));
        // The table shows a single trimmed line, but "value" keeps the raw text with its tabs and
        // newlines.
        item.setData("value", new String [] { pText.getText() });

        ruleEditor.updatePredicateEntries();
        ruleEditor.updatePredicateButtons();

        ruleEditor.predVarsDragSource.dispose();
        ruleEditor.predLabelsDragSource.dispose();
        ((Control)e.widget).getParent().getParent().dispose();

        ruleEditor.editingCurrentRule(true);
    }
}
