package com.syrerio.zce.persistence;

import com.ibm.logging.ILogRecord;
import com.ibm.logging.MultiFileHandler;
import com.ibm.logging.NestedException;
import com.syrerio.zce.ZCELogHandler;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class MyMultiFileHandler extends MultiFileHandler
{
	// create the name of an archive file by appending this filename
	// to an integer dependent on its sequence number
	private String filePrefix = "archive";
	// by default, we start with archive1 , archive2 ...
	private int fileCounter = 1;
	// the singleton performing restore events
	private RestoreEvents restoreEvents = null;

	// log definitions
	private static final String className = "com.syrerio.zce.persistence.MyMultiFileHandler";

	/**
	 *  Initializes this MultiFileHandler with the given name.
	 *
	 *  @param  Name The name to assign to this Persistence handler.
	 **/
	public MyMultiFileHandler(String fileName)
	{
		super(fileName);
	}

	/**
	 *  Initializes this MultiFileHandler with the given name.
	 *
	 *  @param  Name The name to assign to this Persistence handler.
	 *  @param  filePrefix The prefix for the rotated files.
	 **/
	public MyMultiFileHandler(String fileName, String filePrefix)
	{ 
		super(fileName);
		this.filePrefix = filePrefix;
	}

	/** resets file counter
	  */
	public void resetCounter() 
	{
		// This is overwritten on the next rotation, because renameFiles sets fileCounter from the
		// restored file count.
		fileCounter = 0;
	}

	/** hacks the normal logging operation to see if exception might occur
	 *  Writes the record, rethrowing a failure as a JLogError.
	  */

	protected void writeRecord(ILogRecord record) throws NestedException, JLogError
	{
		// The persistence calls catch JLogError, so a write failure must be rethrown in that form
		// to reach them.
		try 
		{ super.writeRecord(record); }
		catch (NestedException ne)
		{
			// we have to rethrow a JLog exception since the persistence API does not declare
			// the standard exception model
			throw new JLogError(ne.getMessage(),(Exception)ne.getNestedException());
		} 
	}

	/** redefined from MultiFileHandler to add lock
	 *  Renames the given files to <filePrefix><number>[<fileExt>], where the
	 *  number follows the count of files already in the directory, and then
	 *  cleans the persistence files.
	 *
	 *  @param  fileNames The list of files to rename.
	 *
	 *  @param  pathName The path containing those files.
	  */

	protected void renameFiles(Vector oldNames, String root)
	{
		// the archive files are shared with RestoreEvents, so renaming
		// is done under the same lock
		synchronized(RestoreEvents.lockFile)
		{

			// make sure we begin with the next available number
			// if the last restored file was archive3, make sure
			// new archive files starts with archive4
			fileCounter = restoreEvents.getFileCount() + 1;
			// Numbering continues from the restored files. For example, if getFileCount returns 3,
			// the prefix is "archive" and the extension is ".log", the files become archive4.log,
			// archive5.log and so on.
			Enumeration en = oldNames.elements();
	        while (en.hasMoreElements()) {
	            String oldLogName = (String)en.nextElement();
	           	String newLogName;
	
	            if (fileExt == null)
	                newLogName = filePrefix+fileCounter;
	            else
	                newLogName = filePrefix+fileCounter+fileExt;
		    // root is joined directly to the name, so it must already end with a separator.
		    File currentFile = new File(root+oldLogName);
	            File newFile = new File(root+newLogName);
	        	// The result of renameTo is not checked. The counter advances even when a rename
	        	// fails.
	        	currentFile.renameTo(newFile);
	        	fileCounter++;
	        }
		// now that we are done, we must clean this archive (update directory stats)
		// merge the archive files
		try	{ restoreEvents.clean(); } 
		catch (Exception e)
		{
			// A cleaning failure is only traced. The renames already done stay in place.
			if (ZCELogHandler.isEnabledTrace()) ZCELogHandler.trace_Error(className,"renameFiles","exception: "+e.getMessage());
		}
		}
    }

	/**
	 * Must be called before the first rotation, since renameFiles reads restoreEvents.
	 * PersistentStoreImpl.start does this.
	 */
	public void setRestoreEvents(RestoreEvents re)
	{
		restoreEvents = re;
	}
}
