package com.syrerio.zce.predicates.zce.parser;

import com.syrerio.zce.Variable;

/**
 * A node of the tree the grammar builds. The nodes come from a
 * ParserFactory; the grammar checks their number and types of children.
 *
 * @see ParserFactory
 */
public interface ParserNode {

    /**
     * Character positions of the node's text within the predicate.
     */
    public int getFirstCharPos();

    public int getLastCharPos();

    public void setFirstCharPos(int first);

    public void setLastCharPos(int last);

    /**
     * The text of a constant, the name of a label or of a variable
     */
    public void setLabel(String label);

    public String getLabel();

    /**
     * How many events back from the current one a label is read
     */
    public void setIndex(int i);

    public void addNodeAsChild(ParserNode node);

    public void setVariable(Variable v);

    /**
     * Integer type code, compared with the parent's getChildrenType.
     */
    public int getType();

    /**
     * The grammar checks the children added against this count and getChildrenType.
     */
    public int getNumberOfArgs();

    public int[] getChildrenType();

    public boolean isExtendable();

    public boolean isConstant();
}
