/*
 * Shared key names for the email, password and device-token parameters of the login request.
 */
package com.calnevan.calculatorpro.api;

public interface ApiConstants {

	public static final String LOGIN_EMAIL_TAG ="email";
	public static final String LOGIN_PASSWORD_TAG ="password";
    public static final String LOGIN_DEVICE_TOKEN ="deviceToken";

}
