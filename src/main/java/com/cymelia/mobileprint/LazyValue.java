package com.cymelia.mobileprint;

public class LazyValue
{
    private Object cachedValue;
    private Class valueClass;
    
    public LazyValue(final Class valueClass) {
        this.valueClass = valueClass;
    }
    
    /**
     * The cached value is returned without locking. The lock keeps concurrent first calls from
     * each running create.
     */
    public Object get() {
        if (this.cachedValue != null) {
            return this.cachedValue;
        }
        synchronized (this) {
            if (this.cachedValue == null) {
                // A null from create is not cached, so create runs again on the next call.
                this.cachedValue = this.create();
            }
            return this.cachedValue;
        }
    }
    
    /**
     * By default the value is resolved from ServiceLocator2 by class.
     */
    protected Object create() {
        return ServiceLocator2.resolve(this.valueClass);
    }
}
