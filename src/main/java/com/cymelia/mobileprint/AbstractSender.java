/*
 * Subclasses implement sendWithCallback and close; send forwards the message with a null callback.
 */
package com.cymelia.mobileprint;

public abstract class AbstractSender {
    public abstract void sendWithCallback(Object message, BaseTask2 callback);

    public void send(Object message) {
        this.sendWithCallback(message, null);
    }

    public abstract void close();
}
