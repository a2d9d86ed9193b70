/*
 * Asks the user which modified rule files to save. The unsaved files are filtered first, and no
 * window opens when there are none. Otherwise a modal shell lists them as checked table items. A
 * local event loop blocks open until OK or Cancel disposes the shell, and the field result carries
 * the choice back to the caller.
 */
package com.syrerio.zce.editor;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Dialog listing the modified rule files, to choose the ones to save.
 * 
 */
public class SaveAllDialog extends Dialog
{
    /**
     * This stays null unless the OK handler sets it.
     */
    RuleFile[] result = null;

    public SaveAllDialog(Shell parent, int style)
    {
        super(parent, style);
    }

    /**
     * @param ruleFiles the rule files
     * @return the files chosen to be saved, or null when none is modified
     *         or the user cancels
     */
    public RuleFile[] open(ArrayList ruleFiles)
    {
        ArrayList modified = new ArrayList();
        for (int i = 0; i < ruleFiles.size(); i++)
        {
            RuleFile ruleFile = (RuleFile) ruleFiles.get(i);
            // Only files whose saved flag is false are offered.
            if (!ruleFile.saved)
            {
                modified.add(ruleFile);
            }
        }
        // The caller gets null both here and on cancel, so null alone does not tell the two apart.
        if (modified.size() == 0)
        {
            return null;
        }

        Shell parent = getParent();
        // APPLICATION_MODAL blocks input to the parent and the application's other windows while
        // the dialog is open.
        final Shell shell = new Shell(parent, SWT.DIALOG_TRIM
                | SWT.APPLICATION_MODAL);
        shell.setImage(ZCERuleEditor.ZCE);
        shell.setText(ZCERuleEditor.getResourceString("SaveAll_Hdr"));
        // The label and the table span both columns, so the two buttons sit side by side below
        // them.
        shell.setLayout(new GridLayout(2, true));

        Label label = new Label(shell, SWT.NONE);
        label.setText(ZCERuleEditor.getResourceString("SaveAll_Txt"));
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        label.setLayoutData(gridData);

        final Table table = new Table(shell, SWT.CHECK | SWT.BORDER);
        gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalSpan = 2;
        table.setLayoutData(gridData);
        for (int i = 0; i < modified.size(); i++)
        {
            TableItem item = new TableItem(table, SWT.NONE);
            item.setText(modified.get(i).toString());
            // Each item's text comes from toString, and its data holds the RuleFile itself so OK
            // can return the objects.
            item.setData(modified.get(i));
            // Every file starts checked, so pressing OK right away saves all of them.
            item.setChecked(true);
        }

        Button ok_button = new Button(shell, SWT.PUSH);
        ok_button.setText(ZCERuleEditor.getResourceString("Generic_OK"));
        ok_button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        ok_button.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                ArrayList checked = new ArrayList();
                TableItem[] items = table.getItems();
                for (int i = 0; i < items.length; i++)
                {
                    if (items[i].getChecked())
                    {
                        checked.add(items[i].getData());
                    }
                }
                // When every item is unchecked this is an empty array, not null.
                result = (RuleFile[]) checked.toArray(new RuleFile[0]);
                // Disposing the shell ends the loop below, and open then returns.
                shell.dispose();
            }
        });

        Button cancel_button = new Button(shell, SWT.PUSH);
        cancel_button.setText(ZCERuleEditor.getResourceString("Generic_Cancel"));
        cancel_button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        cancel_button.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // Cancel, like closing the window from its title bar, disposes the shell without
                // setting result.
                shell.dispose();
            }
        });

        // Pressing Enter triggers OK.
        shell.setDefaultButton(ok_button);
        shell.pack();
        shell.open();
        Display display = parent.getDisplay();
        // This nested dispatch loop keeps the UI responsive while open waits for the shell to be
        // disposed.
        while (!shell.isDisposed())
        {
            if (!display.readAndDispatch())
            {
                display.sleep();
            }
        }
        return result;
    }
}
