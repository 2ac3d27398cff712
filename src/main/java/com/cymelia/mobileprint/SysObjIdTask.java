/*
 * Runs an SNMP lookup of a single object id against the host given as the first parameter and
 * reports the value through a ResultCallback. doRun produces the string; onFinish casts its
 * argument back to String and forwards it to the listener.
 */
package com.cymelia.mobileprint;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public class SysObjIdTask extends AsyncTaskBase {

    private ResultCallback listener;
    private final String TAG = this.getClass().getSimpleName();

    public SysObjIdTask(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    protected String doRun(Object... params) {
        // The literal text "null", not a Java null, is returned when the host is empty, the lookup
        // throws, or the reply does not hold exactly one value.
        String sysObjId = "null";
        try {
            if (!TextUtils.isEmpty((String) params[0])){
                SnmpClient snmp = new SnmpClient((String) params[0], null);
                // SNMP sysObjectID.0
                ArrayList<String> syseObjIdValues =
                        snmp.getValues(new ArrayList<String>() {{ add("1.3.6.1.2.1.1.2.0"); }});
                if (syseObjIdValues.size() == 1){
                    sysObjId = syseObjIdValues.get(0);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error in getsysobjid async task", e);
        }
        Log.i(TAG, String.format("getSysObjId-> sysobjid found for %s: %s", params[0], sysObjId));
        return sysObjId;
    }

    @Override
    protected void onFinish(Object s) {
        super.onFinish(s);
        listener.onResult((String) s);
    }

    public interface ResultCallback {
        public void onResult(String result);
    }
}
