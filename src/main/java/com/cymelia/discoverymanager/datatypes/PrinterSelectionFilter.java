/*
 * Decides whether a discovered printer passes a selection filter, either by matching its name
 * against model substrings or, when no models are listed, by comparing vendors.
 */
package com.cymelia.discoverymanager.datatypes;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PrinterSelectionFilter
{

    public enum DeviceVendor
    {
        Xerox,
        ANY
    }
    private List<String> mSupportedModels = new ArrayList<String>();
    private DeviceVendor vendor=DeviceVendor.Xerox;

    /**
     * Returns true when any listed entry appears anywhere inside the given text, so "C8045"
     * matches "AltaLink C8045"; null or empty text gives false.
     */
    private boolean isSupportedModel(String Model_No)
    {
        if(!TextUtils.isEmpty(Model_No))
        {
            for (String mSupportedModel : mSupportedModels) {
                if(Model_No.contains(mSupportedModel))
                    return true;
            }
        }
        return false;
    }
    public PrinterSelectionFilter(){
        this(DeviceVendor.ANY);
    }
    public PrinterSelectionFilter(DeviceVendor deviceVendor){
        this.vendor=deviceVendor;
    }
    /**
     * A non-empty model list takes priority and ignores the vendor argument; otherwise ANY accepts
     * every printer.
     */
    public boolean isSupportedModel(String name, DeviceVendor deviceVendor)
    {
        if(mSupportedModels.size()>0)
        {
            return (isSupportedModel(name));
        }
        else {
            if(vendor==DeviceVendor.ANY)
                return true;
            else
                return vendor==deviceVendor;
        }
    }

    public PrinterSelectionFilter(List<String> supportedModels) {
        this.vendor=DeviceVendor.ANY;
        this.mSupportedModels=supportedModels;


    }
}
