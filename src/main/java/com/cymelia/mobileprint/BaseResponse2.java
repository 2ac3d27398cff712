/*
 * Empty abstract base type with no members, used only as a shared supertype.
 */
package com.cymelia.mobileprint;

public abstract class BaseResponse2 {
}
