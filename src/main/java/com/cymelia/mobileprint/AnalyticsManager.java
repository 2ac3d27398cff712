/*
 * Turns app events (logins, adding printers, choosing files, print, scan, copy and unlock jobs,
 * ratings, NFC taps) into named analytics events, each sent with an Android Bundle through
 * AppContainer.getInstance().getAnalytics().logEvent. Every public method is static and follows
 * the same path: return without logging when the Context is null, fill a new Bundle with the
 * caller's values, optionally add the company name, then pick the event name from the login state,
 * printer type, login type or unlock type. Most methods use isLoggedIn to choose between a plain
 * event and one ending in "_SignedIn", and add CompanyName only on the signed-in path. The class
 * holds no per-call state; the shared static strings serve as bundle keys and comparison values.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public abstract class AnalyticsManager {
    /**
     * Gate checked only by trackCapability; every other method logs whenever it has a non-null
     * Context. It is a boxed Boolean, so the check in trackCapability unboxes it.
     */
    private static Boolean analyticsEnabled = false;

    /**
     * Key and value strings used by the methods below. They are public and not final, so
     * reassigning one changes the key or value for every later event that reads it.
     */
    public static String duplex = "duplex";

    public static String flipLong = "flip long";

    public static String flipShort = "flip short";

    public static String oneSide = "one side";

    public static String blackWhite = "black white";

    public static String color = "color";

    public static String copies = "copies";

    public static String staple = "staple";

    public static String noStaple = "no staple";

    public static String secure = "secure";

    public static String notSecure = "not secure";

    public static String media = "media";

    public static String email = "email";

    public static String openIn = "open in";

    public static String camera = "camera";

    public static String clipboard = "clipboard";

    public static String uploaded = "uploaded";

    public static String fileLibrary = "file library";

    public static String workflow = "workflow";

    public static String previewWorkflow = "preview_workflow";

    /**
     * Used as the event name in trackCapability, not as a bundle key.
     */
    public static String capability = "capability";

    public static String extension = "extension";

    /**
     * Bundle key for the printer type in trackPrintJob; the three values below it are what that
     * method compares printerType against to choose the event.
     */
    public static String printerType = "printer_type";

    public static String publicType = "public";

    public static String workplace = "workplace";

    public static String direct = "direct";

    public static String tab = "tab";

    public static String details = "details";

    /**
     * Key for the path value in trackPrintJob, trackPullPrintQueue and trackScanDestination.
     */
    public static String path = "path";

    public static String preview = "Preview";

    public static String mimeType = "mime type";

    public static String cloud = "cloud";

    public static String download = "download";

    public static int firstValue = 1;

    public static int secondValue = 2;

    public static int defaultValue = 1;

    /**
     * Private key used only by trackRating for the rating index.
     */
    private static String ratingIndexKey = "RatingIndex";

    /**
     * Logs a login event whose name depends on LOGIN_TYPE, matched exactly and case-sensitively
     * against five strings. LOGIN_TYPE must not be null, because equals is called on it. A type
     * outside the five builds the bundle but sends no event, though the Log.i lines still run.
     */
    public static void trackUserLogin(Context context, String LOGIN_TYPE, String IS_INTUNE_USER, String IS_POLICY_APPLIED) {
        // Local log tag used only by the Log.i calls at the end of this method.
        String TAG = "AnalyticsManager";
        if (context != null) {
            Bundle bundle = new Bundle();
            // CompanyName is added only when the name looked up from the given context is
            // non-empty. The value stored is then read again through the app container's own
            // context, not the one passed in. Every other method repeats this step.
            if (!CompanyUtils.getCompanyName(context).isEmpty() && CompanyUtils.getCompanyName(context) != null) {
                bundle.putString("CompanyName", CompanyUtils.getCompanyName(AppContainer.getInstance().getContext()));
            }

            // Azure Login
            if (LOGIN_TYPE.equals("azure")) {
                // The five checks test the same string, so at most one matches. Each branch stores
                // the same three keys and differs only in the event name. For example, "saml"
                // sends xwa1a_LoginUsingSaml with login_type "saml" plus the two flag strings
                // exactly as given.
                bundle.putString("login_type", LOGIN_TYPE);
                bundle.putString("is_intune_user", IS_INTUNE_USER);
                bundle.putString("is_policy_applied", IS_POLICY_APPLIED);
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa1a_LoginUsingAzure", bundle);
            }

            // OAuth2 Login
            if (LOGIN_TYPE.equals("oauth2")) {
                bundle.putString("login_type", LOGIN_TYPE);
                bundle.putString("is_intune_user", IS_INTUNE_USER);
                bundle.putString("is_policy_applied", IS_POLICY_APPLIED);
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa1a_LoginUsingOAuth2", bundle);
            }

            // LDAP
            if (LOGIN_TYPE.equals("ldap")) {
                bundle.putString("login_type", LOGIN_TYPE);
                bundle.putString("is_intune_user", IS_INTUNE_USER);
                bundle.putString("is_policy_applied", IS_POLICY_APPLIED);
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa1a_LoginUsingLdap", bundle);

            }

            // Genesis Login
            if (LOGIN_TYPE.equals("genesis")) {
                bundle.putString("login_type", LOGIN_TYPE);
                bundle.putString("is_intune_user", IS_INTUNE_USER);
                bundle.putString("is_policy_applied", IS_POLICY_APPLIED);
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa1a_LoginUsingGenesis", bundle);

            }

            // SAML
            if (LOGIN_TYPE.equals("saml")) {
                bundle.putString("login_type", LOGIN_TYPE);
                bundle.putString("is_intune_user", IS_INTUNE_USER);
                bundle.putString("is_policy_applied", IS_POLICY_APPLIED);
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa1a_LoginUsingSaml", bundle);

            }

            // Runs for every non-null context, whether or not an event was sent above, so these
            // logs show the inputs even for an unmatched login type.
            Log.i(TAG, "trackUserLogin...");
            Log.i(TAG, "trackUserLogin LOGIN_TYPE " + LOGIN_TYPE);
            Log.i(TAG, "trackUserLogin IS_INTUNE_USER " + IS_INTUNE_USER);
            Log.i(TAG, "trackUserLogin IS_POLICY_APPLIED " + IS_POLICY_APPLIED);
        }
    }

    /**
     * Sends xwa2a_AddPrinterUsingIP_SignedIn with the company name when signed in. Otherwise it
     * sends xwa2a_AddPrinterUsingIP with an empty bundle.
     */
    public static void trackAddPrinterUsingIp(Context context, boolean isLoggedIn) {
        if (context != null) {
            Bundle bundle = new Bundle();
            if (isLoggedIn) {
                if (!CompanyUtils.getCompanyName(context).isEmpty() && CompanyUtils.getCompanyName(context) != null) {
                    bundle.putString("CompanyName", CompanyUtils.getCompanyName(AppContainer.getInstance().getContext()));
                }
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa2a_AddPrinterUsingIP_SignedIn", bundle);
            } else {
                // The signed-out bundle is never filled, so this event carries no parameters.
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa2a_AddPrinterUsingIP", bundle);
            }
        }
    }

    /**
     * Error variant of the IP event. The error is stored before the login branch, so both xwa2b
     * events carry it, and only the signed-in one can also carry CompanyName.
     */
    public static void trackAddPrinterUsingIpError(Context context, boolean isLoggedIn, String error) {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("Error", error);
            if (isLoggedIn) {
                if (!CompanyUtils.getCompanyName(context).isEmpty() && CompanyUtils.getCompanyName(context) != null) {
                    bundle.putString("CompanyName", CompanyUtils.getCompanyName(AppContainer.getInstance().getContext()));
                }
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa2b_AddPrinterUsingIP_SignedIn", bundle);
            } else {
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa2b_AddPrinterUsingIP", bundle);
            }
        }
    }

    /**
     * Same pattern as the IP method, with event names ending in Nfc and no parameters when signed
     * out.
     */
    public static void trackAddPrinterUsingNfc(Context context, boolean isLoggedIn) {
        if (context != null) {
            Bundle bundle = new Bundle();
            if (isLoggedIn) {
                if (!CompanyUtils.getCompanyName(context).isEmpty() && CompanyUtils.getCompanyName(context) != null) {
                    bundle.putString("CompanyName", CompanyUtils.getCompanyName(AppContainer.getInstance().getContext()));
                }
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa2a_AddPrinterUsingNfc_SignedIn", bundle);
            } else {
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa2a_AddPrinterUsingNfc", bundle);
            }
        }
    }

    /**
     * Same as the IP error variant. The Error value goes into both the signed-in and the
     * signed-out xwa2b Nfc events.
     */
    public static void trackAddPrinterUsingNfcError(Context context, boolean isLoggedIn, String error) {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("Error", error);
            if (isLoggedIn) {
                if (!CompanyUtils.getCompanyName(context).isEmpty() && CompanyUtils.getCompanyName(context) != null) {
                    bundle.putString("CompanyName", CompanyUtils.getCompanyName(AppContainer.getInstance().getContext()));
                }
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa2b_AddPrinterUsingNfc_SignedIn", bundle);
            } else {
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa2b_AddPrinterUsingNfc", bundle);
            }
        }
    }

    /**
     * Same pattern as the IP method, with event names ending in QR.
     */
    public static void trackAddPrinterUsingQr(Context context, boolean isLoggedIn) {
        if (context != null) {
            Bundle bundle = new Bundle();
            if (isLoggedIn) {
                if (!CompanyUtils.getCompanyName(context).isEmpty() && CompanyUtils.getCompanyName(context) != null) {
                    bundle.putString("CompanyName", CompanyUtils.getCompanyName(AppContainer.getInstance().getContext()));
                }
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa2a_AddPrinterUsingQR_SignedIn", bundle);
            } else {
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa2a_AddPrinterUsingQR", bundle);
            }
        }
    }

    /**
     * Same as the IP error variant, sending xwa2b QR events with the Error value in both branches.
     */
    public static void trackAddPrinterUsingQrError(Context context, boolean isLoggedIn, String error) {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("Error", error);
            if (isLoggedIn) {
                if (!CompanyUtils.getCompanyName(context).isEmpty() && CompanyUtils.getCompanyName(context) != null) {
                    bundle.putString("CompanyName", CompanyUtils.getCompanyName(AppContainer.getInstance().getContext()));
                }
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa2b_AddPrinterUsingQR_SignedIn", bundle);
            } else {
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa2b_AddPrinterUsingQR", bundle);
            }
        }
    }

    /**
     * Records a file taken from the camera. Only the signed-in event can carry the company name.
     */
    public static void trackFileFromCamera(Context context, boolean isLoggedIn) {
        if (context != null) {
            Bundle bundle = new Bundle();
            if (isLoggedIn) {
                if (!CompanyUtils.getCompanyName(context).isEmpty() && CompanyUtils.getCompanyName(context) != null) {
                    bundle.putString("CompanyName", CompanyUtils.getCompanyName(AppContainer.getInstance().getContext()));
                }
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa4a_FileFromCamera_SignedIn", bundle);
            } else {
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa4a_FileFromCamera", bundle);
            }
        }
    }

    /**
     * Sends the print settings under the single event name "capability", and only while
     * analyticsEnabled is true. There is no signed-in split and no company name. The job type is
     * stored under "JobId". The Boolean arguments are unboxed by putBoolean, so a null color,
     * staple or secure throws NullPointerException. For example, duplex 2 with copies 3 stores
     * duplex=2 and copies=3 as ints.
     */
    public static void trackCapability(Context context, String jobType, int duplex, Boolean color, Boolean staple, Boolean secure, int copies, String media) {
        if (context != null && analyticsEnabled) {
            Bundle bundle = new Bundle();
            bundle.putString("JobId", jobType);
            bundle.putInt(AnalyticsManager.duplex, duplex);
            bundle.putBoolean(AnalyticsManager.color, color);
            bundle.putBoolean(AnalyticsManager.staple, staple);
            bundle.putBoolean(AnalyticsManager.secure, secure);
            bundle.putInt(AnalyticsManager.copies, copies);
            bundle.putString(AnalyticsManager.media, media);

            AppContainer.getInstance().getAnalytics().logEvent(capability, bundle);

        }
    }

    /**
     * Records a file taken from the clipboard, with a signed-in variant that can carry the company
     * name.
     */
    public static void trackFileFromClipboard(Context context, boolean isLoggedIn) {
        if (context != null) {
            Bundle bundle = new Bundle();
            if (isLoggedIn) {
                if (!CompanyUtils.getCompanyName(context).isEmpty() && CompanyUtils.getCompanyName(context) != null) {
                    bundle.putString("CompanyName", CompanyUtils.getCompanyName(AppContainer.getInstance().getContext()));
                }
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa4a_FileFromClipboard_SignedIn", bundle);
            } else {
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa4a_FileFromClipboard", bundle);
            }
        }
    }

    /**
     * The printer model, scan protocol and error are stored before the branch, so both xwa1b copy
     * events carry them, and only the signed-in event can add CompanyName.
     */
    public static void trackCopyJobFailed(Context context, String selectedPrinterModel, String protocolHost, boolean isLoggedIn, String error) {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("PrinterModel", selectedPrinterModel);
            bundle.putString("ScanProtocol", protocolHost);
            bundle.putString("Error", error);
            if (isLoggedIn) {
                if (!CompanyUtils.getCompanyName(context).isEmpty() && CompanyUtils.getCompanyName(context) != null) {
                    bundle.putString("CompanyName", CompanyUtils.getCompanyName(AppContainer.getInstance().getContext()));
                }
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa1b_CopyJob_SignedIn", bundle);
            } else {
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa1b_CopyJob", bundle);
            }
        }
    }

    /**
     * Success counterpart of trackCopyJobFailed. It carries model and protocol under the same keys
     * and sends xwa1a events.
     */
    public static void trackCopyJob(Context context, String selectedPrinterModel, String protocolHost, boolean isLoggedIn) {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("PrinterModel", selectedPrinterModel);
            bundle.putString("ScanProtocol", protocolHost);
            if (isLoggedIn) {
                if (!CompanyUtils.getCompanyName(context).isEmpty() && CompanyUtils.getCompanyName(context) != null) {
                    bundle.putString("CompanyName", CompanyUtils.getCompanyName(AppContainer.getInstance().getContext()));
                }
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa1a_CopyJob_SignedIn", bundle);
            } else {
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa1a_CopyJob", bundle);
            }
        }
    }

    /**
     * Sends RatingEvent with the index under the private RatingIndex key and the value as given.
     * Login state and company name are not consulted.
     */
    public static void trackRating(Context context, int index, String ratingValue) {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(ratingIndexKey, index);
            bundle.putString("RatingValue", ratingValue);
            AppContainer.getInstance().getAnalytics()
                    .logEvent("RatingEvent", bundle);
        }
    }

    /**
     * Sends DceEvent with the four values exactly as passed, with no company name or login split.
     */
    public static void trackDce(Context context, int dceIndex, String dceUse, int metricIndex, int copiesCount) {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("DCEIndex", dceIndex);
            bundle.putString("DCE_USE", dceUse);
            bundle.putInt("MetricIndex", metricIndex);
            bundle.putInt("CopiesCount", copiesCount);
            AppContainer.getInstance().getAnalytics()
                    .logEvent("DceEvent", bundle);
        }
    }

    /**
     * Records a file chosen from the file library, with the usual signed-in split.
     */
    public static void trackFileFromFileLibrary(Context context, boolean isLoggedIn) {
        if (context != null) {
            Bundle bundle = new Bundle();
            if (isLoggedIn) {
                if (!CompanyUtils.getCompanyName(context).isEmpty() && CompanyUtils.getCompanyName(context) != null) {
                    bundle.putString("CompanyName", CompanyUtils.getCompanyName(AppContainer.getInstance().getContext()));
                }
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa4a_FileFromFileLibrary_SignedIn", bundle);
            } else {
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa4a_FileFromFileLibrary", bundle);
            }
        }
    }

    /**
     * Each flag is stored under the key that matches its parameter name, even though the parameter
     * order lists V before F. All five are always present in the NfcTap event.
     */
    public static void trackNfcTap(Context context, boolean bNfcA, boolean bNfcB, boolean bNfcV, boolean bNfcF, boolean bNfcBarCode) {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("NfcA", bNfcA);
            bundle.putBoolean("NfcB", bNfcB);
            bundle.putBoolean("NfcF", bNfcF);
            bundle.putBoolean("NfcV", bNfcV);
            bundle.putBoolean("NfcBarCode", bNfcBarCode);
            AppContainer.getInstance().getAnalytics()
                    .logEvent("NfcTap", bundle);
        }
    }

    /**
     * Sends the caller's tag text under NfcTags as the NfcTapFailed event.
     */
    public static void trackNfcTapFailed(Context context, String log) {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("NfcTags", log);
            AppContainer.getInstance().getAnalytics()
                    .logEvent("NfcTapFailed", bundle);
        }
    }

    /**
     * Records a file received through open-in, with the usual signed-in split.
     */
    public static void trackFileFromOpenIn(Context context, boolean isLoggedIn) {
        if (context != null) {
            Bundle bundle = new Bundle();
            if (isLoggedIn) {
                if (!CompanyUtils.getCompanyName(context).isEmpty() && CompanyUtils.getCompanyName(context) != null) {
                    bundle.putString("CompanyName", CompanyUtils.getCompanyName(AppContainer.getInstance().getContext()));
                }
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa4a_FileFromOpenIn_SignedIn", bundle);
            } else {
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa4a_FileFromOpenIn", bundle);
            }
        }
    }

    /**
     * Has no login flag and always sends the signed-in PBX event. CompanyName is added when the
     * name is non-empty.
     */
    public static void trackPbxLogin(Context context) {
        if (context != null) {
            Bundle bundle = new Bundle();
            if (!CompanyUtils.getCompanyName(context).isEmpty() && CompanyUtils.getCompanyName(context) != null) {
                bundle.putString("CompanyName", CompanyUtils.getCompanyName(AppContainer.getInstance().getContext()));
            }
            AppContainer.getInstance().getAnalytics()
                    .logEvent("xwa1a_PbxLogin_SignedIn", bundle);
        }
    }

    /**
     * Builds the same bundle as trackPbxLogin, holding only CompanyName, and sends it under the
     * xwa1b PBX event name.
     */
    public static void trackPbxLoginDetailed(Context context, String selectedPrinterModel) {
        if (context != null) {
            Bundle bundle = new Bundle();
            if (!CompanyUtils.getCompanyName(context).isEmpty() && CompanyUtils.getCompanyName(context) != null) {
                bundle.putString("CompanyName", CompanyUtils.getCompanyName(AppContainer.getInstance().getContext()));
            }
            AppContainer.getInstance().getAnalytics()
                    .logEvent("xwa1b_PbxLogin_SignedIn", bundle);
        }
    }

    /**
     * Model, login flag, printer type, extension, path and workflow are stored for every call.
     * When signed in, printerType picks one of three events, and a type matching none of them
     * sends nothing. printerType must not be null on the signed-in path, because equals is called
     * on it.
     */
    public static void trackPrintJob(Context context, String selectedPrinterModel, String printerType, boolean isLoggedIn, String extension, String workflow, String path) {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("PrinterModel", selectedPrinterModel);
            bundle.putBoolean("isLoggedIn", isLoggedIn);
            bundle.putString(AnalyticsManager.printerType, printerType);
            bundle.putString(AnalyticsManager.extension, extension);
            bundle.putString(AnalyticsManager.path, path);
            bundle.putString(AnalyticsManager.workflow, workflow);

            if (isLoggedIn) {
                if (!CompanyUtils.getCompanyName(context).isEmpty() && CompanyUtils.getCompanyName(context) != null) {
                    bundle.putString("CompanyName", CompanyUtils.getCompanyName(AppContainer.getInstance().getContext()));
                }
                // For example, printerType "direct" while signed in matches the second test and
                // sends xwa1a_PrintJob_Local_SignedIn.
                if (printerType.equals(AnalyticsManager.publicType)) {
                    AppContainer.getInstance().getAnalytics()
                            .logEvent("xwa1a_PrintJob_Public_SignedIn", bundle);
                } else if (printerType.equals(AnalyticsManager.direct)) {
                    AppContainer.getInstance().getAnalytics()
                            .logEvent("xwa1a_PrintJob_Local_SignedIn", bundle);
                } else if (printerType.equals(AnalyticsManager.workplace)) {
                    AppContainer.getInstance().getAnalytics()
                            .logEvent("xwa1a_PrintJob_Workplace_SignedIn", bundle);
                }
            } else {
                // When signed out, the Local event is sent whatever the printer type, which still
                // travels in the bundle under printer_type.
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa1a_PrintJob_Local", bundle);
            }
        }
    }

    /**
     * Sends an event only when signed in; a signed-out call does nothing. Path and workflow are
     * added only on that signed-in path.
     */
    public static void trackPullPrintQueue(Context context, boolean isLoggedIn, String workflow, String path) {
        if (context != null) {
            Bundle bundle = new Bundle();
            if (isLoggedIn) {
                if (!CompanyUtils.getCompanyName(context).isEmpty() && CompanyUtils.getCompanyName(context) != null) {
                    bundle.putString("CompanyName", CompanyUtils.getCompanyName(AppContainer.getInstance().getContext()));
                }
                bundle.putString(AnalyticsManager.path, path);
                bundle.putString(AnalyticsManager.workflow, workflow);
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa1a_PrintJob_PullPrint_Queue_SignedIn", bundle);
            }

        }
    }

    /**
     * Model, protocol, login flag and error are stored before the branch, so both xwa1b scan
     * events carry them, and only the signed-in one can add CompanyName.
     */
    public static void trackScanJobFailed(Context context, String selectedPrinterModel, String exceptionError, String protocolHost, boolean isLoggedIn) {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("PrinterModel", selectedPrinterModel);
            bundle.putString("ScanProtocol", protocolHost);
            bundle.putBoolean("isLoggedIn", isLoggedIn);
            bundle.putString("Error", exceptionError);
            if (isLoggedIn) {
                if (!CompanyUtils.getCompanyName(context).isEmpty() && CompanyUtils.getCompanyName(context) != null) {
                    bundle.putString("CompanyName", CompanyUtils.getCompanyName(AppContainer.getInstance().getContext()));
                }
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa1b_ScanJobFailed_SignedIn", bundle);
            } else {
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa1b_ScanJobFailed", bundle);
            }
        }
    }

    /**
     * Also skips a null path, so ScanDestination is never sent without its path value.
     */
    public static void trackScanDestination(Context context, String path) {
        if (context != null && path != null) {
            Bundle bundle = new Bundle();
            bundle.putString(AnalyticsManager.path, path);
            AppContainer.getInstance().getAnalytics()
                    .logEvent("ScanDestination", bundle);
        }
    }

    /**
     * Same keys as trackScanJobFailed, but the error slot is a ScanException entry fixed to an
     * empty string. The event is xwa1a, with the usual signed-in split.
     */
    public static void trackScanJob(Context context, String selectedPrinterModel, String protocolHost, boolean isLoggedIn) {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("PrinterModel", selectedPrinterModel);
            bundle.putString("ScanProtocol", protocolHost);
            bundle.putBoolean("isLoggedIn", isLoggedIn);
            bundle.putString("ScanException", "");
            if (isLoggedIn) {
                if (!CompanyUtils.getCompanyName(context).isEmpty() && CompanyUtils.getCompanyName(context) != null) {
                    bundle.putString("CompanyName", CompanyUtils.getCompanyName(AppContainer.getInstance().getContext()));
                }
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa1a_ScanJob_SignedIn", bundle);
            } else {
                AppContainer.getInstance().getAnalytics()
                        .logEvent("xwa1a_ScanJob", bundle);
            }
        }
    }

    /**
     * CompanyName depends on the app container's cloud-user flag, not on a login argument. Every
     * event name ends in _SignedIn. An unlockType other than the four case labels builds the
     * bundle but sends nothing.
     */
    public static void trackUnlockPrinter(Context context, String unlockType) {
        if (context != null) {
            Bundle bundle = new Bundle();
            if (AppContainer.getInstance().getUserInfo().isCloudUser()) {
                if (!CompanyUtils.getCompanyName(context).isEmpty() && CompanyUtils.getCompanyName(context) != null) {
                    bundle.putString("CompanyName", CompanyUtils.getCompanyName(AppContainer.getInstance().getContext()));
                }
            }
            // The unlock type is used as both key and value. For example, "NFC" stores NFC=NFC.
            bundle.putString(unlockType, unlockType);

            // Case-sensitive mapping: unlockCode goes to the Pin event, qrCode to QrCode, NFC to
            // Nfc and QrDynamicLink to AdvancedQrCode.
            switch (unlockType) {
                case "unlockCode":
                    AppContainer.getInstance().getAnalytics()
                            .logEvent("xwa1a_UnlockPrinterUsingPin_SignedIn", bundle);

                    break;
                case "qrCode":
                    AppContainer.getInstance().getAnalytics()
                            .logEvent("xwa1a_UnlockPrinterUsingQrCode_SignedIn", bundle);
                    break;
                case "NFC":
                    AppContainer.getInstance().getAnalytics()
                            .logEvent("xwa1a_UnlockPrinterUsingNfc_SignedIn", bundle);
                    break;
                case "QrDynamicLink":
                    AppContainer.getInstance().getAnalytics()
                            .logEvent("xwa1a_UnlockPrinterUsingAdvancedQrCode_SignedIn", bundle);
                    break;
            }
        }

    }

    /**
     * Failure counterpart of trackUnlockPrinter. It adds the error text under Error, uses the same
     * cloud-user rule for CompanyName and the same key-equals-value entry, and sends xwa1b events
     * for the same four unlock types. Any other type sends nothing.
     */
    public static void trackUnlockPrinterFailed(Context context, String unlockType, String failed) {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("Error", failed);
            if (AppContainer.getInstance().getUserInfo().isCloudUser()) {
                if (!CompanyUtils.getCompanyName(context).isEmpty() && CompanyUtils.getCompanyName(context) != null) {
                    bundle.putString("CompanyName", CompanyUtils.getCompanyName(AppContainer.getInstance().getContext()));
                }
            }
            bundle.putString(unlockType, unlockType);

            switch (unlockType) {
                case "NFC":
                    AppContainer.getInstance().getAnalytics()
                            .logEvent("xwa1b_UnlockPrinterUsingNfc_SignedIn", bundle);
                    break;
                case "unlockCode":
                    AppContainer.getInstance().getAnalytics()
                            .logEvent("xwa1b_UnlockPrinterUsingPin_SignedIn", bundle);

                    break;
                case "qrCode":
                    AppContainer.getInstance().getAnalytics()
                            .logEvent("xwa1b_UnlockPrinterUsingQrCode_SignedIn", bundle);
                    break;
                case "QrDynamicLink":
                    AppContainer.getInstance().getAnalytics()
                            .logEvent("xwa1b_UnlockPrinterUsingAdvancedQrCode_SignedIn", bundle);
                    break;
            }


        }

    }
}
