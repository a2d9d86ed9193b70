package com.syrerio.zce.predicates.zce.parser;

import com.syrerio.zce.IRule;

/**
 * Creates the nodes of the grammar. Each method returns null when
 * it does not know what is asked.
 *
 * @see ParserNode
 */
public interface ParserFactory {

    public ParserNode getVariable(String name, IRule rule) throws Exception;

    /**
     * A label as declared for one event type.
     */
    public ParserNode getLabel(String eventType, String label);

    /**
     * A label named without an event type.
     */
    public ParserNode getLabel(String label);

    /**
     * @param function a function name as "type.name", for example "float.add"
     */
    public ParserNode getNode(String function);

    public boolean validEvent(String eventType);
}
