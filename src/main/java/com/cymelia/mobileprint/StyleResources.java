/*
 * Eight named integer ids as public static, non-final fields of a class never instantiated, so
 * they can be reassigned and are not compile-time constants. Their values rise with the character
 * order of the names.
 */
package com.cymelia.mobileprint;

public abstract class StyleResources {

    public static int TextAppearance_Compat_Notification = 2132017675;

    public static int TextAppearance_Compat_Notification_Info = 2132017676;

    public static int TextAppearance_Compat_Notification_Line2 = 2132017678;

    public static int TextAppearance_Compat_Notification_Time = 2132017681;

    public static int TextAppearance_Compat_Notification_Title = 2132017683;

    public static int Widget_Compat_NotificationActionContainer = 2132018053;

    public static int Widget_Compat_NotificationActionText = 2132018054;

    public static int Widget_Support_CoordinatorLayout = 2132018363;
}
