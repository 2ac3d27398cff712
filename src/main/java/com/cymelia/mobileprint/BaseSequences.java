package com.cymelia.mobileprint;

/**
 * Empty base of SequencesKt2.
 */
abstract class BaseSequences {
}
