/*
 * Abstract type that combines s with ws0.b, RandomAccess and v22, adding no members.
 */
package com.cymelia.mobileprint;

import java.util.RandomAccess;

abstract class fd extends s implements ws0.b, RandomAccess, v22 {
}
