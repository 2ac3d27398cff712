/*
 * Combines AbstractArrayList with the ByteStrings.PrimitiveList, RandomAccess and MarkerInterface2
 * interfaces, adding no members of its own.
 */
package com.cymelia.mobileprint;

import java.util.RandomAccess;

abstract class AbstractRandomAccessList extends AbstractArrayList
    implements ByteStrings.PrimitiveList, RandomAccess, MarkerInterface2 {

}
