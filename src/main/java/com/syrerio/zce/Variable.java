package com.syrerio.zce;

import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.predicates.ICalculate;
import com.syrerio.zce.predicates.IPredicateBuilder;

/**
 * A typed variable of a rule group. Its value is an expression of the
 * predicate library, calculated on the events when the variable is read.
 * The type (Boolean, Float or String) names the predicate argument class
 * that reads it: Arg&lt;type&gt;Variable.
 */
public class Variable {

	/**
	 * The generic calculation type of each variable type
	 */
	private static final String[] TYPES = { "Boolean", null, "Float", "String" };

	private String name;
	private String type;
	private ICalculate calculate;

	/**
	 * @param name Variable name.
	 * @param type Boolean, Float or String.
	 * @param value Expression giving the value.
	 * @param builder Predicate library parsing the value.
	 * @exception CorrelatorException BAD_VARIABLE_TYPE if the value is not of the type.
	 * @exception ParserException if the value does not parse.
	 */
	public Variable(String name, String type, String value, IPredicateBuilder builder)
		throws CorrelatorException, ParserException
	{
		this(name, type, value, builder, null);
	}

	/**
	 * @param rule Rule of the scope, where the variables the value names are found.
	 */
	public Variable(String name, String type, String value, IPredicateBuilder builder, IRule rule)
		throws CorrelatorException, ParserException
	{
		// The expression is parsed before the type check, so a value that does not parse fails
		// with ParserException, never BAD_VARIABLE_TYPE.
		ICalculate c = builder.parseCalculate(rule, value);
		int generic = c.getGenericType();
		// For example, generic type 2 with type "Float" passes. Generic type 1, a negative type or
		// one of 4 and above throws. A null type throws NullPointerException here.
		if (generic < 0 || generic >= TYPES.length || !type.equals(TYPES[generic]))
			throw new CorrelatorException("BAD_VARIABLE_TYPE", new Object[]{ value, type });
		this.name = name;
		this.type = type;
		this.calculate = c;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	/**
	 * Takes the type and value of a new declaration of this variable
	 */
	public void update(Variable v) {
		type = v.type;
		calculate = v.calculate;
	}

	public boolean getBoolean(EventList events) throws Exception {
		return calculate.getBoolean(events);
	}

	public float getFloat(EventList events) throws Exception {
		return calculate.getFloat(events);
	}

	public String getString(EventList events) throws Exception {
		return calculate.getString(events);
	}
}
