/*
 * Reports whether a ViewGroup is a transition group by calling ViewGroup.isTransitionGroup, an API
 * 21 method, through a nested holder class.
 */
package com.cymelia.mobileprint;

import android.view.ViewGroup;

public abstract class TransitionGroups {
    public static boolean isTransitionGroup(ViewGroup viewGroup) {
        return TransitionGroupApi21.isTransitionGroup(viewGroup);
    }

    abstract static class TransitionGroupApi21 {
        static boolean isTransitionGroup(ViewGroup viewGroup) {
            return viewGroup.isTransitionGroup();
        }
    }
}
