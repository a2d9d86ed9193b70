package com.syrerio.zce.editor;

import com.syrerio.zce.predicates.ICalculate;
import com.syrerio.zce.predicates.IPredicate;

/**
 * Result of the check of a predicate or an aggregate: the parsed
 * expression, or the place and the message of its error.
 */
public class ResultParseError {
	IPredicate predicate = null;
	ICalculate calculate = null;
	int start = 0;
	int length = 0;
	String toolTipMessage = "";
}
