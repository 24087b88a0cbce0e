/*
 * Receives heart rate values that HRManager relays from service broadcasts.
 */
package com.jx.heart;

/**
 * 心率改变回调
 *
 */
public interface HeartRateListener{
	/**
	 * bpm is 0 when the broadcast carries no "value" extra.
	 */
	void onHeartRateChange(int bpm);
}
