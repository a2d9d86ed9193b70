/*
 * Turns a three-column SWT table into an in-place row editor. A mouse press on a row first saves
 * any row already being edited, then lays two single-line text fields and a read-only combo over
 * that row's cells, with one TableEditor per column. The clicked row is kept in newItem and the
 * clicked column in currentColumn, and createEditableCells must run only after both are set. Tab
 * writes the widgets' text back into the row and keeps the widgets open; the combo also does this
 * on Return. Escape disposes the widgets without copying anything, and whether a row is open is
 * tracked only through the item held by eventTypeEditor.
 */
package com.syrerio.zce.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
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

public class EditableLabelsTable {
	Table table;
	TableEditor eventTypeEditor;
	TableEditor labelNameEditor;
	TableEditor labelTypeEditor;

	Text eventTypeText;
	Text labelNameText;
	Combo labelTypeCombo;

	final int eventTypeIndex = 0;
	final int labelNameIndex = 1;
	final int labelTypeIndex = 2;
	final int numColumns = 3;

	/**
	 * Column under the last click, or -1 when the click fell outside every column's bounds.
	 */
	int currentColumn = -1;
	/**
	 * Row being edited; every create method reads it, so it must be set before createEditableCells
	 * runs.
	 */
	TableItem newItem;

	/**
	 * EditableLabelsTable constructor.
	 */

	EditableLabelsTable(Table table) {
		super();
		this.table = table;
		// With a null table, no editors or mouse listener are created.
		if (table != null)
			init();
	}
	/**
	 * Create the cell editors and listen for clicks on the table.
	 */
	private void init() {

		eventTypeEditor = new TableEditor(table);
		labelNameEditor = new TableEditor(table);
		labelTypeEditor = new TableEditor(table);

		// Edit the clicked row when the user selects a table cell.
		table.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// Saves and closes the previous row's editors first, so its edits are not lost
				// when newItem is replaced.
				resetEditors();
				Point pt = new Point(e.x, e.y);
				newItem = table.getItem(pt);
				if (newItem == null)
					return;

				// Reset on each click, so a press to the right of the last column leaves -1 and
				// the switch below focuses nothing; a point inside column 1's bounds gives 1 and
				// focuses the label name field.
				currentColumn = -1;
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

		// Event Type
		eventTypeText = new Text(table, SWT.SINGLE);
		eventTypeText.setText(newItem.getText(eventTypeIndex));
		createTextEditor(eventTypeText, eventTypeEditor, eventTypeIndex);

		// Label Name
		labelNameText = new Text(table, SWT.SINGLE);
		labelNameText.setText(newItem.getText(labelNameIndex));
		createTextEditor(labelNameText, labelNameEditor, labelNameIndex);

		// Label Type
		labelTypeCombo = new Combo(table, SWT.READ_ONLY);
		createComboEditor(labelTypeCombo, labelTypeEditor, labelTypeIndex );

		switch (currentColumn) {
			case eventTypeIndex :
				eventTypeText.setFocus();
				eventTypeText.setSelection(0, eventTypeText.getText().length());
				break;
			case labelNameIndex :
				labelNameText.setFocus();
				labelNameText.setSelection(0, labelNameText.getText().length());
				break;
			case labelTypeIndex :
				labelTypeCombo.setFocus();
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
				if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
					// Tab writes the text into the row but keeps the widgets open.
					resetEditors(true);
				}
				if (e.detail == SWT.TRAVERSE_ESCAPE) {
					// Escape discards edits because the widgets are disposed without their text
					// being copied back.
					disposeEditors();
				}
			}
		});
	}

	void createComboEditor(Combo combo, TableEditor comboEditor, int column) {

		// The choices are the display values that the key mapper holds under Label_Default.
		combo.setItems(ZCERuleEditor.keyMapper
				.getAllDisplayValues("Label_Default"));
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
		// Only eventTypeEditor is checked because disposeEditors clears only this editor; a null
		// item means no row is open and nothing is copied.
		TableItem oldItem = eventTypeEditor.getItem();
		if (oldItem != null) {
			// Array order must match column indices 0, 1 and 2 so that each value lands in its own
			// column.
			String [] inserts = {eventTypeText.getText(), labelNameText.getText(),
								  labelTypeCombo.getText()};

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
		Control oldEditor = eventTypeEditor.getEditor();
		if (oldEditor != null)
			oldEditor.dispose();
		// Clearing the item here is what makes a later resetEditors skip copying.
		eventTypeEditor.setEditor(null, null, -1);
		if (eventTypeText != null)
			eventTypeText.dispose();
		if (labelNameText != null)
			labelNameText.dispose();
		if (labelTypeCombo != null)
			labelTypeCombo.dispose();
	}
}
