package com.cymelia.mobileprint;

/**
 * Holder of the colour id LoginWebViewActivity gives a disabled dialog button.
 */
public abstract class ResourceIds3 {

    public static int common_google_signin_btn_text_light_disabled = R.color.common_google_signin_btn_text_light_disabled;
}
