package com.syrerio.zce.actions;

import com.syrerio.zce.CorrelatorException;
import com.syrerio.zce.IEventProcessor;
import com.syrerio.zce.IEventSender;
import com.syrerio.zce.IRule;

/**
 * An action of a rule: it processes the events the rule forwards and
 * sends them on to its event processors. Actions are created by name
 * through ActionFactory.
 */
public interface IAction extends IEventProcessor, IEventSender {

	/**
	 * Parses the action's parameters
	 * <p>
	 * @param rule Rule the action belongs to.
	 * @param parameters Parameters as written in the rule.
	 */
	public Object doParse(IRule rule, String parameters) throws CorrelatorException;
}
