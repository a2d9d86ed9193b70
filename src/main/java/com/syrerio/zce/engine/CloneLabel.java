package com.syrerio.zce.engine;

class CloneLabel {

	public static String IBM_Copyright() { 
	  return "(C) Copyright International Business Machines Corporation, 2001"; 
	}

    /**
     * Starts at '/', the character before '0', so the first label is "0".
     */
    private char[] last_letter = { '/' }; // last letter of the label
    private int unit = 0; // number of leading 'Z' characters of the label

    /**
     * Returns the next label of the clone collection.
     */
    public String getNewLabel() {

        char l = ++last_letter[0]; // gets next letter
        // In ASCII, ':' follows '9' and '[' follows 'Z'. Labels therefore run 0-9, then A-Z, then
        // Z0.
        if (l == ':') { // if it is after '9' set on 'A'
            l = 'A';
        } else if (l == '[') // if it is after 'Z' set on '0'
            {
            l = '0';
            unit++; // and the unit length increases
            // After 80 leading Zs the prefix resets, so labels start repeating from "0".
            if (unit == 80) {
                unit = 0;
            }
        }
        last_letter[0] = l;
        return this.toString(); // assembles the whole label
    }

    public String toString() {

        String ret = "";
        for (int u = 0; u < unit; u++) {
            ret = ret + "Z";
        }
        ret = ret + new String(last_letter); // assembles the label with following letters
        return ret;
    }
}
