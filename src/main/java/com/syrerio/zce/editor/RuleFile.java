/*
 * Describes one rule file in the editor. It is either loaded from a path with an engine and marked
 * saved, or an unsaved placeholder named "Noname_N". A placeholder takes the lowest N not already
 * held in the assign field of any listed file. Files built from a path keep assign at ASSIGNED
 * (-1), so they never block a number.
 */
package com.syrerio.zce.editor;

import java.util.ArrayList;

import org.eclipse.swt.widgets.TreeItem;

public class RuleFile
{
   //info for the save
   String error = null;
   Engine engine = null;
   String path = null;
   String name = null;

   public boolean saved = false;
   
   //assign for NONAME rules
   public int ASSIGNED = -1;
   public int NOT_ASSIGNED = 0;
   int assign = ASSIGNED;
   
   //root
   TreeItem treeItem = null;

   /**
    * @param ruleFiles
    */
   RuleFile(java.util.ArrayList ruleFiles)
   {
   	int i = 0;
   	int noname = 0;
   	boolean j=true;
   	// Rescans the whole list for each candidate number, so list order does not matter; for
   	// example, assigns {-1, 0, 1} reject 0 and 1 and settle on 2.
   	while (j)
   	{
   		boolean found = false;
   		for (i=0;i < ruleFiles.size();i++)
	   	{
	   		RuleFile rf = (RuleFile)ruleFiles.get(i);
	   		Integer val = new Integer(rf.assign);
	   		if (rf.assign == noname)
	   		{
	   			found = true;
	   			break;
	   		}
	   				   		
	   	}
	   	if (!found)
	   	{
		   	assign = noname;
		   	//loop for doing noname
		   	j=false;
		   	name="Noname_"+assign;
		   	path="N / A";
	   	}
	   	else
	   	{
	   		noname++;
	   	}
   	}
   }

   RuleFile(String path, String name, Engine engine)
   {
      super();
      this.path = path;
      this.name = name;
      this.engine = engine;
      this.saved = true;
   }

   /* (non-Javadoc)
    * @see java.lang.Object#toString()
    */
   public String toString()
   {
      String ret = name + " - " + path;
      return ret;
   }
}
