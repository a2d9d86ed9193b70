/*
 * Selection listener that follows the clone checkbox, enabling the attribute list and combo only
 * while it is checked.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ZCERuleEditorClosure51 extends SelectionAdapter {
	private final ZCERuleEditor ruleEditor;

	ZCERuleEditorClosure51(ZCERuleEditor aRuleEditor) {
		ruleEditor = aRuleEditor;
	}

	public void widgetSelected(SelectionEvent e) {
		boolean cloneEnabled = ruleEditor.cloneEnabler.getSelection();
		ruleEditor.attributeListText.setEnabled(cloneEnabled);
		ruleEditor.imaCombo.setEnabled(cloneEnabled);
		// Toggling the checkbox counts as a change, so the current rule is marked as being edited.
		ruleEditor.editingCurrentRule(true);
	}
}
