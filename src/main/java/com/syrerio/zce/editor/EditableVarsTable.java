/*
 * Turns a four-column SWT table into an in-place editor for variable rows. A mouse press saves any
 * open row, then lays a read-only scope field, a name field, a read-only type combo and a value
 * field over that row, with one TableEditor per column. The clicked row is held in newItem and the
 * clicked column in currentColumn, and createEditableCells needs both set. Tab writes the widgets'
 * text into the row and keeps the widgets open; the combo also does this on Return, while Escape
 * disposes the widgets without copying. The value field holds a reference to the type combo so its
 * focus-loss handler can read the chosen type, and whether a row is open is tracked only through
 * scopeEditor's item.
 */
package com.syrerio.zce.editor;

import com.syrerio.zce.predicates.DefaultPredicateBuilder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class EditableVarsTable {
	Table table;
	TableEditor scopeEditor;
	TableEditor nameEditor;
	TableEditor valueEditor;
	TableEditor typeEditor;

	Text scopeText;
	Text nameText;
	Text valueText;
	Combo typeCombo;

	final int scopeIndex = 0;
	final int nameIndex = 1;
	/**
	 * Type sits at column 2 and value at column 3, so these indices are not in declaration order;
	 * the inserts array in resetEditors follows column order.
	 */
	final int valueIndex = 3;
	final int typeIndex = 2;
	final int numColumns = 4;

	/**
	 * Column under the most recent click that hit a column's bounds; it starts at -1.
	 */
	int currentColumn = -1;
	TableItem newItem;

	/**
	 * EditableVarsTable constructor.
	 */

	EditableVarsTable(Table table) {
		super();
		this.table = table;
		if (table != null)
			init();
	}
	/**
	 * Create the cell editors and listen for clicks on the table.
	 */
	private void init() {

		scopeEditor = new TableEditor(table);
		nameEditor = new TableEditor(table);
		valueEditor = new TableEditor(table);
		typeEditor = new TableEditor(table);

		// Edit the clicked row when the user selects a table cell.
		table.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// Saves and closes the previous row's editors before newItem is replaced, so the
				// edits of the earlier row reach that row.
				resetEditors();
				Point pt = new Point(e.x, e.y);
				newItem = table.getItem(pt);
				if (newItem == null)
					return;

				// When the point lies outside every column, currentColumn keeps its earlier value
				// and focus goes to that column's widget.
				for (int i = 0; i < numColumns; i++) {
					Rectangle rect = newItem.getBounds(i);
					if (rect.contains(pt)) {
						currentColumn = i;
						break;
					}
				}
				createEditableCells();
			}
		});

	}

	/**
	 * Create the editing widgets for the selected row.
	 */
	final void createEditableCells() {

		// Scope
		scopeText = new Text(table, SWT.READ_ONLY);
		scopeText.setText(newItem.getText(scopeIndex));
		createTextEditor(scopeText, scopeEditor, scopeIndex );

		// Name
		nameText = new Text(table, SWT.SINGLE);
		nameText.setText(newItem.getText(nameIndex));
		createTextEditor(nameText, nameEditor, nameIndex);

		// Type
		typeCombo = new Combo(table, SWT.READ_ONLY);
		// The combo is built before the value field so the value field can reference it.
		createComboEditor(typeCombo, typeEditor, typeIndex );

		// Value
		valueText = new Text(table, SWT.SINGLE);
		// Stores the combo under the key "type" so the focus listener can reach it from the event
		// source alone.
		valueText.setData("type", typeCombo);
		valueText.setText(newItem.getText(valueIndex));

		valueText.addFocusListener(new FocusListener(){

			public void focusGained(FocusEvent event) {

			}

			// Reads the value text and converts the combo's display type to its other form under
			// Variable_Type, then loads a predicate builder class by name; any failure while
			// loading is only printed.
			public void focusLost(FocusEvent event) {
				Text valueText = (Text) event.getSource();

				String value = valueText.getText();
				Combo comboEd = (Combo) valueText.getData("type");
				String typeDV = comboEd.getText();
				String typeTV = ZCERuleEditor.keyMapper.convertToTV("Variable_Type", typeDV);

				try {
					Class predicateClass = Class.forName("com.syrerio.zce.predicates.zce.parser.ZCEPredicateBuilder");
					Object o = predicateClass.newInstance();
					DefaultPredicateBuilder DPB = (DefaultPredicateBuilder) o;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});

		createTextEditor(valueText, valueEditor, valueIndex);

		switch (currentColumn) {
			case nameIndex :
				nameText.setFocus();
				nameText.setSelection(0, nameText.getText().length());
				break;
			case valueIndex :

				valueText.setFocus();
				valueText.setSelection(0, valueText.getText().length());

				break;
			case scopeIndex :
				scopeText.setFocus();
				scopeText.setSelection(0, scopeText.getText().length());
				break;
			case typeIndex :
				typeCombo.setFocus();
				break;
		}

	}

	/**
	 * Attach a text widget to a table cell for editing.
	 */
	void createTextEditor(Text text, TableEditor textEditor, int column) {

		text.setFont(table.getFont());
		text.selectAll();

		textEditor.horizontalAlignment = SWT.LEFT;
		textEditor.grabHorizontal = true;
		// Placing the editor records newItem as the editor's item, and resetEditors later reads
		// that item back.
		textEditor.setEditor(text, newItem, column);

		text.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				// Tab writes the text into the row but keeps the widgets open.
				if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
					resetEditors(true);
				}
				// Escape discards edits because the widgets are disposed without their text being
				// copied back.
				if (e.detail == SWT.TRAVERSE_ESCAPE) {
					disposeEditors();
				}
			}
		});
	}

	void createComboEditor(Combo combo, TableEditor comboEditor, int column) {

		// The choices are the display values that the key mapper holds under Variable_Type.
		combo.setItems(ZCERuleEditor.keyMapper
				.getAllDisplayValues("Variable_Type"));
		combo.setText(newItem.getText(column));

		comboEditor.horizontalAlignment = SWT.LEFT;
		comboEditor.grabHorizontal = true;
		comboEditor.setEditor(combo, newItem, column);

		combo.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				// Unlike the text fields, the combo also commits on Return.
				if (e.detail == SWT.TRAVERSE_RETURN
						|| e.detail == SWT.TRAVERSE_TAB_NEXT) {
					resetEditors(true);
				}
				if (e.detail == SWT.TRAVERSE_ESCAPE) {
					disposeEditors();
				}
			}
		});
	}

	/**
	 * Copy the edited values into the table item and dispose the
	 * editing widgets.
	 */
	public void resetEditors() {
		resetEditors(false);
	}
	
	private void resetEditors(boolean keepEditors) {
		// Only scopeEditor is checked because disposeEditors clears only this editor; a null item
		// means no row is open and nothing is copied.
		TableItem oldItem = scopeEditor.getItem();
		if (oldItem != null) {
			// The order scope, name, type, value matches columns 0 to 3, so the combo text lands
			// in column 2 and the value text in column 3.
			String [] inserts = {scopeText.getText(), nameText.getText(),
								  typeCombo.getText(),valueText.getText()};

            for (int i = 0; i < numColumns; i++)
                oldItem.setText (i, inserts[i]);

            if (!keepEditors)
                disposeEditors ();
        }
    }


	/**
	 *  Remove all of the widgets.
	 */
	private void disposeEditors() {
		Control oldEditor = scopeEditor.getEditor();
		if (oldEditor != null)
			oldEditor.dispose();
		// Clearing the item here is what makes a later resetEditors skip copying.
		scopeEditor.setEditor(null, null, -1);
		if (scopeText != null)
			scopeText.dispose();
		if (nameText != null)
			nameText.dispose();
		if (valueText != null)
			valueText.dispose();
		if (typeCombo != null)
			typeCombo.dispose();
	}
}
