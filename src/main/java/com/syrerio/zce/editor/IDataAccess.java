package com.syrerio.zce.editor;

/**
 * Moves one value between a widget of the rule edit view and the
 * key/value store of the edited rule.
 */
public interface IDataAccess {

	/**
	 * Show the value of the rule in the widget.
	 * @param er	Rule being edited
	 */
	void getValueFromRule(EditorRule er);

	/**
	 * Store the value of the widget in the rule.
	 * @param er	Rule being edited
	 */
	void saveValueToRule(EditorRule er);
}
