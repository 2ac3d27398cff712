/*
 * Holds one public, non-final static int, assigned a fixed value at class load.
 */
package com.cymelia.mobileprint;

public abstract class YubikeyPromptResources {
    public static int yubikit_yubikey_prompt_content;
    public YubikeyPromptResources() {
    }

    static {
        yubikit_yubikey_prompt_content = 2131558646;
    }
}
