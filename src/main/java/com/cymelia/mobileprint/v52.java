/*
 * Abstract base that passes the NO_RECEIVER constant to x52. It builds its reflected form through
 * wa2.f, reads the getter from that reflected object, and answers invoke by calling get with both
 * arguments.
 */
package com.cymelia.mobileprint;

public abstract class v52 extends x52 implements tw0 {
    public v52(Class owner, String name, String signature, int flags) {
        super(pe.NO_RECEIVER, owner, name, signature, flags);
    }

    @Override
    protected kw0 computeReflected() {
        return wa2.f(this);
    }

    @Override
    public tw0.a getGetter() {
        return ((tw0) getReflected()).getGetter();
    }

    @Override
    public Object invoke(Object receiver, Object value) {
        return get(receiver, value);
    }
}
