package com.cymelia.mobileprint;

/**
 * What a ProgressCallback is given with its total; declares no members.
 */
public abstract class PrintJobInfo3 {
}
