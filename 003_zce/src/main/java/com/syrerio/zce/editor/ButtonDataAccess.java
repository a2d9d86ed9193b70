package com.syrerio.zce.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;

public class ButtonDataAccess implements IDataAccess
{
    Button button = null;
	String key;
    
    
    public void setKey(String index)
    {        
		this.key = index;
    }
    
    public String getKey()
    {
		return this.key;
    }
    
    
    public void saveValueToRule(EditorRule rule)
    {
		if (button.getSelection()) {
	    	rule.setValue(key, "true");
		} else {
	    	rule.setValue(key, "false");
		}
    }
    
    
    public void getValueFromRule(EditorRule rule)
    {
		if ("true".equals(rule.getValue(key))) {
	    	button.setSelection(true);
		} else {
	    	button.setSelection(false);
		}
		button.notifyListeners(SWT.Selection, new Event());
    }
    

    public void addButtonWidgets(Button button)
    {
        this.button = button;
    }
}
