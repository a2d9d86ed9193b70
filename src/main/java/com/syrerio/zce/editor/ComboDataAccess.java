/*
 * Binds an SWT combo to one rule key, converting between the stored rule value and the shown text
 * through ZCERuleEditor.keyMapper: convertToDV when loading, convertToTV when saving.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.widgets.Combo;

public class ComboDataAccess implements IDataAccess {

	Combo combo;
	String key;

	public void getValueFromRule( EditorRule er )
	{
		String sz1 = er.getValue( key );
		String sz2 = ZCERuleEditor.keyMapper.convertToDV( key, sz1);
		// When the mapper returns null, the combo keeps whatever text it already shows.
		if ( sz2 != null ) {
			combo.setText( sz2 );
		}
	}

	public void saveValueToRule( EditorRule er )
	{
		String sz1 = combo.getText();
		String sz2 = ZCERuleEditor.keyMapper.convertToTV( key, sz1 );
		er.setValue( key, sz2 );
	}

	public void setKey( String key )
	{
		this.key  = key;
	}

	public String getKey()
	{
		return key;
	}

	public void addComboWidget( Combo combo )
	{
		this.combo = combo;
	}

}
