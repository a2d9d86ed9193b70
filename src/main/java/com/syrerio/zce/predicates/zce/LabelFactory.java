package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.ParserException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Label Factory Class.
 * This class provide support to keep a list of valid labels
 *
 * This LabelFactory class uses ZCE labels files to parse
 * metadata. The format is:
 * 
 * event{tab,space}Token{tab,space}type(Int|stringset|String|address)
 *                                      
 * @see ArgFactory
 */
public class LabelFactory {
	/**
	 * Represent one label with event, name and type
	 */
	class Label {
		String eventType = null;
		String name = null;
		String type = null;

		Label(String eventTypeP, String nameP, String typeP) {
			eventType = eventTypeP;
			name = nameP;
			type = typeP;
		}
		
		/**
		 * Tab-separated, in the order of a labels file line, so that the factory's toString can be
		 * loaded again as a labels file.
		 */
		public String toString() {
			return eventType + "\t" +
			       name + "\t" +
			       type;
		}
	}

	
	/**
	 * Hash Table of all labels with name as a key
	 */
	protected Hashtable noEventTypelabels = new Hashtable();
	/**
	 * Hash Table of all labels with eventype|name as a key
	 */
	protected Hashtable labels = new Hashtable();

	/**
	 * Type given to labels that are not declared. While it is null, such labels are unknown. It is
	 * stored as properType returns it.
	 */
	protected String defaultType = null;

	/**
	 * Create a new label Factory
	 */

	public LabelFactory() {
		labels = new Hashtable();
		noEventTypelabels = new Hashtable();
		defaultType = null;
	}

	/**
	 * Return a iterator over all labels
	 * @return An iterator over all the label
	 * @return enumerated labels
	 */
	public Enumeration getLabels() {
		// Lists each label once for every event that declares it. The name-only table holds the
		// same labels again.
		return labels.elements();
	}

        /**
         * @returns a human readable string describing this object
         */
	public String toString() {
		// One line per label, in the labels file format. The order follows the hash table, not the
		// file.
		String ret = "";
		Enumeration labelsEnum = labels.elements();
		while (labelsEnum.hasMoreElements()) {
			LabelFactory.Label label =
				(LabelFactory.Label) labelsEnum.nextElement();
			ret = ret + label + "\n";
		}
		return ret;
	}

	/**
	 * Retrieve the Type of the Label, the type is one of the following: Int,Float,StringSet,Boolean,String,IPAddressSet,IPAddress, IntSet
	 * @param event An event type
	 * @param name Label name
	 * @return the type or <i>null</i> if Label is not found
	 */

	public String getType(String eventType, String labelName) {
		// An undeclared label gets the default type and is then declared with it. Later lookups,
		// getLabels and toString then include it.
		LabelFactory.Label label = getLabel(eventType, labelName);
		if (label == null) {
			if (defaultType != null) {
				addLabel(eventType, labelName, defaultType);
				return defaultType;
			} else {
				return null;
			}
		}
        return label.type;
	}

	/**
	 * Verify if the event is mentionned in the label file
	 * @param event An event type
	 * @return true if the event has valid labels
	 */

	public boolean validEvent(String eventType) {
		// Linear in the number of labels, including those added through the default type.
		// eventType must not be null.
		Enumeration labelsEnum = labels.elements();
		while (labelsEnum.hasMoreElements()) {
			LabelFactory.Label label =
				(LabelFactory.Label) labelsEnum.nextElement();
			if (eventType.equals(label.eventType)) {
                return true;
            }
		}
        return false;
	}

	/**
	 * Set the default type for all the non-declared fields.
	 * This default type should be one of (case insensitive):
	 * <UL>
	 * <LI> Int
	 * <LI> Float
	 * <LI> StringSet
	 * <LI> Boolean
	 * <LI> String
	 * <LI> IPAddressSet
	 * <LI> IntSet
	 * <LI> IPAddress
	 * </UL>
	 *
	 * @param defaultType The new default type
	 * set the Default type
	 * @param type can be either : Int, Float, StringSet, Boolean, String, IPAddressSet, IPAddress, IntSet
	 * @exception Exception if the type is incorrect
	 */
	public void setDefaultType(String defaultType) throws Exception {
		// Only these eight names pass, in any case. The aliases properType accepts in labels
		// files, "integer" and "set", do not pass here. A null type throws NullPointerException.
		if (!defaultType.equalsIgnoreCase("Int") &&
			!defaultType.equalsIgnoreCase("Float") &&
			!defaultType.equalsIgnoreCase("StringSet") &&
			!defaultType.equalsIgnoreCase("Boolean") &&
			!defaultType.equalsIgnoreCase("String") &&
			!defaultType.equalsIgnoreCase("IPAddressSet") &&
			!defaultType.equalsIgnoreCase("IntSet") &&
			!defaultType.equalsIgnoreCase("ipaddress")
			) {
			throw new Exception("invalid default type (valid values: Int,Float,StringSet,Boolean,String, IntSet, IPAddressSet, IPAddress)");
		}
		// the type as its label class names it, as in a labels file
		this.defaultType = properType(defaultType);
	}

	/**
	 * @param typestring a type as a labels file writes it, in any case
	 * @return the type as its label class names it, or null if it is not a type
	 */
	public static String properType(String typestring) {
		// Maps any case to the class spelling; for example "IPADDRESS" gives "IPAddress".
		// "integer" maps to Int and "set" to StringSet. The input must not be null.
		if (typestring.equalsIgnoreCase("integer") ||
		    typestring.equalsIgnoreCase("int")) {
			typestring = "Int";
		} else if (
			typestring.equalsIgnoreCase("float")) {
			typestring = "Float";
		} else if (
			typestring.equalsIgnoreCase("string")) {
			typestring = "String";
		} else if (
			typestring.equalsIgnoreCase("stringset")
				|| typestring.equalsIgnoreCase("set")) {
			typestring = "StringSet";
		} else if (
			typestring.equalsIgnoreCase(
				"ipaddress")) {
			typestring = "IPAddress";
		} else if (
			typestring.equalsIgnoreCase(
				"ipaddressset")) {
			typestring = "IPAddressSet";
		} else if (
			typestring.equalsIgnoreCase("intset")) {
			typestring = "IntSet";
		} else if (
			typestring.equalsIgnoreCase("boolean")) {
			typestring = "Boolean";
		} else {
			typestring = null;
		}
		return typestring;
	}

	/**
	 * append labels information using a reader for the source
	 *
	 * @param reader the opened reader to read
	 *
	 * @ throws IOException If some error happens reading the file
	 */
	public void appendLabelsFromReader(BufferedReader reader)
		throws ParserException, IOException {

		// Counts from 1; parse errors report this line.
		int line = 0;
		String string;

		while ((string = reader.readLine()) != null) {
			line++;

			StringTokenizer tokenizer =
				new StringTokenizer(string, " \t");
			int tokencount = tokenizer.countTokens();
			String[] value = new String[tokencount];
			// remove comments
			int i;
			// A token starting with '#' and all tokens after it are ignored. i stops at that
			// token, so it counts the tokens before it: "ev name Int # x" gives 3.
			for (i = 0; i < value.length; i++) {
				value[i] = tokenizer.nextToken();
				if (value[i].startsWith("#")) {
					break;
				}
			}
			tokencount = i;
			// Blank lines and lines holding only a comment are skipped.
			if (tokencount == 0) {
				continue;
			}

			// validate values
			if (tokencount != 3) {
				// Every other line must hold exactly an event, a name and a type.
				throw new ParserException(line, 0, line, 0,
					"LABEL_PARSER_ERROR_3", null);
			} else {
				String alternatelabel = null;
				String event = value[0];
				String label = value[1];
				String typestring = properType(value[2]);
				if (typestring == null) {
					throw new ParserException(line, 0, line, 0,
                        "LABEL_PARSER_ERROR_BAD_TYPE",
                        new Object [] {value[2]}, null);
				}
				// A later line with the same event and name replaces the earlier one. In the
				// name-only table, a later line with the same name and any event replaces it.
				addLabel(event, label, typestring);
			}
		}
	}

	/**
	 * Load Label from a file. The file has a specific format for the Label file.
	 * @param fileName file Name
	 * @exception ParserException If a bad file is encountered
	 */

	public void loadLabelsFromFile(String filename) throws ParserException {
		try (BufferedReader file = openUrl(filename)) {
			appendLabelsFromReader(file);
		} catch (ParserException e) {
			throw e;
		} catch (Exception e) {
			throw new ParserException(1, 0, 1, 0,
				"LABEL_PARSER_ERROR_BAD_IO_OPERATION", new Object [] {filename}, e);
		}
	}

	/**
	 * Load Label from a String.
	 * @param label String to parse for label definition
	 * @exception ParserException If a bad file is encountered
	 */

	public void loadLabelsFromString(String labels) throws ParserException {
		// Adds to the labels already loaded, as loadLabelsFromFile does.
		try {
			StringReader reader = new StringReader(labels);
			appendLabelsFromReader(new BufferedReader(reader));
		} catch (IOException e) {
			throw new ParserException(1, 0, 1, 0,
                "LABEL_PARSER_ERROR_BAD_IO_OPERATION", new Object [] {"<Internal String>"}, e);
		}
	}

	/** clean all the labels */
	public void clear() {
		labels.clear();
		noEventTypelabels.clear();
	}


	///////////////////////////////////
	//
	// internal functions
	//

	private void addLabel(String event, String label, String type) {
		// Two separate Label objects with the same contents. For each name, the name-only table
		// keeps the event declared last.
		labels.put(
			event + "|" + label,
			new Label(event, label, type));
        noEventTypelabels.put(
            label,
            new Label(event, label, type));
	}

	private Label getLabel(String event, String label) {
        // With no event, the label is found by its name alone.
        if (event == null) {
            return (Label) noEventTypelabels.get(label);
        } else {
            return (Label) labels.get(event + "|" + label);
        }
	}

	/**
	 * open the URL for forward access, mark=reset support.
	 * @param url URL
	 */
	private BufferedReader openUrl(String urlSz) throws Exception {
           // The text is tried as a jar: URL first. JarURLConnection refuses other URLs with
           // MalformedURLException, which leads to the classpath and plain URL cases.
           InputStream is = null;

           try {

             // Try it as a jar URL first
             myJarURLConnection connect =
               new myJarURLConnection (urlSz);

             is = connect.getInputStream ();

           }
           catch (MalformedURLException e) {

             URL url = null;

             // Maybe using classpath as spec
             // not a jar URL: try classpath or default protocol handling
             StringTokenizer st = new StringTokenizer(urlSz, ":");
             // Splits on ':'. Text with no ':' makes the second nextToken throw
             // NoSuchElementException, which loadLabelsFromFile reports as an I/O error. Only the
             // text up to the next ':' is used as the resource name.
             String protocol = st.nextToken();
             String file = st.nextToken();

             // Class.getResource resolves a name starting with '/' from the classpath root, and
             // any other name relative to this class's package.
             if (protocol != null && protocol.equals("classpath") )
               {
                 // look the resource up on the classpath
                 url = this.getClass().getResource(file);
                 if (url == null)
                     throw new IOException("resource: <" + file + "> not found on current classpath");
                }
              else
               {
                 // Any other text goes to java.net.URL, for example a file: or http: URL.
                 url = new URL (urlSz);
               }

             is = url.openStream();
           }

           // Decoded with the platform default charset.
           InputStreamReader isr = new InputStreamReader(is);
           return new BufferedReader(isr);

        }
}
