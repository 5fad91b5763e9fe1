/*
 * Keeps an ordered list of EventListener2 callbacks and hands an event type plus payload to each
 * one in the order they were registered. Adding skips a listener that is already present by
 * equals, and removal drops the first equal entry. The enabled flag is static, so calling
 * setEnabled on one instance changes it for every instance.
 */
package app.openapi;

import android.content.Context;

import app.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class EventManager implements EventSource 
{	
	protected Context context;
	public static boolean enabled = true;
	
	public EventManager(Context c)
	{
		context = c;
	}
	
	public void setEnabled(boolean v)
	{
		enabled = v;
	}
	public List<EventListener2> listeners = new ArrayList<EventListener2>(); 
	public void removeListener(EventListener2 l) {
		try
		{	
			if(listeners.indexOf(l)>=0)
				listeners.remove(l);
		}
		catch(Exception e)
		{	
			Logger.error("EventMgr", "removeListener (Exception)", e.getMessage());
		}
	}
	public void addListener(EventListener2 l) {
		try
		{	
			boolean blistened = false;
			for(EventListener2 existing:listeners)
			{
				if(existing.equals(l))
				{
					blistened = true;
					break;
				}
			}
			if(!blistened)
				listeners.add(l);
		}
		catch(Exception e)
		{	
			Logger.error("EventMgr", "regListener (Exception)", e.getMessage());
		}
	}

	public void notifyListeners(int EventType, Object obj) {
		
		try 
		{
			// The size is reread on every pass, so a listener added during dispatch is also
			// called. The per-listener catch keeps one failing listener from stopping the rest.
			for(int i=0; i<listeners.size(); ++i)
			{
				try
				{
					listeners.get(i).onEvent(EventType, obj);
				}
				catch(Exception e)
				{
					e.printStackTrace();	
					Logger.error("EventMgr", "upateMsg (Exception)", e.getMessage());
				}
			}

			
		} catch (Exception e) {
			e.printStackTrace();		
			Logger.error("EventMgr", "upateMsg (Exception)", e.getMessage());
		}	
		
	}

	
}
