package com.ly.sdk.eventlog;

/**
 * The gate of GameEvent: events go to the analytics SDK when either flag is set. LYSDK.init sets
 * init; a game may set closeLYSDKEvent.
 */
public class LYSDKEventV2 {
    public static boolean init = false;
    public static boolean closeLYSDKEvent = false;
}
