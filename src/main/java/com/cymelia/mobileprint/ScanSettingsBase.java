/*
 * Declares no members; being abstract, it cannot be instantiated directly.
 */
package com.cymelia.mobileprint;

public abstract class ScanSettingsBase {}
