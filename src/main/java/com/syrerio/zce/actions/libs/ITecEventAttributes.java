package com.syrerio.zce.actions.libs;

/**
 * Marks the actions that build events of the event server (TEC);
 * each declares the slot names it uses.
 */
public interface ITecEventAttributes {
}
