/*
 * Contract a screen implements to receive network results and errors, which are told apart by tag.
 */
package com.calnevan.calculatorpro.api;

public interface ActivityNetworkListener {
	
	public abstract <T> void onResponse(T response, String tagName);
	
	public abstract void onError(Object errorObj, String tagName);
	
}
