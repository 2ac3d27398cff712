/*
 * Holds two encoded key strings in a protected static array that subclasses can read.
 */
package com.cymelia.mobileprint;

public abstract class EncodedKeys {

	protected final static String[] keys = { "5kJvNEMw0KjrCAu7eXY5HZdvyCS13BbA0VJG1RSP91w=",
			"e0IRz5Tio3GA1Xs4fUVWmH1xHDiH2dMbVtCBSkOIdqM=" };
}
