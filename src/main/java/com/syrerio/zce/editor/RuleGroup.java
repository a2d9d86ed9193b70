package com.syrerio.zce.editor;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.StringTokenizer;

/** 
 * A RuleGroup defines a group of rules
 * This class provides a presentation of a rules group. It owns
 * child groups or rules.
 */
public class RuleGroup implements Cloneable
{

   /**
    * The name of the parent scope
    */
   private String path = null;

   /**
    * The name of the group scope
    */
   private String name = null;

   /**
    * The variables availables for Rules scope
    */
   HashMap variables = new java.util.LinkedHashMap();

   /**
    * The childrens of GROUP scope
    */
   ArrayList childrens = new ArrayList();

   /**
    * The parent Group
    */
   RuleGroup parent = null;

   /**
    * Create a GROUP
    * @param fullName
    */
   RuleGroup(String fullName)
   {
      // Splits at the last dot: "grp.sub.r1" gives path "grp.sub" and name "r1", both trimmed.
      // With no dot, path is "" and the name is kept untrimmed.
      super();
      int index = fullName.lastIndexOf('.');
      if (index == -1){
         path = "";
         name = fullName;
      } else {
         name = fullName.substring(index+1).trim();
         path = fullName.substring(0,index).trim();
      }
   }
   RuleGroup(String path,String name){
      super();

      this.path = path;
      this.name = name;
   }

   RuleGroup(RuleGroup pere,String name)
   {
      // The path comes from the parent's full name. addChildren also sets parent.
      path = pere.getFullName();
      this.name = name;
      pere.addChildren(this);
      parent = pere;
   }

   /**
    * clone this group rule
    * @param source
    */
   RuleGroup(RuleGroup source) {
      path = source.path;
      name = source.name;
      // The variables map is a shallow copy, so both groups share the Variable objects. Children
      // and parent are left empty; copy() attaches copied children.
      variables = (HashMap)source.variables.clone();
   }


	  
	   /**
	    * Paste the rulegroup as a child of this group
	    * @param source the originRuleGroup
	    */
	   public void paste(RuleGroup source)
	   {
	   	// After attaching, the paths of the pasted subtree are rewritten under this group's full
	   	// name.
	   	addChildren(source);
	   	source.correctChildrens(getFullName());
	   }

	   ArrayList getAllLabels()
	   {
	   	ArrayList ret = new ArrayList();
	   	if (this instanceof Rule)
	   	{
	   		Rule zce_rule = (Rule)this;
	   		// This node's labels come first, then each child's, depth-first; duplicates are kept.
	   		ret.addAll(zce_rule.getLabels());   		
	   	}
	   	int len = childrens.size();
	   	for (int i=0;i<len;i++){
	        RuleGroup ruleGroup = (RuleGroup)childrens.get(i);
	        ArrayList al = ruleGroup.getAllLabels();
	   		ret.addAll(al);
	   	}
	   	
	   	
	   	
	   	return ret;
	   }

		ArrayList getAllVars()
	   {
	   	ArrayList ret = new ArrayList();
	   	if (this instanceof Rule)
	   	{
	   		Rule zce_rule = (Rule)this;
	   		ret.addAll(zce_rule.getVars());   		
	   	}
	   	int len = childrens.size();
	   	for (int i=0;i<len;i++){
	        RuleGroup ruleGroup = (RuleGroup)childrens.get(i);
	        ArrayList al = ruleGroup.getAllVars();
	   		ret.addAll(al);
	   	}	   	
	   	
	   	return ret;
	   }

	   
	   /**
	    * @param scope_param (name of the label)
	    * @return
	    */
	   ArrayList getRulesUsingLabel(String scope_param)
	   {
	   	ArrayList ret = new ArrayList();
	   	if (this instanceof Rule)
	   	{
	   		// A rule is added once per matching label, so it can appear more than once.
	   		Rule zce_rule = (Rule)this;
	   		ArrayList labels = zce_rule.labels;
	   		for (int i=0;i<labels.size();i++) {
	   			ZCELabel label = (ZCELabel)labels.get(i);
	   			if (label.name.equals(scope_param)) {
	   				ret.add(zce_rule);
	   			}
	   		}
	   	}
	   	int len = childrens.size();
	   	for (int i=0;i<len;i++){
	        RuleGroup ruleGroup = (RuleGroup)childrens.get(i);
	        ArrayList al = ruleGroup.getRulesUsingLabel(scope_param);
	   		ret.addAll(al);
	   	}
	   	return ret;
	   }
	   
	   /**
	    * @param scope_param (id of the var)
	    * @return
	    */
	   ArrayList getRulesUsingVar(String scope_param)
	   {
	   	ArrayList ret = new ArrayList();
	   	if (this instanceof Rule)
	   	{
	   		// As with labels, a rule is added once per matching variable.
	   		Rule zce_rule = (Rule)this;
	   		ArrayList vars = zce_rule.vars;
	   		for (int i=0;i<vars.size();i++) {
	   			Variable var = (Variable)vars.get(i);
	   			if (var.name.equals(scope_param)) {
	   				ret.add(zce_rule);
	   			}
	   		}
	   	}
	   	int len = childrens.size();
	   	for (int i=0;i<len;i++){
	        RuleGroup ruleGroup = (RuleGroup)childrens.get(i);
	        ArrayList al = ruleGroup.getRulesUsingVar(scope_param);
	   		ret.addAll(al);
	   	}
	   	return ret;
	   }

	  

	  
   /* (non-Javadoc)
    * @see java.lang.Object#clone()
    */
   public Object clone()
   {
      return new RuleGroup(this);
   }
   
	   /**
	    * Copy this Rule group and all its childrens
	    * @return the copy
	    * @throws Exception
	    */
	   public RuleGroup copy() throws Exception
	   {
	   	// clone copies this node without children. Each child is then copied recursively and
	   	// attached, which sets its parent to the copy. Paths stay those of the source until
	   	// correctChildrens rewrites them.
	   	RuleGroup current = (RuleGroup) clone();
	   	int len = childrens.size();
	   	for (int i=0;i<len;i++){
	        RuleGroup ruleGroup = (RuleGroup)childrens.get(i);
	        current.addChildren(ruleGroup.copy());
	   	}
	      return current;
	   }

   public String getName()
   {
      return  name;
   }

   public ArrayList getChildrens()
   {
      return childrens;
   }

   void setName(String newName)
   {
      // reset children
      name = newName;
      // Passing the unchanged path rebuilds the variable scopes and the children's paths from the
      // new full name.
      correctChildrens(path);
   }
   
   void correctChildrens(String newName,int indice)
   {
      // replace the path segment at indice, then recurse into children
      if (indice > 0) {
         // Example: path "a.b.c", indice 1 and newName "x" give "a.x.c". Segment 0 is never
         // replaced, but the recursion still runs.
         StringTokenizer st = new StringTokenizer(path,".");
         int len = st.countTokens();
         String newPath = "";
         for (int i=0;i<len;i++){
            if (i==indice){
               st.nextElement();
               newPath = newPath + newName;
            } else {
               newPath = newPath + st.nextElement();
            }
            if ((i+1)<len){
               newPath += ".";
            }
         }
         path = newPath;
      }

	   int len = childrens.size();
	   for (int i=0;i<len;i++){
	        RuleGroup ruleGroup = (RuleGroup)childrens.get(i);
	        ruleGroup.correctChildrens(newName,indice);
	   }
   }

   void correctChildrens(String path)
   {
      // reset children
      this.path = path;
      // and the scope of the variables, in new variables: a copy shares them with its source
      Variable[] vars = (Variable[])variables.values().toArray(new Variable[0]);
      // The array is a snapshot because add writes into the map being read. getFullName already
      // uses the new path. A variable with the same name replaces the old entry and keeps its
      // position in the LinkedHashMap.
      for (int i=0;i<vars.length;i++){
         add(new Variable(getFullName(), vars[i].name, vars[i].type, vars[i].value));
      }
      int len = childrens.size();
      for (int i=0;i<len;i++){
         RuleGroup rg = (RuleGroup)childrens.get(i);
         rg.correctChildrens(getFullName());
      }
   }

	   String getPath()
	   {
	      return path;
	   }
	
	/**
	 * getParentName
	 * @return String
	 */
	   String getFullName()
	   {
	      // A null path gives "" rather than the name. Otherwise path "a.b" and name "c" give
	      // "a.b.c".
	      if (path == null){
	         return "";

	      }
	      if (path.equals("")){
	         return name;
	      }
	      return path+'.'+name;
	   }

	   /**
	    * For each variables write an xml representation
	    * First write a tag <variables>
	    * Second call variable.dumpXML
	    * Third close the previous tag </variables>
	    */
	   public void dumpVarXML(String prefix, PrintStream out)
	   {
	
	      Collection set = variables.values();
	      Variable[] array = (Variable[])set.toArray(new Variable[0]);
	      int len = array.length;
	      // Nothing at all is written when the group has no variables.
	      if (len>0){
	         out.println("<variables scope=\""+getFullName()+"\" >");
	         for (int i=0;i< len;i++){
	            Variable var = array[i];
	            out.print(prefix);
	            var.dumpXML(prefix+"\t",out);
	         }
	         out.println("</variables>");
	      }
	   }

	   /** This method resets all variables used in this group and children.*/
	   public void resetAllVars()
	   {
	   		variables = new java.util.LinkedHashMap();
	   	   	int len = childrens.size();
	   	   	for (int i=0;i<len;i++){
	   	        RuleGroup ruleGroup = (RuleGroup)childrens.get(i);
	   	        ruleGroup.resetAllVars();
	   	   	}

	   }

	   /** This method indicates if the name matches a children.*/
	   public boolean containsChildren(String name){
	      boolean ret = false;
	   	  int len = childrens.size();
	   	  for (int i=0;i<len;i++){
	   	       RuleGroup ruleGroup = (RuleGroup)childrens.get(i);
	   	       // Only direct children are checked, by exact name.
	   	       if (ruleGroup.getName().equals(name)){
	   	          return true;
	   	       }
	   	  }
	   	  return ret;
	   }

	   /**
	    * addChildren
	    * This method add a children.
	    * @param ruleGroup
	    */
	   public void addChildren(RuleGroup ruleGroup)
	   {
	      // Also sets the child's parent. The child is not removed from a previous parent's list.
	      childrens.add(ruleGroup);
	      ruleGroup.parent = this;
	   }

	   /**
	    * delChildrens
	    * This method removes the specified children.
	    * @param ruleGroup
	    */
	   public void delChildrens(RuleGroup ruleGroup)
	   {
	      // Removes by equals and leaves the child's parent field as it was.
	      childrens.remove(ruleGroup);
	   }

	   /**
	    * add a Variable to GroupRule
	    * @param var
	    */
	   public void add(Variable var)
	   {
	   	  
	      // Keyed by name, so a variable with the same name replaces the existing one.
	      variables.put(var.name,var);
	   }

	   /**
	    * del a Variable to GroupRule
	    * @param var
	    */
	   public void del(Variable var)
	   {
	      variables.remove(var.name);
	   }

	   /**
	    * recursive to find the desired a Variable
	    * If this group does not define it, the lookup goes
	    * up to the parent groups.
	    * @param szVariable
	    * @return
	    */
	   Variable getVar(String szVariable)
	   {
	      // The nearest group that defines the name wins, so inner definitions shadow outer ones.
	      Variable variable = (Variable)variables.get(szVariable);
	      if (variable != null){
	         return variable;
	      }

	      if (parent == null){
	         //package level and not found any then not found the var
	         return null;
	      }
	      return parent.getVar(szVariable);
	   }

      /** This method collects all rules in this group
       * that are not correct.*/
      ArrayList getNotCorrectRules()
      {
      	ArrayList ret = new ArrayList();
      	if (this instanceof com.syrerio.zce.editor.Rule)
      	{
      		Rule zce_rule = (Rule)this;
      		if (!zce_rule.ruleCorrect())
      		{
				ret.add(this);      		
      		}
      		// A rule returns here without looking into its own children.
      		return ret;
      	}
      	int len = childrens.size();
      	for (int i=0;i<len;i++) {
      		Object childrenRuleGroup = childrens.get(i);
   			ArrayList al = ((RuleGroup) childrenRuleGroup).getNotCorrectRules();
   			ret.addAll(al);

      	}

      	return ret;
      }
}
