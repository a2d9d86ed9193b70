/*
 * Boolean node that is true when the engine returns a rule for the id its one string child yields.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.predicates.zce.parser.ZCEPredicateBuilder;

/**
 * Whether the engine has a rule of that id
 */
class ArgStringExistRuleId extends Arg {

    public int getNumberOfArgs() {
        return 1;
    }

    public int[] getChildrenType() {
        return new int[] {STRING};
    }

    public int getType() {
        return BOOLEAN;
    }

    public boolean isExtendable() {
        return false;
    }

    /**
     * The engine is read from a static field of ZCEPredicateBuilder on each evaluation, so that
     * field has to hold an engine before any predicate using this node runs.
     */
    public boolean getBoolean(EventList events) throws Exception {
        return ZCEPredicateBuilder.engine.getRule(args[0].getString(events)) != null;
    }
}
