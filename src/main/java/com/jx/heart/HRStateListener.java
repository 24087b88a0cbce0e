/*
 * Receives finger-on-camera state changes that HRManager relays from service broadcasts.
 */
package com.jx.heart;

/**
 * 心率模组状态回调
 *
 */
public interface HRStateListener {
	/**
	 * state is HRManager.STATE_TOUCH (1) or STATE_NOT_TOUCH (-1).
	 */
	void onStateChange(int state);
}
