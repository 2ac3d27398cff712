/*
 * Builds the copy-settings panel from an inflated layout and keeps each choice in two forms: the
 * subtitle text of an OptionsSelector row and a matching Media field set through the setters. Taps
 * on the option rows go to one listener supplied through the overridden setOnClickListener. The
 * copy-count buttons are handled here and keep the count between 1 and 99. Construction inflates
 * the views and applies defaults through setupView, and the click handlers are attached only by
 * setControlsEnabled(true). getScanJobTicket and getCopySelectionDetails read the subtitles shown
 * on screen, not the Media fields.
 */
package controls;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.ColorMode;
import com.cymelia.mobileprint.Media;
import com.cymelia.mobileprint.CopySelectionDetails;
import com.cymelia.mobileprint.FileFormat;
import com.cymelia.mobileprint.Orientation;
import com.cymelia.mobileprint.PrintMediaSize;
import com.cymelia.mobileprint.Resolution;
import com.cymelia.mobileprint.Duplex;
import com.cymelia.printercapability.supporttype.DeviceMediaSize;
import com.cymelia.printercapability.supporttype.MediaSizeCodes;
import com.cymelia.xeroxmobilelink.scanmanager.ticket.ScanJobTicket;

import java.util.ArrayList;

public class CopyDeviceSelector extends LinearLayout implements
        View.OnClickListener {

    private OptionsSelector originalTypeSelector;
    private OptionsSelector inputSourceSelector;
    
    private View inputSourceLine;

    private OptionsSelector orientationSelector;
    private OptionsSelector originalSizeSelector;
    private OptionsSelector outputTypeSelector;
    private OptionsSelector twoSidedSelector;

    /**
     * Media mirrors of the selections. The label setters such as setOriginalTypeLabel change only
     * a subtitle and leave these fields as they were, so a field and its label can disagree.
     */
    private Media originalType, outputType, twoSided, orientations,
            originalSize, outputMedia, defaultSource;

    private CopyMediaSelector outputMediaSelector;

    private static final String TAG = CopyDeviceSelector.class.getSimpleName();

    /**
     * Receives every row tap passed on by the on...Click methods. It must be set before any row is
     * tapped, or the forwarding call throws NullPointerException.
     */
    private View.OnClickListener clickListener;

    private View orientationSeparator;
    private TextView copyCountText;
    private View copiesDecrementButton, copiesIncrementButton, copiesLabel;


    private void clearOutputMedia() {
        outputMediaSelector.resetMedia();
    }

    /**
     * Returns the first item whose width and height, each rounded to the nearest whole number,
     * equal the A4 dimensions from MediaSizeCodes. If no item matches, it falls back to the first
     * entry. It returns null only for an empty list.
     */
    private Media pickDefaultMedia(ArrayList<Media> mediaItems) {
        Media found = null;

        for (Media media : mediaItems) {
            DeviceMediaSize mediaSize = MediaSizeCodes.MEDIA_SIZE_ISO_A4;

            if ((Math.round(media.getWidth()) == mediaSize.xDimension)
                    && (Math.round(media.getHeight()) == mediaSize.yDimension)) {
                // This is the preferred default.
                found = media;
                break;
            }
        }

        if (found == null && mediaItems.size() > 0) {
            found = mediaItems.get(0);
        }

        return found;
    }

    private String getString(int resID) {
        return this.getContext().getString(resID);
    }

    /**
     * Inflates the layout with this view as the attached parent and looks up every row. setupView
     * must run after all lookups because it writes to each selector.
     */
    private void initView(Context context) {
        View thisView = LayoutInflater.from(context).inflate(R.layout.copy_device_selector, this,
                true);

        originalTypeSelector = (OptionsSelector) thisView
                .findViewById(R.id.original_type_cell);

        inputSourceSelector = (OptionsSelector) thisView
                .findViewById(R.id.input_source_cell);
        inputSourceLine = (View) thisView.findViewById(R.id.horizontal_line_source);
        orientationSelector = (OptionsSelector) thisView
                .findViewById(R.id.original_orientation_cell);
        originalSizeSelector = (OptionsSelector) thisView
                .findViewById(R.id.original_size_cell);
        orientationSeparator = thisView.findViewById(R.id.orientation_seperator);

        // The copy-count views are bound here, before setupView, so later enable and count calls
        // find them.
        bindCopyCountViews(thisView);

        inputSourceSelector.setTitle(getString(R.string.SDE_SCAN_SOURCE));

        outputTypeSelector = (OptionsSelector) thisView
                .findViewById(R.id.output_type_cell);
        outputMediaSelector = (CopyMediaSelector) thisView
                .findViewById(R.id.output_media_size_selector);
        twoSidedSelector = (OptionsSelector) thisView
                .findViewById(R.id.two_sided_cell);

        setupView();
    }

    /**
     * The four copy-count views are looked up only for a non-null root. setupNoOfCopies,
     * setControlsEnabled and getNumCopies assume they were found.
     */
    private void bindCopyCountViews(View thisView) {
        if (thisView != null) {
            copiesLabel = thisView.findViewById(R.id.txt_copies_label);
            copyCountText = thisView.findViewById(R.id.txt_no_of_copies);
            copiesDecrementButton = thisView.findViewById(R.id.number_copies_decr);
            copiesIncrementButton = thisView.findViewById(R.id.number_copies_incr);
        }
    }

    private void onInputSourceClick(View v) {
        clickListener.onClick(v);
    }

    private void onOriginalTypeClick(View v) {
        clickListener.onClick(v);
    }

    private void onOrientationClick(View v) {
        clickListener.onClick(v);
    }

    private void onOriginalSizeClick(View v) {
        clickListener.onClick(v);
    }

    /**
     * Action 2 adds one and action 1 subtracts one; any other value only re-applies the limits.
     * Empty text becomes 1. Otherwise the result is kept within 1..99: "99" with action 2 gives
     * 100, stored as 99, and "1" with action 1 gives 0, stored as 1. Non-empty text must be a
     * decimal integer, since Integer.parseInt throws NumberFormatException otherwise.
     */
    private void setupNoOfCopies(int action) {
        // Clears any error marker left on the count field before a new value is written.
        copyCountText.setError(null);
        if (TextUtils.isEmpty(copyCountText.getText().toString())) {
            copyCountText.setText(String.valueOf(1));
        } else {
            int numberofCopies = Integer.parseInt(copyCountText.getText()
                    .toString());
            if (action == 2)
                numberofCopies++;
            else if (action == 1)
                numberofCopies--;

            if(numberofCopies <= 1){
                copyCountText.setText(String.valueOf(1));
            }
            else if(numberofCopies >= 99){
                copyCountText.setText(String.valueOf(99));
            }
            else {
                copyCountText.setText(String.valueOf(numberofCopies));
            }
        }
        /*TalkBack */
        copyCountText.announceForAccessibility(String.format(getString(R.string.SDE_NUMBER_COPIES_SET),copyCountText.getText().toString()));
    }

    private void onOutputTypeClick(View v) {
        clickListener.onClick(v);
    }

    private void onOutputMediaClick(View v) {
        clickListener.onClick(v);
    }

    private void onTwoSidedClick(View v) {
        clickListener.onClick(v);
    }

    /**
     * Writes the same string into the subtitle and into a new Media, so the label and its mirror
     * field agree. The other setDefault methods follow the same pattern.
     */
    private void setDefaultOrientation() {
        orientationSelector.setSubTitle(R.string.SDE_PORTRAIT);
        setOrientations(new Media(getString(R.string.SDE_PORTRAIT)));
    }

    public void setDefaultOriginalSize() {
        originalSizeSelector.setSubTitle(R.string.SDE_AUTO);
        setOriginalSize(new Media(getString(R.string.SDE_AUTO)));
    }

    /**
     * The default original type is the SDE_SIZE_200 string, which getScanJobTicket maps to
     * Resolution.R_200x200.
     */
    public void setDefaultOriginalType() {
        originalTypeSelector.setSubTitle(R.string.SDE_SIZE_200);
        setOriginalType(new Media(getString(R.string.SDE_SIZE_200)));
    }

    public void setDefaultOutputType() {
        outputTypeSelector.setSubTitle(R.string.SDE_BLACK_AND_WHITE);
        setOutputType(new Media(getString(R.string.SDE_BLACK_AND_WHITE)));
    }

    /**
     * With this default, getOutputSided returns 0 and getScanJobTicket sets Duplex.ONE_SIDED.
     */
    public void setDefaultTwoSided() {
        twoSidedSelector.setSubTitle(R.string.SDE_11_SIDED);
        setTwoSided(new Media(getString(R.string.SDE_11_SIDED)));
    }

    public void setOriginalOrientationLabel(String orientation) {
        orientationSelector.setSubTitle(orientation);
    }

    public void setOriginalSizeLabel(String size) {
        originalSizeSelector.setSubTitle(size);
    }

    public void setOriginalTypeLabel(String type) {
        originalTypeSelector.setSubTitle(type);
    }

    /**
     * Updates both the media row and the outputMedia field, unlike the Label setters, which touch
     * only a subtitle.
     */
    public void setOutputMediaSize(Media pSize) {
        this.outputMediaSelector.setMedia(pSize);
        setOutputMedia(pSize);
    }

    public void setOutputTypeLabel(String type) {
        outputTypeSelector.setSubTitle(type);
    }

    public void setInputSourceLabel(String label) {
        inputSourceSelector.setSubTitle(label);
    }

    public void setTwoSidedLabel(String type) {
        twoSidedSelector.setSubTitle(type);
    }

    /**
     * Takes a snapshot of the texts on screen. The copy count is passed as raw text, which may be
     * empty, or outside 1..99 if it was set through setCopyCount.
     */
    public CopySelectionDetails getCopySelectionDetails() {
        return new CopySelectionDetails(
                inputSourceSelector.getSubTitle(),
                twoSidedSelector.getSubTitle(),
                originalTypeSelector.getSubTitle(),
                originalSizeSelector.getSubTitle(),
                outputTypeSelector.getSubTitle(),
                orientationSelector.getSubTitle(),
                copyCountText.getText().toString(),
                outputMediaSelector.getMediaProperties().getName());
    }

    public Media getDefaultSource() {
        return defaultSource;
    }


    /**
     * Returns -1 when the text is not a parseable integer, for example when it is empty. The
     * exception is logged, not rethrown.
     */
    public int getNumCopies() {
        int numberofCopies = -1;

        try {
            numberofCopies = Integer.parseInt(copyCountText.getText()
                    .toString());
        } catch (Exception e) {
            Log.e(TAG, "getNumCopies: ", e);
        }

        return numberofCopies;
    }

    public Media getOrientations() {

        return orientations;
    }

    public String getOriginalOrientation() {
        return orientationSelector.getSubTitle();
    }

    public Media getOriginalSize() {
        return originalSize;
    }

    public Media getOriginalType() {

        return originalType;
    }

    public Media getOutputMedia() {
        return outputMedia;
    }

    /**
     * Returns 2 when the subtitle equals the 1-2 or 2-2 sided string, and 0 for anything else,
     * including the default 1-1 sided.
     */
    public int getOutputSided() {
        int outputSided = 0;
        String twoSidedCurrentValue = twoSidedSelector.getSubTitle();
        if (twoSidedCurrentValue.equals(getString(R.string.SDE_12_SIDED)) ||
                twoSidedCurrentValue.equals(getString(R.string.SDE_22_SIDED))) {
            outputSided = 2;
        }
        return outputSided;
    }

    public Media getOutputType() {
        return outputType;
    }


    /**
     * Builds a PDF scan ticket with major version 1, minor version 0 and revision 16. Each setting
     * comes from matching a subtitle against localized strings, and a subtitle that matches none
     * of them leaves that ticket setting unset.
     */
    public ScanJobTicket getScanJobTicket(){
        String _majorVer = "1";
        String _minorVer = "0";
        String version = "16";
        ScanJobTicket scanTicket = new ScanJobTicket();
        scanTicket.setMajorVersion(_majorVer);
        scanTicket.setMinorVersion(_minorVer);
        scanTicket.setRevision(version);
        scanTicket.setDocumentFormat(FileFormat.PDF);

        String originaltype = originalTypeSelector.getSubTitle();
        if(originaltype.equals(getString(R.string.SDE_SIZE_600))) {
            scanTicket.setResolution(Resolution.R_600x600);
        }else if( originaltype.equals(getString(R.string.SDE_SIZE_200))){
            scanTicket.setResolution(Resolution.R_200x200);
        }else if( originaltype.equals(getString(R.string.SDE_SIZE_300))){
            scanTicket.setResolution(Resolution.R_300x300);
        }else if( originaltype.equals(getString(R.string.SDE_SIZE_400))){
            scanTicket.setResolution(Resolution.R_400x400);
        }else if( originaltype.equals(getString(R.string.SDE_SIZE_150))){
            scanTicket.setResolution(Resolution.R_150x150);
        }

        // isPortrait stays true unless the orientation text equals the landscape string. Only
        // letter and A4 use it: Letter with Landscape yields NA_8p5x11LEF, and with Portrait it
        // yields NA_8p5x11SEF. Legal, ledger and A3 map to their SEF type in either orientation.
        boolean isPortrait = true;
        String orientation = orientationSelector.getSubTitle();
        if(orientation.equals(getString(R.string.SDE_PORTRAIT))) {
            scanTicket.setInputOrientation(Orientation.PORTRAIT);
        }else if( orientation.equals(getString(R.string.SDE_LANDSCAPE))){
            scanTicket.setInputOrientation(Orientation.LANDSCAPE);
            isPortrait = false;
        }

        String mediasize = originalSizeSelector.getSubTitle();
        if(mediasize.equals(getString(R.string.SDE_AUTO))) {
            scanTicket.setMediaSizeType(PrintMediaSize.AUTO);
        }else if(mediasize.equals(getString(R.string.SDE_LEGAL_85_X))){
            scanTicket.setMediaSizeType(PrintMediaSize.NA_8p5x14SEF);
        }else if(mediasize.equals(getString(R.string.SDE_LEDGER_SEF))){
            scanTicket.setMediaSizeType(PrintMediaSize.NA_11x17SEF);
        }else if(mediasize.equals(getString(R.string.SDE_LETTER_85_X))){
            scanTicket.setMediaSizeType(isPortrait ? PrintMediaSize.NA_8p5x11SEF : PrintMediaSize.NA_8p5x11LEF);
        }else if(mediasize.equals(getString(R.string.SDE_A4))){
            scanTicket.setMediaSizeType(isPortrait ? PrintMediaSize.ISO_A4SEF : PrintMediaSize.ISO_A4LEF);
        }else if(mediasize.equals(getString(R.string.SDE_A3))){
            scanTicket.setMediaSizeType(PrintMediaSize.ISO_A3SEF);
        }

        // The ticket's sides follow the first number of the setting: 1-1 and 1-2 scan one side,
        // while 2-1 and 2-2 scan both.
        String twoSided = twoSidedSelector.getSubTitle();
        if(twoSided.equals(getString(R.string.SDE_11_SIDED)) || twoSided.equals(getString(R.string.SDE_12_SIDED))) {
            scanTicket.setSides(Duplex.ONE_SIDED);
        }else if( twoSided.equals(getString(R.string.SDE_21_SIDED)) || twoSided.equals(getString(R.string.SDE_22_SIDED))){
            scanTicket.setSides(Duplex.TWO_SIDED);
        }
        // The colour mode is set to full colour whatever the output-type row shows.
        scanTicket.setColorMode(ColorMode.FULL_COLOR);

        return scanTicket;
    }

    public Media getSelectedMediaProperties() {
        return outputMediaSelector.getMediaProperties();
    }

    public Media getTwoSided() {
        return twoSided;
    }

    public void disableOutputType() {
        outputTypeSelector.setEnabled(false);
    }

    public void disableTwoSided() {
        twoSidedSelector.setEnabled(false);
    }

    /**
     * Changes the enabled state of every row except the input-source row, and of the copy-count
     * views. Listeners are attached only when enabling and are not removed when disabling. The
     * option rows forward taps to clickListener, while the two count buttons use this object's
     * onClick. A second call with true replaces the listeners, since setOnClickListener holds one
     * listener per view.
     */
    public void setControlsEnabled(boolean enabled) {

        originalTypeSelector.setEnabled(enabled);
        orientationSelector.setEnabled(enabled);
        originalSizeSelector.setEnabled(enabled);
        copiesLabel.setEnabled(enabled);
        copyCountText.setEnabled(enabled);
        copiesDecrementButton.setEnabled(enabled);
        copiesIncrementButton.setEnabled(enabled);

        outputTypeSelector.setEnabled(enabled);
        outputMediaSelector.setEnabled(enabled);
        twoSidedSelector.setEnabled(enabled);

        if (enabled) {
            inputSourceSelector
                    .setOnClickListener(v -> onInputSourceClick(v));
            originalTypeSelector
                    .setOnClickListener(v -> onOriginalTypeClick(v));
            orientationSelector
                    .setOnClickListener(v -> onOrientationClick(v));
            originalSizeSelector
                    .setOnClickListener(v -> onOriginalSizeClick(v));
            copiesDecrementButton.setOnClickListener(this);
            copiesIncrementButton.setOnClickListener(this);
            outputTypeSelector
                    .setOnClickListener(v -> onOutputTypeClick(v));
            outputMediaSelector
                    .setOnClickListener(v -> onOutputMediaClick(v));
            twoSidedSelector
                    .setOnClickListener(v -> onTwoSidedClick(v));
        }
    }

    /**
     * True only when the output-type subtitle exactly equals the SDE_COLOR string; the outputType
     * field is not consulted.
     */
    public boolean isColorOutput() {
        String color = getString(R.string.SDE_COLOR);
        return outputTypeSelector.getSubTitle().equals(color);
    }

    /**
     * Handles only the two copy-count buttons, which setControlsEnabled registers with this
     * object; taps from views with other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.number_copies_incr) {
            setupNoOfCopies(2);
        } else if (v.getId() == R.id.number_copies_decr) {
            setupNoOfCopies(1);
        }
    }

    /**
     * Writes the text as given, without the 1..99 limits. The next increment or decrement press
     * brings it back into range.
     */
    public void setCopyCount(String pNoOfCopies) {
        this.copyCountText.setText(pNoOfCopies);
    }

    public void setDefaultSource(Media pSource) {
        this.defaultSource = pSource;
    }

    public void setMediaSize(String label, Media value) {
        originalSizeSelector.setSubTitle(label);
        setOriginalSize(value);
    }

    /**
     * Stores the listener without passing it to the superclass, so taps on the container itself
     * are not delivered to it. It receives only taps forwarded from the option rows.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Shows or hides the orientation row together with its separator; GONE also frees their space
     * in the layout.
     */
    public void setOrientationVisibility(boolean visibility) {
        if (visibility) {
            this.orientationSelector.setVisibility(View.VISIBLE);
            this.orientationSeparator.setVisibility(View.VISIBLE);
        } else {
            this.orientationSelector.setVisibility(View.GONE);
            this.orientationSeparator.setVisibility(View.GONE);
        }
    }

    public void setOrientations(Media orientations) {
        this.orientations = orientations;
    }

    public void setOriginalSize(Media originalSize) {
        this.originalSize = originalSize;
    }

    public void setOriginalType(Media originalType) {
        this.originalType = originalType;
    }

    public void setOutputMedia(Media outputMedia) {
        this.outputMedia = outputMedia;
    }

    public void setOutputType(Media outputType) {
        this.outputType = outputType;
    }

    public void setTwoSided(Media twoSided) {
        this.twoSided = twoSided;
    }

    /**
     * Shows the source row and its divider, and records the given text as both the row label and
     * the default source.
     */
    public void setupInputSource(String defaultSrc) {
        inputSourceSelector.setVisibility(View.VISIBLE);
        inputSourceLine.setVisibility(View.VISIBLE);
        inputSourceSelector.setTitle(getString(R.string.SDE_SCAN_SOURCE));
        inputSourceSelector.setSubTitle(defaultSrc);
        this.setDefaultSource(new Media(defaultSrc));
    }

    /**
     * Resets every row to its default: 200 original type, portrait, auto size, black and white,
     * 1-1 sided and platen source. It clears only the output media row's label and tag; the
     * outputMedia field keeps its last value until setAvailableMedia or setOutputMediaSize sets
     * it.
     */
    public void setupView() {
        originalTypeSelector.setTitle(R.string.SDE_ORIGINAL_TYPE);
        setDefaultOriginalType();

        orientationSelector.setTitle(R.string.SDE_ORIGINAL_ORIENTATION);
        setDefaultOrientation();

        originalSizeSelector.setTitle(R.string.SDE_ORIGINAL_SIZE);
        setDefaultOriginalSize();

        outputTypeSelector.setTitle(R.string.SDE_OUTPUT_TYPE);
        setDefaultOutputType();

        clearOutputMedia();

        twoSidedSelector.setTitle(R.string.SDE_2SIDED);
        setDefaultTwoSided();

        inputSourceSelector.setTitle(R.string.SDE_SCAN_SOURCE);
        setPlatenSource();
    }

    /**
     * A null or empty list leaves the current output media and the row's enabled state unchanged.
     * Otherwise the default comes from pickDefaultMedia, which for a non-empty list returns an
     * item, and the row is enabled.
     */
    public void setAvailableMedia(ArrayList<Media> mediaItems) {
        if (mediaItems != null && !mediaItems.isEmpty()) {
            Media defaultOutputMedia = pickDefaultMedia(mediaItems);

            if (defaultOutputMedia != null) {
                outputMediaSelector.setMedia(defaultOutputMedia);
                setOutputMedia(defaultOutputMedia);
            }
            outputMediaSelector.setEnabled(true);
        }
    }

    /**
     * Removes the row and its divider from the layout; defaultSource keeps its last value.
     */
    public void hideInputSource() {
        inputSourceSelector.setVisibility(View.GONE);
        inputSourceLine.setVisibility(View.GONE);
    }

    /**
     * Used by setupView as the default input source, so label and defaultSource both start as
     * platen.
     */
    public void setPlatenSource() {
        inputSourceSelector.setTitle(getString(R.string.SDE_SCAN_SOURCE));
        inputSourceSelector.setSubTitle(getString(R.string.SDE_PLATEN));
        this.setDefaultSource(new Media(getString(R.string.SDE_PLATEN)));
    }

    /**
     * Each constructor calls initView, so the panel has its views and defaults right after
     * creation, whether made in code or inflated from XML.
     */
    public CopyDeviceSelector(Context context) {
        super(context);
        initView(context);
    }

    public CopyDeviceSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CopyDeviceSelector(Context context,
                              AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
}
