package com.syrerio.zce.editor;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * This class provides a presentation of a rules group. It owns
 * child groups or rules.
 */
public class RuleGroup implements Cloneable {
	private String path = null;
	private String name = null;
	
	HashMap variables = new HashMap();
	ArrayList childrens = new ArrayList();
	RuleGroup parent = null;

	RuleGroup(String fullName) {
		int idx = fullName.lastIndexOf('.');
		if (idx == -1) {
			this.path = "";
			this.name = fullName;
		} else {
			this.name = fullName.substring(idx + 1).trim();
			this.path = fullName.substring(0, idx).trim();
		}
	}

	RuleGroup(String path, String name) {
		this.path = path;
		this.name = name;
	}

	RuleGroup(RuleGroup parent, String name) {
		this.path = parent.getFullName();
		this.name = name;
		parent.addChildren(this);
		this.parent = parent;
	}

	RuleGroup(RuleGroup r) {
		path = r.path;
		name = r.name;
		variables = (HashMap)r.variables.clone();
	}

	public void paste(RuleGroup source) {
		addChildren(source);
		source.correctChildrens(getFullName());
	}

	ArrayList getAllLabels() {
		ArrayList selected = new ArrayList();
		
		if (this instanceof Rule) {
			selected.addAll(((Rule)this).getLabels());
		}
			
		int size = childrens.size();
		for (int i = 0; i < size; i++) {
			RuleGroup r = (RuleGroup)childrens.get(i);
			selected.addAll(r.getAllLabels());
		} 

		return selected;
	}
	
	ArrayList getAllVars() {
		ArrayList selected = new ArrayList();
		
		if (this instanceof Rule) {
			selected.addAll(((Rule)this).getVars());
		}
			
		int size = childrens.size();
		for (int i = 0; i < size; i++) {
			RuleGroup r = (RuleGroup)childrens.get(i);
			selected.addAll(r.getAllVars());
		} 

		return selected;
	}

	ArrayList getRulesUsingLabel(String labelName) {
		ArrayList selected = new ArrayList();
		
		if (this instanceof Rule) {
			Rule rule = (Rule)this;
			ArrayList labels = rule.labels;
			for (int i = 0; i < labels.size(); i++) {
				ZCELabel z = (ZCELabel)labels.get(i);
				if (z.name.equals(labelName)) {
					selected.add(rule); 
				}
			}
		}
		
		int size = childrens.size();
		for (int i = 0; i < size; i++) {
			RuleGroup r = (RuleGroup)childrens.get(i);
			selected.addAll(r.getRulesUsingLabel(labelName));
		} 

		return selected;
	}

	ArrayList getRulesUsingVar(String varName) {
		ArrayList selected = new ArrayList();
		
		if (this instanceof Rule) {
			Rule rule = (Rule)this;
			ArrayList vars = rule.vars;
			for (int i = 0; i < vars.size(); i++) {
				Variable v = (Variable)vars.get(i);
				if (v.name.equals(varName)) {
					selected.add(rule); 
				}
			}
		}
		
		int size = childrens.size();
		for (int i = 0; i < size; i++) {
			RuleGroup r = (RuleGroup)childrens.get(i);
			selected.addAll(r.getRulesUsingVar(varName));
		} 

		return selected;
	}
	
	public Object clone() {
		return new RuleGroup(this);
	}

	public RuleGroup copy() throws Exception {
		RuleGroup g = (RuleGroup) this.clone();
		int size = this.childrens.size();
		for (int i = 0; i < size; i++) {
			RuleGroup r = (RuleGroup) this.childrens.get(i);
			g.childrens.add(r.copy());
		}
		return g;
	}
	
	public String getName() {
		return name;
	}
	
	public ArrayList getChildrens() {
		return childrens;
	}
	
	void setName(String n) {
		// reset children
		name = n;
		correctChildrens(path);
	}
	
	void correctChildrens(String newValue, int indexParent) {
		// replace the path segment at indexParent, then recurse into children
		if (indexParent > 0) {
			StringTokenizer st = new StringTokenizer(path, ".");
			int size = st.countTokens();
			String s = "";
			for (int i = 0; i < size; i++) {
				if (i == indexParent) {
					st.nextElement();
					s = s + newValue;
				} else {
					Object o = st.nextElement();
					s = s + o;
				}
				if (i + 1 < size) s = s + ".";
			}
			path = s;
		} 
		
		int size = childrens.size();
		for (int i = 0; i < size; i++) {
			RuleGroup r = (RuleGroup)childrens.get(i);
			r.correctChildrens(newValue, indexParent + 1);
		} 
	}

	void correctChildrens(String newValue) {
		// reset children
		path = newValue;

		int size = childrens.size();
		for (int i = 0; i < size; i++) {
			RuleGroup r = (RuleGroup)childrens.get(i);
			r.correctChildrens(getFullName());
		} 
	}

	String getPath() {
		return path;
	}

	String getFullName() {
		if (path == null) return "";
		if (path.equals("")) return name;
		return path + '.' + name;
	}

	public void dumpVarXML(String indent, PrintStream ps) {
		Variable[] vars = (Variable[]) variables.values().toArray(new Variable[0]);
		int size = vars.length;
		
		if (size > 0) {
			ps.println("<variables scope=\"" + getFullName() + "\" >");
		
			for (int i=0 ; i<size ; i++) {
				Variable v = vars[i];
				ps.print(indent);
				v.dumpXML(indent + "\t", ps);
			}
			
			ps.println("</variables>");
		}
	}
	
	/** This method resets all variables used in this group and children.*/
	public void resetAllVars() {
		variables = new HashMap();

		int size = childrens.size();
		for (int i = 0; i < size; i++) {
			RuleGroup r = (RuleGroup)childrens.get(i);
			r.resetAllVars();
		} 
	}
	
	/** This method indicates if the name matches a children.*/
	public boolean containsChildren(String name) {
		int size = childrens.size();
		for (int i = 0; i < size; i++) {
			RuleGroup r = (RuleGroup)childrens.get(i);
			if (r.getName().equals(name)) return true;
		} 
		return false;
	}

	/** This method add a children.*/
	public void addChildren(RuleGroup r) {
		childrens.add(r);
	}

	/** This method removes the specified children.*/
	public void delChildrens(RuleGroup r) {
		childrens.remove(r);
	}

	/** This method add a variable.*/
	public void add(Variable v) {
		variables.put(v.name, v);
	}
	
	/** This method removes the specified variable.*/
	public void del(Variable v) {
		variables.remove(v.name);
	}

	/** This methods gets the variable from the name.
	 * If this group does not define it, the lookup goes
	 * up to the parent groups. */
	Variable getVar(String varName) {
		Variable v = (Variable)variables.get(varName);
		if (v != null) {
			return v;
		} else if (parent == null) {
			return null;
		} else {
			return parent.getVar(varName);
		}
	}
	
	/** This method collects all rules in this group
	 * that are not correct.*/
	ArrayList getNotCorrectRules() {
		ArrayList selected = new ArrayList();
		
		if (this instanceof Rule) {
			if (! ((Rule)this).ruleCorrect()) {
				selected.add(this); 
			}
			return selected;
		}

		int size = childrens.size();
		for (int i = 0; i < size; i++) {
			RuleGroup r = (RuleGroup)childrens.get(i);
			selected.addAll(r.getNotCorrectRules());
		} 

		return selected;
	}
}
