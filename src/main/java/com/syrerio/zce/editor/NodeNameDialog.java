/*
 * Shows a small modal shell in which the user types the name of a node, and returns the typed name
 * or null. Before showing, it proposes a name that differs from every child of the parent group by
 * appending "_1", "_2" and so on to the old text. Each key release calls verify(), which rewrites
 * the red error line and the shared ok flag. Both confirm paths, the OK button and Enter, read ok
 * and act only when it is true. open() blocks in its own event loop until the shell is disposed.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog asking for the name of a node in a rule group.
 * 
 */
public class NodeNameDialog extends Dialog
{
    /**
     * Stays null unless a confirm path ran while ok was true, so Cancel or closing the shell
     * returns null.
     */
    Object result;
    Text nodeText;
    Text error;
    /**
     * Written only by verify(); both confirm handlers read it before accepting the text.
     */
    boolean ok = false;
    Shell shell;
    RuleGroup ruleGroupParent;

    public NodeNameDialog(Shell parent, int style)
    {
        super(parent, style);
    }

    /**
     * The mouse coordinates are relative to source; the loop further down turns them into a
     * location for the shell.
     */
    public Object open(String oldText, Composite source,
            RuleGroup ruleGroupParent, int currentMouseX, int currentMouseY)
    {
        this.ruleGroupParent = ruleGroupParent;
        Shell parent = getParent();
        shell = new Shell(parent, SWT.APPLICATION_MODAL);

        shell.setText(ZCERuleEditor.getResourceString("NodeName_Hdr"));
        GridLayout gridLayoutShell = new GridLayout();
        // Six equal columns: the name field spans four, OK and Cancel take one each, and the error
        // line spans all six on the next row.
        gridLayoutShell.numColumns = 6;
        gridLayoutShell.makeColumnsEqualWidth = true;
        shell.setLayout(gridLayoutShell);
        shell.setLayoutData(new GridData(GridData.FILL_BOTH));

        nodeText = new Text(shell, SWT.BORDER);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 4;
        nodeText.setLayoutData(gridData);

        Button ok_button = new Button(shell, SWT.PUSH);
        ok_button.setImage(ZCERuleEditor.ACCEPT);
        ok_button.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
        ok_button.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                if (ok)
                {
                    result = nodeText.getText();
                    shell.dispose();
                }
            }
        });

        Button cancel_button = new Button(shell, SWT.PUSH);
        cancel_button.setImage(ZCERuleEditor.CLOSE);
        cancel_button.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                shell.dispose();
            }
        });

        // Used only to show validation messages in red, on the shell's own background.
        error = new Text(shell, SWT.PUSH);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 6;
        error.setLayoutData(gridData);
        Color red = new Color(parent.getDisplay(), 255, 0, 0);
        error.setForeground(red);
        error.setBackground(shell.getBackground());

        nodeText.addVerifyListener(new VerifyListener()
        {
            public void verifyText(VerifyEvent e)
            {
                // Character.getNumericValue is positive for the digits 1 to 9 and for Latin
                // letters, so single letters and digits take the first branch. Any other edit
                // checks every character of e.text, so pasting "a-b" rejects the whole insertion
                // because of '-'. A deletion has empty text and is always allowed.
                if (Character.getNumericValue(e.character) > 0)
                {
                    e.doit = validCharacter(e.character);
                }
                else
                {
                    char c[] = e.text.toCharArray();
                    if (c.length > 0)
                    {
                        for (int i = 0; i < c.length; i++)
                        {
                            if (!validCharacter(c[i]))
                            {
                                e.doit = false;
                            }
                        }
                    }
                }
            }
        });
        nodeText.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                // Enter confirms only when the current text passed verify(). Any other key release
                // re-runs verify(), so the error line always matches the text.
                if ((e.character == SWT.CR) && ok)
                {
                    result = nodeText.getText();
                    shell.dispose();
                }
                else
                {
                    super.keyReleased(e);
                    verify();
                }
            }
        });

        String currentName = oldText;
        int i = 1;
        // Example: old text "node" with children "node" and "node_1" gives "node_1" and then
        // "node_2". Each suffix is appended to the original text, so suffixes never pile up.
        while ((ruleGroupParent != null)
                && (ruleGroupParent.containsChildren(currentName)))
        {
            currentName = oldText + "_" + i;
            i++;
        }
        oldText = currentName;
        nodeText.setText(oldText);
        // Puts the caret after the proposed name instead of selecting it.
        nodeText.setSelection(oldText.length(), oldText.length() + 1);

        // Sets ok and the error line for the proposed name before the user has pressed any key.
        verify();

        int x = currentMouseX;
        int y = currentMouseY;
        Composite currentComposite = source;
        // Adds the location of source and of each ancestor until getParent() returns null, giving
        // the position where the shell is placed.
        while (currentComposite != null)
        {
            Point point = currentComposite.getLocation();
            x += point.x;
            y += point.y;
            currentComposite = currentComposite.getParent();
        }
        shell.setLocation(x, y);
        shell.setSize(300, 60);

        shell.open();
        Display display = parent.getDisplay();
        // Keeps dispatching events until a confirm, Cancel or close disposes the shell; only then
        // does open() return.
        while (!shell.isDisposed())
        {
            if (!display.readAndDispatch())
            {
                display.sleep();
            }
        }
        return result;
    }

    /**
     * Accepts Unicode letters and digits, and the underscore.
     */
    boolean validCharacter(char c)
    {
        return Character.isLetterOrDigit(c)
                || ((c == '_') && (c < 128));
    }

    /**
     * Checks run in this order: empty after trimming, a child of the parent group with the same
     * name, and, for a parent whose path is null, a first character other than a letter, ':' or
     * '_'. The first check that fails sets its message; if none fails, ok becomes true and the
     * error line is cleared.
     */
    void verify()
    {
        String newNode = nodeText.getText().trim();
        if (newNode.trim().equals(""))
        {
            error.setText(ZCERuleEditor
                    .getResourceString("NodeName_Err_NameEmpty"));
            ok = false;
        }
        else if (ruleGroupParent.containsChildren(newNode))
        {
            error.setText(ZCERuleEditor
                    .getResourceString("NodeName_Err_NameExists"));
            ok = false;
        }
        else if (ruleGroupParent.getPath() == null
                && !Character.isLetter(newNode.charAt(0))
                && !newNode.startsWith(":") && !newNode.startsWith("_"))
        {
            error.setText(ZCERuleEditor
                    .getResourceString("NodeName_Err_NameInvalid"));
            ok = false;
        }
        else
        {
            ok = true;
            error.setText("");
        }
    }
}
