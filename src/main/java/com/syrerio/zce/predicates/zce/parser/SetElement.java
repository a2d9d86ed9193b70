/*
 * Holds one parsed set element: a type code, its column and one or two text values, the second
 * staying null for single values.
 */
package com.syrerio.zce.predicates.zce.parser;

class SetElement
{
    public int type;
    public int column;
    public String data1 = null;
    public String data2 = null;

    
    public SetElement(int type, int column, String data)
    {
        this (type, column, data, null);
    }
    
    public SetElement(int type, int column, String data1, String data2)
    {
        this.type = type;
        this.column = column;
        this.data1 = data1;
        this.data2 = data2;
    }
}
