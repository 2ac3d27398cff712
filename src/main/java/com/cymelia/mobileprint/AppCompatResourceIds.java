/*
 * Holds resource ids as public static ints, which stay reassignable at runtime.
 */
package com.cymelia.mobileprint;

public abstract class AppCompatResourceIds {
    public static int abc_action_bar_embed_tabs = 2131034112;
    public static int abc_config_actionMenuItemAllCaps = 2131034113;
}
