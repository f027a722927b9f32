package com.ly.sdk;

/**
 * The pay plugin (plugin type 2) that a channel gives.
 */
public interface IPay {

    void pay(PayParams data);
}
