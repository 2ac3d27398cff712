package com.cymelia.mobileprint;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import xerox.cloudprint.RestService;

/**
 * Asks the user's cloud server what it supports. The answer is read from the server's
 * configuration: whether public print sites are offered, its supported mime types, whether they
 * can be previewed, its device unlock setting (DeviceLockSupport's modes) and whether printing
 * needs the printer's QR code scanned first.
 */
public class CapabilitiesRetriever extends CachedPrinterServiceBase {

    private static final String TAG = "CapabilitiesRetriever";

    /**
     * Callbacks of one retrieval. A null PrinterCapabilities leaves the user's current ones.
     */
    public interface CapabilitiesListener extends TaskListener3 {
        void onCapabilitiesRetrieved(PrinterCapabilities capabilities);

        void onCapabilitiesRetrieveFailed();
    }

    public CapabilitiesRetriever(RestService service) {
        super(service);
    }

    /**
     * With checkCache, a user whose capabilities were already retrieved gets null (keep them)
     * without a server call.
     */
    public void retrieveCapabilities(Context context, final ConnectivityManager connectivityManager,
                                     boolean checkCache, final CapabilitiesListener listener) {
        if (checkCache && AppContainer.getInstance().getApplication().getCloudUser().isCapabilityRetrieved()) {
            listener.onCapabilitiesRetrieved(null);
            return;
        }
        new AsyncTaskBase() {
            @Override
            protected Object doRun(Object... params) {
                return new NetworkConfigClient(restService).fetchSupportInfo(connectivityManager);
            }

            @Override
            protected void onStart() {
                listener.onTaskStart();
            }

            @Override
            protected void onFinish(Object result) {
                HttpResponse response = (HttpResponse) result;
                listener.onTaskFinish();
                if (StreamUtils.hasError(response)) {
                    if (response != null) {
                        listener.onCallFailed(new CallError(RestError.fromResponse(response)));
                    }
                    listener.onCapabilitiesRetrieveFailed();
                    return;
                }
                try {
                    listener.onCapabilitiesRetrieved(parse(new JSONObject(response.getBodyText())));
                } catch (Exception e) {
                    Log.e(TAG, "retrieveCapabilities: ", e);
                    listener.onCapabilitiesRetrieveFailed();
                }
            }
        }.executeTask();
    }

    private static PrinterCapabilities parse(JSONObject configuration) {
        PrinterCapabilities capabilities = new PrinterCapabilities();
        capabilities.setPublicPrintEnabled(configuration.optBoolean("PublicPrintEnabled"));
        JSONArray mimeTypes = configuration.optJSONArray("SupportedMimeTypes");
        capabilities.setSupportedMimeTypes(mimeTypes != null && mimeTypes.length() > 0);
        capabilities.setDeviceLockSupport(new DeviceLockSupport(configuration.optInt("DeviceLockSupport")));
        capabilities.setQrRequiredToPrint(configuration.optBoolean("QrRequiredToPrint"));
        for (int i = 0; mimeTypes != null && i < mimeTypes.length(); i++) {
            JSONObject features = mimeTypes.optJSONObject(i) == null ? null : mimeTypes.optJSONObject(i).optJSONObject("FeatureSupport");
            if (features != null && features.optBoolean("Preview")) {
                capabilities.setPreviewEnabled(true);
            }
        }
        return capabilities;
    }
}
