/*
 * Base for property references whose invocation returns the property's value; it hands all
 * identifying data to PropertyReferenceBase and gets its reflected form from ReflectionFactory.
 */
package com.cymelia.mobileprint;

public abstract class AbstractReflectedProperty extends PropertyReferenceBase implements ReadableProperty {
    public AbstractReflectedProperty(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    protected ReflectFunction computeReflected() {
        return ReflectionFactory.property(this);
    }

    // Invoking the reference reads the property's current value.
    @Override
    public Object invoke() {
        return get();
    }
}
