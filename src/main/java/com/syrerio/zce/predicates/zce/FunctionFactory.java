/*
 * Maps expression function names to the short class names that implement them, and back. The
 * constructor registers every pair through addFunction, filling two tables: functions, keyed by
 * function name, and classnames, keyed by class name. getClassName looks a name up in the first
 * table. getFunctions enumerates the second, so it yields one function name per distinct class.
 * Several names may share a class, as string.LC and string.toLowerCase both do.
 */
package com.syrerio.zce.predicates.zce;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 
 * Master factory for all the expression types
 * 
 * */
public class FunctionFactory {
	/**
	 * Maps function name to class name; a repeated function name would overwrite the earlier
	 * entry.
	 */
	private Hashtable	functions	= new Hashtable();
	/**
	 * Maps class name to the first function name registered for it, so aliases added later are not
	 * recorded here.
	 */
	private Hashtable	classnames	= new Hashtable();

	/**
	 * Registration order matters only for aliases: whichever name for a class is added first is
	 * the one getFunctions reports.
	 */
	public FunctionFactory() {
		// Boolean
		addFunction("boolean.constant", "BooleanConstant");
		addFunction("boolean.label", "BooleanLabel");
		addFunction("boolean.and", "BooleanAnd");
		addFunction("boolean.or", "BooleanOr");
		addFunction("boolean.not", "BooleanNot");

		// Float
		addFunction("float.constant", "FloatConstant");
		addFunction("float.label", "FloatLabel");
		addFunction("float.eq", "FloatEq");
		addFunction("float.ne", "FloatNeq");
		addFunction("float.gt", "FloatGt");
		addFunction("float.lt", "FloatLt");
		addFunction("float.ge", "FloatGe");
		addFunction("float.le", "FloatLe");
		addFunction("float.add", "FloatAdd");
		addFunction("float.sub", "FloatSub");
		addFunction("float.mul", "FloatMul");
		addFunction("float.div", "FloatDiv");
		addFunction("float.min", "FloatMin");
		addFunction("float.max", "FloatMax");
		addFunction("float.range", "FloatRange");
		addFunction("float.neg", "FloatNeg");
		addFunction("float.abs", "FloatAbs");

		// Integer
		addFunction("int.constant", "IntConstant");
		addFunction("int.label", "IntLabel");
		addFunction("int.eq", "IntEq");
		addFunction("int.ne", "IntNeq");
		addFunction("int.gt", "IntGt");
		addFunction("int.lt", "IntLt");
		addFunction("int.ge", "IntGe");
		addFunction("int.le", "IntLe");
		addFunction("int.add", "IntAdd");
		addFunction("int.sub", "IntSub");
		addFunction("int.mul", "IntMul");
		addFunction("int.div", "IntDiv");
		addFunction("int.mod", "IntMod");
		addFunction("int.min", "IntMin");
		addFunction("int.max", "IntMax");
		addFunction("int.range", "IntRange");
		addFunction("int.neg", "IntNeg");
		addFunction("int.abs", "IntAbs");
		addFunction("int.timeNow", "IntTimeNow");
		addFunction("int.timeSpan", "IntTimeSpan");
		addFunction("int.numOfEvents", "IntNumOfEvents");

		// String Sets
		addFunction("stringset.constant", "StringSetConstant");
		addFunction("stringset.label", "StringSetLabel");
		addFunction("stringset.eq", "StringSetEq");
		addFunction("stringset.ne", "StringSetNeq");
		addFunction("stringset.isSubsetOf", "StringSetSubset");
		addFunction("stringset.areDisjoint", "StringSetDisjoint");
		addFunction("stringset.isMemberOf", "StringSetMembership");
		addFunction("stringset.join", "StringSetJoin");
		addFunction("stringset.intersect", "StringSetIntersect");
		addFunction("stringset.previousValues", "StringSetPreviousValues");
		
		// IP Address
		addFunction("ipaddress.constant", "IPAddressConstant");
		addFunction("ipaddress.label", "IPAddressLabel");
		addFunction("ipaddress.eq", "IPAddressEq");
		addFunction("ipaddress.ne", "IPAddressNeq");
		
		// Integer Sets
		addFunction("intset.constant", "IntSetConstant");
		addFunction("intset.isMemberOf", "IntSetMembership");

		// IP Address Sets
		addFunction("ipaddressset.constant", "IPAddressSetConstant");
		addFunction("ipaddressset.isMemberOf", "IPAddressSetMembership");

		// Strings
		addFunction("string.constant", "StringConstant");
		addFunction("string.label", "StringLabel");
		addFunction("string.eq", "StringEq");
		addFunction("string.ne", "StringNeq");
		addFunction("string.gt", "StringGt");
		addFunction("string.lt", "StringLt");
		addFunction("string.ge", "StringGe");
		addFunction("string.le", "StringLe");
		addFunction("string.startsWith", "StringStartsWith");
		addFunction("string.endsWith", "StringEndsWith");
		addFunction("string.contains", "StringContains");
		addFunction("string.iceq", "StringIgnoreCaseEq");
		addFunction("string.icne", "StringIgnoreCaseNeq");
		addFunction("string.toUpperCase", "StringToUpper");
		addFunction("string.toLowerCase", "StringToLower");
		// This is an alias for StringToLower. Because it is registered after string.toLowerCase,
		// it resolves through getClassName but is not listed by getFunctions.
		addFunction("string.LC", "StringToLower");
		addFunction("string.trim", "StringTrim");
		addFunction("string.concat", "StringConcat");
		addFunction("string.substring", "StringSubstring");
		addFunction("string.length", "StringLength");
		addFunction("string.existRuleId", "StringExistRuleId");
		addFunction("string.getEventType", "StringGetEventType");
		addFunction("string.dayOfWeek", "StringDayOfWeek");
		addFunction("string.dayOfWeekString", "StringDayOfWeekString");
		addFunction("string.hourOfDay", "StringHourOfDay");
		addFunction("string.month", "StringMonth");
		addFunction("string.monthString", "StringMonthString");
	}

	/**
	 * put replaces any earlier class for this function name, while putIfAbsent leaves the first
	 * function name for this class in place.
	 */
	private void addFunction(String function, String classname) {
		functions.put(function, classname);
		classnames.putIfAbsent(classname, function);
	}

	/**
	 * Returns the values of classnames, which are function names, not class names; Hashtable gives
	 * no promise of registration order.
	 */
	public Enumeration getFunctions() {
		return classnames.elements();
	}

	/**
	 * Returns null for an unregistered name; a null argument throws NullPointerException because
	 * Hashtable rejects null keys.
	 */
	public String getClassName(String functionName) {
		return (String) functions.get(functionName);
	}
}
