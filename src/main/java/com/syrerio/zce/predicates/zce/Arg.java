/*
 * Base node of the expression tree built by the parser. Each node reports its type code, expected
 * child count and child types, and evaluates through typed getters that throw a type error unless
 * a subclass overrides the one for its type. Children arrive in order through addNodeAsChild, and
 * evaluate turns any node into a predicate by asking for its boolean value.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.Variable;
import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.engine.StringSet;
import com.syrerio.zce.predicates.ICalculate;
import com.syrerio.zce.predicates.IPredicate;
import com.syrerio.zce.predicates.zce.parser.ParserNode;

import java.io.Serializable;
import java.util.Set;

public abstract class Arg implements  ParserNode, IPredicate, ICalculate, Serializable {

    /**
     * Type codes returned by getType and listed by getChildrenType. They are mapped to generic
     * calculation codes by getGenericType.
     */
    public static final int INTEGER = 101;
    public static final int FLOAT = 102;
    public static final int STRING = 103;
    public static final int STRINGSET = 104;
    public static final int BOOLEAN = 100;
    public static final int INTSET = 105;
    public static final int IPADDRESSSET = 106;
    public static final int IPADDRESS = 107;

    private static final String MSGFILE = "com.syrerio.correlator.tms.fng_zc_msg";

    /**
     * Children in the order they were added. The field stays null until the first child is added.
     */
    protected Arg[] args = null;

    public Arg[] getArgs() {
        return args;
    }

    // ParserNode implementation
    public int getFirstCharPos() {return 0;}
    public int getLastCharPos() {return 0;}
    public void setFirstCharPos(int first) { return;}
    public void setLastCharPos(int last) { return; }
    public void setLabel(String label) {}
    public String getLabel() {return "?";}
    public void setIndex(int i) {return;}

    /**
     * The array grows by one on each call, copying the old children, so adding n children costs
     * O(n²) copies overall. A node that is not an Arg fails the cast with ClassCastException.
     */
    public void addNodeAsChild(ParserNode arg) {
        Arg[] newargs;
        if (args == null) {
            newargs = new Arg[1];
            newargs[0] = (Arg) arg;
        } else {
            newargs = new Arg[args.length+1];
            System.arraycopy(args,0,newargs,0,args.length);
            newargs[args.length] = (Arg) arg;
        }
        args = newargs;
    }

    // Arg implementation
    public abstract int getNumberOfArgs();

    public abstract int[] getChildrenType();

    public abstract int getType();

    public abstract boolean isExtendable();

    protected void unsupported(String type) throws Exception {
        throw new Exception("Type exception: was not expecting "+type+" as argument");
    }

    public boolean isConstant() {
        return false;
    }

    /**
     * Only INTSET and IPADDRESSSET have their own getter here. Every other type code falls to
     * getStringSet, which throws unless the subclass overrides it.
     */
    public Set getSet(EventList events) throws Exception {
        switch (getType()) {
        case INTSET: return getIntSet(events);
        case IPADDRESSSET: return getIPAddressSet(events);
        default: return getStringSet(events);
        }
    }

    // Maps the argument type to the generic calculation type
    public int getGenericType() {
        switch (getType()) {
            case BOOLEAN: return 0;
            case INTEGER: return 1;
            case FLOAT: return 2;
            case STRING: return 3;
            case STRINGSET: return 4;
            case INTSET: return 4;
            case IPADDRESSSET: return 4;
            case IPADDRESS: return -1;
            default: return -1;
        }
    }

    public void setVariable(Variable v) {
    }

    // IPredicate
    public boolean evaluate(EventList events) throws Exception {
        return getBoolean(events);
    }

    // Default calculation type methods
    public long getInt(EventList events) throws Exception {
        throw new Exception("Type exception: was not expecting INTEGER argument type");
    }

    public boolean getBoolean(EventList events) throws Exception {
        throw new Exception("Type exception: was not expecting BOOLEAN argument type");
    }

    public float getFloat(EventList events) throws Exception {
        throw new Exception("Type exception: was not expecting FLOAT argument type");
    }

    public String getString(EventList events) throws Exception {
        throw new Exception("Type exception: was not expecting STRING argument type");
    }

    public StringSet getStringSet(EventList events) throws Exception {
        throw new Exception("Type exception: was not expecting SET argument type");
    }

    public IPAddress getIPAddress(EventList events) throws Exception {
        throw new Exception("Type exception: was not expecting IPADDRESS argument type");
    }

    public IPAddressSet getIPAddressSet(EventList events) throws Exception {
        throw new Exception("Type exception: was not expecting IPADDRESSSET argument type");
    }

    public IntSet getIntSet(EventList events) throws Exception {
        throw new Exception("Type exception: was not expecting INTSET argument type");
    }
}
