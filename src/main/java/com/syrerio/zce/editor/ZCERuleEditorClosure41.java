/*
 * Selection listener that opens an XMLDump built from the editor's display, current file, current
 * tree item and loaded rule files.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ZCERuleEditorClosure41 extends SelectionAdapter {
	private final ZCERuleEditor ruleEditor;

	ZCERuleEditorClosure41(ZCERuleEditor aRuleEditor) {
		ruleEditor = aRuleEditor;
	}

	public void widgetSelected(SelectionEvent e) {
		XMLDump dump = new XMLDump(ruleEditor.display, ruleEditor.currentRuleFile, ruleEditor.currentTreeItem, ruleEditor.ruleFiles);
		// Each new dump is registered in the editor's xmlDumps map, stored with itself as both key
		// and value.
		ruleEditor.xmlDumps.put(dump, dump);
	}
}
