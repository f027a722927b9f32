package com.ly.sdk.protocol;

/**
 * Told when the user agrees to the protocol; the game logs in then.
 */
public interface IProtocolListener {

	void onAgreed();
}
