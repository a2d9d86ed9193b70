/*
 * Writes a rules file to a temporary folder, reads it with the XML parser into the editor's Engine
 * model, and checks the rule texts, variables, rule types and event types the model holds. Saving
 * that model and reading the saved text back must give the same texts and the identical saved
 * output. A second test copies and pastes rule folders as the editor does. It checks that the
 * copies still resolve the variables declared on their enclosing folders.
 */
package com.syrerio.zce.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrerio.zce.RuleFiles;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The editor's model of a rules file, as its file jobs use it: the file
 * read and written again, the groups and variables built from the names.
 */
public class EngineTest {

	@org.junit.Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The labels parameter has a comment line between its entries. The else rule's first predicate
	 * keeps its spaces and newlines, and its action parameters keep their padding, which the round
	 * trip must preserve.
	 */
	static final String RULES = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
		+ "<!DOCTYPE rules SYSTEM \"rule.dtd\">\n"
		+ "<rules predicateLib=\"ZCE\">\n"
		+ "  <predicateLib name=\"ZCE\" class=\"com.syrerio.zce.predicates.zce.parser.ZCEPredicateBuilder\">\n"
		+ "    <parameter><field>labels</field><value>TEC_Error bytes float\n# comment\nTEC_Info host string</value></parameter>\n"
		+ "  </predicateLib>\n"
		+ "  <variables scope=\"demo\">\n"
		+ "    <variable name=\"sev\" type=\"String\"><value><![CDATA[\"CRITICAL\"]]></value></variable>\n"
		+ "    <variable name=\"critical\" type=\"String\"><value><![CDATA[$sev]]></value></variable>\n"
		+ "  </variables>\n"
		+ "  <rule id=\"demo.thr1\">\n"
		+ "    <eventType>TEC_Error</eventType>\n"
		+ "    <threshold thresholdCount=\"100.5\" timeInterval=\"60000\">\n"
		+ "      <cloneable attributeSet=\"hostname, msg\"/>\n"
		+ "      <aggregate><![CDATA[&bytes]]></aggregate>\n"
		+ "      <predicate><![CDATA[true]]></predicate>\n"
		+ "    </threshold>\n"
		+ "    <action function=\"Debug\"><![CDATA[TEE:out.txt]]></action>\n"
		+ "  </rule>\n"
		+ "  <rule id=\"demo.seq.p1\" type=\"else\">\n"
		+ "    <passthrough timeInterval=\"1000\">\n"
		+ "      <predicate>\n        true\n      </predicate>\n"
		+ "      <predicate><![CDATA[false]]></predicate>\n"
		+ "    </passthrough>\n"
		+ "    <action function=\"Discard\" singleInstance=\"true\"><parameters><![CDATA[ a  b ]]></parameters></action>\n"
		+ "  </rule>\n"
		+ "</rules>\n";

	/** The rules file, its Debug action writing in dir */
	static String rules(File dir) {
		// The Debug action's relative tee path is made absolute inside dir, so its output lands in
		// the temporary folder.
		return RULES.replace("TEE:out.txt", "TEE:" + new File(dir, "out.txt"));
	}

	File write(String name, String text) throws Exception {
		File file = new File(tmp.getRoot(), name);
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	Engine read(File file) throws Exception {
		// The file names rule.dtd by a relative system id, so the DTD must sit beside it before
		// parsing.
		RuleFiles.dtd(file.getParentFile());
		XMLParser parser = new XMLParser();
		return (Engine) parser.readRules("file:" + file.getPath());
	}

	static String dump(Engine engine) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		engine.dumpXML(engine, new PrintStream(buffer));
		return buffer.toString();
	}

	/** The texts of the rules, in file order: predicates, aggregate, action parameters */
	static List<String> texts(Engine engine) {
		List<String> texts = new ArrayList<String>();
		ArrayList rules = engine.getRules(engine);
		for (int i = 0; i < rules.size(); i++) {
			Rule rule = (Rule) rules.get(i);
			// A rule without an aggregate shows null here, as demo.seq.p1 does in the expected
			// list.
			texts.add(rule.getRuleId() + " " + rule.predicates + " " + rule.contextParam.get("aggregate"));
			for (int j = 0; j < rule.actions.size(); j++) {
				Action action = (Action) rule.actions.get(j);
				texts.add(action.funcName + "(" + action.parameters + ") " + action.singleInstance);
			}
		}
		return texts;
	}

	@Test
	public void aFileSavedUnchangedKeepsItsTexts() throws Exception {
		Engine engine = read(write("rules.xml", rules(tmp.getRoot())));
		// Predicate text and action parameters come back untrimmed, and an action without
		// singleInstance reads as false.
		assertEquals(Arrays.asList(
			"demo.thr1 [true] &bytes",
			"Debug(TEE:" + new File(tmp.getRoot(), "out.txt") + ") false",
			"demo.seq.p1 [\n        true\n      , false] null",
			"Discard( a  b ) true"), texts(engine));

		String saved = dump(engine);
		Engine again = read(write("saved.xml", saved));
		assertEquals(texts(engine), texts(again));
		// The quotes inside the CDATA value stay part of the variable's value.
		assertEquals("\"CRITICAL\"", ((Variable) again.getVars(again).get(0)).value);
		assertEquals("else", ((Rule) again.getRules(again).get(1)).normal);
		// The comment line of the labels parameter adds no event type.
		assertEquals(Arrays.asList("TEC_Error", "TEC_Info"), Arrays.asList(again.getEventList()));
		// A second save of the reread model gives the identical text.
		assertEquals(saved, dump(again));

		try {
			read(write("bad.xml", rules(tmp.getRoot()).replace("</rules>",
				"<variables scope=\"demo.thr1\"><variable name=\"w\" type=\"String\" value=\"1\"/></variables></rules>")));
			fail("a variable scoped to a rule was read");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("the scope points to a rule: demo.thr1"));
		}
	}

	@Test
	public void aCopiedFolderPastedFindsTheVariablesOfItsFolders() throws Exception {
		Engine engine = read(write("rules.xml", rules(tmp.getRoot())));
		// The model's first child is the demo folder, and its second child is the seq folder
		// holding demo.seq.p1.
		RuleGroup demo = (RuleGroup) engine.getChildrens().get(0);
		RuleGroup seq = (RuleGroup) demo.getChildrens().get(1);
		// copy demo.seq, paste it into demo as the editor does
		RuleGroup pasted = seq.copy();
		pasted.setName("seq_1");
		demo.paste(pasted);
		// The pasted copy resolves sev, which is declared on demo, once it is placed under demo.
		assertEquals("\"CRITICAL\"", pasted.getVar("sev").value);
		// copy demo: its folder seq finds the variables of the copy
		RuleGroup copy = demo.copy();
		// In the copied demo, the seq folder finds critical through the copy and gets a value
		// equal to the copy's own.
		assertEquals(copy.getVar("critical"), ((RuleGroup) copy.getChildrens().get(1)).getVar("critical"));
	}
}
