package com.syrerio.zce.persistence;

import com.ibm.logging.MultiFileHandler;
import com.syrerio.zce.CorrelatorException;
import com.syrerio.zce.ZCELogHandler;
import com.syrerio.zce.engine.IEngine;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Class for restoring zce events.
 * The class implements the clean method to delete the archive files. The files
 * are deleted if they contain only "removed" information, otherwise they are
 * put into a single archive file.
 */
public class RestoreEvents extends MultiFileHandler {
    /**
     * Threshold for suspending and resuming the engine, in units of 1000 bytes. It stays 0 unless
     * set from outside, and at 0 every clean that writes events suspends a non-null engine.
     */
    public int totalSize;                   // size of the persistence file in 1000B
    public int maxFileSize = 0;             // max file size in 1000B
    public static final Object lockFile = new Object();   // for synchronizing of two threads

    private static final String className = "com.syrerio.zce.persistence.RestoreEvents";

    private final String CURRENT_OUTPUT_FILE = "persist1.out";

    IExternalProcessEvent externalProcessEvent = null;
    IEngine engine = null;
    IPersistentStore persistentStore = null;

    String directory;
    /**
     * collectEvents fills this with the current output file at index 0. clean then deletes the
     * names from index 1 on, so it must run after collectEvents in the same call.
     */
    Vector files = null;
    boolean cleanInProgress = false;
    // cache information about the result of the last processing to not repeat
    // the processing of an unchanged file. Pair: file name, file lenght
    Hashtable fileInfo = null;

    public static String IBM_Copyright() {
        return("(C) Copyright International Business Machines Corporation, 2001");
    }

    /**
     * Class constructor.
     */
    public RestoreEvents(String directory, IExternalProcessEvent eventReference,
                         IEngine eng, IPersistentStore ref) {
        super("RestoreLog");  // just the special name
        this.externalProcessEvent = eventReference;
        this.engine = eng;
        this.persistentStore = ref;
        this.directory = directory;

        setFileName(directory + "/" + "archive.out" );  // the prefix for archives
        setMaxFiles(Integer.MAX_VALUE);
        cleanInProgress = false;
        fileInfo = new Hashtable();
    }

    public int getFileCount() {
        files = getDirList(directory);
        return(files.size());
    }

    /**
     * Reports whether any listed file is new or has a different length than cached, and records
     * the new length.
     */
    private boolean continueCollect() {

        long size1 = 0;
        long size2 = 0;
        File file = null;

        for (int i = 0 ; i < files.size(); i++) {
            String archiveName = (String) files.elementAt(i);
            file = new File(directory + "/" + archiveName);
            long length = file.length();
            if (! fileInfo.containsKey(archiveName)) {
                // new file
                fileInfo.put(archiveName, new Long(length));
                // Returns on the first new or resized file, so the lengths of the files after it
                // are recorded only on a later call.
                return(true);
            }
            else {
                // already exists
                if (((Long) fileInfo.get(archiveName)).longValue() != length) {
                    // the length is different
                    fileInfo.remove(archiveName);
                    fileInfo.put(archiveName, new Long(length));
                    return(true);
                }
            }
        }
        return(false);
    }

    /**
     * Collects the events from the persistence files.
     *
     * With <code>check</code> set, nothing is collected if no archive file changed
     * since the last run or one could not be read, adds from the current output file
     * are skipped, and the archive files are deleted after collecting, unless only the
     * current file exists or a single archive file had no removed events; when events
     * are left, clean() deletes the files once it has written them.
     *
     * @return  - values from the persistence files in a correct order
     */
    public TreeMap collectEvents(boolean check) {

        int sizeShift = 0;

        TreeMap eventsFromPersist = new TreeMap();  // the vector for values in the persistence files
                                   // in a correct order
        files = getDirList(directory);
        /* the current output file is read last */
        files.add(0, CURRENT_OUTPUT_FILE);
        // This local count of files includes the current output file and hides the size field; 1
        // means only the current output file exists.
        int totalSize = files.size();
        // The list already holds persist1.out at index 0, so growth of the current output file
        // also counts as a change.
        if (check && (! continueCollect()))
            return(new TreeMap());

        // browse archive files from the end to the beginning
        for (int i = totalSize - 1 ; i >= 0 ; i--) {

            int removeCount = 0;      // count of deleted keys in this file
            int  addCount  = 0;       // count of added keys in this file
            // Files run from the last index down to 0. A remove only cancels an add already read
            // from a higher index; a remove read before its add is ignored.
            String currentFile = (String) files.elementAt(i);
            String path = directory + "/" + currentFile;
            File ff = new File(path);

            if (ZCELogHandler.isEnabledTrace())
                ZCELogHandler.trace_Entry(className, "processing file: " + currentFile, null);

            if (ff.exists()) {
                try {
                    BufferedReader br = new BufferedReader(new FileReader(ff));
                    String nextLine;
                    int lineCounter = 0;
                    removeCount = 0;      // count of deleted keys in this file
                    addCount  = 0;      // count of added keys in this file
                    while ((nextLine = br.readLine()) != null) {

                       lineCounter++;

                       try {
                           int startIndex = 0;
                           int endIndex = 0;

                           // line format: <8 hex chars key>:<opr>:<msg>
                           startIndex = 0;
                           // The key is chars 0-7 and the ':' at 8 is skipped. opr is the
                           // ZCE_OPR_LEN chars from 9, and msg starts after one more separator.
                           // With an operator length of 3, opr is 9-11 and msg begins at 13. A
                           // shorter line throws and is skipped by the inner catch.
                           endIndex = 9;
                           String key = nextLine.substring(startIndex, endIndex - 1); // the last argument is not included!
                           startIndex = endIndex;  // after ':'
                           endIndex =  endIndex + 1 + PersistentStoreImpl.ZCE_OPR_LEN;
                           String opr = nextLine.substring(startIndex , endIndex - 1);// the last argument is not included!
                           startIndex = endIndex;
                           String msg = nextLine.substring(startIndex);

                           if (ZCELogHandler.isEnabledTrace()) {
                               ZCELogHandler.trace_Info(className, "collectEvents", "txt: " + nextLine);
                               ZCELogHandler.trace_Info(className, "collectEvents", "key: " + key);
                               ZCELogHandler.trace_Info(className, "collectEvents", "opr: " + opr);
                               ZCELogHandler.trace_Info(className, "collectEvents", "msg: " + msg);
                           }

                           if (opr.equals(PersistentStoreImpl.ZCE_ADD)) {
                               // the file should not be currentFile (alredy removed when this line was added)
                               // and the event should not be already added (added twice and not removed yet)
                               if ((check && ((! check) || (currentFile.equals(CURRENT_OUTPUT_FILE)))) || (eventsFromPersist.containsKey(key))) {
                                   continue;
                               }
                               // The value keeps the key and separator in front; clean cuts it at
                               // index 9 and restore cuts after the first ':'.
                               eventsFromPersist.put(key, key + PersistentStoreImpl.ZCE_SEP + msg);
                               addCount++;
                           }
                           else if (opr.equals(PersistentStoreImpl.ZCE_REM)) {
                               if (eventsFromPersist.containsKey(key)) {
                                   eventsFromPersist.remove(key);
                                   removeCount++;
                               }
                           }
                           else {
                               if (ZCELogHandler.isEnabledTrace())
                                   ZCELogHandler.trace_Error(className, "process", "Unknown operator " + opr + " in " + currentFile + " on line " + lineCounter + ", skipping");
                           }
                       }
                       catch (Exception ee) {
                           if (ZCELogHandler.isEnabledTrace())
                               ZCELogHandler.trace_Error(className, "process", "Incorrect entry in " + currentFile + " on line " + lineCounter + ", skipping");
                       }

                    } // End of while()

                    br.close(); // closing of the file
                    br = null;
                }
                catch (Exception e) {
                    if (ZCELogHandler.isEnabledTrace())
                        ZCELogHandler.trace_Error(className, "process", "exception : " + e.getMessage());
                    // In clean mode one unreadable file aborts the run, so no archive is deleted.
                    // Otherwise the remaining files are still read.
                    if (check)
                        return(new TreeMap());  // the archives are kept
                }
            }
            else {
              if (ZCELogHandler.isEnabledTrace())
                ZCELogHandler.trace_Error(className, "process", "file \"" + path + "\" not found");
            }
            // Only removes that matched a collected key are counted, and the test below uses their
            // sum.
            sizeShift += removeCount;
        } // End of the FOR loop

        if (check) {
            // With one archive beside the current file and no matched remove there is nothing to
            // compact. It is left as is even when it holds events.
            if ((totalSize == 2) && (sizeShift == 0)) {
                return(new TreeMap());
            }
            else if (totalSize == 1) {  // only the current file exists
                return(new TreeMap());
            }
            else {
                // delete the files
                for (int i = 1 ; i < totalSize && eventsFromPersist.isEmpty() ; i++) {
                    String currentFile = (String) files.elementAt(i);
                    String path = directory + "/" + currentFile;
                    File ff = new File(path);
                    ff.delete();
                    fileInfo.remove(currentFile);
                }
                return(eventsFromPersist);
            }
        }
        else {
            return(eventsFromPersist);
        }
    }

    /**
     * The clean method merges the files into a single one.
     * If the remove operation for some event appears in later suffix than the append
     * operation for this event, it makes no sense to keep any of this operations in the file.
     * If all the events in the persistence once were dealt with, then those persistence files were
     * deleted.
     */
    public void clean() throws CorrelatorException {

        // Re-entry guard; the flag is cleared before each return and before a write error is
        // thrown.
        if (cleanInProgress)
            return;
        cleanInProgress = true;

        // collect events from a file
        // clean mode: adds from the current output file are skipped
        TreeMap events = collectEvents(true);

        // no sense to do collecting and then to write to a file,
        // if the result is an empty vector
        if (events.size() == 0) {
            if (engine != null && engine.isSuspended()) {

                // do not resume if the file used by supender is not yet deleted
                // check the size of the whole persistence files
                /* Recalculate the total size of the persistence files */
                files = getDirList(directory);
                // Sum of all listed files plus the current output file. Integer division means
                // 5999 bytes count as 5, which resumes the engine when this.totalSize is 5.
                long totalSize = 0L;
                for (int i = 0 ; i < files.size() ; i++) {
                    String archiveName = (String) files.elementAt(i);
                    totalSize += new File(directory + "/" + archiveName).length();
                }
                File ff = new File (directory + File.separator + "persist1.out");
                if (ff.exists())
                    totalSize += ff.length();
                /* Check if the engine can be resumed or not */
                if (totalSize / 1000 <= this.totalSize)
                    engine.resume();
            }
            cleanInProgress = false;
            return;  // we shouldn't continue
        }

        Iterator values = events.values().iterator();

        // Output the collected events into the file
        /* Write the remaining events to archive1.out */
            String pathFile = directory + "/" + "archive1.out";
            File ff = new File(pathFile);
            // Events go to a temporary file first, so archive1.out is replaced only after a
            // complete write. On failure the collected files are not deleted.
            File written = new File(pathFile + ".tmp");
            try (BufferedWriter nextOut = new BufferedWriter(new FileWriter(written))) {
                while (values.hasNext()) {

                  int startIndex = 0;
                  int endIndex = 0;

                  String nextElement = (String) values.next();

                  // element format: <8 hex chars key>:<msg>
                  startIndex = 0;
                  endIndex = 9;
                  String key = nextElement.substring(startIndex, endIndex - 1); // the last argument is not included!
                  startIndex = endIndex;  // after ':'
                  String msg = nextElement.substring(startIndex);

                  if (ZCELogHandler.isEnabledTrace()) {
                      ZCELogHandler.trace_Info(className, "collectEvents", "txt: " + nextElement);
                      ZCELogHandler.trace_Info(className, "collectEvents", "key: " + key);
                      ZCELogHandler.trace_Info(className, "collectEvents", "msg: " + msg);
                  }

                  // Remaining events are rewritten as add lines in the same format collectEvents
                  // parses.
                  nextOut.write( key + PersistentStoreImpl.ZCE_SEP + PersistentStoreImpl.ZCE_ADD + PersistentStoreImpl.ZCE_SEP + msg );
                  nextOut.newLine();
                }

                nextOut.close();
            }
            catch (Exception e) {
                cleanInProgress = false;
                throw new CorrelatorException("RESTORE_EVENTS_WRITING_FILE", new Object[]{pathFile}, e);
            }

            // the collected files are deleted now that their events are written
            for (int i = 1 ; i < files.size() ; i++) {
                new File(directory + "/" + files.elementAt(i)).delete();
                fileInfo.remove(files.elementAt(i));
            }
            // Renaming after the deletes matters. If archive1.out is among the collected names,
            // renaming first would let the loop above delete the merged file.
            written.renameTo(ff);

            // Caching the new length keeps an unchanged archive from triggering another collection
            // on the next clean.
            fileInfo.put("archive1.out", new Long(ff.length()));
            // check if it is time to suspend the processing of events
            /* Check if the engine must be suspended or not */
            File ff2 = new File(directory + File.separator + "persist1.out");
            if (engine != null) {
                // This uses the size field, with each file rounded down separately: 3500 and 2900
                // bytes give 3 + 2 = 5, which suspends at a threshold of 5.
                if (ff.length() / 1000 + ff2.length() / 1000 >= totalSize) {
                    if (! engine.isSuspended())
                        engine.suspend();
                } else {
                    if (engine.isSuspended()) {
                        engine.resume();
                    }
                }
            }

        cleanInProgress = false;
    }

    public void restore(TreeMap eventsFromPersist) throws CorrelatorException {

        Iterator values = null;
        values = eventsFromPersist.values().iterator();
        // check that there are events to restore
        if (eventsFromPersist.size() == 0) {
            // do nothing, events have been processed yet
            return;
        }

        RetryBuffer retryBuffer = new RetryBuffer(externalProcessEvent, persistentStore);

        String record;

        Iterator k = eventsFromPersist.keySet().iterator();
        while (k.hasNext()) {
            String key = (String) k.next();
            // Keys are 8 hex digits read as a long and narrowed to int, so "FFFFFFFF" becomes -1.
            int keyInt = (int) Long.parseLong(key.toUpperCase(),16);
            record = (String) eventsFromPersist.get(key);
            // Drops the key and its first ':' so only the message is queued.
            retryBuffer.processEvent(keyInt, record.substring(record.indexOf(":") + 1));
        }
        // The buffer empties only as events are delivered, so an event that keeps failing keeps
        // this loop polling every second.
        do {
            try {
                // wait until the buffer has processed the restored events
                Thread.sleep(1000);
            } catch (Exception e) {}
        } while (! retryBuffer.isEmpty());
        // Stops the buffer's thread once all events are out.
        retryBuffer.reset();
        retryBuffer = null;
    }

    // Function for help if the method is invoked from the command line
    private static void usage() {
        System.err.println("usage: RestoreEvents");
        System.err.println("Could be used alone only for cleaning persistence files\n");
        System.err.println("\t-dir <persistence files directory>");
        System.exit(-1);
    }

    public static void main(String [] argv) {

        // default values of the input parameters
        String directory = "persistence";

        for (int i = 0; i < argv.length; i++) {
            try {
                if (argv[i].equals("-dir")) {
                    // "-dir" with no value throws ArrayIndexOutOfBoundsException, which ends in
                    // usage().
                    directory = argv[++i];
                } else {
                    System.err.println("Unrecognized option: " + argv[i]);
                    usage();
                }
            }
            catch (ArrayIndexOutOfBoundsException e) {
                usage();
            }
        }

        // With no engine, clean never suspends or resumes, and no store is needed because nothing
        // is restored.
        RestoreEvents restoreRule = new RestoreEvents(directory, null, null, null);
        try {
            restoreRule.clean();
        } catch (CorrelatorException ee) {
            System.err.println(ee);
            System.exit(-1);
        }
        System.exit(0);
    }

}
