package com.syrerio.zce.editor;

import com.syrerio.zce.CorrelatorException;
import com.syrerio.zce.IRule;
import com.syrerio.zce.ParserException;
import com.syrerio.zce.actions.ActionFactory;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

public class EditActionWindow extends Dialog
{
    boolean ret = false;
    Table actionTable;
    String errorMessage = null;
    String stackTrace = null;
    Shell shell;
    IRule rule = null;
    Text actionErrorText;
    boolean actionNameError = false;
    Combo actionNameCombo;


    /**
     * @param parent
     *                org.eclipse.swt.widgets.Shell
     */
    public EditActionWindow(Shell parent)
    {
		super(parent);
    }

    /**
     * @param parent
     *                org.eclipse.swt.widgets.Shell
     * @param style
     *                int
     */
    public EditActionWindow(Shell parent, int style)
    {
		super(parent, style);
    }


    boolean open(final IRule rule, final TableItem item, Table aTable)
    {
		this.rule = rule;
		this.actionTable = aTable;
		shell = new Shell(getParent(),SWT.APPLICATION_MODAL | SWT.CLOSE);
		shell.setImage(ZCERuleEditor.ZCE);
	
		shell.setText(ZCERuleEditor.getResourceString("ActionEditor_Hdr"));
		shell.setLayout(new GridLayout());
		shell.setLayoutData(new GridData(GridData.FILL_BOTH));
	
		Group group1 = new Group(shell, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 4;
		layout.makeColumnsEqualWidth = true;
		group1.setLayout(layout);
		group1.setLayoutData(new GridData(GridData.FILL_BOTH));
		actionErrorText = ZCERuleEditor.createErrorText(group1, 4, 30);
	
		// Action Name Combo Box
		actionNameCombo = ZCERuleEditor.createSelectBox(group1, "Action_Name", true, new ModifyListener() {
	    	public void modifyText(ModifyEvent event)
	    	{
				if (!actionNameCombo.getText().equals(ZCERuleEditor.getResourceString("Generic_Error")) && actionNameError) {
			    	actionNameCombo.remove(ZCERuleEditor.getResourceString("Generic_Error"));
			    	actionNameError = false;
			    	actionErrorText.setText("");
				}
	    	}
		});
		GridData data = (GridData) actionNameCombo.getParent().getLayoutData();
		data.horizontalSpan = 2;
		actionNameCombo.getParent().setLayoutData(data);
	
		// Default previous value
		String str[] = {"", "", ""};
		if (item != null) {
	    	String str2[] = (String[]) item.getData("value");
	    	// Entries that don't hold exactly three values only carry
	    	// the name and the shared flag; the arguments stay empty.
	    	if (str2.length != 3) {
				str[0] = str2[0];
				str[1] = str2[1];
	    	} else {
				str = (String[]) item.getData("value");
	    	}
		}
	
		Group group2 = new Group(group1, SWT.NULL);
		group2.setLayout(new GridLayout());
		group2.setText(ZCERuleEditor.getResourceString("Action_Shared_Hdr"));
		group2.setToolTipText(ZCERuleEditor.getToolTipHelp("Action_Shared"));
		final Combo actionCombo = new Combo(group2, SWT.READ_ONLY);
		actionCombo.setItems(new String[] {"true", "false"});
		actionCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));
		if (str[1].equals("")) {
	    	actionCombo.setText("false");
		}
		else {
	    	actionCombo.setText(str[1]);
		}
	
	
		Group group3 = new Group(group1, SWT.NULL);
		group3.setLayout(new GridLayout());
		GridData gridData3 = new GridData(GridData.FILL_BOTH);
		gridData3.horizontalSpan = 4;
		gridData3.heightHint = 100;
		group3.setLayoutData(gridData3);
		group3.setText(ZCERuleEditor.getResourceString("Action_Spec_Hdr"));
		group3.setToolTipText(ZCERuleEditor.getToolTipHelp("Action_Spec"));
		final StyledText actionArg = new StyledText(group3, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
		actionArg.setLayoutData(new GridData(GridData.FILL_BOTH));
		actionArg.setText(str[2]);
	
		Button verifyButton = new Button(group1, SWT.PUSH);
		verifyButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		verifyButton.setData("actionName", actionNameCombo);
		verifyButton.setData("actionShared", actionCombo);
		verifyButton.setData("actionArg", actionArg);
		verifyButton.setText(ZCERuleEditor.getResourceString("Generic_Verify"));
		verifyButton.addSelectionListener(new SelectionAdapter() {
	    	public void widgetSelected(SelectionEvent e)
	    	{
				if (!verify(e.widget)) {
			    	actionErrorText.setText(ZCERuleEditor.getResourceString("ActionEditor_Err_ArgFail") + "\n"+ "\t" + errorMessage);
				}
	    	}
		});
	
		// ClearAll Button
		Button clearButton = new Button(group1, SWT.PUSH);
		clearButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		clearButton.setText(ZCERuleEditor.getResourceString("Generic_ClearAll"));
		clearButton.setData("actionArg", actionArg);
		clearButton.addSelectionListener(new SelectionAdapter() {
	    	public void widgetSelected(SelectionEvent e)
	    	{
				StyledText actionArg = (StyledText) e.widget.getData("actionArg");
				actionArg.setText("");
	    	}
		});
	
		// Cancel Button
		Button cancelButton = new Button(group1, SWT.PUSH);
		cancelButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		cancelButton.setText(ZCERuleEditor.getResourceString("Generic_Cancel"));
		cancelButton.addSelectionListener(new SelectionAdapter() {
	    	public void widgetSelected(SelectionEvent e)
	    	{
				((Control) e.widget).getParent().getParent().dispose();
	    	}
		});
	
		// Save and Exit button
		Button saveButton = new Button(group1, SWT.PUSH);
		saveButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		saveButton.setText(ZCERuleEditor.getResourceString("Generic_SaveExit"));
		
		saveButton.setData("actionName", actionNameCombo);
		saveButton.setData("actionShared", actionCombo);
		saveButton.setData("actionArg", actionArg);
		saveButton.setData("item", item);
				
		saveButton.addSelectionListener(new SelectionAdapter() {
	    	public void widgetSelected(SelectionEvent e)
	    	{
				// Verify that all code is valid
				if (!verify(e.widget)) {
			    	actionErrorText.setText(ZCERuleEditor.getResourceString("ActionEditor_Err_ArgFail") + "\n" + "\t " + errorMessage);
			    	return;
				}
	
				// Get the item
				TableItem item = (TableItem) e.widget.getData("item");
				if (item == null) {
			    	// Add the entry in the List
			    	item = new TableItem(actionTable, SWT.NULL);
				}
				
				Combo actionNameCombo = (Combo) e.widget.getData("actionName");
				// Set the values
				Combo actionCombo = (Combo) e.widget.getData("actionShared");
				StyledText actionArg = (StyledText) e.widget.getData("actionArg");
				String[] str = { "", "", "" };
				if (actionNameCombo != null) {
					item.setText(0, actionNameCombo.getText().trim());
					str[0] = actionNameCombo.getText();
				}
				if (actionCombo != null) {
			    	item.setText(1, actionCombo.getText().trim());
			    	str[1] = actionCombo.getText();
				}
				if (actionArg != null) {
			    	item.setText(2, actionArg.getText().trim().replace('\t', ' ').replace('\n', ' '));
			    	str[2] = actionArg.getText();
				}
				item.setData("value", str);
				ret = true;
				((Control) e.widget).getParent().getParent().dispose();
	    	}
		});
	
	
		// Adjust the shell if an element has been selected
		if (item != null) {
	    	// Check if an error needs to be generated
	    	String actionNames[] = actionNameCombo.getItems();
	    	boolean found = false;
	    	for (int i = 0; i < actionNames.length; i++) {
				if (actionNames[i].equals(str[0])) {
		    		found = true;
		    		break;
				}
	    	}
	    	
	    	actionNameCombo.setData("realValue", str[0]);
	    	if (found) {
		    	actionNameCombo.setText(str[0]);
		    	if (!verify(saveButton)) {
					actionErrorText.setText(ZCERuleEditor.getResourceString("ActionEditor_Err_ArgFail") + "\n" + "\t " + errorMessage);
		    	}
	    	}
	    	else {
		    	// Put an error message
		    	MessageFormat mf = new MessageFormat(ZCERuleEditor.getResourceString("ActionEditor_Err_NameFail"));
				Object objs[] = {str[0]};
		    	actionErrorText.setText(mf.format(objs));
	
		    	// Set the Combo to show the error
		    	actionNameCombo.add(ZCERuleEditor.getResourceString("Generic_Error"));
		    	actionNameCombo.setText(ZCERuleEditor.getResourceString("Generic_Error"));
		    	actionNameError = true;
	    	}
		}
	
		shell.pack(true);
		shell.open();

		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
	    	if (!display.readAndDispatch()) {
				display.sleep();
	    	}
	    }
	    	
	    return ret;
	}

    /**
     * Checks the action name and arguments held by the given widget,
     * highlighting the faulty part of the arguments on failure.
     * 
     * @param source
     *                org.eclipse.swt.widgets.Widget
     */
    public boolean verify(Widget source)
    {
	if(actionErrorText != null)
	    actionErrorText.setText("");
	String actionNameBox = null;
	if(actionNameError)
	    actionNameBox = (String)((Combo)source.getData("actionName")).getData("realValue");
	else
	    actionNameBox = ((Combo)source.getData("actionName")).getText();
	    	    
	Combo combo = (Combo) source.getData("actionShared");
	StyledText actionArg = (StyledText) source.getData("actionArg");
	actionErrorText.setText("");
	defaultColor(actionArg);
	try {
	    // Try and create an instance of the given action
	    checkAction(rule, actionNameBox, actionArg.getText());
	    return true;
	}
	catch (ParserException pe) {
		int prevColumn = 0;
		String arg1 = actionArg.getText();
		ArrayList arrayList = ZCERuleEditor.splitPredicate(actionArg.getText());
		for(int i = 1; i < pe.getStartLine(); i++)
	    	prevColumn += (((String)arrayList.get(i -1 )).length()+1);    

		int start=0,length=0;
		if(pe.getStartLine() != 1)
	    	start = prevColumn+pe.getStartColumn();
		else
	    	start = prevColumn+(pe.getStartColumn() - 1);

		length = pe.getEndColumn() - pe.getStartColumn() +1;

		if(start < 0)
	    	start=0;
		if((start+length) > arg1.length())
		{
	    	start = arg1.length()-1;
	    	length=1;
		}
		actionArg.setStyleRange(new StyleRange(start, length, new Color(shell.getDisplay(), 200, 200, 200), new Color(shell.getDisplay(), 0, 0, 0), SWT.BOLD));

		errorMessage = pe.getMessage();
		stackTrace = ZCERuleEditor.getStackTrace(pe);
		return false;
    }
	catch (CorrelatorException ce) {
	    
	    try {
			if (Class.forName("java.lang.ClassNotFoundException").equals(ce.getNestedException().getClass())) {
	    		// Put an error message
	    		MessageFormat mf = new MessageFormat(ZCERuleEditor.getResourceString("ActionEditor_Err_NameFail"));
	    		Object objs[] = {actionNameBox};
	    		actionErrorText.setText(mf.format(objs));
		    	return false;
			}
	    }catch(Exception be) {}
	    errorMessage = ce.getMessage();
	    stackTrace = ZCERuleEditor.getStackTrace(ce);
	    actionErrorText.setText(ZCERuleEditor.formatForToolTip(ce.getMessage()));
	    actionArg.setStyleRange(new StyleRange(0, actionArg.getText().length(), new Color(shell.getDisplay(), 200, 200, 200), new Color(shell.getDisplay(), 0, 0, 0), SWT.BOLD));
	    return false;
	}
	catch (Exception e) {
		// An error occured somewhere
		errorMessage = e.getMessage();
		stackTrace = ZCERuleEditor.getStackTrace(e);
		return false;
	}
    }

    /**
     * Check if an action expression is valid
     */
    public static void checkAction(IRule rule, String actionName, String actionArgs)  throws Exception
    {
		final ActionFactory actionFactory = new ActionFactory();
		actionFactory.create(rule, actionName, actionArgs);
    }
    
    void defaultColor(StyledText styledText)
    {
	StyleRange sr = new StyleRange(0, styledText.getText().length(), new Color(shell.getDisplay(), 0, 0, 0), new Color(shell.getDisplay(), 200, 200, 200), 0);
	

    }
}
