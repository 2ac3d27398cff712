/*
 * Holds one managed configuration as raw setting strings alongside enum values derived from them,
 * and carries it between components as a Parcelable. Setters taking a Context turn a configured
 * string into its enum. They match a fixed lowercase key exactly, or a localized resource string
 * ignoring case, and fall back to the permissive value for anything else. Setters taking an enum
 * set only the enum, and most setters return this so calls can be chained. equals and hashCode
 * cover all 23 fields, and the Parcel constructor reads back exactly what writeToParcel wrote.
 */
package com.cymelia.appconfig;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class Restrictions implements Parcelable {
    /**
     * Parcelable requires this so parcels and Intent extras can rebuild instances;
     * createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<Restrictions> CREATOR = new Creator<Restrictions>() {
        @Override
        public Restrictions createFromParcel(Parcel source) {
            return new Restrictions(source);
        }

        @Override
        public Restrictions[] newArray(int size) {
            return new Restrictions[size];
        }
    };

    private boolean hideBrowser = false;
    /**
     * Raw strings start at values that map to the enum defaults below, e.g. "configurable" pairs
     * with CONFIGURABLE and "allowed" with DEFAULT_BEHAVIOUR or ALLOWED.
     */
    private String analytics = "configurable";
    private String color = "allowed";
    private String duplex = "allowed";

    /**
     * Derived by setColor and setDuplex, or set directly by the enum setters, which leave the raw
     * string alone, so string and enum can disagree.
     */
    private OptionBehaviour colorOption = OptionBehaviour.DEFAULT_BEHAVIOUR;
    private OptionBehaviour duplexOption = OptionBehaviour.DEFAULT_BEHAVIOUR;
    private AnalyticsMode analyticsOption = AnalyticsMode.CONFIGURABLE;

    /**
     * Null until set with a non-null value; AppConfigManager makes no URL writes while it is null.
     */
    private String loginServer;
    /**
     * The raw text records what was configured, while the enum beside it is what callers read to
     * decide whether a user value may be kept.
     */
    private String overrideLoginServer = "allowed";
    private Permission overrideLoginServerOption = Permission.ALLOWED;

    private String companyCode;
    private String overrideCompanyCode = "allowed";
    private Permission overrideCompanyCodeOption = Permission.ALLOWED;

    private String mfaStatus;
    private String overrideMfaStatus = "allowed";
    private Permission overrideMfaOption = Permission.ALLOWED;

    private boolean extendedLog;
    /**
     * NONE until set; it can become null only through setConfigurationMode, which is why
     * writeToParcel needs a marker for null.
     */
    private ConfigurationMode configurationMode = ConfigurationMode.NONE;
    /**
     * Null until set; AppConfigManager treats null and empty alike and turns the domain switch
     * off.
     */
    private String domain;
    private String localPrintNonLoggedIn = "allowed";
    private Permission localPrintNonLoggedInOption = Permission.ALLOWED;
    private String localPrintLoggedIn = "allowed";
    private Permission localPrintLoggedInOption = Permission.ALLOWED;

    public Restrictions() {
    }

    /**
     * Null and empty input both leave the string and enum untouched. Non-empty input is stored as
     * given. It becomes NOT_ALLOWED when it equals "not_allowed" exactly or the localized
     * SDE_NOT_ALLOWED text ignoring case; anything else resets to ALLOWED. Example: "Not_Allowed"
     * fails the exact test, so it maps to NOT_ALLOWED only through the localized text; with a null
     * context only the exact key counts.
     */
    public Restrictions setLocalPrintLoggedIn(Context context, String localPrintLoggedIn) {
        if (localPrintLoggedIn == null) {
            return this;
        }

        if (!localPrintLoggedIn.isEmpty()) {
            this.localPrintLoggedIn = localPrintLoggedIn;
            // Accept values given in AppConfig and therein possibly also to be translated here.
            if (localPrintLoggedIn.matches("not_allowed")
                    || (context != null && this.localPrintLoggedIn.
                    equalsIgnoreCase(context.getString(RestrictionsParser.getResourceId(context,
                            "SDE_NOT_ALLOWED", "string"))))) {
                this.localPrintLoggedInOption = Permission.NOT_ALLOWED;
            } else {
                this.localPrintLoggedInOption = Permission.ALLOWED;
            }
        }

        return this;
    }

    /**
     * Sets only the enum, so the raw string keeps its last value. A null argument throws
     * NullPointerException from the switch. The default branch cannot be reached with the two
     * current constants.
     */
    public Restrictions setLocalPrintLoggedInOption(Permission localPrintLoggedInOption) {
        switch (localPrintLoggedInOption) {
            case ALLOWED:
                this.localPrintLoggedInOption = Permission.ALLOWED;
                break;
            case NOT_ALLOWED:
                this.localPrintLoggedInOption = Permission.NOT_ALLOWED;
                break;
            default:
                this.localPrintLoggedInOption = Permission.ALLOWED;
                break;
        }

        return this;
    }

    /**
     * Same rules as setLocalPrintLoggedIn, applied to the non-logged-in string and enum.
     */
    public Restrictions setLocalPrintNonLoggedIn(Context context, String localPrintNonLoggedIn) {
        if (localPrintNonLoggedIn == null) {
            return this;
        }

        if (!localPrintNonLoggedIn.isEmpty()) {
            this.localPrintNonLoggedIn = localPrintNonLoggedIn;
            // Accept values given in AppConfig and therein possibly also to be translated here.
            if (localPrintNonLoggedIn.matches("not_allowed")
                    || (context != null && this.localPrintNonLoggedIn.
                    equalsIgnoreCase(context.getString(RestrictionsParser.getResourceId(context,
                            "SDE_NOT_ALLOWED", "string"))))) {
                this.localPrintNonLoggedInOption = Permission.NOT_ALLOWED;
            } else {
                this.localPrintNonLoggedInOption = Permission.ALLOWED;
            }
        }

        return this;
    }

    /**
     * Same as setLocalPrintLoggedInOption for the non-logged-in enum; null throws
     * NullPointerException.
     */
    public Restrictions setLocalPrintNonLoggedInOption(Permission localPrintNonLoggedInOption) {
        switch (localPrintNonLoggedInOption) {
            case ALLOWED:
                this.localPrintNonLoggedInOption = Permission.ALLOWED;
                break;
            case NOT_ALLOWED:
                this.localPrintNonLoggedInOption = Permission.NOT_ALLOWED;
                break;
            default:
                this.localPrintNonLoggedInOption = Permission.ALLOWED;
                break;
        }

        return this;
    }

    /**
     * Unlike the string-to-enum setters, an empty string is stored here; only null is ignored.
     */
    public Restrictions setLoginServer(String loginServer) {
        if (loginServer == null) {
            return this;
        }
        this.loginServer = loginServer;

        return this;
    }

    /**
     * Null is ignored and an empty string is stored; no enum is derived from this value.
     */
    public Restrictions setMfaStatus(String mfaStatus) {
        if (mfaStatus == null) {
            return this;
        }
        this.mfaStatus = mfaStatus;

        return this;
    }

    /**
     * Same mapping as setLocalPrintLoggedIn: "not_allowed" or the localized SDE_NOT_ALLOWED text
     * gives NOT_ALLOWED, other non-empty text gives ALLOWED, and null or empty changes nothing.
     */
    public Restrictions setOverrideCompanyCode(Context context, String overrideCompanyCode) {
        if (overrideCompanyCode == null) {
            return this;
        }

        if (!overrideCompanyCode.isEmpty()) {
            this.overrideCompanyCode = overrideCompanyCode;
            // Accept values given in AppConfig and therein possibly also to be translated here.
            if (overrideCompanyCode.matches("not_allowed")
                    || (context != null && this.overrideCompanyCode.
                    equalsIgnoreCase(context.getString(RestrictionsParser.getResourceId(context,
                            "SDE_NOT_ALLOWED", "string"))))) {
                this.overrideCompanyCodeOption = Permission.NOT_ALLOWED;
            } else {
                this.overrideCompanyCodeOption = Permission.ALLOWED;
            }
        }

        return this;
    }

    /**
     * Sets only the enum; null throws NullPointerException from the switch.
     */
    public Restrictions setOverrideCompanyCodeOption(Permission overrideCompanyCodeOption) {
        switch (overrideCompanyCodeOption) {
            case ALLOWED:
                this.overrideCompanyCodeOption = Permission.ALLOWED;
                break;
            case NOT_ALLOWED:
                this.overrideCompanyCodeOption = Permission.NOT_ALLOWED;
                break;
            default:
                this.overrideCompanyCodeOption = Permission.ALLOWED;
                break;
        }

        return this;
    }

    /**
     * Feeds overrideMfaOption. AppConfigManager reads it to decide whether a manually set domain
     * may be replaced, and whether the server URL is rewritten together with the domain.
     */
    public Restrictions setOverrideMfaStatus(Context context, String overrideMfaStatus) {
        if (overrideMfaStatus == null) {
            return this;
        }

        if (!overrideMfaStatus.isEmpty()) {
            this.overrideMfaStatus = overrideMfaStatus;
            // Accept values given in AppConfig and therein possibly also to be translated here.
            if (overrideMfaStatus.matches("not_allowed")
                    || (context != null && this.overrideMfaStatus.
                    equalsIgnoreCase(context.getString(RestrictionsParser.getResourceId(context,
                            "SDE_NOT_ALLOWED", "string"))))) {
                this.overrideMfaOption = Permission.NOT_ALLOWED;
            } else {
                this.overrideMfaOption = Permission.ALLOWED;
            }
        }

        return this;
    }

    /**
     * Sets only the enum; null throws NullPointerException from the switch.
     */
    public Restrictions setOverrideMfaOption(Permission overrideMfaOption) {
        switch (overrideMfaOption) {
            case ALLOWED:
                this.overrideMfaOption = Permission.ALLOWED;
                break;
            case NOT_ALLOWED:
                this.overrideMfaOption = Permission.NOT_ALLOWED;
                break;
            default:
                this.overrideMfaOption = Permission.ALLOWED;
                break;
        }

        return this;
    }

    /**
     * Same mapping as setLocalPrintLoggedIn; the resulting enum decides in AppConfigManager
     * whether a user-set server URL survives.
     */
    public Restrictions setOverrideLoginServer(Context context, String overrideLoginServer) {
        if (overrideLoginServer == null) {
            return this;
        }

        if (!overrideLoginServer.isEmpty()) {
            this.overrideLoginServer = overrideLoginServer;
            // Accept values given in AppConfig and therein possibly also to be translated here.
            if (overrideLoginServer.matches("not_allowed")
                    || (context != null && this.overrideLoginServer.
                    equalsIgnoreCase(context.getString(RestrictionsParser.getResourceId(context,
                            "SDE_NOT_ALLOWED", "string"))))) {
                this.overrideLoginServerOption = Permission.NOT_ALLOWED;
            } else {
                this.overrideLoginServerOption = Permission.ALLOWED;
            }
        }

        return this;
    }

    /**
     * Sets only the enum; null throws NullPointerException from the switch.
     */
    public Restrictions setOverrideLoginServerOption(Permission overrideLoginServerOption) {
        switch (overrideLoginServerOption) {
            case ALLOWED:
                this.overrideLoginServerOption = Permission.ALLOWED;
                break;
            case NOT_ALLOWED:
                this.overrideLoginServerOption = Permission.NOT_ALLOWED;
                break;
            default:
                this.overrideLoginServerOption = Permission.ALLOWED;
                break;
        }

        return this;
    }

    public AnalyticsMode getAnalyticsOption() {
        return analyticsOption;
    }

    public OptionBehaviour getColorOption() {
        return colorOption;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public ConfigurationMode getConfigurationMode() {
        return configurationMode;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * Raw strings compare with Objects.equals, so two nulls are equal. Enums and flags compare by
     * value, so objects with equal enums but different raw spellings, such as "not_allowed" versus
     * its localized text, are unequal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other instanceof Restrictions) {
            Restrictions that = (Restrictions) other;
            return hideBrowser == that.hideBrowser
                    && extendedLog == that.extendedLog
                    && Objects.equals(analytics, that.analytics)
                    && Objects.equals(color, that.color)
                    && Objects.equals(duplex, that.duplex)
                    && colorOption == that.colorOption
                    && duplexOption == that.duplexOption
                    && analyticsOption == that.analyticsOption
                    && Objects.equals(loginServer, that.loginServer)
                    && Objects.equals(overrideLoginServer, that.overrideLoginServer)
                    && overrideLoginServerOption == that.overrideLoginServerOption
                    && Objects.equals(companyCode, that.companyCode)
                    && Objects.equals(overrideCompanyCode, that.overrideCompanyCode)
                    && overrideCompanyCodeOption == that.overrideCompanyCodeOption
                    && Objects.equals(mfaStatus, that.mfaStatus)
                    && Objects.equals(overrideMfaStatus, that.overrideMfaStatus)
                    && overrideMfaOption == that.overrideMfaOption
                    && configurationMode == that.configurationMode
                    && Objects.equals(domain, that.domain)
                    && Objects.equals(localPrintNonLoggedIn, that.localPrintNonLoggedIn)
                    && localPrintNonLoggedInOption == that.localPrintNonLoggedInOption
                    && Objects.equals(localPrintLoggedIn, that.localPrintLoggedIn)
                    && localPrintLoggedInOption == that.localPrintLoggedInOption;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same 23 fields that equals compares, so equal objects get equal hashes.
        return Objects.hash(hideBrowser, extendedLog, analytics, color, duplex, colorOption,
                duplexOption, analyticsOption, loginServer, overrideLoginServer,
                overrideLoginServerOption, companyCode, overrideCompanyCode,
                overrideCompanyCodeOption, mfaStatus, overrideMfaStatus, overrideMfaOption,
                configurationMode, domain, localPrintNonLoggedIn, localPrintNonLoggedInOption,
                localPrintLoggedIn, localPrintLoggedInOption);
    }

    public OptionBehaviour getDuplexOption() {
        return duplexOption;
    }

    public boolean isHideBrowser() {
        return hideBrowser;
    }

    public Permission getLocalPrintLoggedInOption() {
        return localPrintLoggedInOption;
    }

    public Permission getLocalPrintNonLoggedInOption() {
        return localPrintNonLoggedInOption;
    }

    public String getLoginServer() {
        return loginServer;
    }

    public String getMfaStatus() {
        return mfaStatus;
    }

    public Permission getOverrideCompanyCodeOption() {
        return overrideCompanyCodeOption;
    }

    public Permission getOverrideMfaOption() {
        return overrideMfaOption;
    }

    public Permission getOverrideLoginServerOption() {
        return overrideLoginServerOption;
    }

    public boolean isExtendedLog() {
        return extendedLog;
    }

    /**
     * "always_off" exactly, or the localized SDE_DISABLED text ignoring case, gives ALWAYS_OFF;
     * any other non-empty text gives CONFIGURABLE; null or empty changes nothing.
     */
    public Restrictions setAnalytics(Context context, String analytics) {
        if (analytics == null) {
            return this;
        }

        if (!analytics.isEmpty()) {
            this.analytics = analytics;
            // Accept values given in AppConfig and therein possibly also to be translated here.
            if (analytics.matches("always_off")
                    || (context != null && this.analytics.
                    equalsIgnoreCase(context.getString(RestrictionsParser.getResourceId(context,
                            "SDE_DISABLED", "string"))))) {
                this.analyticsOption = AnalyticsMode.ALWAYS_OFF;
            } else {
                this.analyticsOption = AnalyticsMode.CONFIGURABLE;
            }
        }
        return this;
    }

    /**
     * Sets only the enum; null throws NullPointerException from the switch.
     */
    public Restrictions setAnalyticsOption(AnalyticsMode analyticsOption) {
        switch (analyticsOption) {
            case ALWAYS_OFF:
                this.analyticsOption = AnalyticsMode.ALWAYS_OFF;
                break;
            case CONFIGURABLE:
                this.analyticsOption = AnalyticsMode.CONFIGURABLE;
                break;
            default:
                this.analyticsOption = AnalyticsMode.CONFIGURABLE;
                break;
        }

        return this;
    }

    /**
     * Tests run in order "allowed", "bw_only", "bw_default", each as an exact key or its localized
     * text, and the first match wins. Example: "bw_default" gives OPTION_DEFAULT, while an unknown
     * "sepia" is stored but maps to DEFAULT_BEHAVIOUR.
     */
    public Restrictions setColor(Context context, String color) {
        if (color == null) {
            return this;
        }
        if (!color.isEmpty()) {
            this.color = color;
            // Accept values given in AppConfig and therein possibly also to be translated here.
            if (this.color.matches("allowed") || (context != null && this.color.equalsIgnoreCase(context.getString(RestrictionsParser.getResourceId(context, "SDE_ALLOWED", "string"))))) {
                this.colorOption = OptionBehaviour.DEFAULT_BEHAVIOUR;
            } else if (this.color.matches("bw_only") || (context != null && this.color.equalsIgnoreCase(context.getString(RestrictionsParser.getResourceId(context, "SDE_BLACKWHITE_ONLY", "string"))))) {
                this.colorOption = OptionBehaviour.OPTION_ONLY;
            } else if (this.color.matches("bw_default") || (context != null && this.color.equalsIgnoreCase(context.getString(RestrictionsParser.getResourceId(context, "SDE_BLACKWHITE_BY_DEFAULT", "string"))))) {
                this.colorOption = OptionBehaviour.OPTION_DEFAULT;
            } else {
                this.colorOption = OptionBehaviour.DEFAULT_BEHAVIOUR;
            }
        }

        return this;
    }

    /**
     * Sets only the enum; null throws NullPointerException from the switch.
     */
    public Restrictions setColorOption(OptionBehaviour colorOption) {
        switch (colorOption) {
            case OPTION_ONLY:
                this.colorOption = OptionBehaviour.OPTION_ONLY;
                break;
            case DEFAULT_BEHAVIOUR:
                this.colorOption = OptionBehaviour.DEFAULT_BEHAVIOUR;
                break;
            case OPTION_DEFAULT:
                this.colorOption = OptionBehaviour.OPTION_DEFAULT;
                break;
            default:
                this.colorOption = OptionBehaviour.DEFAULT_BEHAVIOUR;
                break;
        }

        return this;
    }

    /**
     * Null is ignored and an empty string is stored.
     */
    public Restrictions setCompanyCode(String companyCode) {
        if (companyCode == null) {
            return this;
        }
        this.companyCode = companyCode;

        return this;
    }

    @Override
    public String toString() {
        // Leaves out domain, overrideMfaStatus and overrideMfaOption, so two objects that print
        // alike may still be unequal.
        return "Restrictions{" +
                "mHideBrowser=" + hideBrowser +
                ", mAnalytics='" + analytics + '\'' +
                ", mColor='" + color + '\'' +
                ", mDuplex='" + duplex + '\'' +
                ", mColorOption=" + colorOption +
                ", mDuplexOption=" + duplexOption +
                ", mAnalyticsOption=" + analyticsOption +
                ", mLoginServer='" + loginServer + '\'' +
                ", mOverrideLoginServer='" + overrideLoginServer + '\'' +
                ", mOverrideLoginServerOption=" + overrideLoginServerOption +
                ", mCompanyCode='" + companyCode + '\'' +
                ", mOverrideCompanyCode='" + overrideCompanyCode + '\'' +
                ", mOverrideCompanyCodeOption=" + overrideCompanyCodeOption +
                ", mMfaStatus='" + mfaStatus + '\'' +
                ", isExtendedLog=" + extendedLog +
                ", configurationMode=" + configurationMode +
                ", mLocalPrintNonLoggedIn='" + localPrintNonLoggedIn + '\'' +
                ", mLocalPrintNonLoggedInOption=" + localPrintNonLoggedInOption +
                ", mLocalPrintLoggedIn='" + localPrintLoggedIn + '\'' +
                ", mLocalPrintLoggedInOption=" + localPrintLoggedInOption +
                '}';
    }

    /**
     * Copies the given mode; unlike setConfigurationMode, it returns this and throws
     * NullPointerException on null instead of storing it.
     */
    public Restrictions setConfigurationModeByOrdinal(ConfigurationMode mode) {
        switch (mode) {
            case NONE:
                this.configurationMode = ConfigurationMode.NONE;
                break;
            case MDM:
                this.configurationMode = ConfigurationMode.MDM;
                break;
            case QR:
                this.configurationMode = ConfigurationMode.QR;
                break;
            default:
                this.configurationMode = ConfigurationMode.NONE;
                break;
        }

        return this;
    }

    /**
     * Accepts null and returns nothing, so it cannot be chained.
     */
    public void setConfigurationMode(ConfigurationMode configurationMode) {
        this.configurationMode = configurationMode;
    }

    /**
     * Null is ignored, but an empty string is stored, which AppConfigManager reads as turning the
     * domain switch off.
     */
    public Restrictions setDomain(String domain) {
        if (domain == null) {
            return this;
        }

        this.domain = domain;

        return this;
    }

    /**
     * The write order is a contract with the Parcel constructor, so any field added, removed or
     * moved must change in both places. The derived Option enums are written as ordinals after
     * the raw strings and flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a byte, whereas extendedLog is written as an int; the constructor reads each
        // with the matching call.
        dest.writeByte((byte) (hideBrowser ? 1 : 0));
        dest.writeString(analytics);
        dest.writeString(color);
        dest.writeString(duplex);
        dest.writeString(loginServer);
        dest.writeString(overrideLoginServer);
        dest.writeString(domain);
        dest.writeString(overrideMfaStatus);
        dest.writeString(companyCode);
        dest.writeString(overrideCompanyCode);
        dest.writeString(mfaStatus);
        // Otherwise the ordinal is 0 to 2, matching the declaration order of ConfigurationMode.
        dest.writeInt(configurationMode == null ? -1 : configurationMode.ordinal());
        dest.writeInt(extendedLog ? 1 : 0);
        dest.writeString(localPrintNonLoggedIn);
        dest.writeString(localPrintLoggedIn);
        // ordinal() is called without null checks. These fields start non-null and every setter
        // for them switches on its argument, which throws on null, so they stay non-null.
        dest.writeInt(colorOption.ordinal());
        dest.writeInt(duplexOption.ordinal());
        dest.writeInt(analyticsOption.ordinal());
        dest.writeInt(overrideLoginServerOption.ordinal());
        dest.writeInt(overrideCompanyCodeOption.ordinal());
        dest.writeInt(overrideMfaOption.ordinal());
        dest.writeInt(localPrintNonLoggedInOption.ordinal());
        dest.writeInt(localPrintLoggedInOption.ordinal());
    }

    /**
     * Same ordered matching as setColor, with "allowed", "duplex_only" giving OPTION_ONLY and
     * "duplex_default" giving OPTION_DEFAULT, or their localized texts; unknown non-empty text
     * gives DEFAULT_BEHAVIOUR.
     */
    public Restrictions setDuplex(Context context, String duplex) {

        if (duplex == null) {
            return this;
        }

        if (!duplex.isEmpty()) {
            this.duplex = duplex;
            // Accept values given in AppConfig and therein possibly also to be translated here.
            if (this.duplex.matches("allowed") || (context != null && this.duplex.equalsIgnoreCase(context.getString(RestrictionsParser.getResourceId(context, "SDE_ALLOWED", "string"))))) {
                this.duplexOption = OptionBehaviour.DEFAULT_BEHAVIOUR;
            } else if (this.duplex.matches("duplex_only") || (context != null && this.duplex.equalsIgnoreCase(context.getString(RestrictionsParser.getResourceId(context, "SDE_DUPLEX_ONLY", "string"))))) {
                this.duplexOption = OptionBehaviour.OPTION_ONLY;
            } else if (this.duplex.matches("duplex_default") || (context != null && this.duplex.equalsIgnoreCase(context.getString(RestrictionsParser.getResourceId(context, "SDE_DUPLEX_BY_DEFAULT", "string"))))) {
                this.duplexOption = OptionBehaviour.OPTION_DEFAULT;
            } else {
                this.duplexOption = OptionBehaviour.DEFAULT_BEHAVIOUR;
            }
        }

        return this;
    }

    /**
     * Sets only the enum; null throws NullPointerException from the switch.
     */
    public Restrictions setDuplexOption(OptionBehaviour duplexOption) {
        switch (duplexOption) {

            case OPTION_ONLY:
                this.duplexOption = OptionBehaviour.OPTION_ONLY;
                break;
            case DEFAULT_BEHAVIOUR:
                this.duplexOption = OptionBehaviour.DEFAULT_BEHAVIOUR;
                break;
            case OPTION_DEFAULT:
                this.duplexOption = OptionBehaviour.OPTION_DEFAULT;
                break;
            default:
                this.duplexOption = OptionBehaviour.DEFAULT_BEHAVIOUR;
                break;

        }
        return this;
    }

    /**
     * Returns nothing, so unlike most setters it cannot be chained.
     */
    public void setExtendedLog(boolean extendedLog) {
        this.extendedLog = extendedLog;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, including the Option enums.
     */
    protected Restrictions(Parcel in) {
        // Any non-zero byte reads as true; writeToParcel only writes 0 or 1.
        hideBrowser = in.readByte() != 0;
        analytics = in.readString();
        color = in.readString();
        duplex = in.readString();
        loginServer = in.readString();
        overrideLoginServer = in.readString();
        domain = in.readString();
        overrideMfaStatus = in.readString();
        companyCode = in.readString();
        overrideCompanyCode = in.readString();
        mfaStatus = in.readString();
        // The stored int indexes values(). For example, 1 gives QR because the enum declares NONE,
        // QR, MDM. A stored -1 gives null.
        int configurationModeOrdinal = in.readInt();
        configurationMode = configurationModeOrdinal < 0
                ? null : ConfigurationMode.values()[configurationModeOrdinal];
        // Only exactly 1 reads as true, matching the 0 or 1 that writeToParcel writes.
        extendedLog = in.readInt() == 1;
        localPrintNonLoggedIn = in.readString();
        localPrintLoggedIn = in.readString();
        // An ordinal outside values() throws ArrayIndexOutOfBoundsException, and reordering
        // constants in any of these enums changes what already-written parcels decode to.
        colorOption = OptionBehaviour.values()[in.readInt()];
        duplexOption = OptionBehaviour.values()[in.readInt()];
        analyticsOption = AnalyticsMode.values()[in.readInt()];
        overrideLoginServerOption = Permission.values()[in.readInt()];
        overrideCompanyCodeOption = Permission.values()[in.readInt()];
        overrideMfaOption = Permission.values()[in.readInt()];
        localPrintNonLoggedInOption = Permission.values()[in.readInt()];
        localPrintLoggedInOption = Permission.values()[in.readInt()];
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Gives information about the different options concerning the color and duplex capabilities.
     */
    public enum OptionBehaviour {
        /**
         * Ordinals 0, 1 and 2 are what parcels store for the color and duplex enums.
         */
        DEFAULT_BEHAVIOUR,
        OPTION_ONLY,
        OPTION_DEFAULT
    }

    /**
     * Parcels store ALWAYS_OFF as 0 and CONFIGURABLE as 1.
     */
    public enum AnalyticsMode {
        ALWAYS_OFF, CONFIGURABLE
    }

    /**
     * Parcels store NOT_ALLOWED as 0 and ALLOWED as 1. AppConfigManager compares against
     * NOT_ALLOWED to decide when managed values replace user-set ones.
     */
    public enum Permission {
        NOT_ALLOWED, ALLOWED
    }

    /**
     * AppConfigManager checks for QR to prefer the stored configuration over the platform
     * restrictions bundle.
     */
    public enum ConfigurationMode {
        NONE, QR, MDM
    }

}
