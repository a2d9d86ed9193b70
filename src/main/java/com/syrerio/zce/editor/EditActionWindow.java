/*
 * Modal dialog that edits one row of an action table: its name, its shared flag and its argument
 * text. open builds the widgets, fills them from the row's "value" data, runs its own event loop
 * until the shell is disposed, and reports whether Save and Exit stored new values. verify checks
 * the name and arguments by trying to build the action through ActionFactory, and on a parse error
 * highlights the failing span. An unknown stored name is kept in the combo's "realValue" data
 * while actionNameError is set, and the combo then shows a placeholder.
 */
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

	/**
	 * Set to true only by Save and Exit; open returns it once the shell is gone.
	 */
	boolean ret = false;
	Table actionTable; 
	/**
	 * Filled by verify on failure; the button handlers append it to the error text.
	 */
	String errorMessage = null;
	String stackTrace = null;
	Shell shell;
	IRule rule = null;
	Text actionErrorText;
	/**
	 * True while the combo shows the Generic_Error placeholder because the loaded name was not
	 * among its items; the real name is then read from the combo's "realValue" data.
	 */
	boolean actionNameError = false;
	
	Combo actionNameCombo;

 	/**
 	 * @param parent
 	 *                org.eclipse.swt.widgets.Shell
 	 */
 	public EditActionWindow( Shell parent )
 	{
 		super( parent );
 	}
 
 	/**
 	 * @param parent
 	 *                org.eclipse.swt.widgets.Shell
 	 * @param style
 	 *                int
 	 */
 	public EditActionWindow( Shell parent, int style )
 	{
 		super( parent, style );
 	}
 
 	/**
 	 * Edits the row item, or creates a new row in actionTableP when item is null, and blocks until
 	 * the dialog closes.
 	 */
 	boolean open( IRule ruleP, TableItem item, Table actionTableP )
	{
		rule = ruleP; 
		actionTable = actionTableP; 
 		final Shell actionEditShell = new Shell( getParent(), SWT.APPLICATION_MODAL|SWT.CLOSE );
 		actionEditShell.setImage( ZCERuleEditor.ZCE );
 		shell = actionEditShell; 
 		actionEditShell.setText( ZCERuleEditor.getResourceString( "ActionEditor_Hdr" ) );
 		actionEditShell.setLayout(new GridLayout());
 		actionEditShell.setLayoutData(new GridData(GridData.FILL_BOTH));
 
 		Group actionEditGroup = new Group( actionEditShell, SWT.NONE );
 		GridLayout gridLayout = new GridLayout();
 		gridLayout.numColumns = 4;
 		gridLayout.makeColumnsEqualWidth = true;
 		actionEditGroup.setLayout( gridLayout );
 		actionEditGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
 		
		actionErrorText = 
			ZCERuleEditor.createErrorText( actionEditGroup, 4, 30 );

 
 		// ********
 		// NAME and Combo Box
 		// ********
 		actionNameCombo = ZCERuleEditor.createSelectBox( actionEditGroup,
 						     "Action_Name",
									 true,
 											  new ModifyListener()
 					{

 					// Once the user picks anything other than the placeholder while in the error
 					// state, the placeholder entry, the flag and the message are all cleared.
 					public void modifyText (ModifyEvent e){
				
	 					if ( !actionNameCombo.getText().equals(ZCERuleEditor.getResourceString("Generic_Error") )
 									&& 	actionNameError )
 							{
 								actionNameCombo.remove( ZCERuleEditor.getResourceString("Generic_Error") );
 								actionNameError = false;
 								actionErrorText.setText("");
 							}
 						}
 					});
 		// Makes the combo's parent span 2 of the 4 grid columns.
 		GridData gridData = (GridData)actionNameCombo.getParent().getLayoutData();
 		gridData.horizontalSpan = 2;
 		actionNameCombo.getParent().setLayoutData(gridData);
 		
 		// ******
 		// Value of Parameter 
 		// ******
 		// Default previous value
 		String[] itemString;
 		// Slots are name, shared flag and arguments, all empty for a new row.
 		itemString = new String[]{ "", "", ""};
 		
 		if ( item != null ) {
 		  	
 			String [] tempStringArray = (String[]) item.getData("value");
 			// Entries that don't hold exactly three values only carry
 			// the name and the shared flag; the arguments stay empty.
 			if ( tempStringArray.length != 3)
 			{
 				itemString[0] = tempStringArray[0];
 				itemString[1] = tempStringArray[1];
 	    
 			}
 			else
 			{
 				itemString = (String[]) item.getData("value");
 			}
 		}
 
 		Group actionSharedGroup = new Group( actionEditGroup, SWT.NONE );
 		actionSharedGroup.setLayout(new GridLayout());
 		actionSharedGroup.setText( ZCERuleEditor.getResourceString( "Action_Shared_Hdr" ));
 		actionSharedGroup.setToolTipText( ZCERuleEditor.getToolTipHelp("Action_Shared"));
 
 		Combo actionSharedCombo = new Combo( actionSharedGroup, SWT.READ_ONLY );
 		actionSharedCombo.setItems(new String[] {"true", "false"});
 		actionSharedCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));
 	
 		// An empty shared flag is shown as "false".
 		if ( itemString[1].equals("") )
 		{
 			actionSharedCombo.setText("false");
 		}
 
 		else
 		{
 			actionSharedCombo.setText(itemString[1]);
 		}
 
 	
 		Group actionArgGroup = new Group( actionEditGroup, SWT.NONE );
 		actionArgGroup.setLayout(new GridLayout());
 		
 		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 4;
		gridData.heightHint = 100;
	 
 		actionArgGroup.setLayoutData(gridData);
 		actionArgGroup.setText( ZCERuleEditor.getResourceString( "Action_Spec_Hdr" ) );
 		actionArgGroup.setToolTipText( ZCERuleEditor.getToolTipHelp("Action_Spec"));
 

 		int style = SWT.MULTI | SWT.V_SCROLL | SWT.WRAP | SWT.BORDER ;
 		// A StyledText is used so that verify can colour parts of the argument text.
 		final StyledText actionArgText = new StyledText( actionArgGroup, style);
 		actionArgText.setLayoutData( new GridData( GridData.FILL_BOTH) );
		actionArgText.setText(itemString[2]);
 
 
 		// ********
 		// VERIFY 
 		// ********
 
 		Button b1 = new Button( actionEditGroup, SWT.PUSH );
 		b1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
 		// The input widgets are attached to the button as data, so verify(Widget) can read them
 		// from whichever button is passed in.
 		b1.setData("actionName", actionNameCombo);
 		b1.setData("actionShared", actionSharedCombo);
 		b1.setData("actionArg", actionArgText);
 		b1.setText( ZCERuleEditor.getResourceString( "Generic_Verify"));
 		b1.addSelectionListener(new SelectionAdapter() {
 			public void widgetSelected(SelectionEvent e) {
 
  				// On failure, shows the ArgFail header followed by errorMessage; on success, the
  				// error text stays empty because verify cleared it.
  				if ( !verify(e.widget) )
  				{
  					actionErrorText.setText( ZCERuleEditor.getResourceString( "ActionEditor_Err_ArgFail"  )
  																	+ "\n"
  																	+ "\t"+  errorMessage );
  					return;
  				}
 			}
 		});
 
 		// ********
 		// Clear All 
 		// ********
 
 		Button b2 = new Button( actionEditGroup, SWT.PUSH );
 		b2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
 		b2.setText( ZCERuleEditor.getResourceString(  "Generic_ClearAll" ) );
 		b2.setData("actionArg", actionArgText);
 
 		b2.addSelectionListener(new SelectionAdapter() {
 				public void widgetSelected(SelectionEvent e) {
 					// Clear All empties only the argument text, leaving the name and the flag as
 					// they are.
 					StyledText actionArg  = (StyledText)(e.widget).getData("actionArg"); 
					actionArg.setText("");
 				}
 			});
 
 		// ********
 		// CANCEL
 		// ********
 		Button b3 = new Button( actionEditGroup, SWT.PUSH );
 		b3.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
 		b3.setText( ZCERuleEditor.getResourceString( "Generic_Cancel" ) );
 
 		// Disposing the button's grandparent (button, then group, then shell) ends the loop in
 		// open with ret unchanged.
 		b3.addSelectionListener(new SelectionAdapter() {
 			public void widgetSelected(SelectionEvent e) {
				((Control)(e.widget)).getParent().getParent(). dispose();
 
 			}
 		});
 
 
 		// ********
 		// SAVE AND EXIT 
 		// ********
 
 		Button b4 = new Button( actionEditGroup, SWT.PUSH );
 		b4.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
 		b4.setText( ZCERuleEditor.getResourceString( "Generic_SaveExit" ) );
 		b4.setData("actionName", actionNameCombo);
 		b4.setData("actionShared", actionSharedCombo);
 		b4.setData("actionArg", actionArgText);
 		b4.setData("item", item );
 
 		b4.addSelectionListener(new SelectionAdapter() {
 			public void widgetSelected(SelectionEvent e) {
 					 
  					// Verify that all code is valid
  					if (!verify(e.widget))
  					{
  						actionErrorText.setText( ZCERuleEditor.getResourceString( "ActionEditor_Err_ArgFail" )
  																		+ "\n"
  																		+ "\t "+ errorMessage  );
  						return;
  					}
 
 					// Get the item
 					TableItem item  = (TableItem) (e.widget).getData("item"); 
 
 					// No row was passed in, so this is a new action and a row is appended to
 					// actionTable.
 					if ( item == null )
 					{
						// Add the entry in the List
						item = new TableItem( actionTable, SWT.NONE);								 
 					}
 
 					Combo  actionName = (Combo)(e.widget).getData("actionName"); 
 					Combo  actionShared  = (Combo)(e.widget).getData("actionShared"); 
 					StyledText actionArg  = (StyledText)(e.widget).getData("actionArg"); 
 					
 					// Set the values
 					String[] argValues = new String[] {"","",""};
 					if ( actionName != null )
 				        {
 					   // In the error state the combo text is the placeholder, so the original
 					   // name from "realValue" is saved instead.
 					   argValues[0] = actionNameError ? (String) actionName.getData("realValue") : actionName.getText();
 					   item.setText( 0, argValues[0].trim() );
 					}
 					if ( actionShared != null )
 					{
 						// The table shows trimmed text, while the "value" array keeps the raw text
 						// for the next edit.
 						item.setText( 1, actionShared.getText().trim());
 					  argValues[1] = actionShared.getText();
 					}
 					if ( actionArg != null )
 					{
 						// The display column flattens tabs and newlines to spaces; for example,
 						// "a\n\tb" shows as "a  b".
 						item.setText( 2, actionArg.getText().trim().replace('\t', ' ').replace('\n', ' '));
 					  argValues[2] = actionArg.getText();
 					}
 
 					// This array is what open reads back the next time this row is edited.
 					item.setData("value",argValues );
 					ret = true;
 
 					((Control)(e.widget)).getParent().getParent(). dispose();
 
 				}
 		});
 
 		// Adjust the shell if an element has been selected
 		if ( item != null ) {
			 
 			// Check if an error needs to be generated
 			String [] currentItems =  actionNameCombo.getItems();
 			// Linear search for the loaded name among the combo's items.
 			boolean match = false; 
 			for ( int i = 0; i < currentItems.length; i++)
 			{
 				if ( currentItems[i].equals( itemString[0]) )
 				{
 					match = true;
 					break;
 				}
 			}
 		
 			// Stored even when the name matches, so verify and save can always fall back to it in
 			// the error state.
 			actionNameCombo.setData("realValue", itemString[0]);
 			
 			if ( match  )
 			{
 				actionNameCombo.setText(itemString[0]);
 				// Checks the stored action as soon as the dialog opens, using b4 because it
 				// carries the same widget data, so an invalid argument is highlighted at once.
 				if (!verify(b4))
 				{
 					actionErrorText.setText( ZCERuleEditor.getResourceString( "ActionEditor_Err_ArgFail" )
 					+ "\n"
					+ "\t "+ errorMessage  );
 				}
 			}
 			else
 			{
 				// Put an error message
 				MessageFormat mf = new MessageFormat( ZCERuleEditor.getResourceString( "ActionEditor_Err_NameFail" ));
 				// The message's first argument is the unknown name.
 				Object[] args = new Object[]{ itemString[0] };
 				actionErrorText.setText(mf.format( args ));
 
 				// Set the Combo to show the error
 				actionNameCombo.add( ZCERuleEditor.getResourceString(  "Generic_Error"));
 				// The flag is set only after setText, so a modify event raised by setText does not
 				// let the listener remove the placeholder straight away.
 				actionNameCombo.setText( ZCERuleEditor.getResourceString(  "Generic_Error" ));
 				actionNameError = true;
 			}
 		}
		
		// Sizes the shell to its contents before showing it.
		actionEditShell.pack(true);
 		actionEditShell.open();
	 
 		Display display = getParent().getDisplay();
 		// Nested event loop that runs until Cancel, Save and Exit or the window's close button
 		// disposes the shell.
 		while (!actionEditShell.isDisposed()) {
 			if (!display.readAndDispatch()) display.sleep();
 		}
 		return( ret );
 	}
 
 
 	/**
 	 * Checks the action name and arguments held by the given widget,
 	 * highlighting the faulty part of the arguments on failure.
 	 * 
 	 * @param w
 	 *                org.eclipse.swt.widgets.Widget
 	 */
 	public boolean verify( Widget w)
 	{
 		if ( actionErrorText != null ) {
 			actionErrorText.setText("");
 		}
 		
		String actionNameString;
 		Combo  actionName = (Combo)w.getData("actionName");
		// In the error state the name comes from "realValue", since the combo only shows the
		// placeholder.
		if (actionNameError)
		{
			actionNameString = (String) actionName.getData("realValue");
		}
		else
		{
			actionNameString =  actionName.getText();
		}
 		 
 		Combo  actionShared  = (Combo) w.getData("actionShared"); 
 		StyledText actionArg  = (StyledText) w.getData("actionArg"); 
 
 		actionErrorText.setText(""); 
 		// Resets any earlier highlight before a new check.
 		defaultColor(actionArg);
 
 
 		// The action is valid exactly when checkAction returns without throwing.
 		try {
 				// Try and create an instance of the given action
 				checkAction(rule,actionNameString,  actionArg.getText() ); 
 				return true;
 		} 
 		catch ( ParserException pex ) {
 			// Add color to the appropriate part of the text 
 			ArrayList szArray = ZCERuleEditor.splitPredicate( actionArg.getText() );
 			int start = 0;
 
 			String szArg = actionArg.getText();
 			// Adds the length of each line before the start line, plus 1 for its line break, using
 			// the lines from splitPredicate.
 			for ( int line = 1; line < pex.getStartLine(); line++ ){
 				start += ((String)szArray.get( line - 1 ) ).length() + 1;
 			}
 			if ( pex.getStartLine() != 1) {
 				start += pex.getStartColumn();
 			}
 			else {
 				start += pex.getStartColumn() - 1;
 			}
 			// Columns are inclusive, so start 3 and end 5 give a length of 3.
 			int length = pex.getEndColumn() - pex.getStartColumn() + 1;
 			if ( start < 0 ) {
 				start = 0;
 			}
 			// A range that runs past the text shrinks to its last character, or to zero length
 			// when the text is empty.
 			if ( start + length > szArg.length() ) {
 				length = Math.min( 1, szArg.length() );
 				start = szArg.length() - length;
 			}
 		
 			// The error span is drawn grey on black and bold, the reverse of defaultColor.
 			StyleRange sr = new StyleRange(
 														start,
 														length,
 														new org.eclipse.swt.graphics.Color
 														(shell.getDisplay(), 200, 200, 200),
 														new org.eclipse.swt.graphics.Color
 														(shell.getDisplay(), 0, 0, 0),
 														SWT.BOLD);
 			actionArg.setStyleRange(sr);
 			errorMessage = pex.getMessage();
 			
 			String  text  = ZCERuleEditor.getStackTrace( pex );
 			stackTrace = text; 
 			return false;
 		}
 	  
	     catch ( CorrelatorException cex)
		 {
			 try
			 {			
				 // A ClassNotFoundException nested inside means the action name was not found, so
				 // the NameFail message is shown instead. An exception thrown by this check
				 // itself, such as when there is no nested exception, is swallowed and falls
				 // through to the generic handling.
				 if ( Class.forName("java.lang.ClassNotFoundException").equals(cex.getNestedException().getClass()))
				 {
					 // Put an error message
					 MessageFormat mf = new MessageFormat( ZCERuleEditor.getResourceString( "ActionEditor_Err_NameFail" ));
					 Object[] args = new Object[]{ actionNameString };
					 actionErrorText.setText(mf.format( args ));
					 errorMessage = mf.format( args );
					 return false;
				 }
			 }
			 catch ( Exception ex) {}
			  
			 // Any other correlator error highlights the whole argument text and shows the
			 // formatted message.
			 errorMessage = cex.getMessage();
			 String  text  = ZCERuleEditor.getStackTrace( cex );
			 stackTrace = text; 
			 actionErrorText.setText(ZCERuleEditor.formatForToolTip(cex.getMessage())); 
		
			 StyleRange sr = new StyleRange(
						 0,
						 actionArg.getText().length(),
						 new org.eclipse.swt.graphics.Color
						 (shell.getDisplay(), 200, 200, 200),
						 new org.eclipse.swt.graphics.Color
						 (shell.getDisplay(), 0, 0, 0),
						 SWT.BOLD);
		actionArg.setStyleRange(sr);
 		
		return false;
		 }
	 	catch ( Exception ex) {
 			// An error occured somewhere
 			errorMessage = ex.getMessage(); 
 			String  text  = ZCERuleEditor.getStackTrace( ex );
 			stackTrace = text; 
 			return false;
 		}
   
 	}
 
 
 	/**
 	 * Check if an action expression is valid
 	 */
 	public static void checkAction( IRule rule, String actionName, String actionArg )
	  throws Exception
	 {
		 // The created action is discarded; only whether creation throws matters.
		 ActionFactory actionFactory = new ActionFactory();
		 actionFactory.create( rule, actionName, actionArg );
		 return;
	 }
 	
	/**
	 * Paints the whole argument text normal black on grey, which undoes any error highlight.
	 */
	void defaultColor( StyledText actionArg ) {
 
 		StyleRange sr = new StyleRange(
 			0,
 			actionArg.getText().length(),
 
 			new org.eclipse.swt.graphics.Color
 			(shell.getDisplay(), 0, 0, 0 ),
 
 			new org.eclipse.swt.graphics.Color
 			(shell.getDisplay(), 200, 200, 200),
 
 			SWT.NORMAL);
 		actionArg.setStyleRange(sr);
 	}
 	
}
