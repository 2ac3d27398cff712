package com.cymelia.mobileprint;

/**
 * A reference to a property, with its receiver (if bound), owner, name and signature; its
 * reflected form is computed once, when first asked for.
 */
public abstract class PropertyReferenceBase {
    protected final Object receiver;
    private final Class owner;
    private final String name;
    private final String signature;
    private final int flags;
    private ReflectFunction reflected;

    public PropertyReferenceBase(Object receiver, Class owner, String name, String signature, int flags) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
    }

    protected abstract ReflectFunction computeReflected();

    protected ReflectFunction getReflected() {
        if (this.reflected == null) {
            this.reflected = computeReflected();
        }
        return this.reflected;
    }
}
