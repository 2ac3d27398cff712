/*
 * Merges several camera device state callbacks into one, so the camera can be handed a single
 * callback while every listener still hears each state change. An empty list yields a callback
 * that does nothing. A single-entry list is returned unwrapped. Longer lists are wrapped in a
 * composite that passes each event on in list order.
 */
package com.cymelia.mobileprint;

import android.hardware.camera2.CameraDevice;

import java.util.ArrayList;
import java.util.List;

public abstract class CameraStateCallbacks {
    /**
     * The list must hold only CameraDevice.StateCallback objects; any other element fails with a
     * ClassCastException, either on this cast or in the composite's loop.
     */
    public static CameraDevice.StateCallback combineStateCallbacks(List list) {
        if (list.isEmpty()) {
            return noOpStateCallback();
        }
        // With exactly one entry no wrapper is built, so even a no-op is returned as is; a list of
        // two no-ops becomes a composite with an empty list.
        return list.size() == 1 ? (CameraDevice.StateCallback) list.get(0) : new CompositeStateCallback(list);
    }

    public static CameraDevice.StateCallback noOpStateCallback() {
        return new NoOpStateCallback();
    }

    static final class NoOpStateCallback extends CameraDevice.StateCallback {
        @Override // android.hardware.camera2.CameraDevice.StateCallback
        public void onClosed(CameraDevice cameraDevice) {
        }

        @Override // android.hardware.camera2.CameraDevice.StateCallback
        public void onDisconnected(CameraDevice cameraDevice) {
        }

        @Override // android.hardware.camera2.CameraDevice.StateCallback
        public void onError(CameraDevice cameraDevice, int i) {
        }

        @Override // android.hardware.camera2.CameraDevice.StateCallback
        public void onOpened(CameraDevice cameraDevice) {
        }
    }

    private static final class CompositeStateCallback extends CameraDevice.StateCallback {
        private final List callbacks;

        /**
         * Copies into its own list, so later changes to the caller's list do not reach this
         * composite; no-op entries are dropped because calling them does nothing.
         */
        CompositeStateCallback(List list) {
            ArrayList arrayList = new ArrayList();
            this.callbacks = arrayList;
            for (CameraDevice.StateCallback stateCallback : (List<CameraDevice.StateCallback>) list) {
                if (!(stateCallback instanceof NoOpStateCallback)) {
                    arrayList.add(stateCallback);
                }
            }
        }

        @Override
        public void onOpened(CameraDevice cameraDevice) {
            for (CameraDevice.StateCallback stateCallback : (List<CameraDevice.StateCallback>) this.callbacks) {
                stateCallback.onOpened(cameraDevice);
            }
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            for (CameraDevice.StateCallback stateCallback : (List<CameraDevice.StateCallback>) this.callbacks) {
                stateCallback.onDisconnected(cameraDevice);
            }
        }

        @Override
        public void onError(CameraDevice cameraDevice, int i) {
            for (CameraDevice.StateCallback stateCallback : (List<CameraDevice.StateCallback>) this.callbacks) {
                stateCallback.onError(cameraDevice, i);
            }
        }

        @Override
        public void onClosed(CameraDevice cameraDevice) {
            for (CameraDevice.StateCallback stateCallback : (List<CameraDevice.StateCallback>) this.callbacks) {
                stateCallback.onClosed(cameraDevice);
            }
        }
    }
}
