/*
 * Key listener that deletes the selected rules when a key is released, gated by the delete menu's
 * enabled state.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class ZCERuleEditorClosure48 extends KeyAdapter {
	private final ZCERuleEditor ruleEditor;

	ZCERuleEditorClosure48(ZCERuleEditor aRuleEditor) {
		ruleEditor = aRuleEditor;
	}

	public void keyReleased(KeyEvent e) {
		// DEL key deletes the selected rules when deletion is allowed
		if (e.character == SWT.DEL && ruleEditor.deleteRuleMenu.isEnabled()) {
			ruleEditor.deleteRules();
		}
		// The adapter's default handling still runs after the check, whether or not rules were
		// deleted.
		super.keyReleased(e);
	}
}
