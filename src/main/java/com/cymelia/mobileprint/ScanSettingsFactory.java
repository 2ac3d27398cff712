/*
 * Builds a scan in two steps. createScanSettings maps the ticket's choices onto fixed eSCL values:
 * source, duplex, dpi, colour mode, PDF format, intent and one of five page sizes. create then
 * converts the page size to a region and clamps it to the chosen input's limits.
 * createResolutionList is separate and turns resolutions into labelled menu entries. The class
 * keeps no state between calls.
 */
package com.cymelia.mobileprint;

import android.content.Context;

import com.cymelia.xeroxmobilelink.scanmanager.ScanJob;
import com.cymelia.xeroxmobilelink.scanmanager.ticket.ScanJobTicket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Turns the scan options the user picked (a ScanJobTicket) into an eSCL ScanRequest, and that into
 * the ScanSettings posted to the scanner; also lists a scanner's resolutions as options.
 */
public class ScanSettingsFactory {

    public static ScanSettings create(JobSettings jobSettings, ScanRequest request) {
        // A Feeder request takes its caps from getFilter, and any other source takes them from
        // getSortOrder. A null result skips the clamp below.
        PlatenCapabilities input = request.getInputSource().equals(ScanSource.Feeder.toString())
                ? jobSettings.getFilter().getInputCaps() : jobSettings.getSortOrder().getInputCaps();
        // Regions are in 1/300 inch, cut to what the input can take.
        int width = (int) Math.round(request.getMediaSize().getWidth() * 300);
        int height = (int) Math.round(request.getMediaSize().getHeight() * 300);
        // A max width of zero or less means no known limit. The height is clamped only together
        // with the width. Example: 8.5 times 300 rounds to 2550, and a max width of 2480 cuts it
        // to 2480.
        if (input != null && input.getMaxWidth() > 0) {
            width = (int) Math.min(width, input.getMaxWidth());
            height = (int) Math.min(height, input.getMaxHeight());
        }
        DiscreteResolution resolution = request.getResolution();
        // The version string is fixed, and the list always holds exactly one region.
        return new ScanSettings("2.6", Collections.singletonList(new ScanRegion(width, height)),
                request.getDocumentFormat(), request.getIntent(), request.getInputSource(),
                resolution.getXResolution(), resolution.getYResolution(), request.getColorMode(), request.isDuplex());
    }

    public ScanRequest createScanSettings(JobSettings capabilities, boolean feederLoaded, ScanJob scanJob) {
        ScanJobTicket ticket = scanJob.getScanOptions();
        ScanRequest request = new ScanRequest();
        // Feeder when the caller says the feeder is loaded, otherwise Platen.
        request.setInputSource(feederLoaded ? ScanSource.Feeder.toString() : ScanSource.Platen.toString());
        // Duplex is allowed only from the feeder. A two-sided ticket with an empty feeder scans
        // one side on the platen.
        request.setDuplex(feederLoaded && ticket.getSides() == Duplex.TWO_SIDED);

        DiscreteResolution resolution = new DiscreteResolution();
        // Keeps what comes before the first x, so "300x300" gives 300, used for both axes. Text
        // without leading digits throws NumberFormatException.
        int dpi = Integer.parseInt(ticket.getResolution().toString().replaceAll("x.*", ""));
        resolution.setXResolution(dpi);
        resolution.setYResolution(dpi);
        request.setResolution(resolution);

        // Any colour mode other than BLACK_AND_WHITE scans as RGB24.
        request.setColorMode(ticket.getColorMode() == ColorMode.BLACK_AND_WHITE ? "Grayscale8" : "RGB24");
        request.setDocumentFormat("application/pdf");
        request.setIntent("TextAndPhoto");

        // Only the page's size is sent, so the sizes need no display names here.
        String size = ticket.getMediaSizeType() == null ? "" : ticket.getMediaSizeType().name();
        // Sizes are matched by substring of the enum name, in this order. A name containing both
        // A4 and A3 gives A4. Any unmatched name, or no size at all, gives Letter.
        if (size.contains("A4")) {
            request.setMediaSize(new MediaSize("A4", "A4", 210d, 297d, MediaSize.Unit.Millimeters));
        } else if (size.contains("A3")) {
            request.setMediaSize(new MediaSize("A3", "A3", 297d, 420d, MediaSize.Unit.Millimeters));
        } else if (size.contains("8p5x14")) {
            request.setMediaSize(new MediaSize("Legal", "Legal", 8.5d, 14d, MediaSize.Unit.Inches));
        } else if (size.contains("11x17")) {
            request.setMediaSize(new MediaSize("Tabloid", "Tabloid", 11d, 17d, MediaSize.Unit.Inches));
        } else {
            request.setMediaSize(new MediaSize("Letter", "Letter", 8.5d, 11d, MediaSize.Unit.Inches));
        }
        request.setPdfOptions(false);
        return request;
    }

    /**
     * Adds one option per scanner resolution the app has a label for (150 to 600 dpi).
     */
    public ArrayList<Media> createResolutionList(Context context, ArrayList<Media> list, List resolutions) {
        for (Object item : resolutions) {
            // An item may be a DiscreteResolution, read by its x resolution, or a Number. Any
            // other type throws ClassCastException.
            int dpi = item instanceof DiscreteResolution ? ((DiscreteResolution) item).getXResolution() : ((Number) item).intValue();
            int label = dpi == 150 ? R.string.SDE_SIZE_150 : dpi == 200 ? R.string.SDE_SIZE_200 : dpi == 300 ? R.string.SDE_SIZE_300
                    : dpi == 400 ? R.string.SDE_SIZE_400 : dpi == 600 ? R.string.SDE_SIZE_600 : 0;
            // Resolutions without a label, such as 1200, are skipped. The list passed in is
            // appended to and returned, not copied.
            if (label != 0) {
                list.add(new Media(context.getString(label)));
            }
        }
        return list;
    }
}
