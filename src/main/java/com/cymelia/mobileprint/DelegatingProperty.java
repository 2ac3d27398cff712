/*
 * Property reference bound to a receiver, whose reflected form is supplied by computeReflected as
 * ReflectionFactory.property(this). getDelegate casts getReflected() to ReceiverProperty and
 * forwards the receiver to it, and invoke passes its receiver straight to get.
 */
package com.cymelia.mobileprint;

public abstract class DelegatingProperty extends PropertyReferenceBase implements ReceiverProperty {
    public DelegatingProperty(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    protected ReflectFunction computeReflected() {
        return ReflectionFactory.property(this);
    }

    @Override
    public Object getDelegate(Object receiver) {
        return ((ReceiverProperty) getReflected()).getDelegate(receiver);
    }

    @Override
    public Object invoke(Object receiver) {
        return get(receiver);
    }

    @Override
    public ReceiverProperty.Getter getGetter() {
        ((ReceiverProperty) getReflected()).getGetter();
        return null;
    }
}
