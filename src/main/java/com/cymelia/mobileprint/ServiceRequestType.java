/*
 * Names each kind of service request a task can make. A JobTask subclass passes one to its base
 * constructor; for example, GetPrintersInRangeTask passes GetPrintersInRange.
 */
package com.cymelia.mobileprint;

public enum ServiceRequestType {
    /**
     * Each constant's ordinal follows its position in this list, so reordering the constants
     * changes every later ordinal.
     */
    GetSitesInRange,
    AuthenticateUser,
    CreateAccount,
    RetrieveAllJobs,
    UploadFile,
    DeleteJob,
    DeleteJobPart,
    DownloadJobPart,
    GetFavoritePrinters,
    GetPrintersAtSite,
    AddPrinterToFavorites,
    RemovePrinterFromFavorites,
    SearchPrinters,
    PrintJob,
    GetJobSessionPart,
    UploadMultipleFiles,
    GetJobByJobId,
    GetPrinterByPrinterId,
    GetSupportInfo,
    GetCapabilities,
    GeneratePreview,
    GetJobHistory,
    GetContent,
    GetPreviewImage,
    Acknowledged,
    GetEmailServerInfo,
    CanUnlockPrinterTask,
    UnlockPrinterTask,
    CancelUnlockPrinterTask,
    GetUserPreferences,
    GetPrintersInRange
}
