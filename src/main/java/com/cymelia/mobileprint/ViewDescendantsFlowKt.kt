/*
 * Lazily yields the view itself first. For a ViewGroup it then yields everything from
 * ViewGroupIterables.descendants.
 */
package com.cymelia.mobileprint

import android.view.View
import android.view.ViewGroup

fun descendantFlow(view: View): Sequence<View> {
    return sequence {
        yield(view)

        if (view !is ViewGroup) {
            return@sequence
        }

        yieldAll(ViewGroupIterables.descendants(view).iterator() as Iterator<View>)
    }
}
