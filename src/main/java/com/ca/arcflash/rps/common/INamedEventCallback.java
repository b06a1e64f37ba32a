/*
 * Callback contract whose single method, DoCallback, returns a boolean.
 */
package com.ca.arcflash.rps.common;

public interface INamedEventCallback {
	public boolean DoCallback();
}
