/*
 * Lets the user pick one file, with XML files offered first, and opens it in the program the
 * system associates with the "xml" extension.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.FileDialog;

class ZCERuleEditorClosure7 extends SelectionAdapter {
    private final ZCERuleEditor ruleEditor;

    ZCERuleEditorClosure7(ZCERuleEditor ruleEditor) {
        this.ruleEditor = ruleEditor;
    }

    public void widgetSelected(SelectionEvent e) {
        FileDialog fd = new FileDialog(ruleEditor.shell, SWT.OPEN | SWT.SINGLE);
        fd.setText(ZCERuleEditor.getResourceString("FILE_XML_EDITOR_DIALOG"));
        // The first filter, "*.xml", is the one shown first; "*" is the fallback so any file can
        // still be chosen.
        String[] filterExts = {"*.xml", "*"};
        fd.setFilterExtensions(filterExts);
        String fName = fd.open();
        // A null result means the dialog was cancelled, so nothing is launched.
        if (fName == null)
            return;
        // The path is rebuilt by joining the filter path and the chosen name with a slash.
        String filename = fd.getFilterPath() + "/" + fd.getFileName();
        Program program = Program.findProgram("xml");
        // no program may be associated with xml files on this system
        if (program != null)
            program.execute(filename);
    }
}
