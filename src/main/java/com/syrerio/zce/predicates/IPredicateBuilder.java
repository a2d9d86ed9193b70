package com.syrerio.zce.predicates;

import com.syrerio.zce.CorrelatorException;
import com.syrerio.zce.IRule;
import com.syrerio.zce.ParserException;
import com.syrerio.zce.engine.IEngine;

/**
 * A predicate library: it parses the text of the rules' predicates and calculations.
 * Predicate libraries are loaded by name (see Library).
 */
public interface IPredicateBuilder {

	/**
	 * Library calls this right after creating and registering the builder.
	 */
	public void setEngine(IEngine engine);

	public IPredicate parsePredicate(IRule rule, String predicate) throws ParserException;

	public ICalculate parseCalculate(IRule rule, String calculate) throws ParserException;

	/**
	 * Library.changeParameter forwards here by library name; an unknown name fails there first.
	 */
	public void setParameter(String name, Object value) throws CorrelatorException;

	public Object getParameter(String name) throws CorrelatorException;

	/**
	 * Position of the text to parse in its file, for the error messages
	 */
	public void setRelativePosition(int line, int col);
}
