package com.cymelia.mobileprint;

/**
 * The favourites section of pull printing.
 */
public class PullPrintSection extends ListPresenter {

    public PullPrintSection(String title, int type) {
        super(title, type);
    }
}
