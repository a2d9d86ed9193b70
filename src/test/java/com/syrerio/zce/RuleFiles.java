package com.syrerio.zce;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * The rules files of src/test/resources/rules, a correlator that loads
 * them as its callers create it, and the programs started as a user does.
 */
public class RuleFiles {

	/** Copies rule.dtd into the folder */
	public static File dtd(File dir) throws Exception {
		// The rules files name rule.dtd by a relative system id, so it must sit in the same folder
		// as the file read.
		File dtd = new File(dir, "rule.dtd");
		Files.copy(RuleFiles.class.getResourceAsStream("/com/syrerio/zce/test/rule.dtd"),
			dtd.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return dtd;
	}

	/** Copies the rules file and rule.dtd beside it into the folder */
	public static File copy(File dir, String name) throws Exception {
		// The DTD goes in first, so the copied file finds it as soon as it is parsed.
		dtd(dir);
		File rules = new File(dir, name);
		Files.copy(RuleFiles.class.getResourceAsStream("/rules/" + name), rules.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return rules;
	}

	/** A program of the class path, started as a user starts it */
	public static ProcessBuilder java(String main, String... args) {
		// The child runs on the same Java and class path as the test, so it sees the classes under
		// test.
		List<String> command = new ArrayList<String>(Arrays.asList(
			new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"), main));
		command.addAll(Arrays.asList(args));
		return new ProcessBuilder(command);
	}

	/**
	 * A correlator with the engine and the XML parser, the engine handed to
	 * the parser; persistence is off unless the parameters name it.
	 */
	public static ICorrelator create(Hashtable parameters) throws Exception {
		// Working on a copy leaves the caller's table unchanged by the providers put below.
		Hashtable p = new Hashtable(parameters);
		p.put("engine.provider", "com.syrerio.zce.engine.Engine");
		p.put("parser.provider", "com.syrerio.zce.ruleparser.xml.XMLParser");
		// A persistence provider given by the caller is kept.
		if (!p.containsKey("persistence.provider"))
			p.put("persistence.provider", "null");
		ICorrelator c = Correlator.create(p);
		// The parser receives the engine only after the correlator exists, through a parameter
		// change under parser.provider.
		Hashtable engine = new Hashtable();
		engine.put("parser.provider.engine", c.getEngine());
		c.getParser().changeParameters("parser.provider", engine);
		return c;
	}
}
