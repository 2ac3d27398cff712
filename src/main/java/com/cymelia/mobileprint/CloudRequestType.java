package com.cymelia.mobileprint;

/**
 * Names each kind of public print (BaseTask) request, as passed to BaseListener callbacks.
 */
public enum CloudRequestType {
    GetJobById,
    GetJobHistory,
    SubmitJob,
    AddSiteToFavorites,
    RemoveSiteFromFavorites,
    GetFavoriteSites,
    GetSiteByRemoteId
}
