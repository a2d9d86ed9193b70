package com.syrerio.zce.actions.libs;

import com.syrerio.zce.engine.Event;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Random;

/**
 * Group of static convenience methods to add slots/attribute to a TEC event.
 *
 */
public class SMIEventUtility 
{
	/**
	 * Both fields are filled on first use; a null handlingServerString means the host lookup has
	 * not run yet.
	 */
	private static String curHostName = null;
	private static String handlingServerString = null;
	
	private static  MessageDigest uuidGen = null;
	private static Random curRand = null;
	
	public static final String slotSeparator = ";";
	
	private static void initHandlingServer()
	{
		try
		{
			curHostName = InetAddress.getLocalHost().getHostName();
			
			// Only the first label of the host name is kept, e.g. "alpha.beta" becomes "alpha".
			int firstDot = curHostName.indexOf(".");
			
			if(firstDot > -1)
				curHostName = curHostName.substring(0,firstDot);
				
			handlingServerString = new StringBuffer("e2o_handling_server=")
								   .append("'")
								   .append(curHostName) 
								   .append("'")
								   .append(slotSeparator).toString();
		}
		catch(UnknownHostException uh)
		{
			// On lookup failure the slot value is the unquoted word unknown.
			curHostName = "unknown";
			handlingServerString = "e2o_handling_server=unknown" + slotSeparator;
		}
	}
	
	private static void initUUIDGen()
	{
		try
		{
			// If SHA is unavailable, uuidGen stays null, and addUUIDSlotString then returns events
			// unchanged.
			uuidGen = MessageDigest.getInstance("SHA");
		}
		catch(NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		
		curRand = new Random();
	}
	
	/**
	   * Takes an event and adds a slot to it with the handling server,
	   * PROVIDED that this slot doesn't already exists
	   * 
	   * @param event
	   * @return a string containing an event with an added handling server slot
	   * or the original string.
	*/
	public static String addHandlingServerSlotString(String event)
	{
		String newEvent = null;
				
		if(handlingServerString == null)
			initHandlingServer();

		//if there's not even one attribute separator, we might as well forget about it
		int index = -1;
		
		// An event with no ";" at all is returned unchanged.
		if( (index = event.lastIndexOf(slotSeparator)) == -1)
		{
			System.out.println(new StringBuffer("Invalid Event, no separator").append(event).toString());
			
			return event;
		}
		
		//if there is a msg slot, insert the new attribute right before it
		if( (index = event.lastIndexOf((";msg"))) == -1 )
		{
			//else - find the last substring separator
			index = event.lastIndexOf(slotSeparator);
		}
		
		// If a handling server slot already appears anywhere, the event is not changed. Otherwise
		// the cut is just after the ';' found above, so the slot goes before "msg", e.g.
		// "a=1;msg='x';" becomes "a=1;e2o_handling_server='h';msg='x';".
		if( event.indexOf("e2o_handling_server=") == -1)
			newEvent = new StringBuffer(event.substring(0,index + 1)).append(handlingServerString).append(event.substring(index + 1)).toString();
		else
			newEvent = event;
		
		return newEvent;
		
	}
	
	public static void addHandlingServerSlot(Event event)
	{
		String newEvent = null;
				
		if(handlingServerString == null)
			initHandlingServer();

		event.putItem("e2o_handling_server",new StringBuffer("'").append(curHostName).append("'").toString());		
	}
	
	/**
	 * Takes an event and adds a slot to it with a corelation id (uuid)
	 * PROVIDED that this slot doesn't already exists
	 * 
	 * @param newEvent
	 * @return a string containing an event with an added correlation id slot
	 * or the original string.
	 */
	public static String addUUIDSlotString(String newEvent)
	{
		if(uuidGen==null)
			initUUIDGen();

		int index;
			
		// The UUID slot goes after the last ";". If there is none, index is -1 and the slot is put
		// at the start.
		if(((index = newEvent.indexOf("e2o_event_uuid=")) == -1) && (uuidGen != null))
		{
			//no uuid slot yet: add one after the last separator
			index = newEvent.lastIndexOf(";");
			
			uuidGen.update(newEvent.getBytes());
			Date curDate = new Date();
			uuidGen.update(curDate.toString().getBytes());
			
			// Hashing the event text, the date text and 32 random bytes together gives identical
			// events different ids.
			byte[] randoms = new byte[32];
			curRand.nextBytes(randoms);
			uuidGen.update(randoms);
			
			// SHA yields 20 bytes, which become 40 hex characters.
			byte[] uuid = uuidGen.digest();
			StringBuffer newUUIDStr = new StringBuffer(uuid.length*2);
			
			newUUIDStr.setLength(uuid.length*2);
			
			for(int i=0;i<uuid.length;i++)
			{
				// The mask keeps negative bytes in 0..255, and single digits get a leading '0',
				// e.g. 0x0a gives "0a".
				String newByte = Integer.toHexString(uuid[i]&0x000000FF);
				
				if(newByte.length()==2)
				{
					newUUIDStr.setCharAt((i*2),newByte.charAt(0));
					newUUIDStr.setCharAt((i*2)+1,newByte.charAt(1));
	          	}
				else
				{
					newUUIDStr.setCharAt((i*2),'0');
					newUUIDStr.setCharAt((i*2)+1,newByte.charAt(0));
				}
			}
						
			String uuid_slot = new StringBuffer("e2o_event_uuid=").append("'").append(newUUIDStr).append("'").append(slotSeparator).toString();
				
			newEvent = new StringBuffer(newEvent.substring(0,index + 1)).append(uuid_slot).append(newEvent.substring(index + 1)).toString();
		}
		
		return newEvent;
	}
	
	public static void addUUIDSlot(Event event)
	{
		if(uuidGen==null)
			initUUIDGen();

		// digest() resets the generator, so the same event text always yields the same id here.
		uuidGen.update(event.toString().getBytes());
					
		byte[] uuid = uuidGen.digest();
		StringBuffer newUUIDStr = new StringBuffer(uuid.length*2);
		
		newUUIDStr.setLength(uuid.length*2);
		
		for(int i=0;i<uuid.length;i++)
		{
			String newByte = Integer.toHexString(uuid[i]&0x000000FF);
			
			if(newByte.length()==2)
			{
				newUUIDStr.setCharAt((i*2),newByte.charAt(0));
				newUUIDStr.setCharAt((i*2)+1,newByte.charAt(1));
          	}
			else
			{
				newUUIDStr.setCharAt((i*2),'0');
				newUUIDStr.setCharAt((i*2)+1,newByte.charAt(0));
			}
		}
					
		event.putItem("e2o_event_uuid",new StringBuffer("'").append(newUUIDStr.toString()).append("'").toString());
	}
}
