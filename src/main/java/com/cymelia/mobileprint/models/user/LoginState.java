package com.cymelia.mobileprint.models.user;

/**
 * Simple Enumeration of the possible states of Authentication
 */
public enum LoginState {
	/**
	 * Only these two states exist, and nothing models a pending login.
	 */
	LOGGED_IN,
	LOGGED_OUT
}
