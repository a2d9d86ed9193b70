/*
 * Binds one SWT button to one key of an EditorRule, storing its selection state as the string
 * "true" or "false".
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;

public class ButtonDataAccess implements IDataAccess {

	/**
	 * Must be set through addButtonWidgets before either transfer method is called.
	 */
	Button button = null;
	String key;


	public ButtonDataAccess() {
		super();
	}

	public void setKey( String key ) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}


	public void saveValueToRule( EditorRule er ) {
		if ( button.getSelection() ) {
			er.setValue( key, "true" );
		} else {
			er.setValue( key, "false" );
		}
	}

	public void getValueFromRule( EditorRule er )
	{
		String val = er.getValue( key );
		// Any stored value other than exactly "true", including null, clears the selection.
		if ( "true".equals( val ) ) {
			button.setSelection( true );
		}
		else {
			button.setSelection( false );
		}
		// Fires a Selection event so the button's listeners react to the loaded state as they
		// would to a click.
		button.notifyListeners(SWT.Selection, new Event());
	}

	public void addButtonWidgets( Button button ) {
		this.button = button;
	}

}
