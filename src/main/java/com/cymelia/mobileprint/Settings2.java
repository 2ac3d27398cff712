package com.cymelia.mobileprint;

/**
 * Ids the login screen is launched with, shared by the sign-in code.
 */
public class Settings2 {
    public static String appId;
    public static String appInstanceId;
    public static String clientId;
    public static String supportAppId;
}
