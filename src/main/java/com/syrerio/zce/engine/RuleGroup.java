/*
 * Stores rules in a tree addressed by dotted paths. Each group maps a name to either a rule or a
 * nested group, and also holds a table of named variables. Path-based methods peel off one segment
 * at a time with nextNode and nextId and recurse into the child group, so "a.b.c" reaches c inside
 * b inside a. apply walks a path with an IProcess visitor, which getRules and getFirstVar use to
 * collect rules or pick a variable, while add, createRuleGroup and del create, reuse or remove the
 * groups along the path.
 */
package com.syrerio.zce.engine;

import com.syrerio.zce.CorrelatorException;
import com.syrerio.zce.IRule;
import com.syrerio.zce.Variable;
import com.syrerio.zce.ZCELogHandler;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RuleGroup {

	public static final String className = "com.syrerio.zce.engine.RuleGroup";
	public static String IBM_Copyright() {
		return "(C) Copyright Example Corporation, 2001";
	}

	protected String name = null;

	/**
	 * Values are either IRule or RuleGroup. Readers cast anything that is not a rule to RuleGroup.
	 */
	protected Hashtable rules = new Hashtable();

	/**
	 * Keyed by variable name; filled and updated only through setVar.
	 */
	protected Hashtable variables = new Hashtable();

        private static final String EXCEPTION_FILE = "com.syrerio.zce.local.Exception";
        
	// interface to define the process to apply to the collection of rules
	interface IProcess {
		/**
		 * Called by apply on each group it descends into below the starting group, before
		 * descending further.
		 */
		void processRuleGroup(RuleGroup rg);

		/**
		 * Called when the walk reaches a rule, even if path segments remain.
		 */
		void processRule(IRule r);

		/**
		 * Always called last with the group the path ends on, the rule it reaches, or null if a
		 * segment is missing; its result is what apply returns.
		 */
		Object processEnd(Object o);
	}

	public RuleGroup(String name) {
		this.name = name;
	}

	/**
	 * id is the current segment and parent the rest of the path. Returns false when a rule of the
	 * same final name existed and was replaced, true otherwise. An existing group at the final
	 * name, or an existing rule where a group is needed, throws CorrelatorException.
	 */
	public boolean add(String id, String parent, IRule rule) throws Exception {
		boolean ret = true;
		Object p = rules.get(id);
		if (parent == null) {
			if (p != null) {
				if (p instanceof RuleGroup){
                                    if (ZCELogHandler.isEnabledTrace()) ZCELogHandler.trace_Error(className, "add()","this path <"+rule.getRuleID()+"> refere an already build rules folder <"+id+">");      
                                    throw new CorrelatorException("BAD_RULE_NAME_FOLDER",new Object[]{rule.getRuleID(), id}); 
                                }                                                
				ret = false;
			}
			rules.put(id, rule);
		} else {
			RuleGroup r;
			if (p != null) {
				if (p instanceof RuleGroup)
					r = (RuleGroup) p;
				else 
                                    //Rule over this folder !!!
                                    throw new CorrelatorException("BAD_RULE_NAME_RULE",new Object[]{rule.getRuleID(), id});                                    
			} else {
				r = new RuleGroup(id);
				rules.put(id, r);
			}
			// Recurses one level down: add("a", "b.c", rule) creates or reuses groups a and b,
			// then stores the rule as c.
			ret = r.add(nextNode(parent), nextId(parent), rule);
		}
		return ret;
	}

	public IRule getRule(String id, String parent) {
		if (parent == null) {
			Object p = rules.get(id);
			if (p != null && !(p instanceof RuleGroup))
				return (IRule) p;
			else
				return null;
		} else {
			Object p = rules.get(id);
			if (p != null && p instanceof RuleGroup) {
				return ((RuleGroup) p).getRule(nextNode(parent),
						nextId(parent));
			} else {
				return null;
			}
		}
	}

	public RuleGroup getRuleGroup(String id, String parent) {
		if (parent == null) {
			// With both arguments null the group itself is returned, which is how getVar and
			// setVar reach the root table.
			if (id == null)
				return this;
			Object p = rules.get(id);
			if (p != null && !(p instanceof IRule))
				return (RuleGroup) p;
			else
				return null;
		} else {
			Object p = rules.get(id);
			if (p != null && p instanceof RuleGroup) {
				return ((RuleGroup) p).getRuleGroup(nextNode(parent),
						nextId(parent));
			} else {
				return null;
			}
		}
	}

	/**
	 * Returns a one-element list if the path names a rule, every rule beneath the group it names,
	 * or an empty list if a segment is missing; a null path gives all rules.
	 */
	public ArrayList getRules(String parent) {
		class GetRulesProcess implements IProcess {
			ArrayList array = new ArrayList();

			public void processRuleGroup(RuleGroup rg) {
				// Nothing to do
			}

			public void processRule(IRule r) {
				array.add(r);
			}

			public Object processEnd(Object o) {
				if (o instanceof RuleGroup)
					array.addAll(((RuleGroup) o).getAll());
				return array;
			}
		}
		;
		GetRulesProcess r = new GetRulesProcess();
		Object o = apply(r, parent);
		return (ArrayList) o;
	}

	/**
	 * If a rule occupies one of the path names, returns null; groups created before that point
	 * stay in the tree.
	 */
	public RuleGroup createRuleGroup(String id, String parent) {
		RuleGroup r;
		Object p = rules.get(id);
		if (p != null) {
			if (p instanceof RuleGroup)
				r = (RuleGroup) p;
			else
				return null;
		} else {
			r = new RuleGroup(id);
			rules.put(id, r);
		}
		if (parent == null)
			return r;
		else
			return r.createRuleGroup(nextNode(parent), nextId(parent));
	}

	/**
	 * Recursive flatten; order follows Hashtable key enumeration, not insertion order.
	 */
	public ArrayList getAll() {
		ArrayList ret = new ArrayList();
		for (Enumeration e = rules.keys(); e.hasMoreElements();) {
			String currKey = e.nextElement().toString();
			Object o = rules.get(currKey);
			if (o instanceof IRule)
				ret.add(o);
			else {
				RuleGroup rg = (RuleGroup) o;
				ret.addAll(rg.getAll());
			}
		}
		return ret;
	}

	/**
	 * Removes every entry here and in nested groups and returns the removed rules; variable tables
	 * are left as they are.
	 */
	public ArrayList clear() {
		ArrayList ret = new ArrayList();
		for (Enumeration e = rules.keys(); e.hasMoreElements();) {
			String currKey = e.nextElement().toString();
			Object o = rules.get(currKey);
			if (o instanceof IRule) {
				rules.remove(currKey);
				ret.add(o);
			} else {
				RuleGroup rg = (RuleGroup) o;
				rules.remove(currKey);
				ret.addAll(rg.clear());
			}
		}
		return ret;
	}

	/**
	 * Only SMRule entries are flushed; other rules are untouched.
	 */
	public void flush() {
		for (Enumeration e = rules.keys(); e.hasMoreElements();) {
			String currKey = e.nextElement().toString();
			Object o = rules.get(currKey);
			if (o instanceof RuleGroup) {
				RuleGroup rg = (RuleGroup) o;
				rg.flush();
			} else if (o instanceof SMRule) {
				SMRule sm = (SMRule) o;
				sm.flush(); // in case of cloning SMTimeout and SMCollector..
			}
		}
	}

	public Variable getVar(String id) {
		return getVar(null, null, id);
	}

	/**
	 * Returns the variable from the deepest group along the path that defines it. The starting
	 * group is not checked, because processRuleGroup only sees groups the walk enters. With x
	 * defined in a and in a.b, the path "a.b.r" yields the one in b.
	 */
	public Variable getFirstVar(String p, String id) {
		class GetFirstVarProcess implements IProcess {
			// process to call to traverse the rules groups to found the first
			// variable
			Variable last = null;

			String id = null;
			public GetFirstVarProcess(String id) {
				this.id = id;
			}

			public void processRuleGroup(RuleGroup rg) {
				Object o = rg.variables.get(id);
				if (o != null) {
					last = (Variable) o;
				}
			}

			public void processRule(IRule r) {
				// nothing to do
			}

			public Object processEnd(Object o) {
				// true for end, return last rulegroup found containing the
				// variable
				return last;
			}
		};
		GetFirstVarProcess r = new GetFirstVarProcess(id);
		Object o = apply(r, p);
		return o == null ? null : (Variable) o;
	}

	public Variable setVar(Variable v) throws Exception {
		return setVar(null, null, v);
	}

	/**
	 * An existing variable of the same name is updated in place and returned, so holders of that
	 * object see the change; otherwise var itself is stored. Returns null when the group path does
	 * not exist.
	 */
	protected Variable setVar(String id, String parent, Variable var)
			throws Exception {
		RuleGroup r = getRuleGroup(id, parent);
		if (r == null)
			return null;
		Variable v = (Variable) r.variables.get(var.getName());
		if (v != null)
			v.update(var);
		else {
			r.variables.put(var.getName(), var);
			v = var;
		}
		return v;
	}

	protected Variable getVar(String id, String parent, String var) {
		Variable v;
		RuleGroup r = getRuleGroup(id, parent);
		if (r == null)
			return null;
		Object o = r.variables.get(var);
		v = o == null ? null : (Variable) o;
		return v;
	}

	/**
	 * Splits a full dotted path into first segment and rest; a null path ends the walk at this
	 * group.
	 */
	public Object apply(IProcess r, String parent) {
		// apply on all rules matching this id this Process, can be used in rule
		// time for example building a list of destination or just itering on
		// all rules in this folder
		return apply(r, nextNode(parent), nextId(parent));
	}

	protected Object apply(IProcess r, String id, String parent) {
		if (id == null)
			return r.processEnd(this);
		Object o = rules.get(id);
		if (o == null)
			return r.processEnd(o);
		else if (o instanceof IRule) {
			r.processRule((IRule) o);
			return r.processEnd(o);
		} else {
			RuleGroup rg = (RuleGroup) o;
			r.processRuleGroup(rg);
			return ((RuleGroup) o).apply(r, nextNode(parent), nextId(parent));
		}
	}

	/**
	 * Returns the removed rules, or null if nothing was at the path. A removed group is cleared
	 * recursively so its rules are returned too.
	 */
	protected ArrayList del(String id, String parent) {
		if (parent == null) {
			Object o = rules.get(id);
			rules.remove(id);
			if (o == null) {
				return null;
			} else {
				if (o instanceof RuleGroup) {
					return new ArrayList(((RuleGroup) o).clear());
				} else {
					ArrayList ret = new ArrayList();
					ret.add(o);
					return ret;
				}
			}
		} else {
			Object el = rules.get(id);
			if (el != null && el instanceof RuleGroup) {
				return ((RuleGroup) el).del(nextNode(parent), nextId(parent));
			} else
				return null;
		}
	}

	public String toString() {
		return dump("");
	}

	/**
	 * Each rule line carries its full dotted path, built by appending the group name and a dot at
	 * each level.
	 */
	private String dump(String prefix) {
		String ret = "";
		for (Enumeration e = rules.keys(); e.hasMoreElements();) {
			String currKey = e.nextElement().toString();
			Object o = rules.get(currKey);
			if (o instanceof IRule) {
				// one line per rule, with the dotted path as prefix
				ret += prefix + currKey + " -> rule:" + o + "\n";
			} else {
				RuleGroup rg = (RuleGroup) o;
				ret += rg.dump(prefix + currKey + ".");
			}
		}
		return ret;
	}

	/**
	 * Text before the first dot, or the whole string: "a.b.c" gives "a".
	 */
	protected String nextNode(String id) {
		if (id == null)
			return null;
		int i = id.indexOf('.');
		if (i == -1)
			return id;
		else
			return id.substring(0, i);
	}

	/**
	 * Text after the first dot, or null if there is none: "a.b.c" gives "b.c", and "c" gives null,
	 * which ends recursion in the callers.
	 */
	protected String nextId(String id) {
		if (id == null)
			return null;
		int i = id.indexOf('.');
		i = id.indexOf('.', i);
		if (i == -1) {
			return null;
		}

		return id.substring(i + 1);
	}
}
