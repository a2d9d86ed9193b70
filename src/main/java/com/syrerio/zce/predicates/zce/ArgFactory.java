/*
 * Builds parser nodes by reflection. Each class name is put together from a package, a prefix, a
 * type or function suffix and a kind suffix. FunctionFactory maps operators to suffixes, and
 * LabelFactory gives label types and valid event names. Lookups that fail return null, so the
 * parser can treat the name as unknown.
 */
package com.syrerio.zce.predicates.zce;

import com.syrerio.zce.IRule;
import com.syrerio.zce.ParserException;
import com.syrerio.zce.Variable;
import com.syrerio.zce.ZCELogHandler;
import com.syrerio.zce.predicates.zce.parser.ParserFactory;
import com.syrerio.zce.predicates.zce.parser.ParserNode;

/**
  * Creates ParserNodes.
  * <p>
  * Node classes are looked up by name from the package and prefix
  * given at construction time.
  */
public class ArgFactory implements ParserFactory {

    /**
     * Used as the class name in trace messages.
     */
    private static final String className = "com.syrerio.zce.predicate.zce.ArgFactory";

    protected String PACKAGE;
    protected String ARGPREFIX;
    
    protected FunctionFactory functionFactory;
    protected LabelFactory labelFactory;
    

    public ArgFactory() {
        this("com.syrerio.zce.predicates.zce.","Arg");
    }

    public ArgFactory(String packagename, String argprefix) {
        PACKAGE = packagename;
        ARGPREFIX = argprefix;

        functionFactory = new FunctionFactory();
        labelFactory = new LabelFactory();
    }
    
    /**
     * The function and label factories are shared with the master factory, not copied. Labels
     * loaded through either factory are therefore seen by both.
     */
    public ArgFactory(ArgFactory masterFactory, String packagename, String argprefix) {
        PACKAGE = packagename;
        ARGPREFIX = argprefix;
        functionFactory = masterFactory.functionFactory;
        labelFactory = masterFactory.labelFactory;
    }

    /**
     * The class name is PACKAGE + ARGPREFIX + the variable's type + "Variable". For example, the
     * defaults with type "Float" give com.syrerio.zce.predicates.zce.ArgFloatVariable. An unknown
     * variable or class gives null, but errors from newInstance propagate.
     */
    public ParserNode getVariable(String var, IRule r) throws Exception {
        ParserNode result;
        Variable variable = r.getVar(var);

        if (variable == null) {
            return null;
        }
        
        String type = variable.getType();
        String clazz = PACKAGE+ARGPREFIX+type+"Variable";
        
        Class varClass = null;
        try {
            varClass = Class.forName(clazz);
        } catch (Exception e) {
            if (ZCELogHandler.isEnabledTrace())
                ZCELogHandler.trace_Error(className,"getVariable("+var+")",
		    "Exception :"+e );
            return null;
        }
        result = (ParserNode) varClass.newInstance();
        result.setVariable(variable);
        return result;
    }

    public ParserNode getLabel(String eventType, String label) {
        return labelLookup(eventType, label);
    }

    public ParserNode getLabel(String label) {
        return labelLookup(null, label);
    }


    public ParserNode getNode(String operator) {
        return lookup(operator);
    }

    public boolean validEvent(String s) {
        return labelFactory.validEvent(s);
    }
    
    /**
     * An operator with no mapping gives null without a trace. A mapped class that cannot be loaded
     * or created is traced and also gives null.
     */
    private ParserNode lookup(String operator) {
        String className = functionFactory.getClassName(operator);
        ParserNode result = null;
		if (className != null) {
			className = PACKAGE+ARGPREFIX+className;
			try {
				Class nodeClass = Class.forName(className);
				result = (ParserNode) nodeClass.newInstance();
			} catch (Exception e) {
				if (ZCELogHandler.isEnabledTrace())
					ZCELogHandler.trace_Error(className,"lookup("+operator+")",
							"Exception :"+e );
				return null;
			}    
        }
        return result;
    }

    /**
     * A null event, as passed by getLabel(String), leaves the choice of type to LabelFactory. The
     * node class is type + "Label", and the label text is stored in the new node through setLabel.
     */
    private ParserNode labelLookup(String event, String label) {  
        String type = labelFactory.getType(event,label);
        ParserNode result = null;
        if (type != null) {
            try {
			    Class labelClass = Class.forName(PACKAGE+ARGPREFIX+type+"Label");
			    result = (ParserNode) labelClass.newInstance();
			    result.setLabel(label);
            } catch (Exception e) {
                if (ZCELogHandler.isEnabledTrace())
		            ZCELogHandler.trace_Error(className,"labelLookup("+label+")",
			            "Exception :"+e );
			    result = null;
            }    
		}
        return result;
    }

    public void setDefaultType(String defaultType) throws Exception {
        labelFactory.setDefaultType(defaultType);
    }
    

    public void loadLabelsFromFile(String filename) throws ParserException {
        labelFactory.loadLabelsFromFile(filename);
    }

    public void loadLabelsFromString(String s) throws ParserException {
        labelFactory.loadLabelsFromString(s);
    }
    
    public LabelFactory getLabelFactory() {
        return labelFactory;
    }
}
