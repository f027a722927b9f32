package com.ly.sdk.eventlog;

/**
 * How a user property event changes the property (see GameEvent.doPropertiesEvent).
 */
public enum LYProPertiesType {
    user_add, user_set, user_setOnce
}
