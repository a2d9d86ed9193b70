package com.syrerio.zce.engine;

import com.syrerio.zce.IEventProcessor;
import com.syrerio.zce.IRule;

import java.util.ArrayList;

// Implement the rule context
class RuleProcessor implements IEventProcessor {
	public static String IBM_Copyright() {
		return "(C) Copyright Example Corporation, 2001";
	}

	protected ArrayList actives = new ArrayList();

	IRule[] activeRules = new IRule[0];

	protected ArrayList activesElse = new ArrayList();

	IRule[] activeElseRules = new IRule[0];

	public void add(IRule rule) {

		
		if(!rule.isElseType()){
				actives.add(rule);
				activeRules = (IRule[]) actives
						.toArray(new IRule[actives.size()]);
		}else{
				activesElse.add(rule);
				activeElseRules = (IRule[]) activesElse
						.toArray(new IRule[activesElse.size()]);
            		}

	}

	public void del(IRule rule) {
		setInactive(rule);
	}

	public void setActive(IRule rule) {
		if(!rule.isElseType()){
			int i = actives.indexOf(rule);
			if (i == -1)
				actives.add(rule);
			activeRules = (IRule[]) actives.toArray(new IRule[actives.size()]);
		}else{
			int i = activesElse.indexOf(rule);
			if (i == -1)
				activesElse.add(rule);
	    		activeElseRules = (IRule[]) activesElse.toArray(new IRule[activesElse.size()]);		}		

	}

	public void setInactive(IRule rule) {
		if(!rule.isElseType()){
			int i = actives.indexOf(rule);
	    		if (i >= 0)
			    actives.remove(i);
	    		activeRules = (IRule[]) actives.toArray(new IRule[actives.size()]);
		}else{
			int i = activesElse.indexOf(rule);
	    		if (i >= 0)
			    activesElse.remove(i);
	    		activeElseRules = (IRule[]) activesElse.toArray(new IRule[activesElse.size()]);
		}	
	}

	public boolean isActive(IRule rule) {
		boolean ret = false;

		if(!rule.isElseType()){
			int len = activeRules.length;
			for (int i = 0; i < len; i++)
				if (activeRules[i] == rule)
					return true;				
		}else{
			int len = activeElseRules.length;
			for (int i = 0; i < len; i++)
				if (activeElseRules[i] == rule)
					return true;			
		}
		return ret;
	}

	public final void processEvent(Event e) throws Exception {
		int len = activeRules.length;
		for (int i = 0; i < len; i++)
			activeRules[i].processEvent(e);
	}

	public void processEvents(EventList events) throws Exception {
		int len = activeRules.length;
		for (int i = 0; i < len; i++) {
			activeRules[i].processEvents(events);
		}
	}
	public final void elseProcessEvent(Event e) throws Exception {
		int len = activeElseRules.length;
		for (int i = 0; i < len; i++)
			activeElseRules[i].processEvent(e);
	}
}
