/*
 * Named integer constants for the prompt's cancel button, NFC enable button, help text view and
 * title.
 */
package com.cymelia.mobileprint;

public abstract class YubikitPromptIds {
    public static int yubikit_prompt_cancel_btn = 2131362911;
    public static int yubikit_prompt_enable_nfc_btn = 2131362912;
    public static int yubikit_prompt_help_text_view = 2131362913;
    public static int yubikit_prompt_title = 2131362914;
}
