package com.cymelia.mobileprint;

/**
 * Empty base of CollectionsHelper.
 */
abstract class CollectionsBase {
}
