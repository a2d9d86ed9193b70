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
 */

public class LabelFactory {

    /**
     * Represent one label with event, name and type
     */
    class Label {
        Label(String a, String b, String c) {
            eventType = a;
            name = b;
            type = c;
        }
        public String toString() {
            return (eventType + "\t" + name + "\t" + type);
        }

        String eventType = null;
        String name = null;
        String type = null;
    }

    /**
     * Hash Table of all labels with eventype|name as a key
     */
    protected  Hashtable labels;


    /**
     * Hash Table of all labels with name as a key
     */
    protected  Hashtable noEventTypelabels;

    /**
     * Create a new label Factory
     */

    public  LabelFactory() {
        labels = new Hashtable();
        noEventTypelabels = new Hashtable();
        defaultType = null;
    }


    /**
     * Return a iterator over all labels
     * @return An iterator over all the label
     */

    public Enumeration getLabels() {
        return labels.elements();
    }



    public String toString() {
        String result = ""; //$NON-NLS-1$
        Enumeration e = labels.elements();
        while (e.hasMoreElements()) {
            Label l = (Label)e.nextElement();
            result = result + l + "\n"; //$NON-NLS-1$
        }
        return result;

    }


    /**
     * Retrieve the Type of the Label, the type is one of the following: Int,Float,StringSet,Boolean,String,IPAddressSet,IPAddress, IntSet
     * @param event An event type
     * @param name Label name
     * @return the type or <i>null</i> if Label is not found
     */

    public String getType(String event, String name) {

        Label l;

        l = getLabel(event, name);

        if (l == null) {
            if (defaultType != null) {
                addLabel(event, name, defaultType);
                return defaultType;
            }
            return null;
        }

        return l.type;


    }



    /**
     * Verify if the event is mentionned in the label file
     * @param event An event type
     * @return true if the event has valid labels
     */


    public boolean validEvent(String event) {


        Enumeration e = labels.elements();
        while (e.hasMoreElements()) {
            Label l = (Label)e.nextElement();
            if (l.eventType.equals(event)) {
                return true;
            }
        }

        return false;
    }

    protected String defaultType = null;

    /**
     * set the Default type
     * @param type can be either : Int, Float, StringSet, Boolean, String, IPAddressSet, IPAddress, IntSet
     * @exception Exception if the type is incorrect
     */

    public void setDefaultType(String type) throws Exception {
        if ((type.equalsIgnoreCase("Int")) || //$NON-NLS-1$
                (type.equalsIgnoreCase("Float")) || //$NON-NLS-1$
                (type.equalsIgnoreCase("StringSet")) || //$NON-NLS-1$
                (type.equalsIgnoreCase("Boolean")) || //$NON-NLS-1$
                (type.equalsIgnoreCase("String")) || //$NON-NLS-1$
                (type.equalsIgnoreCase("IPAddressSet")) || //$NON-NLS-1$
                (type.equalsIgnoreCase("IntSet")) || //$NON-NLS-1$
                (type.equalsIgnoreCase("ipaddress")) //$NON-NLS-1$

           ) {
            defaultType = type;
            return;
        }

        throw new Exception("invalid default type (valid values: Int,Float,StringSet,Boolean,String, IntSet, IPAddressSet, IPAddress)"); //$NON-NLS-1$
    }



    public void appendLabelsFromReader(BufferedReader r) throws ParserException, IOException {
        String tmp;
        int lineNumber = 0;
        while ((tmp = r.readLine()) != null) {
            lineNumber++;
            StringTokenizer st = new StringTokenizer(tmp, " \t"); //$NON-NLS-1$

            String tokens[] = new String[st.countTokens()];
            // remove comments
            int i;

            for (i = 0; i < tokens.length; i++) {
                tokens[i] = st.nextToken();
                if (tokens[i].startsWith("#")) { //$NON-NLS-1$
                    break;
                }
            }

            switch (i) {
            case 0: // blanck line
                continue;
            case 3:

                String event = tokens[0];
                String name = tokens[1];
                String type = null;
                String tmpType = tokens[2];
                if ((tmpType.equalsIgnoreCase("integer")) || (tmpType.equalsIgnoreCase("int"))) { //$NON-NLS-1$ //$NON-NLS-2$
                    type = "Int"; //$NON-NLS-1$
                } else {
                    if (tmpType.equalsIgnoreCase("float")) { //$NON-NLS-1$
                        type = "Float"; //$NON-NLS-1$
                    } else {
                        if (tmpType.equalsIgnoreCase("string")) { //$NON-NLS-1$
                            type = "String"; //$NON-NLS-1$
                        } else {
                            if (tmpType.equalsIgnoreCase("stringset") || //$NON-NLS-1$
                                    tmpType.equalsIgnoreCase("set")) { //$NON-NLS-1$
                                type = "StringSet"; //$NON-NLS-1$
                            } else {
                                if (tmpType.equalsIgnoreCase("ipaddress")) { //$NON-NLS-1$
                                    type = "IPAddress"; //$NON-NLS-1$
                                } else {
                                    if (tmpType.equalsIgnoreCase("ipaddressset")) { //$NON-NLS-1$
                                        type = "IPAdressSet"; //$NON-NLS-1$
                                    } else {
                                        if (tmpType.equalsIgnoreCase("intset")) { //$NON-NLS-1$
                                            type = "IntSet"; //$NON-NLS-1$
                                        } else {
                                            if (tmpType.equalsIgnoreCase("boolean")) { //$NON-NLS-1$
                                                type = "Boolean"; //$NON-NLS-1$
                                            } else {
                                                throw new ParserException(lineNumber, 0, lineNumber, 0, "LABEL_PARSER_ERROR_BAD_TYPE", //$NON-NLS-1$
                                                new Object[] {tmpType}, null);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }


                addLabel(event, name, type);
                break;
            default:
                throw new ParserException(lineNumber, 0, lineNumber, 0, "LABEL_PARSER_ERROR_3", null); //$NON-NLS-1$

            }
        }
    }

    /**
     * Load Label from a file. The file has a specific format for the Label file.
     * @param fileName file Name
     * @exception ParserException If a bad file is encountered
     */

    public  void loadLabelsFromFile(String fileName) throws ParserException {

        try {
            BufferedReader r = openUrl(fileName);
            appendLabelsFromReader(r);
        } catch (Exception e) {

            throw new ParserException(1, 0, 1, 0, "LABEL_PARSER_ERROR_BAD_IO_OPERATION", //$NON-NLS-1$
            new Object[] {fileName}, e);
        }

    }

    /**
     * Load Label from a String.
     * @param label String to parse for label definition
     * @exception ParserException If a bad file is encountered
     */

    public  void loadLabelsFromString(String label) throws ParserException {

        try {
            StringReader p = new StringReader(label);
            BufferedReader r = new BufferedReader(p);
            appendLabelsFromReader(r);
        } catch (IOException e) {

            throw new ParserException(1, 0, 1, 0, "LABEL_PARSER_ERROR_BAD_IO_OPERATION", //$NON-NLS-1$
            new Object[] {"<Internal String>"}, e); //$NON-NLS-1$
        }

    }



    public  void clear() {
        labels.clear();
        noEventTypelabels.clear();
    }

    private  void addLabel(String eventType, String name, String type) {

        labels.put(eventType + "|" + name, new Label(eventType, name, type)); //$NON-NLS-1$
        noEventTypelabels.put(name, new Label(eventType, name, type));
    }

    private Label getLabel(String eventType, String name) {

        if (eventType == null) {
            return (Label)noEventTypelabels.get(name);
        } else {
            return (Label)labels.get(eventType + "|" + name); //$NON-NLS-1$
        }

    }


    /**
     * open the URL for forward access, mark=reset support.
     * @param url URL
     */
    private BufferedReader openUrl(String url) throws Exception {
        InputStream stream = null;
        URL srcUrl = null;

        try {
            myJarURLConnection con1 = new myJarURLConnection(url);
            stream = con1.getInputStream();
        } catch (MalformedURLException ex1) {
            // not a jar URL: try classpath or default protocol handling
            StringTokenizer extractURLSpec = new StringTokenizer(url, ":"); //$NON-NLS-1$
                String protocol = extractURLSpec.nextToken();
                String filePath = extractURLSpec.nextToken();

                if (protocol != null && protocol.equals("classpath")) { //$NON-NLS-1$
                    srcUrl = getClass().getResource(filePath);
                    if (srcUrl == null) {
                        throw new IOException("resource: <" + filePath + "> not found on current classpath");  //$NON-NLS-1$//$NON-NLS-2$
                    }
                } else {
                    srcUrl = new URL(url);
                }
                stream = srcUrl.openStream();
        }

        InputStreamReader isr = new InputStreamReader(stream);
        BufferedReader d = new BufferedReader(isr);
        return d;
    }


}
