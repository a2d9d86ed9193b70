package com.syrerio.zce.actions;

import com.syrerio.zce.CorrelatorException;
import com.syrerio.zce.IRule;
import com.syrerio.zce.ZCELogHandler;

import java.util.Hashtable;

/**
 * This class is used to handle the actions defined in the Rules.<br>
 * To add a new type of action you have to create a new class in the package com.syrerio.zce.actions.libs.<br>
 */
public class ActionFactory {
	// attributes
	private static final String className = "com.syrerio.zce.actions.ActionsFactory";
	protected Hashtable classTable = new Hashtable();
	protected Hashtable singleActions = new Hashtable();
	
	// methods
	
	/**
	 * @param rule   the rule referencing this action.
	 * @param funcName   the type of the action to create.
	 * @param parameters   the parameters of this action.
	 * @return the created action.
	 * @throw CorrelatorException   if something went wrong.
	 */
	public IAction create(IRule rule, String funcName, String parameters) throws CorrelatorException {
		return create(rule, funcName, parameters, true);
	}
	
	/**
	 * A way to have a unique instance of an action.<br>
	 * @param rule   the rule referencing this action.
	 * @param funcName   the type of the action to create.
	 * @param parameters   the parameters of this action.
	 * @param multipleInstance <code>false</code> if only one instance of this kind of action will co-exist.
	 * @return the created action.
	 * @throw CorrelatorException   if something went wrong.
	 */
	public IAction create(IRule rule, String funcName, String parameters, boolean multipleInstance) throws CorrelatorException {
        String className = "";
		Class clazz = null;
		IAction actionParser = null;
		// The action class name is always the libs package plus funcName, so funcName must match a
		// class there.
		className = "com.syrerio.zce.actions.libs." + funcName;
		// Loaded classes are cached by their full name, so Class.forName runs once per action
		// type.
		clazz = (Class)classTable.get(className);
		if(clazz == null) {
			try {
				clazz = Class.forName(className);
				classTable.put(className, clazz);
			} 
			catch (Exception e) {
				if(ZCELogHandler.isEnabledTrace()) ZCELogHandler.trace_Error(className, "create", "Error during the creation of the action: <"+className+"> :" + e); 
				throw new CorrelatorException("ACTION_PARSER_INSTANCIATION_EXCEPTION", new Object[] { className, funcName }, e);
			}
    	}
		// This reduces to creating an instance when multiple instances are allowed or no single
		// instance exists yet for funcName.
		if(multipleInstance || (!multipleInstance && singleActions.get(funcName) == null)) {
			try {
				Object funcObject = clazz.newInstance();
				actionParser = (IAction) funcObject;
				// do the parsing
				if(!multipleInstance) {
					// A single instance is stored and parsed only on its first creation. Later
					// calls return the stored one and ignore their own rule and parameters.
					singleActions.put(funcName, actionParser);
					actionParser.doParse(rule, parameters);
				}
			} 
			catch (Exception e) {
				throw new CorrelatorException("ACTION_PARSER_INSTANCIATION_EXCEPTION", new Object[] { className, funcName }, e);
			}
    	} 
		if(!multipleInstance) {
			actionParser = (IAction) singleActions.get(funcName);		
		}
		else {
			// This parsing happens outside the try, so its failures are not wrapped as
			// ACTION_PARSER_INSTANCIATION_EXCEPTION.
			actionParser.doParse(rule, parameters);
		}
		
		return actionParser;
	}
	
}
