package com.syrerio.zce.persistence;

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

public class RestoreEvents extends com.ibm.logging.MultiFileHandler {

    public static String IBM_Copyright() {
	return "(C) Copyright Sample Vendor Inc., 2001";
    }
    
    public int maxFileSize = 0;

    public int totalSize;
    static public final Object lockFile = new Object();
    
    private static final String className = "com.syrerio.zce.persistence.RestoreEvents";

    private final String CURRENT_OUTPUT_FILE = "persist1.out";

    IExternalProcessEvent externalProcessEvent = null;
    IEngine engine = null;
    IPersistentStore persistentStore = null;

    String directory;
    Vector files = null;
    boolean cleanInProgress = false;
    java.util.Hashtable fileInfo = null;
    
    public RestoreEvents(String directory, IExternalProcessEvent externalProcessEvent, IEngine engine, IPersistentStore persistentStore) {
	
	super("RestoreLog");

	this.externalProcessEvent = externalProcessEvent;
	this.engine = engine;
	this.persistentStore = persistentStore;
	this.directory = directory;
	setFileName(directory + "/archive.out");
	setMaxFiles(Integer.MAX_VALUE);

	this.cleanInProgress = false;
	this.fileInfo = new Hashtable();
	
    }
    
    public int getFileCount() {
	files = getDirList(directory);
	return files.size();
    }
    
    private boolean continueCollect() {
	String file;
	long prevFileSize =0;
	long currentFileSize = 0;
	File f = null;
	
	for (int i = 0; i < files.size(); i++) {
	    file = (String)files.elementAt(i);
	    f = new File(directory + "/" + file);
	    currentFileSize = f.length();
	    
	    if(!fileInfo.containsKey(file) ) { // new file
		fileInfo.put(file, new Long(currentFileSize));
		return true;
	    } else { 
		prevFileSize = ((Long)fileInfo.get(file)).longValue();
		if(prevFileSize != currentFileSize) {
		    fileInfo.remove(file);
		    fileInfo.put(file, new Long(currentFileSize));
		    return true;
		}
	    }
	}
	
	return false; 
    }
    
    public TreeMap collectEvents(boolean clean) {

	String key, opr, msg;
	String file, filename;
	BufferedReader in;
	int lineNum, add, rem, totalRem = 0, myIndex;

	TreeMap emap = new TreeMap();

	files = getDirList(directory);
	files.add(0, CURRENT_OUTPUT_FILE); /* the current output file is read last */

	int len = files.size();

	if(clean && ( !continueCollect() ) ) {
	    return new TreeMap();
	}
	
  	for (int i = len-1; i >= 0; i--) {
	    rem = 0; add = 0;
	    file = (String)files.elementAt(i);
	    filename = directory + "/" + file;
	    
	    File f = new File(filename);
	    
	    if (ZCELogHandler.isEnabledTrace()) {
		ZCELogHandler.trace_Entry(className, "processing file: " + file, null);
	    }
	    
	    if (f.exists()) {
		try {
		    in = new BufferedReader(new FileReader(f));
		    String line;
		    lineNum = 0;
		    rem = 0;
		    add = 0;
		    
		    while ((line = in.readLine()) != null) {
			lineNum++;
			try {
			    myIndex = 0;
			    
			    key = line.substring(myIndex, 8);                       myIndex+=9;
			    opr = line.substring(myIndex, (myIndex+3));             myIndex+=4;
			    msg = line.substring(myIndex);
			    
			    if (ZCELogHandler.isEnabledTrace()) {
				ZCELogHandler.trace_Info(className, "collectEvents", "txt: " + line);
				ZCELogHandler.trace_Info(className, "collectEvents", "key: " + key);
				ZCELogHandler.trace_Info(className, "collectEvents", "opr: " + opr);
				ZCELogHandler.trace_Info(className, "collectEvents", "msg: " + msg);
			    }
			    if (opr.equals("add")) {
				if (clean && ( (!clean) || (file.equals(CURRENT_OUTPUT_FILE)) ) ) {
				    continue;
				}
				if ( ! emap.containsKey(key) ) {
				    emap.put(key, key + ":" + msg);
				    add++;
				}
			    } else if (opr.equals("rem")) {
				if(emap.containsKey(key)) {
				    emap.remove(key);
				    rem++;
				}
			    } else {
				if (ZCELogHandler.isEnabledTrace()) {
				    ZCELogHandler.trace_Error(className, "process", "Unknown operator " + opr +
							      " in " + file + " on line " + lineNum + ", skipping");
				}
			    }
			} catch (Exception e) {
			    if (ZCELogHandler.isEnabledTrace()) {
				ZCELogHandler.trace_Error(className, "process", "Incorrect entry in " + file +
							  " on line " + lineNum + ", skipping");
			    }
			}
		    }
		    in.close();
		    in = null;
		} catch(Exception e) {
		    if (ZCELogHandler.isEnabledTrace()) {
			ZCELogHandler.trace_Error(className, "process", "exception : " + e.getMessage());
		    }
		}
	    } else {
		if (ZCELogHandler.isEnabledTrace()) {
		    ZCELogHandler.trace_Error(className, "process", "file \"" + filename + "\" not found");
		}
	    }
	    
	    totalRem += rem;
	    
	}
	
	if(clean) {
	    if((len == 2) && (totalRem == 0)) {
		return new TreeMap();
	    }
	    
	    if(len == 1) {
		return new TreeMap();
	    }
	    
	    for (int i = 1; i < len; i++) {
		file = (String)files.elementAt(i);
		filename = directory + "/" + file;
		
		File f = new File(filename);
		f.delete();
		fileInfo.remove(file);
	    }
	    
	    return emap;
	} else {
	    return emap;
	}
    }
    
    public void clean() throws CorrelatorException {
	
	if(cleanInProgress) {
	    return;
	}
	
	cleanInProgress = true;
	
	TreeMap emap = collectEvents(true);  // clean mode: adds from the current output file are skipped
	
	if (emap.size() == 0) {
	    if (engine != null && engine.isSuspended()) {
		/* Recalculate the total size of the persistence files */
		files = getDirList(directory);
		long fileSize=0;
		for (int i = 0; i < files.size(); i++) {
		    File f = new File(directory + "/"+(String)files.elementAt(i));
		    fileSize += f.length();
		}
		File persistFile = new File(directory + File.separator + CURRENT_OUTPUT_FILE);
		if(persistFile.exists()) {
		    fileSize += persistFile.length();
		}
		if(fileSize/1000 <= totalSize) {
		    engine.resume();    /* Check if the engine can be resumed or not */
		}
	    }
	    cleanInProgress = false;
	    return;
	}
	
	/* Write the remaining events to archive1.out */
	
	String key, msg, filename;
	BufferedWriter in;
	Iterator events = emap.values().iterator();
	
	filename = directory + "/" + "archive1.out";
	File f = new File(filename);
	try {
	    in = new BufferedWriter(new FileWriter(f));
	    
	    while (events.hasNext()) {
		int myIndex;
		String item = (String)events.next();
		myIndex = 0;
		
		key = item.substring(myIndex, 8);                       myIndex+=9;
		msg = item.substring(myIndex);
		
		if (ZCELogHandler.isEnabledTrace()) {
		    ZCELogHandler.trace_Info(className, "collectEvents", "txt: " + item);
		    ZCELogHandler.trace_Info(className, "collectEvents", "key: " + key);
		    ZCELogHandler.trace_Info(className, "collectEvents", "msg: " + msg);
		}
		
		in.write(key + ":" + "add" + ":" + msg);              
		in.newLine();
		
	    }
	    in.close();
	} catch (Exception e) {
	    throw new CorrelatorException("RESTORE_EVENTS_WRITING_FILE", new Object[] {filename}, e);
	}
	fileInfo.put("archive1.out", new Long(f.length()));
	/* Check if the engine must be suspended or not */
	File persistFile = new File(directory + File.separator + CURRENT_OUTPUT_FILE);
	if (engine != null) {
	    if(f.length()/1000 + persistFile.length()/1000 >= totalSize) {
		if(!engine.isSuspended()) {
		    engine.suspend();
		}
	    } else {
		if(engine.isSuspended()) {
		    engine.resume();
		}
	    }
	}
	
	cleanInProgress = false;
    }
    public void restore(TreeMap emap) throws CorrelatorException {
	String file = null;
	emap.values().iterator();

	if (emap.size() == 0) {
	    return;
	}
	RetryBuffer retryBuffer = new RetryBuffer(externalProcessEvent, persistentStore);
	
	Iterator keys = emap.keySet().iterator();
	while (keys.hasNext()) {
	    String keySz = (String)keys.next();
	    int hashcode =(int) Long.parseLong(keySz.toUpperCase(), 16);
	    String item = (String)emap.get(keySz);
	    
	    item = item.substring(item.indexOf(":") +1);
	    
	    retryBuffer.processEvent(hashcode, item);
	    
	}
	while(true) {
	    try {
		Thread.sleep(1000);
	    } catch(Exception e) {
	    }
	    if(retryBuffer.isEmpty() == true )
		break;
	}
	retryBuffer.reset();
	retryBuffer = null;	
    }
    
    private static void usage() {
	System.err.println("usage: RestoreEvents");
	System.err.println("Could be used alone only for cleaning persistence files\n");
	System.err.println("\t-dir <persistence files directory>");
	
	System.exit(-1);
    }
    
    public static void main(String args[]) {
	String directory = "persistence";
	
	for (int i = 0; i < args.length; i++) {
	    try {
		if (args[i].equals("-dir")) {
		    directory = args[++i];
		} else {
		    System.err.println("Unrecognized option: " + args[i]);
		    usage();
		}
	    } catch (ArrayIndexOutOfBoundsException e) {
		usage();
	    }
	}
	
	RestoreEvents test = new RestoreEvents(directory, null,null,null);
	
	try {
	    test.clean();
	} catch (CorrelatorException e) {
	    System.err.println(e);
	    System.exit(-1);
	}
	System.exit(0);
    }
}
