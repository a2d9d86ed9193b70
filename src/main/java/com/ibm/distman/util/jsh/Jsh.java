package com.ibm.distman.util.jsh;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
* Jsh is a small command shell: it reads a command per line, runs it and
* prints the next prompt.<br>
* The application adds its own commands with 
* {@link #addCommandList(InternalCommandList) addCommandList}; they are searched before the
* internal commands (help, exit, history, !! and !n).<br>
* A command ending with "&amp;" is executed in background.
* The shell ends at exit or at the end of the input.
*/
public class Jsh implements Runnable 
{

	/**
	* Input interface: the lines of the commands
	*/
	protected BufferedReader in;

	/**
	* Output interface
	*/
	protected PrintStream out;

	/**
	* Error interface
	*/
	protected PrintStream err;

	/**
	* Separator characters between the tokens of a command
	*/
	protected String ifs = " \t";

	/**
	* Max numbers of the commands in history
	*/
	static final int HISTORY_SIZE = 100;

	History history;
	Parser	parser;
	boolean	running;

	/**
	* Constructor
	*
	* @param	inP	Input stream of the commands
	* @param	outP	Output stream
	* @param	errP	Error stream
	*/
	public	Jsh(InputStream inP, PrintStream outP, PrintStream errP)
	{
		in = new BufferedReader(new InputStreamReader(inP));
		out = outP;
		err = errP;
		history = new History(HISTORY_SIZE, out);

		// These are searched after the application's commands. "!!" and "!" only set a pending
		// repeat, which the next pass of the loop runs.
		InternalCommandList internal = new InternalCommandList(new InternalCommand[] {
			new InternalCommand(new String[] {"help", "h"}, new IExecutable() {
				public void run(String[] args) throws Exception {
					out.print("commands:" + System.getProperty("line.separator") + parser.addedCommandList + parser.internalCommandList);
				}
			}),
			new InternalCommand(new String[] {"exit", "quit"}, new IExecutable() {
				public void run(String[] args) throws Exception {
					exit();
				}
			}),
			new InternalCommand(new String[] {"history"}, new IExecutable() {
				public void run(String[] args) throws Exception {
					out.print(history.getList());
				}
			}),
			new InternalCommand(new String[] {"!!"}, new IExecutable() {
				public void run(String[] args) throws Exception {
					history.setOp(History.LAST, 0);
				}
			}),
			new InternalCommand(new String[] {"!"}, new IExecutable() {
				public void run(String[] args) throws Exception {
					// A missing or non-numeric argument throws here. The loop prints it on err and
					// clears the pending repeat.
					history.setOp(History.PARAM, Integer.parseInt(args[1]));
				}
			})
		});
		// Starts with an empty application list until addCommandList replaces it.
		parser = new Parser(new InternalCommandList(new InternalCommand[0]), internal);
	}

	/**
	* Set the commands added by the application
	*
	* @param	list	added commands
	*/
	public	void	addCommandList(InternalCommandList list)
	{
		parser.setAddedCommandList(list);
	}

	/**
	* Print the banner, once at the start.
	*/
	protected void banner()
	{
		out.println("jsh: Java command shell");
	}

	/**
	* Print a prompt.
	*/
	protected void printPrompt()
	{
		out.print(System.getProperty("user.name") + "$ ");
	}

	/**
	* Stop the shell after the current command.
	*/
	public	void	exit()
	{
		running = false;
	}

	/**
	* The read-eval loop: read a command, run it, report its exception on err.
	*/
	public	void	run()
	{
		running = true;
		banner();
		while (running)
		{
			String line = null;
			try 
			{
				// a repeated command of the history is run without reading a line
				if (history.getOp() == History.NONE)
				{
					printPrompt();
					out.flush();
					try
					{
						line = in.readLine();
					}
					catch (IOException e)
					{
						// a connection closed by the other side ends the input
						break;
					}
					if (line == null)
						break;
					// Rewrites "!12" as "! 12" so the tokenizer gives command "!" with argument
					// "12".
					if (line.trim().matches("![0-9]+"))
						line = "! " + line.trim().substring(1);
				}
				// With a repeat pending, line is still null here, and the stored command replaces
				// it.
				line = history.get(line);
				Command command = parser.parseCommand(line, ifs);
				if (command != null)
					execute(command);
			}
			catch (Exception e)
			{
				err.println(e);
				// a repeated command that fails is not repeated again
				history.setOp(History.NONE, 0);
			}
			// History.finish skips a line that has just set a repeat.
			if (line != null)
				history.finish(line);
			out.flush();
			err.flush();
		}
		out.flush();
	}

	/**
	* Run a command, in background if asked
	*
	* @param	command	command to run
	* @exception	Exception 	the exception of the command
	*/
	void	execute(Command command) throws Exception
	{
		InternalCommand internalCommand = command.getInternalCommand();
		// A background command runs on its own thread, so its exceptions never reach the catch in
		// run; a foreground command's exceptions do.
		if (internalCommand == null)
			err.println(command + ": command not found");
		else if (command.isBackground())
			new Thread(new BackgroundExec(internalCommand,
				InternalCommand.class.getMethod("run", new Class[] { String[].class }), command.getArgs())).start();
		else
			internalCommand.run(command.getArgs());
	}
}
