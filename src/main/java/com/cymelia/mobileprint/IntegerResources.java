/*
 * Public static int fields named after app resources, each holding a fixed number. Being
 * non-final, they can be reassigned.
 */
package com.cymelia.mobileprint;

public abstract class IntegerResources {
    public static int abc_action_bar_embed_tabs = 2131034112;
    public static int abc_config_actionMenuItemAllCaps = 2131034113;
    public static int isTablet = 2131034116;
    public static int mtrl_btn_textappearance_all_caps = 2131034117;
}
