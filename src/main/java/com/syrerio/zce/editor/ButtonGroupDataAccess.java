package com.syrerio.zce.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;

/**
 * Data access for a group of radio buttons: the rule holds the technical
 * value of the selected button, its text being the display value.
 */
public class ButtonGroupDataAccess implements IDataAccess {

	Button[] buttons = null;
	String key;

	public void setKey( String key ) {
		this.key = key;
	}

	/**
	 * addButtonWidgets must have been called first. If several buttons are selected the last one
	 * wins, and if none is selected the rule is left unchanged.
	 */
	public void saveValueToRule( EditorRule er ) {
		for ( int i = 0; i < buttons.length; i++ ) {
			if ( buttons[i].getSelection() ) {
				er.setValue( key, ZCERuleEditor.keyMapper.convertToTV( key, buttons[i].getText() ) );
			}
		}
	}

	public void getValueFromRule( EditorRule er )
	{
		String dv = ZCERuleEditor.keyMapper.convertToDV( key, er.getValue( key ) );
		for ( int i = 0; i < buttons.length; i++ ) {
			// The selected button gets a Selection event, so its listeners react as if it had been
			// clicked.
			buttons[i].setSelection( buttons[i].getText().equals( dv ) );
			if ( buttons[i].getSelection() ) {
				buttons[i].notifyListeners(SWT.Selection, new Event());
			}
		}
	}

	public void addButtonWidgets( Button[] buttons ) {
		this.buttons = buttons;
	}

}
