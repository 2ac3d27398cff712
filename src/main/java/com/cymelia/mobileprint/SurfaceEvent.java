/*
 * Value object pairing an integer event code with the SurfaceOutputHandle it concerns; a null
 * output is rejected at construction.
 */
package com.cymelia.mobileprint;

final class SurfaceEvent extends SurfaceOutputHandle.Event {
    private final int eventCode;
    private final SurfaceOutputHandle surfaceOutput;
    SurfaceEvent(int eventCode, SurfaceOutputHandle surfaceOutput) {
        this.eventCode = eventCode;
        if (surfaceOutput == null) {
            throw new NullPointerException("Null surfaceOutput");
        } else {
            this.surfaceOutput = surfaceOutput;
        }
    }

    @Override // SurfaceOutputHandle.Event
    public int getEventCode() {
        return this.eventCode;
    }

    @Override // SurfaceOutputHandle.Event
    public SurfaceOutputHandle getSurfaceOutput() {
        return this.surfaceOutput;
    }

    /**
     * Equal to any SurfaceOutputHandle.Event, not only this class, that has the same code and an
     * equal output.
     */
    public boolean equals(Object o) {
        boolean isEqual;
        if (o == this) {
            isEqual = true;
        } else if (o instanceof SurfaceOutputHandle.Event) {
            SurfaceOutputHandle.Event that = (SurfaceOutputHandle.Event) o;
            if (this.eventCode == that.getEventCode() && this.surfaceOutput.equals(that.getSurfaceOutput())) {
                isEqual=true;
            } else {
                isEqual=false;
            }
        
        } else {
            isEqual=false;
        }

        return isEqual;
    }

    public int hashCode() {
        // Mixes both fields used by equals, so equal events hash alike: code 0 gives 1000003 *
        // 1000003 with int overflow, XORed with the output's hash.
        return (this.eventCode ^ 1000003) * 1000003 ^ this.surfaceOutput.hashCode();
    }

    public String toString() {
        return "Event{eventCode=" + this.eventCode + ", surfaceOutput=" + this.surfaceOutput + "}";
    }
}
