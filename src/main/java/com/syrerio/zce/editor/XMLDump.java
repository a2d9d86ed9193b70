/*
 * Opens a window showing the XML dump of the rule or rule group attached to a tree item, in a
 * read-only wrapped text area with Refresh and Cancel buttons beneath it. The text comes from
 * ZCERuleEditor.dumpXML2Text, once when the window opens and again on each refresh. Each dump is
 * always for the same file and group captured in the constructor.
 */
package com.syrerio.zce.editor;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Create the shell for the XML Dump
 * 
 */
public class XMLDump
{
	Text xmlText;
	RuleGroup ruleGroup;
	ArrayList xmlDumps;
	RuleFile currentRuleFile;

	XMLDump(Display display, RuleFile ruleFile, TreeItem currentTreeItem, ArrayList dumps)
	{
		Shell xmlDump = new Shell(display);
		xmlDumps = dumps;

		currentRuleFile = ruleFile;
		
		xmlDump.setImage(ZCERuleEditor.ZCE);
		xmlDump.addShellListener(new ShellAdapter()
		{
			public void shellClosed(ShellEvent e)
			{
				xmlDumps.remove(this);
			}
		});
		// Create and assign a layout manager.
		xmlDump.setSize(600, 600);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		xmlDump.setLayout(gridLayout);
		GridData gd = new GridData(GridData.FILL_BOTH);
		xmlDump.setLayoutData(gd);

		// The tree item must carry a RuleGroup (a Rule included) under the key "node"; otherwise
		// this cast fails.
		ruleGroup = (RuleGroup) currentTreeItem.getData("node");

		String type = (ruleGroup instanceof Rule) ? "Rule" : "RuleGroup";

		xmlDump.setText("XML Dump " + currentRuleFile.name + " ( " + type + " ) - Scope: " + ruleGroup.getFullName());

		// border, vertical scroll, wrap, read-only, multi-line
		int style = SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.READ_ONLY | SWT.MULTI;
		xmlText = new Text(xmlDump, style);
		gd = new GridData(GridData.FILL_BOTH);

		// Spanning both grid columns puts the text alone on the first row, leaving one column each
		// for the two buttons below.
		gd.horizontalSpan = 2;
		xmlText.setLayoutData(gd);

		ZCERuleEditor.dumpXML2Text(currentRuleFile, ruleGroup, xmlText);

		// Refresh button
		Button button = new Button(xmlDump, SWT.PUSH);
		button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		button.setText(ZCERuleEditor.getResourceString("Generic_Refresh"));
		button.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				refresh();
			}
		});

		button = new Button(xmlDump, SWT.PUSH);
		button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		button.setText(ZCERuleEditor.getResourceString("Generic_Cancel"));
		button.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				((Control) e.widget).getParent().dispose();
				xmlDumps.remove(this);
			}
		});
		// pack resizes the shell to its preferred size, replacing the 600 by 600 set earlier.
		xmlDump.pack();
		xmlDump.open();
	}

	void refresh()
	{
		// Setting text on a disposed SWT widget throws, so a refresh after the window has closed
		// does nothing.
		if (!xmlText.isDisposed())
			ZCERuleEditor.dumpXML2Text(currentRuleFile, ruleGroup, xmlText);
	}

}
