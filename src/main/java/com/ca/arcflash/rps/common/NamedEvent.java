/*
 * Keeps a process-wide table of named on/off flags, modelled on named events, that threads create,
 * set, reset, close and poll by name. Every access to the shared static map is synchronized on the
 * map itself, so a flag changed under one name is seen by any later call that uses the same name.
 * WaitNamedEvent polls the flag at a fixed interval, asking an optional callback before each check
 * whether to stop early. A flag must be created with CreateNamedEvent before SetEvent, ResetEvent
 * or a wait can see it.
 */
package com.ca.arcflash.rps.common;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class NamedEvent {
    private static final Logger logger = Logger.getLogger(NamedEvent.class);
    /**
     * Auto-reset is applied only inside WaitNamedEvent; SetEvent and ResetEvent ignore it.
     */
    private boolean bAutoReset = false;
    private long status = 0;
    private static Map<String, NamedEvent> globalNamedEvents = new HashMap<String, NamedEvent>();
    
    public final static long WAIT_RESULT_TIMEOUT = -1;	// the event is not set
    public final static long WAIT_RESULT_WAIT = 0;		// the event is signaled
    public final static long WAIT_RESULT_CALLBACK = 2;	// callbacked is called
    
    public final static long WAIT_TIME_INFINITE = -1;
    
    public final static long EVENT_STATUS_SET = 0x01;
    public final static long EVENT_STATUS_UNSET = 0x00;	
    
    /**
     * Returns false and leaves the existing event untouched when the name is already registered,
     * so a duplicate create never resets a flag that is already set.
     */
    public static boolean CreateNamedEvent(String name, boolean auto)
    {
    	synchronized(globalNamedEvents)
    	{
    		if(globalNamedEvents.containsKey(name))	return false;
    		
    		NamedEvent event = new NamedEvent();
    		event.bAutoReset = auto;
    		event.status = EVENT_STATUS_UNSET;
    		globalNamedEvents.put(name, event);
    		return true;
    	}
    }
    
    public static boolean SetEvent(String name)
    {
    	synchronized(globalNamedEvents)
    	{
    		NamedEvent event = globalNamedEvents.get(name);
    		if(event == null)	return false;
    		else
    		{
    			event.status = EVENT_STATUS_SET;
    			globalNamedEvents.put(name, event);
    		}
    		return true;
    	}
    }
    
    public static boolean ResetEvent(String name)
    {
    	synchronized(globalNamedEvents)
    	{
    		NamedEvent event = globalNamedEvents.get(name);
    		if(event == null)	return false;
    		else
    		{
    			event.status = EVENT_STATUS_UNSET;
    			globalNamedEvents.put(name, event);
    		}
    	}
    	
    	return true;
    }
    
    public static void CloseEvent(String name)
    {
    	synchronized(globalNamedEvents)
    	{
    		globalNamedEvents.remove(name);
    	}
    }
    
    public static boolean Exists(String name)
    {
    	synchronized(globalNamedEvents)
    	{	
    		return globalNamedEvents.containsKey(name);
    	}
    }
    
    /**
     * Returns WAIT_RESULT_WAIT, WAIT_RESULT_CALLBACK or WAIT_RESULT_TIMEOUT; an unknown name is
     * treated like an unset event and simply polls until the time runs out.
     */
    public static long WaitNamedEvent(String name, long checkInterval, long timeOut, INamedEventCallback cb)
    {
    	// A finite timeout no longer than one interval means a single check with no sleep: for
    	// example, timeout 500 and interval 1000 gives bTest true.
    	boolean bTest = (timeOut != WAIT_TIME_INFINITE) && (timeOut <= checkInterval);
    	long waitTime = 0;
    	
    	do
    	{
    		if(cb != null)
    		{
	    		if(cb.DoCallback())	return WAIT_RESULT_CALLBACK;
    		}

    		synchronized(globalNamedEvents)
			{
	    		NamedEvent event = globalNamedEvents.get(name);
	    		if(event != null && event.status == EVENT_STATUS_SET)
	    		{	
	    			// In single-check mode a set auto-reset event is reported but left set.
	    			if(!bTest && event.bAutoReset)	
	    			{
	    				event.status = EVENT_STATUS_UNSET;
	    				globalNamedEvents.put(name, event);
	    			}
	    			
	    			return WAIT_RESULT_WAIT;
	    		}
			}
    		
    		if(bTest)
				return WAIT_RESULT_TIMEOUT;

    		try {
				// An interrupt is only logged; the loop keeps polling and still counts the
				// interval as waited.
				Thread.sleep(checkInterval);
			} catch (InterruptedException e) {
				logger.debug("Sleep failed: " + e.getMessage());
			}
    		
    		// Time is counted by adding intervals, not read from a clock, so callback and lock
    		// time are not included.
    		waitTime += checkInterval;
    	}while(timeOut == WAIT_TIME_INFINITE || waitTime < timeOut);
    	
    	return WAIT_RESULT_TIMEOUT;

    }
}
