package com.syrerio.zce.editor;

import java.util.StringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * This class holds the info from a table to/from the configuration.
 */
public class TableDataAccess implements IDataAccess {
	
	/**
	 * One rule key maps to one table. getValueFromRule fills the table from that key and
	 * saveValueToRule writes the table back under it.
	 */
	String key;
	Table table;
	String defaultString = "";

	/**
	 * Rows are separated by the character with code 1 and columns by the one with code 2. A row
	 * "a", "b" is saved as a, code 2, b, code 2, code 1.
	 */
	public static final String LINE_DELIM = new String(new char[]{1});
	public static final String COLUMN_DELIM = new String(new char[]{2});
	
	/**
	 * @see com.syrerio.zce.editor.IDataAccess#getValueFromRule(EditorRule)
	 */
	public void getValueFromRule(EditorRule rule) {
		// A null rule leaves the table unchanged.
		if (rule == null) return;
		String value = rule.getValue(key);
		table.removeAll();
		
		// StringTokenizer skips empty tokens. An empty stored value therefore gives no rows, and
		// an empty column is dropped instead of becoming a blank cell.
		StringTokenizer lines = new StringTokenizer(value, LINE_DELIM);
		// With no stored rows and a non-empty default, a single row holding the default is shown.
		if (!lines.hasMoreElements() && !defaultString.equals("")) {
			TableItem item = new TableItem(table, SWT.NONE);
			
			item.setText(defaultString);
			String[] linesValue = new String[]{defaultString};
			item.setData("value", linesValue);  //$NON-NLS-1$
		} else {
			while (lines.hasMoreElements()) {
				String l = (String)lines.nextElement();
				
				StringTokenizer l_line = 
							new StringTokenizer(l, COLUMN_DELIM);
				String linesValue[] = new String[l_line.countTokens()];
				String linesDisplay[] = new String[l_line.countTokens()];
				
				
				int index = 0;
				while (l_line.hasMoreElements()) {
					String e = (String)l_line.nextElement();
					// The raw text goes to the "value" data and is what gets saved. Only the
					// displayed copy is trimmed and has its tabs and newlines turned into spaces.
					linesValue[index] = e;
					e = e.trim().replace('\t',' ');
					linesDisplay[index] = e.replace('\n',' ');
					index++;
				}
				
				TableItem item = new TableItem(table, SWT.NONE);
				
				item.setText(linesDisplay);
				item.setData("value", linesValue);  //$NON-NLS-1$
			}
		}
		// custom event type signalling that the table content changed
		table.notifyListeners(999, new Event());
	}

	/**
	 * @see com.syrerio.zce.editor.IDataAccess#saveValueToRule(EditorRule)
	 */
	public void saveValueToRule(EditorRule rule) {
		// Every row must carry a String[] under "value", or the save fails, so rows added
		// elsewhere must set it. Each column and each row ends with its delimiter, and reloading
		// ignores the trailing ones.
		TableItem[] items = table.getItems();
		String table_items = "";
		
		for (int i = 0 ; i < items.length ; i++) {
			String[] values = (String[])items[i].getData("value");  //$NON-NLS-1$
			for (int j = 0 ; j < values.length ; j++) {
				table_items = table_items + values[j] + COLUMN_DELIM;
			}
			table_items = table_items + LINE_DELIM;
		}

		rule.setValue(key, table_items);
	}
	
	/**
	 * Sets the key.
	 * @param key The key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}


	/**
	 * Returns the key.
	 * @return String
	 */
	public String getKey() {
		return key;
	}
	
	/**
	 * Add table widget to access.
	 * @param table widget
	 */
	public void addTableWidget(Table table) {
		this.table = table;
	}
	/**
	 * Sets the defaultString.
	 * @param defaultString The defaultString to set
	 */
	public void setDefaultString(String defaultString) {
		this.defaultString = defaultString;
	}
}
