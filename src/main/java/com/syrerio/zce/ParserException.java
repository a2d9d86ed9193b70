package com.syrerio.zce;

/**
 * This class is used by the parsers to encaspulate the exceptions thrown during the parsing process.<br>
 * It enables to keep the position of the error in the XML document (of the rule's definition)
 * in order to propagate the error to the upper layers (the user code).
 *
 */
public class ParserException extends CorrelatorException {
	// attributes
	protected int startLine = -1;
	/**
	 * Every position defaults to -1, which marks an exception built without a location, such as
	 * with the key-only constructors.
	 */
	protected int startColumn = -1;
	protected int endLine = -1;
	protected int endColumn = -1;

	// accessors
	public int getStartLine() {
		return startLine;
	}

	public int getStartColumn() {
		return startColumn;
	}

	public int getEndLine() {
		return endLine;
	}

	public int getEndColumn() {
		return endColumn;
	}

	// constructors
	/**
	 * @param key identifier of this exception in the resource messages bundle file.
	 */
	public ParserException(String key) {
		super(key);
	}

	/**
	 * @param key   identifier of this exception in the resource messages bundle file
	 * @param e   another Exception from which this ParserException was caused.
	 */
	public ParserException(String key, Exception e) {
		super(key, e);
	}

	/**
	 * @param l1 the beginning line in the document where the error has occured.
	 * @param c1 the beginning column in the document where the error has occured.
	 * @param l2 the end line in the document where the error has occured.
	 * @param c2 the end column in the document where the error has occured.
	 * @param key   identifier of this exception in the resource messages bundle file
	 */
	public ParserException(int l1, int c1, int l2, int c2, String key, Exception e) {
		super(key, e);
		startLine = l1;
		startColumn = c1;
		endLine = l2;
		endColumn = c2;
	}

	/**
	 * @param l1 the beginning line in the document where the error has occured.
	 * @param c1 the beginning column in the document where the error has occured.
	 * @param l2 the end line in the document where the error has occured.
	 * @param c2 the end column in the document where the error has occured.
	 * @param key   identifier of this exception in the resource messages bundle file
	 * @param params   the array of parameters of this exception.
	 */
	public ParserException(int l1, int c1, int l2, int c2,
			String key, Object[] params, Exception e) {
		super(key, params, e);
		startLine = l1;
		startColumn = c1;
		endLine = l2;
		endColumn = c2;
	}

	// methods
	/**
	 * Adds the two given integers to the current line and column of this exception.
	 * @param deltaL  the integer to add to the current line.
	 * @param deltaC  the integer to add to the current column.
	 */
	public void add2Location(int deltaL, int deltaC) {
		// Start and end move by the same deltas, so the span keeps its size. For example, 2:4 to
		// 2:9 shifted by (10, 0) becomes 12:4 to 12:9. Positions still at -1 are shifted as well.
		startLine += deltaL;
		startColumn += deltaC;
		endLine += deltaL;
		endColumn += deltaC;
	}

	/**
	 * @return the message of this exception.
	 */
	public String getMessage() {
		// The position is prefixed as "startLine:startColumn:endLine:endColumn: ". For example,
		// "3:5:3:12: " precedes the base message, or "-1:-1:-1:-1: " when no location was set.
		return new StringBuffer().append(startLine)
		.append(":").append(startColumn).append(":")
		.append(endLine).append(":").append(endColumn)
		.append(": ").append(super.getMessage()).toString();
	}
	
}
