package com.cymelia.mobileprint;

/**
 * A worker with the tag and delay it is scheduled under.
 */
public class PreviewTask {
    private Runnable worker;
    private String tag;
    private int delay;

    public void setWorker(Runnable worker) {
        this.worker = worker;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public Runnable getRunnable() {
        return worker;
    }
}
