package com.cymelia.mobileprint;

/**
 * Enter was pressed in the form field at the given position.
 */
public interface EnterPressedListener {
    void onEnterPressed(int position);
}
