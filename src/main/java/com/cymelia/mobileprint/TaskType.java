package com.cymelia.mobileprint;

/**
 * The kind of task a TaskListener hears about.
 */
public enum TaskType {
    LookupEmailTask,
    DomainLookupTask,
    GetAuthTokenTask,
    ResetPasswordTask,
    GetSupportInfo,
    AddPrinterToFavorites,
    AddSiteToFavorites
}
