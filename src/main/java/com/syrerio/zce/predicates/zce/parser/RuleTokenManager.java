package com.syrerio.zce.predicates.zce.parser;

/**
 * The token manager of the grammar, as ZCEPredicateBuilder creates it
 */
public class RuleTokenManager extends GrammarTokenManager {

    /**
     * Made once per builder and reinitialised for each new predicate.
     */
    public RuleTokenManager(SimpleCharStream stream) {
        super(stream);
    }
}
