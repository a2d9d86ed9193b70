/*
 * Interactive shell for driving Scheduler by hand. It starts the scheduler on its own thread, then
 * adds three commands: addTime, delTime and ls. addTime creates Test targets, keeps them in
 * testRecords in creation order and schedules each one at now plus the given delay. delTime finds
 * targets by their index in testRecords and marks them removed, and ls prints the scheduler's
 * queue.
 */
package com.syrerio.zce.engine.util.scheduler;

import com.ibm.distman.util.jsh.IExecutable;
import com.ibm.distman.util.jsh.InternalCommand;
import com.ibm.distman.util.jsh.InternalCommandList;
import com.ibm.distman.util.jsh.Jsh;

import java.util.Vector;

public class TimeTest extends Jsh{

	static public String IBM_Copyright() {
		return "(C) Copyright Northwind Systems, 2001";
	}
	
	
	Scheduler scheduler = new Scheduler();
	Vector testRecords = new Vector();
	
	public TimeTest(){
		super(System.in,System.out,System.err);
		// The scheduler loop has to be running on its own thread before any command adds work,
		// because the shell's own run loop blocks reading input.
		Thread schedulerThread = new Thread(scheduler,"ZCE.WakeUp");
		schedulerThread.start();

		
		/* To add, delete and list times */	
		InternalCommandList addedCommandList = 
			new InternalCommandList(new InternalCommand[]{
				new InternalCommand(new String[]{"addTime","at"}, new IExecutable(){
					public void run(String[] args) throws Exception{
						int nb = 1;
						int time = 0;
						// args[0] is the command name itself, so "addTime 500" has 2 tokens and
						// "addTime 500 3" has 3.
						if(args.length != 2 && args.length != 3){
							err.println("usage: addTime <time in ms> [nb]");
							return;
						}else{
							int idx = 1;
							time = Integer.valueOf(args[idx]).intValue();
							if(args.length > 2)
								nb = Integer.valueOf(args[++idx]).intValue();
							
							addTime(time, nb);
						}
					}
				}),
				new InternalCommand(new String[]{"delTime","dt"}, new IExecutable(){
					public void run(String[] args) throws Exception{
						{
							// A lone command name with no test numbers only prints the usage text.
							if(args.length == 1){
								err.println("usage: delTime numTest1 [numtest2 ...]");
								return;
							}else{
								
								for(int i=1;i<args.length;i++){
									int testNum = Integer.valueOf(args[i]).intValue();
									delTime(testNum);
								}
							}
						}
					}
				}),
				new InternalCommand(new String[]{"ls"}, new IExecutable(){
					public void run(String[] args) throws Exception{
						out.println(scheduler);
					}
				})
			});
		super.addCommandList(addedCommandList);		
	}

		
	/**
	* Print a prompt.
	*/
	protected void printPrompt(){
		// scheduler.size() counts distinct wake-up times, not entries, so three targets added
		// together with the same delay may show as 1.
		out.print(
			"Array:"+scheduler.size()+" time:"+System.currentTimeMillis()+"] "
			+System.getProperty("user.name")
			+"$ ");
	}
	
	
	
	public void addTime(int deltaTime, int nb){
		Test test;
		
		// Each target gets its own call to addWakeUp, which reads the clock, so targets in one
		// batch can land on slightly different times.
		for(int i=nb;i>0;i--){
			test = new Test();
			testRecords.addElement(test);
			out.println("[addTime:"+test+"] time:"+deltaTime);
			scheduler.addWakeUp(deltaTime, test);
		}
		return;
	}
	
	
	public void delTime(int nb){
		// The number typed by the user is a position in testRecords; a number outside its range
		// throws ArrayIndexOutOfBoundsException.
		IWakeUp test = (IWakeUp)testRecords.elementAt(nb);
		scheduler.removeWakeUp(test);
	}
	
	
	public static void main(String args[]){
		TimeTest timeTest = new TimeTest();
		timeTest.run();
		// the scheduler thread would keep the process alive
		System.exit(0);
	}
	
	
}
