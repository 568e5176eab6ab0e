/*
 * Callbacks shared by every request listener: a start signal and a failure carrying the exception.
 */
package com.lordebex.api.listener;

public interface APIListener {

	public void onFail(Exception e);
	
	public void onStart();
	
}
