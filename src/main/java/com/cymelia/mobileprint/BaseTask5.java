/*
 * Empty abstract base class that declares no members or behavior of its own.
 */
package com.cymelia.mobileprint;

public abstract class BaseTask5 {
}
