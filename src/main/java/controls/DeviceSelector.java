/*
 * A compound layout that shows the selected print device and the print options it supports:
 * copies, color, two-sided with edge choice, stapling, media, page range, accounting and
 * SecurePrint. A device is set through setPrinter or setPullPrint, and those fill the device text,
 * icon and toggle cells through populateDeviceInfo. Restrictions then force or hide the color and
 * two-sided choices. The accounting and SecurePrint cells are re-checked whenever a device, pass
 * code or accounting confirmation arrives, and the result is sent to the print button listener.
 * The flags colorChecked, twoSidedChecked and stapledChecked carry the option choices between
 * restriction updates and device switches, and the getters read them back when a job is built.
 */
package controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cymelia.appconfig.Restrictions;
import com.cymelia.mobileprint.AccountingUiGroup;
import com.cymelia.mobileprint.AccountingUiParam;
import com.cymelia.mobileprint.AccountingUi;
import com.cymelia.mobileprint.PrintOptionsErrorListener;
import com.cymelia.mobileprint.AppContainer;
import com.cymelia.mobileprint.AppUtils;
import com.cymelia.mobileprint.AppUtils2;
import com.cymelia.mobileprint.CallError;
import com.cymelia.mobileprint.CloudClient;
import com.cymelia.mobileprint.CloudPrintClient;
import androidx.core.content.res.ResourcesCompat;
import com.cymelia.mobileprint.ErrorCallback;
import com.cymelia.mobileprint.ListenerBinder;
import com.cymelia.mobileprint.Media;
import com.cymelia.mobileprint.PageSelection;
import com.cymelia.mobileprint.PrintJobActivity;
import com.cymelia.mobileprint.PrintOptionState;
import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.ResourceHelper;
import com.cymelia.mobileprint.ResourceLoader;
import com.cymelia.mobileprint.SessionFlags;
import com.cymelia.mobileprint.SiteService;
import com.cymelia.mobileprint.app.MobilePrintApplication;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.localdevices.LocalDevice;

import java.net.URL;
import java.util.List;

/**
 * Registers itself as the click listener for its own cells, and as the listener for the
 * SecurePrint and accounting dialogs, so dialog results come back through onCodeEntered and
 * onConfirm.
 */
public class DeviceSelector extends LinearLayout implements View.OnClickListener, SecurePrintDialog.SecureCodeListener, AccountingDialog.ConfirmListener
{
    private static final String logTag = DeviceSelector.class.getSimpleName();

    /**
     * Gets every change to the print button's enabled state; the value is the accounting check and
     * the SecurePrint check joined by a logical AND.
     */
    public interface PrintButtonListener {
        void postPrintButtonStatus(boolean enabled);
    }

    private final Context context;
    /**
     * Holds an ordinal of PrintJobActivity.JobType. A value equal to MULTI_JOB's ordinal hides an
     * optional, empty SecurePrint cell.
     */
    private int selectedJobType;
    /**
     * Last status code given to setPrinterStatus or setLocalPrinterStatus, passed on to the status
     * dialog when the device icon is tapped.
     */
    private int localPrinterStatus;
    /**
     * May be null; every restriction check treats null as no restriction.
     */
    public Restrictions restrictions;

    public enum FileStatus
    {
        Hide,
        BusyConvertingFile,
        BusyDownloadingFile,
        FileNotSupported,
        MultiDocNoSupport
    }

    /**
     * Remembered check states for the toggle cells, fed back in on each populateDeviceInfo call.
     * Color starts checked; two-sided and stapled start unchecked.
     */
    boolean colorChecked = true;
    /**
     * When true, an optional SecurePrint cell with no code entered is hidden.
     */
    private boolean xrxPassThrough;
    private ErrorCallback errorListener;

    private TextView numCopiesText;

    private PrintOptionToggleCell colorCell;
    private PrintOptionToggleCell twoSidedCell;
    private PrintOptionToggleCell stapledCell;
    private boolean twoSidedChecked = false;
    private boolean stapledChecked = false;
    private LinearLayout deviceInfoLayout;
    private SelectorCell accountingCell, secureCell;
    private View accountingLayout, secureLayout;
    private PrinterOptionRadioButton longEdgeButton, shortEdgeButton;

    private MediaSelector mediaSelector;

    private PageRangeSelector pageRangeSelector;

    private PrintButtonListener printButtonListener;

    private PrintOptionsErrorListener printOptionsErrorListener;

    private String printerStatus;

    private Media defaultMedia;
    private DisplayableDevice selectedPrinter;

    /*
     * Pass code entered for SecurePrint.
     */
    protected String passCode;
    /**
     * A saved option state; when set, it takes priority over options loaded from the cloud
     * settings. clearPrintOptions sets it back to null.
     */
    private PrintOptionState printOptionsState = null;
    /**
     * When true, showPrintOptions leaves the options and device info hidden, and an optional,
     * empty SecurePrint cell is hidden.
     */
    private boolean autoPrintEnabled = false;
    /*
     * Restores the print options from the loaded settings.
     */
    private final ListenerBinder printOptionsCallback = new ListenerBinder()
    {
        @Override
        public void bindListener(SessionFlags sessionFlags)
        {
            // A null result leaves the current options untouched. The three flags are passed on as
            // color, duplex and staple, in that order.
            if(sessionFlags != null)
            {
                restorePrintOptions(sessionFlags.isActive(), sessionFlags.isPaused(), sessionFlags.isLocked());
            }
        }

        @Override
        public void onCallFailed(CallError errorCode) {
            // Empty function body.
        }

        @Override
        public void onTaskStart() {
            // Empty function body.
        }

        @Override
        public void onTaskFinish() {
            // Empty function body.
        }
    };

    public DeviceSelector(Context context, AttributeSet attrs)
    {
        // initView needs the context field, so the field is assigned before it runs.
        super(context, attrs);
        this.context = context;
        initView();
    }


    /**
     * Shows or hides every device option control at once. Hiding them (GONE) also hides the copies
     * row through setMultiJobSelected(true), and showing them (VISIBLE) shows it again. The page
     * range, accounting and SecurePrint cells are not touched.
     */
    private void setCellsVisibility(int visibility) {
        this.colorCell.setVisibility(visibility);
        this.twoSidedCell.setVisibility(visibility);
        this.longEdgeButton.setVisibility(visibility);
        this.shortEdgeButton.setVisibility(visibility);
        this.stapledCell.setVisibility(visibility);
        this.mediaSelector.setVisibility(visibility);

        this.setMultiJobSelected(visibility == View.GONE);

    }

    /**
     * Post the print button's enabled status to the listener.
     *
     * @param enabled
     */
    private void setPrintButtonEnabled(boolean enabled)
    {
        if (null != this.printButtonListener) {
            this.printButtonListener.postPrintButtonStatus(enabled);
        }

    }

    /**
     * Shows the accounting cell when the device uses accounting and
     * updates its icon state.
     *
     * @param printer
     * @return True if accounting is not used or all required fields are set.
     */
    private boolean updateAccountingStatus(DisplayableDevice printer)
    {

        // A null printer or an accounting mode of zero or less counts as satisfied, so print is
        // not blocked. Otherwise the result depends on whether every required accounting field has
        // a value.
        if (printer == null || printer.getAccountingMode() <= 0)
        {
            setAccountingVisibility(false);
            return true;
        }
        else
        {
        setAccountingVisibility(true);
        return setAccountingIconState(hasValidAccountingFields(printer));
      }

    }

    /**
     * The printer must not be null, since its type is read first. Public print sites and pull
     * print keep printer_text_1 as the first line. Every other type swaps them, so the variable
     * firstTextView points at printer_text_2.
     */
    private void populateDeviceInfo(final DisplayableDevice printer)
    {
        TextView thirdTextView = (TextView) findViewById(R.id.printer_text_3);

        final ImageView printerImageView = getPrinterImageView();
        TextView firstTextView;
        TextView secondTextView;
        if(printer.getType() == DisplayableDevice.DeviceType.PublicPrintSite)
        {
            // The generic glyph is set first, so it stays on screen if the logo load does not
            // replace it.
            printerImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.xglyph_business, null));

            if(printer.getProviderLogo() != null)
            {
                loadProviderLogo(printerImageView, printer.getProviderLogo());
            }
            // For a public site the device info block shows only when the device is not black and
            // white.
            setDeviceInfoVisible(!printer.isBlackAndWhite());
            firstTextView = (TextView) findViewById(R.id.printer_text_1);
            secondTextView = (TextView) findViewById(R.id.printer_text_2);
        }
        else if(printer.getType() == DisplayableDevice.DeviceType.PullPrint)
        {
            printerImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), AppUtils2.getPullPrintIcon(), null));
            firstTextView = (TextView) findViewById(R.id.printer_text_1);
            secondTextView = (TextView) findViewById(R.id.printer_text_2);
            thirdTextView.setVisibility(GONE);
        }
        else
        {
            // Only local devices get an icon chosen from their own data; other non-site devices
            // use the fixed multifunction glyph.
            int resId = printer.getType() == DisplayableDevice.DeviceType.Local ? AppUtils2.getDeviceIconResource((LocalDevice) printer) : R.drawable.xglyph_mfd;
            printerImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), resId, null));
            setDeviceInfoVisible(true);
            secondTextView = (TextView) findViewById(R.id.printer_text_1);
            firstTextView = (TextView) findViewById(R.id.printer_text_2);
        }
        // Options are applied with the remembered check states before the restrictions are
        // recomputed. Restrictions then update only the flags and may hide the color or two-sided
        // cell; they do not re-check any cell.
        applyDeviceOptions(printer, colorChecked, twoSidedChecked, stapledChecked);
        setDeviceRestrictions();

        if(printer.getType() == DisplayableDevice.DeviceType.PullPrint)
        {
            setText(firstTextView, getContext().getString(R.string.pull_print_device_name));
            setText(secondTextView, getContext().getString(R.string.SDE_UPLOAD_LATER_RELEASE));
        }
        else if(printer.getSiteName() == null || printer.getSiteName().equalsIgnoreCase(""))
        {
            if(printer.getType() == DisplayableDevice.DeviceType.Local)
            {
                LocalDevice localPrinter = (LocalDevice)printer;
                setText(secondTextView, localPrinter.getDeviceName());
                setText(firstTextView, localPrinter.getModelName());
                setText(thirdTextView, AppUtils2.getDeviceAddress(localPrinter));
            }
            else
            {
                setText(firstTextView, printer.getDeviceName());
                setText(secondTextView, printer.getModelName());
                setText(thirdTextView, null);
            }
        }
        else
        {
            // With a site name, three lines are filled; for the swapped types the site name lands
            // in printer_text_2 and the device name in printer_text_1.
            setText(firstTextView, printer.getSiteName());
            setText(secondTextView, printer.getDeviceName());
            setText(thirdTextView, printer.getModelName());
        }
    }

    public void showLoading()
    {
        showLoadingStatus(true);
    }

    /**
     * Utility method to update the SecurePrint cell subtitle based on the state of
     * the selected device.
     *
     * @param printer
     */
    private void updateSecurePrintCell(DisplayableDevice printer)
    {

        // With no device the cell is only hidden; its subtitle and icon are left as they were.
        if(printer == null)
        {
            this.secureCell.setVisibility(GONE);
        }
        else {

            int securePrintMode = printer.getSecurePrintMode();
            boolean isSecureRequired = printer.isSecurePrintRequired();

            // The subtitle is cleared first and set again only when SecurePrint is required, so a
            // switch to an optional device drops the old Required label.
            this.secureCell.clearSubtitle();

            // Only modes 1 and 2 show the cell; any other mode hides it, though the icon state
            // below is still updated.
            if (securePrintMode != 1 && securePrintMode != 2) {
                this.secureCell.setVisibility(GONE);
            }
            else {
                this.secureCell.setVisibility(VISIBLE);
            }

            // Icon state 1 means a non-empty code was entered. State 2 marks a required cell with
            // no code, and state 0 an optional cell with no code. An empty string counts as no
            // code.
            if (isSecureRequired) {
                this.secureCell.setSubtitle(getContext().getString(R.string.SDE_REQUIRED));

                setSecureMargins(true);

                if (this.passCode != null && !this.passCode.isEmpty()) {
                    this.secureCell.setIconState(1);
                }
                else {
                    this.secureCell.setIconState(2);
                }

            }
            else {
                if (this.passCode != null && !this.passCode.isEmpty()) {
                    this.secureCell.setIconState(1);
                }
                else {
                    this.secureCell.setIconState(0);
                    if (isAutoPrint() || getSelectedJobType() == PrintJobActivity.JobType.MULTI_JOB.ordinal() || isXrxPassThrough()) {
                        this.secureCell.setVisibility(GONE);
                    }
                }
            }
        }
    }


    /**
     * Utility method to reorder Accounting and Secure related print option cells
     * based on current settings.
     */
    private void reorderCells()
    {

        // Moves both cells to the end, SecurePrint first, when SecurePrint sits at position 1. The
        // second check then moves accounting to the end if it alone was at position 1, so this
        // undoes any earlier arrangeRequiredCells placement.
        if (this.deviceInfoLayout.indexOfChild(this.secureCell) == 1) {
            this.deviceInfoLayout.removeView(this.secureCell);
            this.deviceInfoLayout.removeView(this.accountingCell);
            this.deviceInfoLayout.addView(this.secureCell);
            this.deviceInfoLayout.addView(this.accountingCell);
        }

        if (this.deviceInfoLayout.indexOfChild(this.accountingCell) == 1) {
            this.deviceInfoLayout.removeView(this.accountingCell);
            this.deviceInfoLayout.addView(this.accountingCell);
        }

    }

    /**
     * Moves the accounting and SecurePrint cells that still need input
     * to the top of the device info layout.
     *
     * @param printer
     */
    private void arrangeRequiredCells(DisplayableDevice printer)
    {
        // Each cell that still needs input is put at position 1 in turn, so when both need input
        // SecurePrint ends up above accounting. Example: layout [info, x, accounting, secure]
        // becomes [info, secure, accounting, x] after both inserts.
        reorderCells();

        if (printer.getAccountingMode() > 0 && !hasValidAccountingFields(printer)) {
            this.deviceInfoLayout.removeView(this.accountingCell);
            this.deviceInfoLayout.addView(this.accountingCell, 1);
        }

        if (printer.isSecurePrintRequired()) {
            this.deviceInfoLayout.removeView(this.secureCell);
            this.deviceInfoLayout.addView(this.secureCell, 1);
        }
    }

    /**
     * Set the {@link SelectorCell} icon state based on the accounting
     * validity.
     *
     * @param isValid If true, show the valid state, otherwise the invalid state.
     * @return True if the cell state is valid.
     */
    private boolean setAccountingIconState(boolean isValid)
    {
        // Icon state 1 is the valid look and state 2 the invalid look; the same numbers are used
        // by the SecurePrint cell.
        if (isValid) {
            this.accountingCell.setIconState(1);
            return true;
        }
        else {
            this.accountingCell.setIconState(2);
            return false;
        }
    }

    /**
     * Programmatically apply color restrictions to the Color {@link PrintOptionToggleCell}.
     *
     * @return Whether or not the PrintOptionToggleCell is checked.
     */
    private boolean applyColorRestrictions()
    {
        // The returned value becomes colorChecked. Only OPTION_ONLY hides the cell, and both
        // OPTION_ONLY and OPTION_DEFAULT leave color unchecked. Any other behaviour, and no
        // restrictions at all, checks it.
        if(restrictions == null)
        {
            return true;
        }
        switch (restrictions.getColorOption())
        {
            case OPTION_ONLY:
                colorCell.setVisibility(GONE);
                return false;
            case OPTION_DEFAULT:
                return false;
            default:
                return true;
        }
    }


    /**
     * Applies restrictions to the TwoSided print option cell.
     *
     * @return Returns whether or not the TwoSided print option is checked.
     */
    private boolean applyTwoSidedRestrictions()
    {
        // Mirrors the color rules, but with the opposite defaults: no restrictions leaves
        // two-sided unchecked, while OPTION_ONLY (which also hides the cell) and OPTION_DEFAULT
        // check it.
        if(this.restrictions == null)
        {
            return false;
        }
        switch (this.restrictions.getDuplexOption())
        {
            case OPTION_ONLY:
                this.twoSidedCell.setVisibility(GONE);
                return true;
            case OPTION_DEFAULT:
                return true;
            default:
                return false;
        }
    }

    private void showSecurePrintDialog()
    {
        // selectedPrinter must be set, because its mode, length limits and required flag set up
        // the dialog. The result comes back through onCodeEntered.
        SecurePrintDialog dialog = new SecurePrintDialog(getContext(), selectedPrinter.getSecurePrintMode(), selectedPrinter.getSecurePrintMinLength(),
                selectedPrinter.getSecurePrintMaxLength(), selectedPrinter.isSecurePrintRequired(), this);

        String code = passCode;
        // Prefills the dialog with a code entered earlier, so reopening it shows the current code
        // rather than an empty field.
        if(code != null)
        {
            dialog.setCode(code);
        }
        dialog.display();

    }

    public void setMultiJobSelected(boolean visible)
    {
        // A true value hides the copies row, so multi-job selections have no copy count to change.
        findViewById(R.id.number_copies_layout).setVisibility(visible? GONE : VISIBLE);
    }

    private void setDeviceInfoVisible(boolean visible)
    {
        findViewById(R.id.device_info).setVisibility(visible ? VISIBLE : GONE);
    }

    private void setRotationOptionsVisible(boolean visible)
    {
        findViewById(R.id.options_rotation_pref_layout).setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Applies the passed in state to the check-state of the
     * device print options.
     *
     * @param color
     * @param duplex
     * @param staple
     */
    private void applyPrintOptions(boolean color, boolean duplex, boolean staple)
    {

        // Color and duplex are taken from the arguments only when there are no restrictions or the
        // option has DEFAULT_BEHAVIOUR. Otherwise the value set earlier by setDeviceRestrictions
        // is kept. Staple has no restriction and is always taken.
        if(this.restrictions != null && this.restrictions.getColorOption() == Restrictions.OptionBehaviour.DEFAULT_BEHAVIOUR)
        {
            this.colorChecked = color;
        }
        else if(this.restrictions == null)
        {
            this.colorChecked = color;
        }

        if(this.restrictions != null && this.restrictions.getDuplexOption() == Restrictions.OptionBehaviour.DEFAULT_BEHAVIOUR)
        {
            this.twoSidedChecked = duplex;
        }
        else if(this.restrictions == null)
        {
            this.twoSidedChecked = duplex;
        }
        this.stapledChecked = staple;

        // The cells are re-checked even if they are hidden; hidden cells are ignored later by
        // isColorSelected, getSided and isStapled.
        colorCell.setIsChecked(this.colorChecked);
        twoSidedCell.setIsChecked(this.twoSidedChecked);
        stapledCell.setIsChecked(this.stapledChecked);
    }

    /**
     * Restores the printer option state.
     *
     * @param isColorChecked
     * @param isDuplex
     * @param isStapled
     */
    private void restorePrintOptions(boolean isColorChecked, boolean isDuplex, boolean isStapled)
    {
        // A saved state set through setPrintOptionsState takes priority over the loaded cloud
        // flags.
        if(null == this.printOptionsState)
        {
            applyPrintOptions(isColorChecked, isDuplex, isStapled);
        }
        else
        {
            setPrintOptionsState(this.printOptionsState);
        }
    }

    /**
     * Configures the margins for the {@link SelectorCell} related to the secure print
     * print options.
     * @param freeSpace
     */
    private void setSecureMargins(boolean freeSpace)
    {

        // A freeSpace value of true removes the vertical margins; false applies half the activity
        // vertical margin above and below. initView starts both cells with margins, and a required
        // SecurePrint cell drops them.
        int margin = 0;

        if (!freeSpace) {
            margin = (int) getResources().getDimension(R.dimen.activity_vertical_half_margin);
        }

        LayoutParams params = (LinearLayout.LayoutParams) this.secureLayout.getLayoutParams();

        params.setMargins(0, margin, 0, margin);
        this.secureLayout.setLayoutParams(params);
    }

    /**
     * Configures the margins for the {@link SelectorCell} accounting print options.
     *
     * @param freeSpace
     */
    private void setAccountingMargins(boolean freeSpace) {

        int margin = 0;

        if (!freeSpace) {
            margin = (int) getResources().getDimension(R.dimen.activity_vertical_half_margin);
        }

        // The cast assumes the cell's inner layout sits in a LinearLayout; the params are set
        // again so the new margins take effect.
        LayoutParams params = (LinearLayout.LayoutParams) this.accountingLayout.getLayoutParams();
        params.setMargins(0, margin, 0, margin);
        this.accountingLayout.setLayoutParams(params);
    }

    /**
     * Start the accounting dialog if the device uses accounting,
     * otherwise report an error.
     *
     * @param printer
     */
    private void startAccountingDialog(DisplayableDevice printer)
    {
        // Tapping the cell with no device, or with accounting mode 0, reports SDE_ERROR through
        // printOptionsErrorListener instead of opening a dialog. That listener must therefore be
        // set first.
        if (printer == null || printer.getAccountingMode() == 0)
        {
            this.printOptionsErrorListener.onPrintOptionsError(R.string.SDE_ERROR);
        }
        else
        {
            AccountingUi accountingUi = printer.getAccountingUI();
            // The dialog is given the device's own AccountingUi and calls onConfirm when done, so
            // any values entered in it are checked by hasValidAccountingFields.
            AccountingDialog ad = new AccountingDialog(this.getContext(), accountingUi, this);

            ad.display();
        }

    }

    /**
     * Utility method that iterates the currently set accounting fields
     * and makes sure every required field has a value.
     *
     * @param printer
     * @return
     */
    private boolean hasValidAccountingFields(DisplayableDevice printer)
    {
        // Mode 0 and a missing AccountingUi both count as valid. Otherwise the check fails on the
        // first required parameter whose value has length 0, in any group.
        if ( printer.getAccountingMode() == 0)
        {
        return true;
        }
        AccountingUi accountingUi = printer.getAccountingUI();
        if(accountingUi != null)
        {
            for ( Object group : accountingUi.getGroups() )
            {
                for (AccountingUiParam field : ((AccountingUiGroup) group).getParams())
                {
                    if (field.isRequired() && field.getValue().length() < 1)
                    {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    public int getNumCopies()
    {
        try
        {
            // Returns -1 when the text is not a valid integer; otherwise it returns the value kept
            // in the range 1 to 99 by setupNoOfCopies.
            return Integer.parseInt(numCopiesText.getText().toString());
        }
        catch(Exception e)
        {
            Log.e(logTag, "getNumCopies: ", e);
            return -1;
        }
    }

    protected void openMediaSelection()
    {
        // Sends the device's media list and the current selection as serializable extras under
        // "bundle_media". The chosen media comes back to the hosting activity's onActivityResult
        // under request code 12010. The context must be an Activity.
        Intent intent = new Intent(context, MediaSelectionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_media_list", selectedPrinter.getMediaList());
        bundle.putSerializable("bundle_media_selected_item", getSelectedMediaProperties());
        intent.putExtra("bundle_media", bundle);
        ((Activity) context).startActivityForResult(intent, 12010);
    }
    /**
     * Show the print option controls.
     */
    public void showPrintOptions()
    {
        // In auto print the options and device info stay hidden, but the progress views are still
        // removed.
        if(!isAutoPrint())
        {
            getPrintOptionsLayout().setVisibility(VISIBLE);
            getDeviceInfo().setVisibility(VISIBLE);
        }
        getProgressIndicator().setVisibility(GONE);
        getProgressTextViewStatus().setVisibility(GONE);
    }

    public void hideLoading()
    {
        showPrintOptions();
    }

    public void hideAccounting()
    {
        setAccountingVisibility(false);
    }

    public void hideDeviceInfo()
    {
        getDeviceInfo().setVisibility(GONE);
    }

    private View getDeviceInfo()
    {
        return findViewById(R.id.device_info);
    }

    private ImageView getPrinterImageView()
    {
        return (ImageView)findViewById(R.id.device_icon);
    }

    /**
     * Obtain reference to the progressIndicator {@link View}.
     */
    private View getProgressIndicator()
    {
        return findViewById(R.id.device_info_wait);
    }

    private View getProgressTextViewStatus(){

      return findViewById(R.id.txt_loading_printer_options);
    }
    /**
     * Shows the option cells again and the copies row with them, then fills them from the device.
     * This undoes the hiding done by checkRequiredOptions.
     */
    public void showDevice(DisplayableDevice device)
    {
        setCellsVisibility(View.VISIBLE);
        populateDeviceInfo(device);
    }

    public View getPrintOptionsLayout()
    {
        return findViewById(R.id.printer_options);
    }

    /**
     * Passes when SecurePrint is optional, or when a code is set. This reads selectedPrinter, not
     * the printer passed to refreshDeviceState.
     */
    private boolean getSecurePrintStatus() {
        return (!this.selectedPrinter.isSecurePrintRequired() || this.passCode != null);
    }

    /**
     * Fetches the provider's logo and sets it to the ImageView element.
     * Nothing happens if the ImageView or the url is null.
     * @param imageView
     * @param providerLogo
     */
    private void loadProviderLogo(ImageView imageView, URL providerLogo)
    {
        if(null == imageView || null == providerLogo)
        {
            return;
        }
        // The logo is loaded through a client built for the logo URL itself, and SiteService puts
        // it into the image view.
        CloudClient client = new CloudClient(providerLogo.toString());
        SiteService siteService = new SiteService(client);
        siteService.loadLogo(getContext(), imageView, providerLogo);
    }

    /**
     * Updates the accounting and SecurePrint cells and the print button state.
     *
     * @param printer
     */
    private void refreshDeviceState(DisplayableDevice printer) {

        // Both cells are updated before the print button state is posted, so the icons and the
        // button always match the same device.
        boolean accountingState = updateAccountingStatus(printer);
        updateSecurePrintCell(printer);

        setPrintButtonEnabled( accountingState && getSecurePrintStatus() );
    }


    public void setMediaList(List mediaList)
    {
        /*
         * If there are media items to be shown then list is not null and not empty.
         * If an item is present then show an icon for first item.
         * If the list is null or empty then hide icon.
         */
        boolean isVisible=false;
        // The first media item is shown by default. If a default media was set, the first item
        // whose id matches it, ignoring case, replaces that choice. Example: a list [A4, Letter]
        // with default id "letter" shows Letter.
        if(mediaList == null || mediaList.isEmpty())
        {
            isVisible = false;
        }
        else
        {
            isVisible = true;
            /*
             * Set the icon for first element
             */
            Media media = (Media)mediaList.get(0);
            mediaSelector.setMedia(media);
        }
        mediaSelector.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        if(defaultMedia == null || mediaList == null)
        {
            return;
        }
        for(Object item : mediaList)
        {
            Media media = (Media)item;
            // Items that are null or have no id are skipped, so they cannot match the default.
            if(media == null || media.getId() == null)
            {
                continue;
            }
            if(media.getId().equalsIgnoreCase(defaultMedia.getId()))
            {
                mediaSelector.setMedia(media);
                break;
            }
        }
    }

    /**
     * Only the accounting and SecurePrint cells and the print button are updated; the device text
     * and option cells stay as they were.
     */
    public void onDeviceChanged(DisplayableDevice printer) {

        this.refreshDeviceState(printer);

    }

    public void reset()
    {

        if (pageRangeSelector != null) {
            pageRangeSelector.clear();
        }

        // The copy count returns to its minimum of 1.
        this.numCopiesText.setText("1");

        if (this.secureCell != null) {
            // The code is cleared before the cell is updated, so the icon falls back to state 2 or
            // 0. The subtitle is then cleared after the update, which also drops a Required label.
            this.passCode = null;
            this.updateSecurePrintCell(this.selectedPrinter);
            this.secureCell.clearSubtitle();
        }

        if (this.accountingCell != null) {
            this.updateAccountingStatus(this.selectedPrinter);
            this.accountingCell.clearSubtitle();
        }

    }

    public void setOnErrorListener(ErrorCallback errorCallback) {
        this.errorListener = errorCallback;
    }

    public void setOnPrintOptionsErrorListener(PrintOptionsErrorListener printOptionsErrorListener) {
        this.printOptionsErrorListener = printOptionsErrorListener;
    }

    public int getSided() {

        // Return values: 1 when duplex is restricted to OPTION_ONLY, whatever the UI shows; 0 when
        // the two-sided cell is hidden or unchecked; 2 when short edge is checked; otherwise 1.
        if (this.restrictions != null &&
            this.restrictions.getDuplexOption() == Restrictions.OptionBehaviour.OPTION_ONLY) {
            return 1;
        }

        if (!isVisible(this.twoSidedCell) || !this.twoSidedCell.isChecked()) {
            return 0;
        }

        if (this.shortEdgeButton.isChecked()) {
            return 2;
        }
        return 1;
    }

    public boolean isColorSelected() {

        // With color restricted to OPTION_ONLY this is always false. Otherwise the cell must be
        // both visible and checked.
        if (this.restrictions != null &&
            this.restrictions.getColorOption() == Restrictions.OptionBehaviour.OPTION_ONLY) {
            return false;
        }

        return (isVisible(this.colorCell) && this.colorCell.isChecked());
    }

    public boolean isStapled() {
        return (isVisible(this.stapledCell) && this.stapledCell.isChecked());
    }

    public boolean isVisible(View element)
    {
        return element.getVisibility() == View.VISIBLE;
    }

    public void clearPrintOptions()
    {
        printOptionsState = null;
    }

    public String getSelectedMediaId()
    {
        return mediaSelector.getMediaTag();
    }

    public Media getSelectedMediaProperties()
    {
        return mediaSelector.getMediaProperties();
    }

    public String getPassCode() {
        return passCode;
    }

    public void setSelectedJobType(int mediaType) {
        // The parameter is stored as the job type, the value that getSelectedJobType compares with
        // JobType ordinals.
        this.selectedJobType = mediaType;
    }

    public int getSelectedJobType() {
        return selectedJobType;
    }

    public void setSelectedMediaSize(Media mediaSelection) {
        // Also remembered as the default, so a later setMediaList chooses this media again when
        // the list contains its id.
        defaultMedia = mediaSelection;
        mediaSelector.setMedia(mediaSelection);
    }

    public DisplayableDevice getSelectedPrinter() {return selectedPrinter; }

    public boolean checkRequiredOptions()
    {

        // Both checks run, so both cells are updated even when the first one is required. The
        // option cells and copies row are then hidden, leaving only the required cells in view.
        boolean isSecureRequired = this.updateSecurePrintRequired();
        boolean isAccountingRequired = this.updateAccountingRequired();

        setCellsVisibility(View.GONE);

        return (isSecureRequired || isAccountingRequired);
    }

    /**
     * Configure the accounting cell state based on the selected device's accounting
     * requirements.
     *
     * @return Whether or not accounting is required, true if it is.
     */
    public boolean updateAccountingRequired()
    {

        // The cell is hidden first and shown again only for a device that needs accounting, so the
        // result is the same each time it is called.
        this.accountingCell.setVisibility(GONE);

        if (this.selectedPrinter != null &&
            this.selectedPrinter.getAccountingMode() != 0) {

            this.accountingCell.setSubtitle(getContext().getString(R.string.SDE_REQUIRED));

            setAccountingMargins(true);

            this.accountingCell.setVisibility(VISIBLE);

            return true;

        } else {
            if(this.accountingCell != null) {
                this.accountingCell.setVisibility(GONE);
            }

            // With no accounting the option cells and copies row are hidden here as well.
            setCellsVisibility(View.GONE);

            return false;
        }

    }

    protected void showDeviceDialog()
    {
        if(selectedPrinter != null)
        {
            // Passes the raw status code and text stored by the setPrinterStatus methods.
            PrinterStatusDialog dialog = new PrinterStatusDialog(getContext(), localPrinterStatus, printerStatus);

            dialog.show();
        }
    }

    private void setAccountingVisibility(boolean visible) {
        this.accountingCell.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showNoDevice(boolean allowSelection)
    {
        // Shows the option layout first, then puts placeholder text in the first two device lines
        // and hides the third line and the status row. The allowSelection argument is not read.
        showPrintOptions();
        TextView firstTextView = (TextView) findViewById(R.id.printer_text_1);
        TextView secondTextView = (TextView) findViewById(R.id.printer_text_2);
        TextView thirdTextView = (TextView) findViewById(R.id.printer_text_3);
        setStatusVisible(false);
        setText(firstTextView, getContext().getString(R.string.SDE_NO_DEVICE_SET));
        setText(secondTextView, getContext().getString(R.string.SDE_TAP_SELECT_DEVICE));
        setText(thirdTextView, null);
    }

    public void setPrintButtonListener(PrintButtonListener printButtonActivity)
    {
        this.printButtonListener = printButtonActivity;
    }

    public void setXRXPassThrough(boolean isXrxPassThroughSupported) {
        this.xrxPassThrough = isXrxPassThroughSupported;
    }

    public boolean isXrxPassThrough() {
        return xrxPassThrough;
    }

    public void setPageSelectionType(PageRangeSelector.RangeType pageRangeType) {
        getPageRangeSelector().setType(pageRangeType);
    }

    public void setAutoPrintEnabled(boolean autoPrintEnabled)
    {
        this.autoPrintEnabled = autoPrintEnabled;
    }

    /**
     * Reflects the value given to setAutoPrintEnabled; it starts as false.
     */
    private boolean isAutoPrint()
    {
        return autoPrintEnabled;
    }

    public PageRangeSelector getPageRangeSelector() {
        // The lookup is done on first use and cached, and reset clears the range only once this
        // has run.
        if (pageRangeSelector == null) {
            pageRangeSelector = (PageRangeSelector) findViewById(R.id.page_range_layout);
        }

        return pageRangeSelector;
    }

    public List<PageSelection> getPageSelection() {
        PageRangeSelector selector = getPageRangeSelector();
        // Returns null when the range entered is not valid, so callers must tell an invalid range
        // apart from an empty list.
        return selector.getRangeValid() ? selector.getPageRange() : null;
    }

    public void setPageRangeHint(int pageCount)
    {
        getPageRangeSelector().setHint(pageCount);
    }

    public boolean getPageRangeValid() {

        return getPageRangeSelector().getRangeValid();
    }

    public void setPrinterCellState(boolean isEnabled) {
        findViewById(R.id.device_information).setEnabled(isEnabled);
    }

    public void setDeviceRestrictions() {
            // Only the remembered flags change and a cell may be hidden. The new flags reach the
            // cells on the next applyPrintOptions or applyDeviceOptions call.
            this.colorChecked = this.applyColorRestrictions();
            this.twoSidedChecked = this.applyTwoSidedRestrictions();
    }

    public void setDefaultPrintMedia(Media defaultMedia) {
        this.defaultMedia = defaultMedia;
    }

    public void showLoadingStatus(boolean sendToBackground)
    {
        // Hides the device details and status while loading; the "loading printer options" text
        // shows only when sendToBackground is true, and showLoading always passes true.
        getDeviceInfo().setVisibility(GONE);
        setStatusVisible(false);
        getProgressIndicator().setVisibility(View.VISIBLE);
        if (sendToBackground)
        {
            getProgressTextViewStatus().setVisibility(VISIBLE);
        }
    }

    public boolean canPrint(DisplayableDevice printer) {

        // This has a side effect: it shows or hides the accounting cell and sets its icon, just as
        // refreshDeviceState does.
        return this.updateAccountingStatus(printer) && this.getSecurePrintStatus();
    }

    public void setText(TextView view, String value)
    {
        // Empty text, ignoring case, hides the view rather than leaving a blank row in the layout.
        if(value == null || value.equalsIgnoreCase(""))
        {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(value);
        view.setVisibility(View.VISIBLE);
    }
    public void resetDeviceSelection(boolean allowSelection)
    {
        // The button is disabled before the printer is cleared, so nothing can be printed with no
        // device selected.
        setPrintButtonEnabled(false);
        selectedPrinter = null;
        showNoDevice(allowSelection);
        setDeviceInfoVisible(false);
    }
    public void setRestrictions(Restrictions restrictions)
    {
        // Restrictions take effect at once; the selected device is filled in again so the cells
        // are shown or hidden under the new rules. populateDeviceInfo reads the printer's type, so
        // a device must be selected.
        this.restrictions = restrictions;
        setDeviceRestrictions();
        populateDeviceInfo(getSelectedPrinter());
    }

    /**
     * Show or hide the device status view
     *
     * @param visibility Flag for visibility.
     */
    public void setStatusVisible(boolean visibility)
    {
        View v = findViewById(R.id.device_status);
        v.setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * Update the {@link SelectorCell} related to SecurePrint to become
     * visible if the selected device requires SecurePrint.
     *
     * @return Flag indicating whether or not SecurePrint is required.
     */
    public boolean updateSecurePrintRequired()
    {


        // Shown only when the device requires SecurePrint; an optional SecurePrint device is
        // treated like none and the option cells are hidden.
        this.secureCell.setVisibility(GONE);

        if (this.selectedPrinter != null
            && this.selectedPrinter.isSecurePrintRequired()) {

                this.secureCell.setVisibility(VISIBLE);

                return true;
        } else {

            if (this.secureCell != null) {
                this.secureCell.setVisibility(GONE);
            }

            setCellsVisibility(View.GONE);

            return false;
        }

    }

    /**
     * Callback for the {@link SecurePrintDialog.SecureCodeListener} listener to
     * retrieve and set the passcode for use with the print job.
     *
     * @param code
     */
    @Override
    public void onCodeEntered(String code) {
        // Any non-null code, even an empty string, satisfies getSecurePrintStatus, while the icon
        // treats an empty code as missing.
        this.passCode = code;
        this.refreshDeviceState(this.selectedPrinter);
    }

    @Override
    public void onConfirm()
    {
        // The dialog has already written its values into the device's AccountingUi, so the check
        // is run again to update the icon and print button.
        this.refreshDeviceState(this.selectedPrinter);
    }

    public void setPrintOptionsState(PrintOptionState printOptionsState) {
        this.printOptionsState = printOptionsState;

        // Stores the state so restorePrintOptions will prefer it, then applies it under the same
        // restriction rules as loaded options.
        this.applyPrintOptions(printOptionsState.colorEnabled, printOptionsState.copyCount > 0, printOptionsState.duplexEnabled);
    }

    /**
     * Initialize views and their respective listeners as well as all the class components.
     */
    private void initView()
    {
        // Inflates into this layout, so findViewById on this view and on the inflated root finds
        // the same children.
        View view = LayoutInflater.from(context).inflate(R.layout.ctrl_device_selector, this, true);

        // The copies controls are wired first, since numCopiesText is used by reset and
        // getNumCopies.
        setupCopiesControls(view);

        this.deviceInfoLayout = (LinearLayout)view.findViewById(R.id.device_info);

        this.accountingCell = (SelectorCell)view.findViewById(R.id.accounting_dialog);
        this.accountingLayout = accountingCell.findViewById(R.id.cell_rl);

        this.secureCell = (SelectorCell)view.findViewById(R.id.secure_print_dialog);
        this.secureLayout = secureCell.findViewById(R.id.cell_rl);

        this.colorCell = (PrintOptionToggleCell)view.findViewById(R.id.options_color);
        this.twoSidedCell = (PrintOptionToggleCell)view.findViewById(R.id.options_two_sided);

        this.longEdgeButton = (PrinterOptionRadioButton)findViewById(R.id.options_long_edge);
        this.shortEdgeButton = (PrinterOptionRadioButton)findViewById(R.id.options_short_edge);

        this.stapledCell = (PrintOptionToggleCell)view.findViewById(R.id.options_stapled);

        this.mediaSelector = (MediaSelector)findViewById(R.id.media_selector);

        setAccountingMargins(false);
        setSecureMargins(false);

        this.mediaSelector.setOnClickListener(this);
        this.secureCell.setOnClickListener(this);
        this.accountingCell.setOnClickListener(this);
        findViewById(R.id.device_icon).setOnClickListener(this);

        // Only cloud users load their saved option flags; the load reports back through
        // printOptionsCallback.
        if (AppContainer.getInstance().getUserSettings().isCloudUser()) {
            registerPrinterListener();
        }
    }

    public void registerPrinterListener()
    {
        MobilePrintApplication app = AppUtils.getApplication(this.getContext());
        // A new client is built on each call, and the result goes to
        // printOptionsCallback.bindListener.
        CloudPrintClient cloudPrintClient = new CloudPrintClient(app.getRestService());
        cloudPrintClient.loadDetails(printOptionsCallback);
    }

    @Override
    public void onClick(View view)
    {
        // Before opening a dialog or screen, each tap calls onError(null), so setOnErrorListener
        // must be called before any of these views is tapped. The copy buttons do not call it.
        if (view.getId() == R.id.media_selector)
        {
            errorListener.onError(null);
            openMediaSelection();
        }
        else if (view.getId() == R.id.secure_print_dialog)
        {
            errorListener.onError(null);
            showSecurePrintDialog();
        }
        else if (view.getId() == R.id.accounting_dialog)
        {
            errorListener.onError(null);
            startAccountingDialog(selectedPrinter);
        }
        else if (view.getId() == R.id.device_icon)
        {
            errorListener.onError(null);
            showDeviceDialog();
        }
        else if (view.getId() == R.id.number_copies_incr)
        {
            // Flag 2 adds one copy and flag 1 takes one away.
            setupNoOfCopies(2);
        }
        else if (view.getId() == R.id.number_copies_decr)
        {
            setupNoOfCopies(1);
        }
    }

    private void setupCopiesControls(View view)
    {
        if(view != null)
        {
            // Label text is the localized word for copies followed by a colon.
            String copiesSubtitle = getContext().getString(R.string.SDE_COPIES) + ":";
            ((TextView)view.findViewById(R.id.txt_copies_label)).setText(copiesSubtitle);
            numCopiesText = (TextView)view.findViewById(R.id.txt_no_of_copies);

            view.findViewById(R.id.number_copies_decr).setOnClickListener(this);
            view.findViewById(R.id.number_copies_incr).setOnClickListener(this);
        }
    }

    private void applyDeviceOptions(final DisplayableDevice printer, boolean colorState, boolean duplexState, boolean stapledState)
    {
        if(printer != null)
        {
            // Each option is shown only if the device supports it, and checked only when it is
            // both supported and remembered as checked.
            setToggleCell(this.colorCell, printer.isColor(), colorState);
            setToggleCell(this.twoSidedCell, printer.isDuplexSupport(), duplexState);
            setToggleCell(this.stapledCell, printer.isStapleSupport(), stapledState);

            // The edge choice shows only when two-sided is checked and the device supports both
            // edges. setRotationOptionsVisible receives isDuplexSupport, which is already true
            // whenever the cell is checked.
            if (this.twoSidedCell.isChecked() && printer.isLongEdgeSupport() && printer.isShortEdgeSupport())
            {
                setRotationOptionsVisible(printer.isDuplexSupport());
                shortEdgeButton.setEnabled(true);
                longEdgeButton.setEnabled(true);
            }
            else
            {
                setRotationOptionsVisible(false);
            }
            // Listeners are set again on each call, so the lambda always holds the current
            // device's edge support.
            twoSidedCell.getButton().setOnCheckedChangeListener((buttonView, isChecked) -> onTwoSidedCheckedChanged(printer, buttonView, isChecked));
            longEdgeButton.setButtonClickedListener((v) -> onLongEdgeClicked(v));
            shortEdgeButton.setButtonClickedListener((v) -> onShortEdgeClicked(v));
        }
    }

    private void onTwoSidedCheckedChanged(final DisplayableDevice printer, CompoundButton buttonView, boolean isChecked)
    {
        // Devices lacking either edge never show the rotation choice, whatever the two-sided
        // state.
        if(printer.isLongEdgeSupport() && printer.isShortEdgeSupport())
        {
            setRotationOptionsVisible(isChecked);
        }
    }

    private void onLongEdgeClicked(View v)
    {
        // The two edge buttons are kept exclusive by hand: checking one unchecks the other.
        boolean checked = ((RadioButton) v).isChecked();
        if(checked)
        {
            shortEdgeButton.setIsChecked(false);
        }
    }
    private void onShortEdgeClicked(View v)
    {
        boolean checked = ((RadioButton) v).isChecked();
        if(checked)
        {
            longEdgeButton.setIsChecked(false);
        }
    }

    /**
     * Shows the cell if the option is supported and checks it
     * only when supported and requested.
     *
     * @param cell
     * @param enabled
     * @param setChecked
     */
    private void setToggleCell(PrintOptionToggleCell cell, boolean enabled, boolean setChecked)
    {
        // Checking depends on support, so an unsupported option is never left checked while
        // hidden.
        cell.setVisibility(enabled ? VISIBLE : GONE);
        cell.setIsChecked(enabled && setChecked);
    }

    private void setupNoOfCopies(int flag)
    {
        // The new count is kept in the range 1 to 99. Example: "99" with flag 2 becomes 100 and
        // shows 99; "1" with flag 1 becomes 0 and shows 1. The result is read aloud for
        // accessibility.
        int numCopies = Integer.parseInt(numCopiesText.getText().toString());
        if(flag == 2)
        {
            numCopies++;
        }
        else if(flag == 1)
        {
            numCopies--;
        }

        if(numCopies <= 1)
        {
            numCopiesText.setText(String.valueOf(1));
        }
        else if(numCopies >= 99)
        {
            numCopiesText.setText(String.valueOf(99));
        }
        else
        {
            numCopiesText.setText(String.valueOf(numCopies));
        }
        /* Announce number of copies */
        numCopiesText.announceForAccessibility(String.format(getContext().getString(R.string.SDE_NUMBER_COPIES_SET),
                numCopiesText.getText().toString()));
    }

    public void setPrinter(DisplayableDevice printer, boolean skipRefresh)
    {
        if (printer != null)
        {
            // Stores the device and fills the view, then saves it as the user's default device.
            setPrinterInternal(printer);
            setDefault(printer);
            if (printer.getType() == DisplayableDevice.DeviceType.PublicPrintSite)
            {
                setStatusVisible(false);
            }
            else
            {
                setStatusVisible(true);
            }
            // Unless skipRefresh is set, the pass code is dropped so a code for the previous
            // device is not reused. The cells and print button are then re-checked and the
            // required cells moved to the top.
            if (!skipRefresh)
            {
                this.passCode = null;
                refreshDeviceState(printer);
                // A required SecurePrint cell gets the Required subtitle and no vertical margins;
                // an optional one gets no subtitle and the half margins.
                this.secureCell.setSubtitle(printer.isSecurePrintRequired() ? getContext().getString(R.string.SDE_REQUIRED) : null);
                setSecureMargins(printer.isSecurePrintRequired());
                arrangeRequiredCells(printer);
            }
        }
        else
        {
            resetDeviceSelection(false);
        }
    }

    private void setPrinterInternal(DisplayableDevice printer)
    {
        this.selectedPrinter = printer;
        // selectedPrinter is set before populateDeviceInfo, because checks reached from there read
        // the field.
        populateDeviceInfo(printer);
        setMediaList(printer.getMediaList());
    }

    private void setDefault(DisplayableDevice printer)
    {
        AppContainer.getInstance().getUserSettings().setDefault(printer);
    }

    public void setPrinterStatus(String text)
    {
        TextView statusTextView = (TextView) findViewById(R.id.device_status_text);

        statusTextView.setText(text);
    }

    public void setPrinterStatus(int status, String statusText)
    {
        // Stores the code and text for the status dialog, replaces the "updating" indicator with
        // an icon, and shows the text as it was given.
        this.localPrinterStatus = status;
        printerStatus = statusText;
        findViewById(R.id.status_updating).setVisibility(View.GONE);
        ImageView statusImage = (ImageView) findViewById(R.id.device_status_icon);
        statusImage.setVisibility(View.VISIBLE);
        setPrinterStatus(statusText);

        switch (status)
        {
            // Code 2 shows a green checkmark and 3 a gold alert. Codes 0 and 4 show a red issue
            // icon, and any other code a blue help icon.
            case 2:
                statusImage.setImageDrawable(ResourceLoader.loadDrawable(getContext(), R.drawable.xglyph_checkmark_circle_alt));
                statusImage.setColorFilter(ResourceHelper.getColor(getContext(), R.color.xrx_green_400));
                break;

            case 3:
                statusImage.setImageDrawable(ResourceLoader.loadDrawable(getContext(), R.drawable.xglyph_alert));
                statusImage.setColorFilter(ResourceHelper.getColor(getContext(), R.color.xrx_gold_400));
                break;

            case 0:
            case 4:
                statusImage.setImageDrawable(ResourceLoader.loadDrawable(getContext(), R.drawable.xglyph_issue_alt));
                statusImage.setColorFilter(ResourceHelper.getColor(getContext(), R.color.xrx_red_500));
                break;

        default:
            statusImage.setImageDrawable(ResourceLoader.loadDrawable(getContext(), R.drawable.xglyph_help));
            statusImage.setColorFilter(ResourceHelper.getColor(getContext(), R.color.xrx_blue_400));
        }
    }

    public void setLocalPrinterStatus(int status)
    {
        // Unlike setPrinterStatus, this keeps the old printerStatus text for the dialog and
        // chooses the shown text from the code. Codes 3 and 4 are green checkmarks; 5 is a blue
        // help icon, and any other code a gold alert.
        this.localPrinterStatus = status;
        // Hide the updating text
        findViewById(R.id.status_updating).setVisibility(View.GONE);
        ImageView statusImage = (ImageView)findViewById(R.id.device_status_icon);
        // Show the status icon
        statusImage.setVisibility(View.VISIBLE);

        switch (status)
        {
            case 3:
                statusImage.setImageResource(R.drawable.xglyph_checkmark_circle_alt);
                setPrinterStatus(getContext().getString(R.string.SDE_UP_RUNNING));
                statusImage.setColorFilter(ResourceHelper.getColor(getContext(), R.color.xrx_green_400));
                break;

            case 4:
                statusImage.setImageResource(R.drawable.xglyph_checkmark_circle_alt);
                setPrinterStatus(getContext().getString(R.string.SDE_PROCESSING));
                statusImage.setColorFilter(ResourceHelper.getColor(getContext(), R.color.xrx_green_400));
                break;

            case 5:
                statusImage.setImageResource(R.drawable.xglyph_help);
                statusImage.setColorFilter(ResourceHelper.getColor(getContext(), R.color.xrx_blue_400));
                setPrinterStatus(getContext().getString(R.string.SDE_STOPPED1));
                break;

            default:
                statusImage.setImageResource(R.drawable.xglyph_alert);
                statusImage.setColorFilter(ResourceHelper.getColor(getContext(), R.color.xrx_gold_400));
                setPrinterStatus(getContext().getString(R.string.SDE_UNKNOWN));
                break;
        }
    }

    public void setPullPrint(DisplayableDevice printer) {

        // The print button is enabled with no accounting or SecurePrint check, and the options
        // layout is hidden.
        setPrintButtonEnabled(true);
        selectedPrinter = printer;

        // The placeholder text set by showNoDevice is replaced at once by populateDeviceInfo,
        // which fills the pull print lines and hides the third.
        showNoDevice(false);
        setDeviceInfoVisible(true);
        populateDeviceInfo(printer);

        this.setStatusVisible(false);

        getPrintOptionsLayout().setVisibility(GONE);
    }
}
