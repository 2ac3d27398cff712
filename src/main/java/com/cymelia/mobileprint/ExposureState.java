package com.cymelia.mobileprint;

/**
 * The exposure compensation index of a camera, whose characteristics give its range.
 */
class ExposureState {
    private final CameraCharacteristicsCache characteristics;
    private int index;

    ExposureState(CameraCharacteristicsCache characteristics, int index) {
        this.characteristics = characteristics;
        this.index = index;
    }

    int getIndex() {
        return this.index;
    }

    void setIndex(int index) {
        this.index = index;
    }
}
