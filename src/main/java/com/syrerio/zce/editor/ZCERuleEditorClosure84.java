/*
 * Applies the aggregate value typed in the edit window. Once verifyAggregate passes, the text is
 * flattened to one line into the editor's aggregate field and any aggregate error is cleared. The
 * drag sources and the window are then disposed, and the rule is flagged as edited last.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;

class ZCERuleEditorClosure84 extends SelectionAdapter {
    private final ZCERuleEditor ruleEditor;

    ZCERuleEditorClosure84(ZCERuleEditor ruleEditor) {
        this.ruleEditor = ruleEditor;
    }

    public void widgetSelected(SelectionEvent e) {
        StyledText pText = (StyledText)e.widget.getData("text");
        // A failed verification leaves the window open for correction; on success a value such as
        // " sum(x)\n+1 " is trimmed and flattened into "sum(x) +1".
        if (!ruleEditor.verifyAggregate())
            return;

        // we put the aggregate value that has been read in the text field
        // into the aggregate value field of the rule editor
        ruleEditor.aggregateValText.setText(pText.getText().trim().replace('\t', ' ').replace('\n', ' '));
        // If the rule still reports itself incorrect, its aggregate error is removed and the text
        // colour is reset to black, since the new value has just passed verification.
        if (!ruleEditor.currentRule.ruleCorrect()) {
            ruleEditor.currentRule.removeAggregateError();
            ruleEditor.aggregateValText.setForeground(new Color(ruleEditor.display, 0, 0, 0));
            if (ruleEditor.currentRuleFile.treeItem != null) {
                ruleEditor.updateTreeItem(ruleEditor.currentRuleFile.treeItem);
            }
        }

        // The drag sources are released before their window is disposed.
        ruleEditor.aggregateVarsDragSource.dispose();
        ruleEditor.aggregateLabelsDragSource.dispose();
        ((Control)e.widget).getParent().getParent().dispose();

        ruleEditor.editingCurrentRule(true);
    }
}
