package com.cymelia.mobileprint;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's cloud print preferences ("PrintPreferences": ColorSetting, StapleSetting,
 * DuplexSetting), read by SessionFlags as active, locked and a paused count.
 */
public class DeviceEvent {
    private final boolean active;
    private final boolean locked;
    private final int pausedCount;

    public DeviceEvent(boolean active, boolean locked, int pausedCount) {
        this.active = active;
        this.locked = locked;
        this.pausedCount = pausedCount;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getPausedCount() {
        return pausedCount;
    }

    /** The request body of a preferences update. */
    public String serialize() throws JSONException {
        return new JSONObject().put("ColorSetting", active).put("StapleSetting", locked)
                .put("DuplexSetting", pausedCount).toString();
    }
}
