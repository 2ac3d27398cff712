/*
 * Contract for a named, versioned command that runs on a list and returns a CommandResult, with
 * callers handling the reflection exceptions it declares.
 */
package com.cymelia.mobileprint;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public interface ReflectiveCommand {
    CommandResult execute(List list) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    String getName();

    int getVersion();
}
