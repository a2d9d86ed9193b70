/*
 * Moves one rule value, chosen by key, between an EditorRule and a Text widget, passing it through
 * the editor's key mapper in each direction. addTextWidget must be called before either transfer.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.widgets.Text;

public class TextDataAccess implements IDataAccess  
{
	Text textSlot;
	String key;
			
	public void addTextWidget(Text text)
	{
		textSlot = text;
	}
	
	public void setKey(String key)
	{
		this.key = key;
	}
	
	public String getKey()
	{
		return key;
	}
	
	public void saveValueToRule(EditorRule er)
	{
		String sz1 = this.textSlot.getText();
    	String sz2 = ZCERuleEditor.keyMapper.convertToTV(key,sz1);
    	if (sz2!=null)
    	{
    		er.setValue(key, sz2);
    	}
    	else
    	{
    		er.setValue(key, sz1);
    	}
    			
	}
	public void getValueFromRule(EditorRule er)
	{
		String sz = er.getValue(key);
		String sz2 = "";
		// A null rule value skips mapping and leaves sz2 empty, so the widget is cleared.
		if (sz!=null)
		{
    		sz2 = ZCERuleEditor.keyMapper.convertToDV(key,sz);
		}
    	
    	if (sz2!=null)
    	{
    		this.textSlot.setText(sz2);
    	}
    	else
    	{
    		this.textSlot.setText(sz);
    	}
    			
    }
}
