/*
 * Holds view tag resource ids as public static ints, which stay reassignable at runtime.
 */
package com.cymelia.mobileprint;

public abstract class FragmentResourceIds {
    public static int fragment_container_view_tag = 2131362200;
    public static int special_effects_controller_view_tag = 2131362702;
    public static int visible_removing_fragment_view_tag = 2131362894;
}
