/*
 * Declares a BaseListener subtype with one callback that receives a PublicPrintSiteDetails.
 */
package com.cymelia.mobileprint;

@SuppressWarnings("unused")
public interface PrintResultListener extends BaseListener
{
    void onPrintResult(PublicPrintSiteDetails printResult);
}
