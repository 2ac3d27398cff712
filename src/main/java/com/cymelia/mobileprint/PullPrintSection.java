package com.cymelia.mobileprint;

/**
 * The favourites section of pull printing: its one row is the pull print queue, which the
 * adapters hand to onUpdateBanner as a PullPrintDevice.
 */
public class PullPrintSection extends ListPresenter {

    public PullPrintSection(String title, int type) {
        super(title, type);
        getItems().add(new PullPrintDevice());
    }
}
