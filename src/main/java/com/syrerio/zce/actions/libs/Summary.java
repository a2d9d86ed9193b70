/*
 * Collapses a list of events into one summary event and forwards it in their place. doParse must
 * run first: it fills args from SET and IGNORE parameters, and processEvents reads args for every
 * label of the last event. The summary takes the last event's labels and values. SET labels
 * override those values, IGNORE labels drop out, and repeat_count becomes the total across the
 * list. After forwarding, the list is handed to PHandler.removeEvent_termAction.
 */
package com.syrerio.zce.actions.libs;

import com.syrerio.zce.IRule;
import com.syrerio.zce.ParserException;
import com.syrerio.zce.actions.DefaultActionHandler;
import com.syrerio.zce.engine.Event;
import com.syrerio.zce.engine.EventList;
import com.syrerio.zce.persistence.PHandler;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The Summary action handler
 *
 *@see IActionHandler
 **/
public class  Summary extends DefaultActionHandler 
{
  /**
   * Maps a label to the value the summary should carry; the value "-" marks a label to leave out.
   */
  private Hashtable args;


  public void processEvents(EventList elist) throws Exception
  {
	  if ( elist==null) return;
	  
	  // A single event is forwarded as it is: it gets no repeat_count and is not passed to
	  // PHandler.
	  if ( elist.size()==1 )
	  {
		  forward(elist.eventAt(0));
		  return;
	  }
	  Event lastEvent = elist.eventAt(elist.size()-1);
	  // labels of the last event
	  Enumeration e = lastEvent.getAllLabels();
	  Event summaryEvent=new Event();	  
	  // The rule comes from the first event, while the labels come from the last one.
	  summaryEvent.lastRule=elist.eventAt(0).lastRule;
	  
	  long new_repeat_count=0;
	  // Each event counts as its own repeat_count, or as 1 without one; counts 3, none and 2 give
	  // 6.
	  for (int i = 0;i<elist.size(); i++)
	  {	      
		  Event ev = elist.eventAt(i);
		  if (ev.hasAttribute ("repeat_count"))
	    	    new_repeat_count+=ev.getInt ("repeat_count");
		  else
	    	    new_repeat_count++;
	  }
	      
	  // Only labels present on the last event are visited, so a SET label the last event lacks is
	  // not added.
	  while (e.hasMoreElements()) 
	  {
            String attributeLabel = (String) e.nextElement();
	    if (args.containsKey(attributeLabel))
	    {
	      // "-" means the attribute is ignored
	      Object attrVal = args.get(attributeLabel);
	      if (attrVal != null && !((String)attrVal).equals("-"))
                summaryEvent.putItem(attributeLabel,(String)attrVal);
	      else
		continue; // ignored attribute is not copied
	    }
	    else
	      summaryEvent.putItem(attributeLabel,lastEvent.getString(attributeLabel));
	  }
          // Written after the loop, so it replaces any repeat_count copied or set there.
          summaryEvent.putItem("repeat_count",""+new_repeat_count);
	  
	  forward(summaryEvent);

	  PHandler.removeEvent_termAction(elist);     
  }

  public void processEvent(Event event) throws Exception
  {
    // A one-event list takes the single-event path above.
    processEvents(new EventList(event));
  }

 /**
  * doparse method
  * paramters of the action are :
  * SET:label=value,label=value ...  and  IGNORE:label,label ...
  *
  *@param paramSz the param string
  **/
  public Object doParse(IRule rule,String paramSz) throws ParserException 
  {
    // Each parse starts a fresh table, so earlier parameters do not carry over.
    args = new Hashtable();
    StringTokenizer st = new StringTokenizer(paramSz);
    while (st.hasMoreElements()) {
      String param=st.nextToken();

      if(param.startsWith("SET:")||param.startsWith("SET="))
      {
	// Both prefixes are four characters long; the split is at the first '=', so "b=x=y" stores
	// "x=y" under b.
	param=param.substring(4);
	StringTokenizer stComa = new StringTokenizer(param,",");
        while (stComa.hasMoreElements()) {
          String labelValuePair=stComa.nextToken();
	  int indexEquals=labelValuePair.indexOf('=');
          if(indexEquals==-1)
	  {
		// Column is the offset from the last newline, so a token at offset 4 on the first line
		// (last_nl -1) gets FirstChar 5.
		int index=paramSz.indexOf(labelValuePair);
			 int last_nl=paramSz.substring(0,index).lastIndexOf("\n");
		StringTokenizer st_line=new StringTokenizer(paramSz.substring(0,index),"\n");		
		int currentLine=st_line.countTokens();
		

          throw new ParserException(currentLine, // int FirstLine
			         index-last_nl, // int FirstChar
			         currentLine, // int LastLine
			         index-last_nl+labelValuePair.length(), // int LastChar
			         "ACTION_PARSER_INVALID_PARAMETER", // String key
				 new Object[] {this.getClass(), "doParse" , labelValuePair }, // Object[] params
				 null  ); //Throwable t
	  }

	  String label=labelValuePair.substring(0,indexEquals);
	  String value=labelValuePair.substring(indexEquals+1);
	  args.put(label,value);
	}
      } // SET:
      else if (param.startsWith("IGNORE:")||param.startsWith("IGNORE="))
      {
	// Both IGNORE prefixes are seven characters long.
	param=param.substring(7);
	StringTokenizer stComa = new StringTokenizer(param,",");
        while (stComa.hasMoreElements()) {
          String label=stComa.nextToken();
	  
	  // A later SET of the same label overwrites this marker, and SET with the value "-" also
	  // ignores the label.
	  args.put(label,"-");
	  
	}
      } // IGNORE:
      
      else
      {
		// Any token that starts with neither SET nor IGNORE is rejected, and its position is
		// worked out as above.
		int index=paramSz.indexOf(param);
			 int last_nl=paramSz.substring(0,index).lastIndexOf("\n");
		StringTokenizer st_line=new StringTokenizer(paramSz.substring(0,index),"\n");		
		int currentLine=st_line.countTokens();
		

      throw new ParserException(currentLine, // int FirstLine
			         index-last_nl, // int FirstChar
			         currentLine, // int LastLine
			         index-last_nl+param.length(), // int LastChar
			         "ACTION_PARSER_INVALID_PARAMETER", // String key
				 new Object[] {this.getClass(), "doParse" , param }, // Object[] params
				 null  ); //Throwable t

      }
    }
    return this;
  }

  public String toString()
  {
    return "Summary action "+args+super.toString();
  }
}
