/*
 * Opens a resizable window with a read-only text area that describes either a rule file or, when
 * no file is given, a single rule. For a file, the text lists its name, path, assignment, saved
 * state and DTD, any XML read error, and the ids of the rules its engine reports as incorrect. For
 * a rule, the text comes from Rule.getProperties(). open() blocks in an event loop until the
 * Dismiss button disposes the shell.
 */
package com.syrerio.zce.editor;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog to display properties information about a rule file or a rule.
 * 
 */
public class Properties extends Dialog
{
    public Properties(Shell parent)
    {
        super(parent);
    }

    public Properties(Shell parent, int style)
    {
        super(parent, style);
    }

    /**
     * ruleFile takes precedence when both arguments are given. When ruleFile is null, rule must be
     * non-null because its getProperties() is called.
     */
    public void open(RuleFile ruleFile, Rule rule)
    {
        Shell parent = getParent();
        Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE);
        shell.setImage(ZCERuleEditor.ZCE);
        shell.setSize(800, 600);

        shell.setLayout(new GridLayout());
        shell.setLayoutData(new GridData(GridData.FILL_BOTH));
        shell.setText(ZCERuleEditor.getResourceString("PROPERTIES_HEADER"));

        int style = SWT.WRAP | SWT.V_SCROLL | SWT.MULTI
                | SWT.READ_ONLY | SWT.BORDER;
        Text text = new Text(shell, style);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        // The layout data fills both directions, so the text area still grows with the 800x600
        // window; the hint only sets its preferred height.
        gridData.heightHint = 30;
        text.setLayoutData(gridData);
        String str = "";
        if (ruleFile != null)
        {
            // Each line holds a label, a tab and a value. A null path shows "N/A", and assign
            // shows "no" only when it equals the file's NOT_ASSIGNED value.
            str = "name: \t"
                    + ruleFile.name
                    + "\n"
                    + "path: \t"
                    + (ruleFile.path == null ? "N/A" : ruleFile.path)
                    + "\n"
                    + "assign: \t"
                    + (ruleFile.assign == ruleFile.NOT_ASSIGNED ? "no"
                            : "yes") + "\n" + "saved: \t"
                    + (ruleFile.saved ? "yes" : "no") + "\n" + "DTD def: \t";
            if (ruleFile.engine != null && ruleFile.engine.dtdFile != null)
            {
                str = str + ruleFile.engine.dtdFile + "\n";
            }
            else
            {
                str = str + "N/A\n";
            }
            // The read error follows the DTD line directly, with no newline after it.
            if (ruleFile.error != null)
            {
                str = str
                        + ZCERuleEditor
                                .getResourceString("PROPERTIES_ERRORREADINGXML")
                        + ruleFile.error;
            }
            if (ruleFile.engine != null)
            {
                ArrayList notCorrectRules = ruleFile.engine
                        .getNotCorrectRules();
                // The header is added only when at least one rule is listed; each rule id then
                // gets its own " - " line.
                if (notCorrectRules.size() > 0)
                {
                    str = str
                            + "\n"
                            + ZCERuleEditor
                                    .getResourceString("PROPERTIES_ERRORRULELIST")
                            + "\n";
                    for (int i = 0; i < notCorrectRules.size(); i++)
                    {
                        str = str + " - "
                                + ((Rule) notCorrectRules.get(i)).getRuleId()
                                + "\n";
                    }
                }
            }
        }
        else
        {
            str = rule.getProperties();
        }
        text.setText(str);
        Button button = new Button(shell, SWT.PUSH);
        button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        button.setText(ZCERuleEditor.getResourceString("Generic_Dismiss"));
        button.addSelectionListener(new SelectionAdapter()
        {
            // The button's parent is the shell, so disposing it ends the loop below and returns
            // from open().
            public void widgetSelected(SelectionEvent e)
            {
                ((Control) e.widget).getParent().dispose();
            }
        });
        shell.open();
        Display display = parent.getDisplay();
        while (!shell.isDisposed())
        {
            if (!display.readAndDispatch())
            {
                display.sleep();
            }
        }
    }
}
