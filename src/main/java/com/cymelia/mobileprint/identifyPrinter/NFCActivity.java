/*
 * Lets the user identify a printer by tapping its NFC tag. While the screen is resumed, both
 * foreground dispatch and reader mode are switched on. Reader-mode tags are posted to the main
 * looper, and dispatched tags arrive through onMAMNewIntent and handleTagIntent; both routes end
 * in readTag. readTag looks for the Ndef tech, parses the cached NDEF message for an IP and a MAC
 * address, records which radio techs the tag exposed, and hands the pair to returnPrinterInfo,
 * which wraps it in a QrPayload for onPayloadScanned. initNfcAdapter builds the adapter, filters
 * and pending intent in onMAMCreate, or on a later resume if NFC was off at creation.
 */
package com.cymelia.mobileprint.identifyPrinter;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcBarcode;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.AnalyticsManager;
import com.cymelia.mobileprint.PendingIntentFactory;
import com.cymelia.mobileprint.SnackbarHelper;
import com.cymelia.mobileprint.NdefParser;
import com.cymelia.mobileprint.app.MobilePrintApplication;

public class NFCActivity extends IdentifyPrinterActivity {

    private static final String TAG3 = "NFCActivity";
    /**
     * Android requires a tag to expose every tech in one inner array to match that list. Each
     * tech has its own array, so a tag exposing any one of Ndef, IsoDep, NfcA, NfcB or NfcV matches.
     */
    private static final String[][] TECH_LISTS = new String[][]{new String[]{Ndef.class.getName()},
            new String[]{IsoDep.class.getName()}, new String[]{NfcA.class.getName()},
            new String[]{NfcB.class.getName()}, new String[]{NfcV.class.getName()}};
    /**
     * Stays null until initNfcAdapter sees the adapter enabled; startForegroundDispatch takes that
     * null as its cue to run the setup again.
     */
    private IntentFilter[] intentFilters;
    /**
     * Null on devices without NFC, which turns starting and stopping dispatch into no-ops.
     */
    private NfcAdapter nfcAdapter;
    /**
     * Re-launches this activity's own class with FLAG_ACTIVITY_SINGLE_TOP, so a dispatched tag
     * reaches onMAMNewIntent on the running instance rather than starting a new one.
     */
    private PendingIntent pendingIntent;

    /**
     * Read by setActionbar; when true, the up indicator is replaced by a close glyph.
     */
    protected boolean showCloseIcon = true;
    /**
     * When false, onMAMCreate skips initNfcAdapter.
     */
    protected boolean initNfcOnCreate = true;

    /**
     * Called from both onMAMPause and onBackPressed; it does nothing unless an adapter exists and
     * is enabled.
     */
    private void stopForegroundDispatch() {
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    private void startForegroundDispatch() {
        if (nfcAdapter != null) {
            if (nfcAdapter.isEnabled()) {
                // Example: NFC was off at creation, so initNfcAdapter kept the adapter but built
                // no filters; the user turns NFC on and returns, and this resume builds the
                // filters and pending intent before they are passed on.
                boolean firstInit = intentFilters == null;
                if (firstInit) {
                    Log.i(TAG3, String.format("XWA: %s", "NFC view is visibile to the user"));
                    initNfcAdapter();
                }

                // The platform polls for the tag still being in the field every 5000 ms.
                Bundle options = new Bundle();
                options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 5000);

                // Dispatch matches tags through the filters and TECH_LISTS, while reader mode
                // polls NFC-A, B and V and hands each tag to postTagToMainThread.
                nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters,
                        TECH_LISTS);
                nfcAdapter.enableReaderMode(this,this::postTagToMainThread,
                        NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B |
                                NfcAdapter.FLAG_READER_NFC_V,
                        options);
            } else {
                Log.i(TAG3, String.format("XWA: %s",
                        "NFC is turned OFF on the device manually. But device supports NFC"));
                // The device has NFC but it is switched off, so the disabled path runs on each
                // such resume.
                handleNfcDisabled();
            }
        }
    }

    /**
     * Both branches use request code 0 with FLAG_UPDATE_CURRENT, so a repeat call updates the same
     * pending intent; it must be mutable on newer releases so the system can add the tag extras
     * when it dispatches.
     */
    private PendingIntent createPendingIntent(Intent intent) {
        // FLAG_MUTABLE exists only from API 31, so older releases take the flags without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntentFactory
                    .getActivity(this, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            return createLegacyPendingIntent(intent);
        }
    }

    private PendingIntent createLegacyPendingIntent(Intent intent) {
        return PendingIntentFactory
                .getActivity(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Makes two passes over the tech list. The first sets the five flags sent to analytics, and
     * the second stops at the first Ndef entry. A tag without Ndef shows a hint snackbar and logs
     * a failed tap instead, and a null tag is only logged.
     */
    private void readTag(Tag tag) {
        if (tag != null) {
            Log.i(TAG3, String.format("XWA: NFC Tag tech information- %s", tag.toString()));
            String[] techList = tag.getTechList();
            boolean isNfcA = false, isNfcB = false,isNfcV = false, isNfcF = false, isNfcBarcode = false;
            for (String nfctech : techList) {
                Log.i(TAG3, String.format("XWA: NFC tag found and adding for firebase event : %s", nfctech));
                if(nfctech.equals(NfcA.class.getName())){
                    isNfcA  = true;
                }
                if(nfctech.equals((NfcB.class.getName()))){
                    isNfcB = true;
                }
                if(nfctech.equals(NfcF.class.getName())){
                    isNfcF = true;
                }
                if(nfctech.equals(NfcV.class.getName())){
                    isNfcV = true;
                }
                if(nfctech.equals(NfcBarcode.class.getName())){
                    isNfcBarcode = true;
                }
            }
            for (String tech : tag.getTechList()) {
                Log.i(TAG3, String.format("XWA: NFC tag found from getStrings getTech List: %s", tech));
                if (tech.equals(Ndef.class.getName())) {
                    Ndef ndef = Ndef.get(tag);
                    String ipAddress = null;
                    String macAddress = null;
                    // Returns without any snackbar or payload, so this tap produces no result.
                    if (ndef == null) {
                        Log.i(TAG3, "XWA: NFC tag ndef object is null");
                        return;
                    }

                    // The cached message is what the tag held when it was discovered, so no
                    // connect or I/O happens here on the main thread.
                    NdefMessage ndefMessage = ndef.getCachedNdefMessage();
                    if (ndefMessage != null) {
                        // Each field has its own catch in parseIpAddress and parseMacAddress, so a
                        // bad MAC still keeps a good IP; this catch covers the NdefParser
                        // constructor.
                        try {
                            NdefParser ndefParser = new NdefParser(ndefMessage);
                            ipAddress = parseIpAddress(ndefParser);
                            macAddress = parseMacAddress(ndefParser);
                            Log.i(TAG3, String.format("XWA: NFC tag parsed ndefMessage: ipAddress-%s macAddress-%s", ipAddress, macAddress));
                        } catch (Exception e) {
                            Log.e(TAG3, String.format("XWA: %s", "Ndef parse error"));
                        }
                    } else {
                        Log.i(TAG3, String.format("XWA: %s", "NFC tag ndefMessage object is null"));
                    }
                    // Reached even when parsing failed or no message was cached, so
                    // returnPrinterInfo may get null for either value or both.
                    AnalyticsManager.trackNfcTap(this, isNfcA, isNfcB, isNfcV,isNfcF,isNfcBarcode);
                    returnPrinterInfo(ipAddress, macAddress);
                    return;
                }
            }
            SnackbarHelper.showLongMessageSnackbar(this, getString(R.string.SDE_ENSURE_PHONE_MAKING));
            Log.i(TAG3, String.format("XWA: %s", "NDEF tag missing from NFC response"));

            AnalyticsManager.trackNfcTapFailed(this, tag.toString());
        } else {
            Log.i(TAG3, String.format("XWA: %s", "No information from NFC TAG read"));
        }
    }

    private void onTagDiscovered(final Tag tag) {
        readTag(tag);
    }

    /**
     * Handles the tag on the UI thread.
     */
    private void postTagToMainThread(final Tag tag) {

        // Reader-mode callbacks come on a worker thread, while readTag shows snackbars and ends in
        // onPayloadScanned, so the tag is handed to the main looper.
        new Handler(Looper.getMainLooper()).post(
                new Runnable() {
                    @Override
                    public void run() {
                        onTagDiscovered(tag);
                    }
                }
        );
    }

    /**
     * Turns a parser exception into null so readTag can still report the MAC; parseMacAddress does
     * the same for the other field.
     */
    private String parseIpAddress(NdefParser ndefParser) {
        String ipAddress;
        try {
            ipAddress = ndefParser.getIpAddress();
        } catch (Exception exception) {
            Log.e(TAG3, String.format("XWA: Exception while parsing the Ndef payload %s", exception.getMessage()));
            ipAddress = null;
        }

        return ipAddress;
    }

    private String parseMacAddress(NdefParser ndefParser) {
        String macAddress;
        try {
            macAddress = ndefParser.getMacAddress();
        } catch (Exception exception) {
            Log.e(TAG3, String.format("XWA: NFC Exception while parsing the Ndef payload %s", exception.getMessage()));
            macAddress = null;
        }
        return macAddress;
    }

    /**
     * Falls back to EXTRA_TAG when the first extra yields no Tag. When neither yields one, an
     * error snackbar is shown and a payload with both values null is still delivered.
     */
    private void handleNdefIntent(Intent intent) {

        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (tag == null) {
            Log.i(TAG3, String.format("XWA: %s",
                    "NFC tag EXTRA_NDEF_MESSAGES is null. Read from EXTRA_TAG intent"));
            tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        }

        if (tag != null) {
            readTag(tag);
        } else {
            Log.i(TAG3, String.format("XWA: %s",
                    "Invalid NFC tag information received on NewIntent"));
            SnackbarHelper.showLongMessageSnackbar(this,
                    getString(R.string.SDE_UNEXPECTED_SERVER_ERROR));
            returnPrinterInfo(null, null);
        }
    }

    /**
     * Filters and the pending intent are filled only when the adapter is present and enabled. If
     * NFC is off, nfcAdapter is kept but intentFilters stays null, which startForegroundDispatch
     * later treats as first use.
     */
    private void initNfcAdapter() {
        NfcManager manager = (NfcManager) getSystemService(Context.NFC_SERVICE);
        if (manager != null) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(this);
            if (nfcAdapter == null) {
                Log.i(TAG3, String.format("XWA: %s", "This mobile device doesn't support NFC"));
            } else if (nfcAdapter.isEnabled()) {
                Log.i(TAG3, String.format("XWA: %s", "This mobile device supports NFC"));

                IntentFilter ndefDetected = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
                ndefDetected.addCategory(Intent.CATEGORY_DEFAULT);
                IntentFilter techDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
                techDetected.addCategory(Intent.CATEGORY_DEFAULT);
                IntentFilter tagDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
                tagDetected.addCategory(Intent.CATEGORY_DEFAULT);
                intentFilters = new IntentFilter[]{tagDetected, ndefDetected, techDetected};
                // An explicit intent for getClass(), so a subclass re-launches itself rather than
                // this base class.
                pendingIntent = createPendingIntent(
                        new Intent(this, getClass())
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        }
    }

    /**
     * Subclass hook: the action-bar title in setActionbar; getMessageResId below feeds the message
     * text in setupView.
     */
    protected int getTitleResId() {
        return R.string.SDE_ADD_PRINTER1;
    }

    protected int getMessageResId() {
        return R.string.SDE_TAP_MOBILE_DEVICE;
    }

    /**
     * Unless the application handles the disabled NFC itself, asks the user to enable NFC
     * and returns an empty result to the caller
     */
    protected void handleNfcDisabled() {
        MobilePrintApplication app = (MobilePrintApplication) getApplication();
        // The helper gets the launching intent and returns true when it has dealt with the
        // disabled state itself.
        if (!app.getHelper().handleNfcDisabled(getIntent(), this)) {
            SnackbarHelper.showLongMessageSnackbar(this, getString(R.string.SDE_PLEASE_ENABLE_NFC));
            returnPrinterInfo(null, null);
        }
    }

    protected void returnPrinterInfo(String ipAddress, String macAddress) {
        // An anonymous QrPayload subclass filled in its initializer, so NFC results reach
        // onPayloadScanned in the same type as scanned codes; either value may be null.
        QrPayload payload = new QrPayload() {
            {
                setIpv4(ipAddress);
                setMacAddress(macAddress);
            }
        };
        Log.i(TAG3, String.format("%s %s", payload.toString(), "[NFC]"));
        onPayloadScanned(payload);
    }

    @Override
    protected int getChildLayout() {
        return R.layout.information;
    }


    @Override
    public void onBackPressed() {
        // Dispatch is stopped before the parent handles the back press.
        stopForegroundDispatch();
        super.onBackPressed();
    }

    @Override
    public void onMAMCreate(Bundle bundle) {
        super.onMAMCreate(bundle);
        // Each view lookup in setupView is null-checked, so a layout that lacks some of them is
        // tolerated.
        setupView();

        if (initNfcOnCreate)
            initNfcAdapter();
    }

    @Override
    public void onMAMNewIntent(Intent intent) {
        super.onMAMNewIntent(intent);
        // This block only logs the tag; the intent is handled by handleTagIntent.
        if (intent.hasExtra(NfcAdapter.EXTRA_TAG)) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag != null) {
                Log.i(TAG3, String.format("XWA: %s", "onNewIntent: " + tag.toString()));
            }
        }
        handleTagIntent(intent);
    }

    /**
     * Paired with onMAMResume, so dispatch and reader mode are requested only while the screen is
     * in the foreground.
     */
    @Override
    public void onMAMPause() {
        super.onMAMPause();
        stopForegroundDispatch();
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        startForegroundDispatch();
    }

    @Override
    protected void setActionbar() {
        super.setActionbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getTitleResId());
            if (showCloseIcon) {
                actionBar.setHomeAsUpIndicator(R.drawable.xglyph_close_24);
            }
        }
    }

    protected void setupView() {
        View informationView = findViewById(R.id.information_view);
        if (informationView != null) {
            informationView.setVisibility(View.VISIBLE);
        }

        ImageView infoIcon = (ImageView) findViewById(R.id.info_icon);
        if (infoIcon != null) {
            infoIcon.setImageResource(R.drawable.xglyph_nfc_48);
        }

        TextView infoTitle = (TextView) findViewById(R.id.info_title);
        if (infoTitle != null) {
            infoTitle.setText(R.string.SDE_TAP_NFC);
        }

        TextView infoMessage = (TextView) findViewById(R.id.info_message);
        if (infoMessage != null) {
            infoMessage.setText(getMessageResId());
        }
    }

    /**
     * TECH or NDEF discovered actions go to handleNdefIntent, but only once nfcAdapter exists. Any
     * other intent, such as TAG_DISCOVERED, is read only when its tag lists Ndef.
     */
    private void handleTagIntent(Intent intent) {
        if (intent.getAction() != null && nfcAdapter != null
                && (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction()))) {
            handleNdefIntent(intent);
        } else {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag != null) {
                Log.i(TAG3, String.format("XWA: NFC Tag data: %s [startNFCReadActivity]", tag.toString()));
                String[] techList = tag.getTechList();
                int length = techList.length;
                // readTag runs once for each Ndef entry found in the list.
                for (int index = 0; index < length; ++index) {
                    String techData = techList[index];
                    if (techData.equals(Ndef.class.getName())) {
                        readTag(tag);
                    }
                }
            } else {
                Log.i(TAG3, String.format("XWA: %s", "NFC Tag is null [startNFCReadActivity]"));
            }
        }
    }
}
