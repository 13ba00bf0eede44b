/*
 * Outcome callbacks that AuthLoginHelper forwards to its XAuthListener.
 */
package com.alrinor.fesco.auth;

public interface LoginListener {
	public void success(String result);
	public void error(Throwable t);
	public void cancle();
}
