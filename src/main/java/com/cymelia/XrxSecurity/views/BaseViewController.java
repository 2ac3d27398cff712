/*
 * Serves as the base for login screens that are stacked inside a ViewFlipper. It holds the state
 * every step shares: the email lookup result, the flipper, the Azure and Okta helpers, the
 * completion listener and an AuthSettings store. Subclasses assign dynamicLayout, and the helpers
 * here read its items, fill in missing email or device-id values, and turn the items into JSON.
 * Navigation works as a stack: addChildView adds a screen and animates forward, and goBack
 * animates back and removes this screen, or cancels the login when the flipper already shows its
 * first child.
 */
package com.cymelia.XrxSecurity.views;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

import com.microsoft.intune.mam.client.widget.MAMRelativeLayout;
import com.cymelia.XrxSecurity.AuthSettings;
import com.cymelia.mobileprint.RequestBase;
import com.cymelia.mobileprint.AuthParameter;
import com.cymelia.mobileprint.AuthorizationHandler;
import com.cymelia.mobileprint.AzureAuthHelper;
import com.cymelia.mobileprint.DialogUtils;
import com.cymelia.mobileprint.EmailResult;
import com.cymelia.mobileprint.LoggerFacade;
import com.cymelia.mobileprint.LoginCompleteListener;
import com.cymelia.mobileprint.PrinterRecord;
import com.cymelia.mobileprint.RequestHelper;
import com.cymelia.mobileprint.TaskError;
import com.cymelia.mobileprint.ViewAnimations;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BaseViewController extends MAMRelativeLayout {

    /**
     * Holds this controller and every screen pushed after it; the navigation methods add and
     * remove children here and choose which one is shown.
     */
    protected ViewFlipper flipper;

    protected EmailResult lookupResult;

    /**
     * Left null by this class; hasAuthHandler reports whether a subclass has set it.
     */
    protected RequestBase authHandler;

    protected String userName, email;

    protected LoginCompleteListener loginListener;

    protected AuthSettings sessionStore;

    /**
     * Assigned only by subclasses. populateLayout, showPreviousView and showNextView skip it while
     * it is null, but getRequiredItemsJson needs it set.
     */
    protected DynamicLayout dynamicLayout;

    protected AuthorizationHandler oktaManager;

    protected AzureAuthHelper authManager;

    public BaseViewController(
            Context context,
            EmailResult result,
            ViewFlipper vf,
            AzureAuthHelper authManager,
            AuthorizationHandler oktaManager) {
        super(context);

        // Each controller creates its own AuthSettings from the context it is given; the other
        // constructor below does the same.
        sessionStore = new AuthSettings(context);

        lookupResult = result;

        flipper = vf;

        this.authManager = authManager;
        this.oktaManager = oktaManager;
    }

    public BaseViewController(
            Context context,
            ViewFlipper vf,
            LoginCompleteListener listener,
            AzureAuthHelper helper,
            AuthorizationHandler oktaManager) {
        super(context);

        sessionStore = new AuthSettings(context);

        flipper = vf;

        loginListener = listener;

        authManager = helper;

        this.oktaManager = oktaManager;
    }

    protected JSONArray getRequiredItemsJson() {
        return RequestHelper.toDynamicItemsJson(dynamicLayout.getRequiredItems());
    }

    public void populateLayout() {
        if (dynamicLayout != null)
            dynamicLayout.populate(lookupResult);
    }

    protected String resolveLoginType(EmailResult lookupResult) {
        String loginType = "ldap";
        if (lookupResult != null) {
            List<PrinterRecord> records = lookupResult.getPrinterRecords();
            if (records != null && records.size() > 0) {
                PrinterRecord printerRecord = records.get(0);
                if (printerRecord != null) {
                    List<AuthParameter> authParameters = printerRecord.getCapabilities();
                    if (authParameters != null && authParameters.size() > 0) {
                        String userNameFromAuth = "";
                        String emailFromAuth = "";
                        for (AuthParameter parameter : authParameters) {
                            if (parameter != null) {
                                String name = parameter.getName();
                                if (name != null && name.equalsIgnoreCase("username")) {
                                    userNameFromAuth = parameter.getValue();
                                }
                                if (name != null && name.equalsIgnoreCase("email")) {
                                    emailFromAuth = parameter.getValue();
                                }
                                // The check runs after every parameter, so the order of the two
                                // names does not matter. A later parameter with the same name
                                // replaces the earlier value before the comparison is made.
                                if (userNameFromAuth == null || userNameFromAuth.isEmpty() ||
                                        emailFromAuth == null || emailFromAuth.isEmpty()) {
                                    continue;
                                }
                                if (userNameFromAuth.equalsIgnoreCase(emailFromAuth)) {
                                    loginType = "genesis";
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        return loginType;
    }

    /**
     * If the flipper is not on its first child, it animates back and then removes this view. On
     * the first child there is nowhere to go back to, so the listener, if one is set, is told the
     * login was cancelled.
     */
    public void goBack() {
        if (showPreviousView())
            flipper.removeView(this);
        else if (loginListener != null) {
            loginListener.onLoginCancelled();
        }
    }

    /**
     * Fills only items that are still empty: "email" gets the email field, and
     * "xrx-mobile-dev-uid" gets the device id from getDeviceUID. Items that already have a value
     * are left as they are.
     */
    protected void fillDictionaryValues(List<DynamicItem> allItems) {
        String val;
        for (DynamicItem item : allItems) {
            val = item.getDictionaryName();
            if ("email".equals(val)
                    && RequestHelper.isValueEmpty(item)) {
                item.setDictionaryValue(email);
            } else if ("xrx-mobile-dev-uid".equals(val)
                    && RequestHelper.isValueEmpty(item)) {
                item.setDictionaryValue(getDeviceUID());
            }
        }
    }

    protected boolean hasAuthHandler() {
        return authHandler != null;
    }

    public void addChildView(BaseViewController child) {
        flipper.addView(child);
        showNextView();
    }

    /**
     * Joins the capabilities of every printer record into one list in record order. It expects a
     * non-null result whose record list and capability lists are non-null. The initial capacity of
     * 10 is only a sizing hint.
     */
    protected List<AuthParameter> collectRequiredItems(EmailResult result) {
        List<PrinterRecord> records = result.getPrinterRecords();
        List<AuthParameter> allItems = new ArrayList<>(10);
        for (PrinterRecord record : records) {
            allItems.addAll(record.getCapabilities());
        }

        return allItems;
    }

    protected void showErrorResId(int resId) {
        DialogUtils.showMessageRes(getContext(), resId);
    }

    protected void showErrorMessage(String message) {
        DialogUtils.showMessage(getContext(), message);
    }

    protected void showTaskError(TaskError error) {
        DialogUtils.showError(getContext(), error);
    }

    /**
     * Tries the telephony hardware id first. A SecurityException falls back to an id kept in
     * AuthSettings, creating one if none is stored yet. Any other exception is logged and the id
     * stays null.
     */
    private String getDeviceUID() {
        String uid = null;

        TelephonyManager manager =
                (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            uid = manager.getDeviceId();
        } catch (SecurityException e) {
            // no permission for the hardware id: reuse or create a stored random one
            if (sessionStore.getDeviceId() == null) {
                // Math.random() is below 1, so the cast gives a whole number from 0 up to
                // 999999999999999, at most 15 digits.
                uid = String.valueOf((long)(Math.random() * 1000000000000000.0));
            } else {
                uid = sessionStore.getDeviceId();
            }

            // Writes the id back in both branches, so the same id is reused on later calls.
            sessionStore.setDeviceId(uid);
        } catch (Exception e) {
            Log.e("BASE_VIEW_CONTROLLER", "getDeviceUID: ", e);
            LoggerFacade.logErrorWithCause(
                    1, "BASE_VIEW_CONTROLLER",
                    "getDeviceUID: ", e);
        }

        // Covers a null from getDeviceId as well as the logged-exception path, so callers always
        // get a non-null string.
        return uid != null ? uid : "device-id-not-available";
    }

    /**
     * Always clears the busy flag, even when there is no earlier child. It returns true only when
     * it actually moved back, and goBack relies on that result to decide whether to remove this
     * view.
     */
    private boolean showPreviousView() {
        boolean isVisible = false;

        if (dynamicLayout != null)
            dynamicLayout.setIsBusy(false);

        if (flipper.getDisplayedChild() != 0) {
            Animation inAnim = ViewAnimations.getPreviousInAnimation();
            Animation outAnim = ViewAnimations.getPreviousOutAnimation();
            flipper.setInAnimation(inAnim);
            flipper.setOutAnimation(outAnim);
            flipper.showPrevious();
            isVisible = true;
        }

        return isVisible;
    }

    /**
     * Sets the forward animations before showNext, because the flipper applies whichever
     * animations are set at the moment it switches.
     */
    private void showNextView() {
        if (dynamicLayout != null)
            dynamicLayout.setIsBusy(false);
        Animation inAnim = ViewAnimations.getNextInAnimation();
        Animation outAnim = ViewAnimations.getNextOutAnimation();
        flipper.setInAnimation(inAnim);
        flipper.setOutAnimation(outAnim);
        flipper.showNext();
    }

    public void setOnLoginCompleteListener(LoginCompleteListener listener) {
        loginListener = listener;
    }
}
