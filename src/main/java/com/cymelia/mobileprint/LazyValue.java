/*
 * Creates a value on the first get and caches it, using double-checked locking so concurrent
 * callers normally trigger create only once.
 */
package com.cymelia.mobileprint;

import com.microsoft.intune.mam.client.app.MAMComponents;

public class LazyValue
{
    private volatile Object cachedValue;
    private Class valueClass;
    
    public LazyValue(final Class valueClass) {
        this.valueClass = valueClass;
    }
    
    public Object get() {
        if (this.cachedValue != null) {
            return this.cachedValue;
        }
        synchronized (this) {
            // A null result from create is not cached, so the next get calls create again.
            if (this.cachedValue == null) {
                this.cachedValue = this.create();
            }
            return this.cachedValue;
        }
    }
    
    /**
     * By default the value is resolved from MAMComponents by class.
     */
    protected Object create() {
        return MAMComponents.get(this.valueClass);
    }
}
