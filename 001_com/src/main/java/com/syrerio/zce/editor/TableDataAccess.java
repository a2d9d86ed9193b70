package com.syrerio.zce.editor;

import java.util.StringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class TableDataAccess implements IDataAccess
{
	String key;
	Table table;

	String defaultString = "";
	public final static String LINE_DELIM = new String(new char[]{'\001'});
	public final static String COLUMN_DELIM = new String(new char[]{'\002'});
		
	public void getValueFromRule(EditorRule er)
	{
		if (er == null) return;
		
		String sz1 = er.getValue(key);
		table.removeAll();
		StringTokenizer st1 = new StringTokenizer(sz1, LINE_DELIM);
		if (!st1.hasMoreElements() && !defaultString.equals(""))
		{
			TableItem t = new TableItem(table, SWT.NONE);
			t.setText(defaultString);
			String[] szArray = new String[]{defaultString};
			t.setData("value", szArray);
 		}
		else
		{
			while(st1.hasMoreElements())
			{
				StringTokenizer st = new StringTokenizer((String)st1.nextElement(), COLUMN_DELIM);
				String[] szArray = new String[st.countTokens()];
				String[] szArrayTrim = new String[st.countTokens()];
				int i = 0;
				while(st.hasMoreElements())
				{
					String sz = (String)st.nextElement();
					szArray[i] = sz;
					szArrayTrim[i] = sz.trim().replace('\t',' ').replace('\n',' ');
					i++;

				}
				TableItem t = new TableItem(table, SWT.NONE);
				t.setText(szArrayTrim);
				t.setData("value", szArray);
			}
		}
		// custom event type signalling that the table content changed
		table.notifyListeners ( 999, new Event());

    }
    
    public void saveValueToRule(EditorRule er)
    {
    	TableItem[] ti = table.getItems();
    	String saveValue = "";
    	for (int i = 0; i< ti.length; i++)
    	{
    		TableItem t = ti[i];
    		String[] szItems = (String[])t.getData("value");
			for (int j = 0; j< szItems.length; j++)
    		{
				String sz = szItems[j];
				saveValue+= sz + COLUMN_DELIM;
			}
			saveValue+= LINE_DELIM;
		}
    	er.setValue(key, saveValue);
    	
	}
	public void setKey(String key)
	{
		this.key = key;
	}
	
	public String getKey()
	{
		return key;
	}

	public void addTableWidget(Table table)
	{
		this.table = table;
	}
	
	public void setDefaultString(String defaultString)
	{
		this.defaultString = defaultString;
	}
}
