/*
 * Abstract task that adds nothing to BaseTask beyond passing both constructor arguments up.
 */
package com.cymelia.mobileprint;

public abstract class AbstractCameraTask extends BaseTask {
    public AbstractCameraTask(CloudClient source, CloudRequestType key) {
        super(source, key);
    }
}
