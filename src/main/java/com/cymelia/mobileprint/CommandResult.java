package com.cymelia.mobileprint;

/**
 * What a ReflectiveCommand gives back; declares no members.
 */
public abstract class CommandResult {
}
