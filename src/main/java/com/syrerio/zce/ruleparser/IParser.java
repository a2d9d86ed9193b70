/*
 * Turns rule text, given as a string or fetched from a URL, into IRule arrays, configured through
 * a prefix and a parameter table.
 */
package com.syrerio.zce.ruleparser;

import com.syrerio.zce.CorrelatorException;
import com.syrerio.zce.IRule;
import com.syrerio.zce.ParserException;

import java.net.URL;
import java.util.Hashtable;

/**
 * A rule parser: it makes the rules from their text
 */
public interface IParser {

	/**
	 * Takes the same prefix and Hashtable pair as IPersistentStore.init.
	 */
	public void init(String prefix, Hashtable parms) throws CorrelatorException;

	/**
	 * Takes the same pair as init but reports failure as ParserException.
	 */
	public void changeParameters(String prefix, Hashtable parms) throws ParserException;

	/**
	 * Parses rules from text passed in directly.
	 */
	public IRule[] parseRules(String rules) throws ParserException;

	/**
	 * Parses rules from the content at the given URL.
	 */
	public IRule[] parseRules(URL rules) throws ParserException;
}
