/*
 * Holds one public static int that is not final, so code can reassign it.
 */
package com.cymelia.mobileprint;

public abstract class StartupStringIds {
    public static int androidx_startup = 2131953353;
}
