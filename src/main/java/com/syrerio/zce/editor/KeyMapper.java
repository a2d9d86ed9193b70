package com.syrerio.zce.editor;

import java.util.ArrayList;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Maps the values shown in the editor (display values) to the values
 * written in the rule file (technical values) and back. The lists come
 * from the resource bundle: &lt;key&gt;_DV.n and &lt;key&gt;_TV.n, n from 0.
 */
public class KeyMapper {
	ResourceBundle bundle;

	public KeyMapper(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	/**
	 * @param key	Key of the list
	 * @return the display values of the key, empty if it has none
	 */
	public String[] getAllDisplayValues(String key) {
		return getValues(key + "_DV");
	}

	/**
	 * @param key	Key of the list
	 * @param tv	Technical value
	 * @return the display value of tv, or null if the key does not map it
	 */
	public String convertToDV(String key, String tv) {
		return convert(getValues(key + "_TV"), tv, getValues(key + "_DV"));
	}

	/**
	 * @param key	Key of the list
	 * @param dv	Display value
	 * @return the technical value of dv, or null if the key does not map it
	 */
	public String convertToTV(String key, String dv) {
		return convert(getValues(key + "_DV"), dv, getValues(key + "_TV"));
	}

	/**
	 * Values are paired by index, and entries beyond the shorter list are ignored. The first match
	 * wins.
	 */
	private static String convert(String[] from, String value, String[] to) {
		for (int i = 0; i < from.length && i < to.length; i++) {
			if (from[i].equals(value)) {
				return to[i];
			}
		}
		return null;
	}

	private String[] getValues(String prefix) {
		ArrayList values = new ArrayList();
		try {
			// Reads prefix.0, prefix.1 and so on until the first missing index. A gap ends the
			// list, so .0, .1 and .3 give two values.
			while (true) {
				values.add(bundle.getString(prefix + "." + values.size()));
			}
		} catch (MissingResourceException e) {
		}
		return (String[]) values.toArray(new String[0]);
	}
}
