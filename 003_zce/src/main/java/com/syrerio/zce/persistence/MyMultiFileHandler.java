package com.syrerio.zce.persistence;

import com.ibm.logging.ILogRecord;
import com.ibm.logging.MultiFileHandler;
import com.ibm.logging.NestedException;
import com.syrerio.zce.ZCELogHandler;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class MyMultiFileHandler extends MultiFileHandler {
    private String filePrefix = "archive";
    private int fileCounter = 1;
    private RestoreEvents restoreEvents = null;

    private static final String className = "com.syrerio.zce.persistence.MyMultiFileHandler";

	/**
	 *  Initializes this MultiFileHandler with the given name.
	 *
	 *  @param  Name The name to assign to this Persistence handler.
	 **/
	public MyMultiFileHandler(String Name) {
        super(Name);
  	}

	/**
	 *  Initializes this MultiFileHandler with the given name.
	 *
	 *  @param  Name The name to assign to this Persistence handler.
     *  @param  filePrefix The prefix for the rotated files.
	 **/
	public MyMultiFileHandler(String Name, String filePrefix) {
        super(Name);
        this.filePrefix = filePrefix;
  	}

    public void resetCounter() {
        this.fileCounter = 0;
    }

    /**
	 *  Writes the record, rethrowing a failure as a JLogError.
	 */
	protected void writeRecord(ILogRecord record) throws NestedException, JLogError {

        try {
            super.writeRecord(record);
        }
        catch (NestedException e) {
            throw new JLogError(e.getMessage(), (Exception) e.getNestedException());
        }
    }

    /*
	 *  Renames the given files to <filePrefix><number>[<fileExt>], where the
	 *  number follows the count of files already in the directory, and then
	 *  cleans the persistence files.
	 *
	 *  @param  fileNames The list of files to rename.
	 *
	 *  @param  pathName The path containing those files.
	 */
	protected void renameFiles(Vector fileNames, String pathName) {

        synchronized (RestoreEvents.lockFile) {

            fileCounter = restoreEvents.getFileCount() + 1;

            File old;        // old file to be renamed
            String oldName;  // old file name
            String name;     // new file name

            Enumeration enm = fileNames.elements();
            while (enm.hasMoreElements()) {

                oldName = (String) enm.nextElement();

                if (fileExt == null) {
                    name = filePrefix + (fileCounter);
                }
                else {
                    name = filePrefix + (fileCounter) + fileExt;
                }

                old = new File(pathName + oldName);
                old.renameTo(new File(pathName + name));
            }

            // merge the archive files
            try {
                restoreEvents.clean();
            }
            catch (Exception e){
                if (ZCELogHandler.isEnabledTrace())
                    ZCELogHandler.trace_Error(className, "renameFiles",
                                              "exception: " + e.getMessage());
            }

        }
    }

    public void setRestoreEvents(RestoreEvents r) {
        restoreEvents = r;
    }

}
