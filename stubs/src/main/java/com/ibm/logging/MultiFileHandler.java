/*
 * Stand-in for IBM's logging toolkit (JLog), which is not to be had:
 * only the members this project calls, written from its callers.
 */
package com.ibm.logging;

import java.io.File;
import java.util.Vector;

/**
 * A file handler that starts a new file when the current one is full.
 * For the file name dir/name.ext the current file is dir/name1.ext;
 * the full file is handed to renameFiles(), then a new current file begins.
 */
public class MultiFileHandler extends FileHandler {

	/** extension of the files, with its dot, or null */
	protected String fileExt = null;
	private String filePrefix = null;
	private String directory = null;
	private long maxFileSize = 0;

	public MultiFileHandler(String name) {
		super(name);
	}

	public void setFileName(String fileName) {
		super.setFileName(fileName);
		File f = new File(fileName);
		directory = f.getAbsoluteFile().getParent() + File.separator;
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		filePrefix = dot < 0 ? name : name.substring(0, dot);
		fileExt = dot < 0 ? null : name.substring(dot);
	}

	/**
	 * The full files are kept by renameFiles(): their number is not limited here.
	 */
	public void setMaxFiles(int maxFiles) {
	}

	/**
	 * @param maxFileSize size of a full file, in kB (1000 bytes)
	 */
	public void setMaxFileSize(int maxFileSize) {
		this.maxFileSize = maxFileSize * 1000L;
	}

	protected String currentFile() {
		return directory + numberedName(1);
	}

	private String numberedName(int n) {
		return filePrefix + n + (fileExt == null ? "" : fileExt);
	}

	protected synchronized void writeRecord(ILogRecord record) throws NestedException {
		super.writeRecord(record);
		if (maxFileSize > 0 && new File(currentFile()).length() >= maxFileSize) {
			stop();
			Vector names = new Vector();
			names.add(numberedName(1));
			renameFiles(names, directory);
		}
	}

	/**
	 * Called with the full files when the current file is full; root ends
	 * with the separator. By default the full files are dropped.
	 */
	protected void renameFiles(Vector oldNames, String root) {
		for (int i = 0; i < oldNames.size(); i++)
			new File(root + oldNames.get(i)).delete();
	}

	/**
	 * @return the names of the numbered files of this handler in the directory, newest (highest number) first
	 */
	public Vector getDirList(String dir) {
		Vector list = new Vector();
		String[] names = new File(dir).list();
		String ext = fileExt == null ? "" : fileExt;
		for (int n = 0; names != null && n < names.length; n++) {
			String name = names[n];
			if (name.startsWith(filePrefix) && name.endsWith(ext) && name.length() > filePrefix.length() + ext.length()
					&& name.substring(filePrefix.length(), name.length() - ext.length()).matches("[0-9]+"))
				list.add(name);
		}
		list.sort((a, b) -> number((String) b) - number((String) a));
		return list;
	}

	private int number(String name) {
		return Integer.parseInt(name.substring(filePrefix.length(), name.length() - (fileExt == null ? 0 : fileExt.length())));
	}
}
