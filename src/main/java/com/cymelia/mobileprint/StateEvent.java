/*
 * Abstract event whose source is given at construction. Subclasses supply a name, a message, a
 * JmDNS ServiceInfo and the owning JmDNS instance.
 */
package com.cymelia.mobileprint;

import java.util.EventObject;
import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public abstract class StateEvent extends EventObject implements Cloneable {
    private static final long serialVersionUID = -8558445644541006271L;

    public StateEvent(Object source) {
        super(source);
    }

    public abstract String getName();

    public abstract String getMessage();

    public abstract ServiceInfo getStatus();

    public abstract JmDNS getOwner();
}
