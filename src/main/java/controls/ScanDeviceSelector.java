/*
 * Builds a scan settings panel from scan_device_selector: selector rows for file format, source,
 * resolution and media size, plus switches for color, two-sided and landscape. Each current choice
 * is held only as the displayed subtitle or switch state, and getScanJobTicket turns these back
 * into a ScanJobTicket by comparing the subtitles with localized strings. Clicks on the source,
 * resolution and media rows go to one listener supplied through setOnClickListener, and duplex
 * changes are reported to a ReadyListener. The default fields hold Media objects for the chosen
 * defaults, apart from what is displayed.
 */
package controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.cymelia.mobileprint.ColorMode;
import com.cymelia.mobileprint.Duplex;
import com.cymelia.mobileprint.FileFormat;
import com.cymelia.mobileprint.Media;
import com.cymelia.mobileprint.Orientation;
import com.cymelia.mobileprint.PrintMediaSize;
import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.Resolution;
import com.cymelia.mobileprint.ScanDetailFragment;
import com.cymelia.mobileprint.ScanSelection;
import com.cymelia.mobileprint.ScanSource;
import com.cymelia.xeroxmobilelink.scanmanager.ticket.ScanJobTicket;

public class ScanDeviceSelector extends LinearLayout {
    private OptionsSelector fileFormatSelector;
    private OptionsSelector resolutionSelector;
    private OptionsSelector mediaSelector;
    private OptionsSelector sourceSelector;
    private View sourceSeparator;
    private SwitchCompat colorSwitch;
    private SwitchCompat duplexSwitch;
    private SwitchCompat orientationSwitch;
    private View orientationSeparator;
    /**
     * These fields are kept alongside the displayed subtitles. resetToDefaults and the default
     * helpers update both, while the set*Subtitle methods change only the display.
     */
    private Media defaultMedia;
    private Media defaultResolution;
    private Media defaultSource;

    private View.OnClickListener clickListener;
    /**
     * Package-visible; if set, it receives the two-sided switch state on every change.
     */
    ScanDetailFragment.ReadyListener resolutionListener;

    public ScanDeviceSelector(Context mContext) {
        super(mContext);

        initViews();
    }

    public ScanDeviceSelector(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public ScanDeviceSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    private String getString3(int resourceId) {
        return this.getContext().getString(resourceId);
    }

    private void initViews() {
        // Because attachToRoot is true, the returned view is this selector itself, and the lookups
        // below search its new children.
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.scan_device_selector, this, true);

        fileFormatSelector = view.findViewById(R.id.file_format_cell);
        resolutionSelector = view.findViewById(R.id.resolution_cell);
        mediaSelector = view.findViewById(R.id.default_media_cell);
        sourceSelector = view.findViewById(R.id.input_source);
        sourceSeparator = view.findViewById(R.id.horizontal_line_source);
        colorSwitch = view.findViewById(R.id.scan_color_switch);
        orientationSwitch = view.findViewById(R.id.landscape_switch);
        orientationSeparator = view.findViewById(R.id.orientation_seperator);
        duplexSwitch = view.findViewById(R.id.two_sided_switch);

        // File format is fixed to PDF and the row is disabled, matching the format that
        // getScanJobTicket always writes.
        setupFileFormat();

        sourceSelector.setTitle(getString3(R.string.SDE_SCAN_SOURCE));
        sourceSelector.setOnClickListener(v -> onSourceClicked(v));

        resolutionSelector.setTitle(R.string.SDE_RESOLUTION);
        // The panel starts with the 200 resolution string and auto media, and both calls also set
        // the matching default fields.
        setStandardResolution();
        resolutionSelector.setOnClickListener(v -> onResolutionClicked(v));

        mediaSelector.setTitle(R.string.SDE_MEDIA_SIZE);
        setAutoMedia();
        mediaSelector.setOnClickListener(v -> onMediaClicked(v));

        // Color starts on, so a fresh panel requests full color.
        colorSwitch.setChecked(true);
        // Only the duplex switch has a listener; color and orientation are read when the ticket is
        // built.
        duplexSwitch.setOnCheckedChangeListener((btn, chk) -> onDuplexChanged(btn, chk));
    }

    private void onSourceClicked(View view) {
        // All three rows forward to the same listener with their own view, so the receiver can
        // check which row was tapped.
        clickListener.onClick(view);
    }

    private void onResolutionClicked(View view) {
        clickListener.onClick(view);
    }

    private void onMediaClicked(View view) {
        clickListener.onClick(view);
    }

    private void onDuplexChanged(CompoundButton buttonView, boolean isChecked) {
        if (resolutionListener != null) {
            resolutionListener.onReady(isChecked);
        }
    }

    private void setupFileFormat() {
        fileFormatSelector.setText(R.string.SDE_FILE_FORMAT, R.string.PDF);
        fileFormatSelector.setEnabled(false);
    }

    public void disableDuplex() {
        duplexSwitch.setEnabled(false);
        // Unchecking as well as disabling keeps a disabled duplex switch from still putting
        // two-sided into the ticket.
        duplexSwitch.setChecked(false);
    }

    /**
     * Leaves the duplex switch and the file format row alone; duplex has its own enable and
     * disable methods.
     */
    public void setOptionsEnabled(boolean value) {
        resolutionSelector.setEnabled(value);
        mediaSelector.setEnabled(value);
        colorSwitch.setEnabled(value);
        sourceSelector.setEnabled(value);
        orientationSwitch.setEnabled(value);
    }

    public void enableDuplex() {
        duplexSwitch.setEnabled(true);
    }

    public Media getDefaultMedia() {
        return defaultMedia;
    }

    public Media getDefaultResolution() {
        return defaultResolution;
    }

    public Media getDefaultSource() {
        return defaultSource;
    }

    public ScanJobTicket getScanJobTicket() {
        ScanJobTicket scanTicket = new ScanJobTicket();
        // These fixed version fields are written into every ticket.
        scanTicket.setMajorVersion("1");
        scanTicket.setMinorVersion("0");
        scanTicket.setRevision("16");

        // Any text other than the exact platen string, including an empty subtitle, selects the
        // feeder, and the choice is stored through setSchemaUrl.
        if (sourceSelector.getSubTitle().equals(getString3( R.string.SDE_PLATEN))) {
            scanTicket.setSchemaUrl(ScanSource.Platen.toString());
        }
        else {
            scanTicket.setSchemaUrl(ScanSource.Feeder.toString());
        }
        scanTicket.setDocumentFormat(FileFormat.PDF);

        // The subtitle is matched against each localized size string in turn. A subtitle that
        // matches none leaves the ticket's resolution as ScanJobTicket initialized it. Example:
        // the default 200 string gives R_200x200.
        String resolution = resolutionSelector.getSubTitle();
        if (resolution.equals(getString3(R.string.SDE_SIZE_600))) {
            scanTicket.setResolution(Resolution.R_600x600);
        }
        else if (resolution.equals(getString3(R.string.SDE_SIZE_200))) {
            scanTicket.setResolution(Resolution.R_200x200);
        }
        else if (resolution.equals(getString3(R.string.SDE_SIZE_300))) {
            scanTicket.setResolution(Resolution.R_300x300);
        }
        else if (resolution.equals(getString3(R.string.SDE_SIZE_400))) {
            scanTicket.setResolution(Resolution.R_400x400);
        }
        else if (resolution.equals(getString3(R.string.SDE_SIZE_150))) {
            scanTicket.setResolution(Resolution.R_150x150);
        }

        // Media text that matches none of these strings, such as a size set through setMediaSize
        // that is not in this list, falls back to ESCL_MEDIA.
        String selectedMedia = mediaSelector.getSubTitle();
        if (selectedMedia.equals(getString3(R.string.SDE_AUTO))) {
            scanTicket.setMediaSizeType(PrintMediaSize.AUTO);
        }
        else if (selectedMedia.equals(getString3(R.string.SDE_LEGAL_85_X))) {
            scanTicket.setMediaSizeType(PrintMediaSize.NA_8p5x14SEF);
        }
        else if (selectedMedia.equals(getString3(R.string.SDE_LEDGER_SEF))) {
            scanTicket.setMediaSizeType(PrintMediaSize.NA_11x17SEF);
        }
        else if (selectedMedia.equals(getString3(R.string.SDE_LETTER_85_X))) {
            scanTicket.setMediaSizeType(PrintMediaSize.NA_8p5x11SEF);
        }
        else if (selectedMedia.equals(getString3(R.string.SDE_A4))) {
            scanTicket.setMediaSizeType(PrintMediaSize.ISO_A4SEF);
        }
        else if (selectedMedia.equals(getString3(R.string.SDE_A3))) {
            scanTicket.setMediaSizeType(PrintMediaSize.ISO_A3SEF);
        }
        else {
            scanTicket.setMediaSizeType(PrintMediaSize.ESCL_MEDIA);
        }

        if (colorSwitch.isChecked()) {
            scanTicket.setColorMode(ColorMode.FULL_COLOR);
        }
        else {
            scanTicket.setColorMode(ColorMode.BLACK_AND_WHITE);
        }

        // Two-sided, color and landscape come straight from the switches; orientation off means
        // portrait.
        if (duplexSwitch.isChecked()) {
            scanTicket.setSides(Duplex.TWO_SIDED);
        }
        else {
            scanTicket.setSides(Duplex.ONE_SIDED);
        }
        if (orientationSwitch.isChecked()) {
            scanTicket.setInputOrientation(Orientation.LANDSCAPE);
        }
        else {
            scanTicket.setInputOrientation(Orientation.PORTRAIT);
        }

        return scanTicket;
    }

    public ScanSelection getScanSelectionDetails(){
        // Packs the raw displayed texts and switch states, whereas getScanJobTicket converts them
        // to ticket values.
        ScanSelection scanSelection = new ScanSelection(this.sourceSelector.getSubTitle(),
                this.duplexSwitch.isChecked(),
                this.resolutionSelector.getSubTitle(),
                this.mediaSelector.getSubTitle(),
                this.colorSwitch.isChecked(),
                this.orientationSwitch.isChecked());
        return scanSelection;
    }

    public void hideSource() {
        // The separator is hidden with the row so no stray line remains.
        sourceSelector.setVisibility(GONE);
        sourceSeparator.setVisibility(GONE);
    }

    /**
     * Restores what initViews sets, plus platen source, portrait and one-sided; enabled states are
     * left as they are.
     */
    public void resetToDefaults() {
        setStandardResolution();
        setAutoMedia();
        setDefaultSourcePlaten();
        colorSwitch.setChecked(true);
        orientationSwitch.setChecked(false);
        duplexSwitch.setChecked(false);
    }

    public void setDefaultSourcePlaten() {
        sourceSelector.setTitle(getString3(R.string.SDE_SCAN_SOURCE));
        sourceSelector.setSubTitle(getString3(R.string.SDE_PLATEN));
        // The default source records the platen text as a Media, matching the subtitle just shown.
        setDefaultSource(new Media(getString3(R.string.SDE_PLATEN)));
    }

    public void setAutoMedia() {
        mediaSelector.setSubTitle(R.string.SDE_AUTO);

        setDefaultMedia(new Media(getString3(R.string.SDE_AUTO)));
    }

    public void setStandardResolution() {
        resolutionSelector.setSubTitle(R.string.SDE_SIZE_200);
        setDefaultResolution(new Media(getString3(R.string.SDE_SIZE_200)));
    }

    public void setColor(boolean value) {
        colorSwitch.setChecked(value);
    }

    public void setDefaultMedia(Media media) {
        defaultMedia = media;
    }

    public void setDefaultResolution(Media resolution) {
        defaultResolution = resolution;
    }

    public void setDefaultSource(Media source) {
        defaultSource = source;
    }

    public void setDuplex(boolean value) {
        duplexSwitch.setChecked(value);
    }

    /**
     * Shows one text and stores a separate Media as the default, so the two can differ.
     */
    public void setMediaSize(String media, Media media2)  {
        mediaSelector.setSubTitle(media);
        setDefaultMedia(media2);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Overrides the View method to store the listener for the three rows instead of making the
        // whole panel clickable.
        clickListener = listener;
    }

    public void setOrientation(boolean value) {
        orientationSwitch.setChecked(value);
    }

    public void setOrientationVisibility(boolean value) {
        if (value) {
            orientationSwitch.setVisibility(VISIBLE);
            orientationSeparator.setVisibility(VISIBLE);
        } else {
            orientationSwitch.setVisibility(GONE);
            orientationSeparator.setVisibility(GONE);
        }
    }

    /**
     * Registers the listener that onDuplexChanged calls with each new two-sided state.
     */
    public void setResolutionClickListener(ScanDetailFragment.ReadyListener listener) {
        resolutionListener = listener;
    }

    public void setupInputSource(String source) {
        // Shows the row again in case hideSource ran, then displays the given text and stores it
        // as the default source.
        sourceSelector.setVisibility(VISIBLE);
        sourceSeparator.setVisibility(VISIBLE);
        sourceSelector.setTitle(this.getString3(R.string.SDE_SCAN_SOURCE));

        sourceSelector.setSubTitle(source);

        setDefaultSource(new Media(source));
    }

    /**
     * Changes only the displayed text; the default media field keeps its previous value.
     */
    public void setMediaSubtitle(String newSubTitle){
        mediaSelector.setSubTitle(newSubTitle);
    }

    public void setResolutionSubtitle(String newSubTitle){
        resolutionSelector.setSubTitle(newSubTitle);
    }

    public void setSourceSubtitle(String newSubTitle){
        sourceSelector.setSubTitle(newSubTitle);
    }


}
