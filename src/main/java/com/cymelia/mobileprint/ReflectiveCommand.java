package com.cymelia.mobileprint;

import java.util.List;

/**
 * Makes the main-thread dispatcher; its name is given when that fails.
 */
public interface ReflectiveCommand {
    MainDispatcher execute(List list);

    String getName();
}
