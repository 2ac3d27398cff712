/*
 * Subclass of ed0. Here e reports false for every descriptor, and b forwards the descriptor and
 * number to registry.a and returns null. The other overrides pass their argument to a check helper
 * and then execute throw null, which raises a NullPointerException.
 */
package com.cymelia.mobileprint;

import androidx.appcompat.app.ToolbarActionBar$$ExternalSyntheticThrowCCEIfNotNull0;

import java.util.Map;

// The entry types cast to here are not available, so these accessors always throw.
final class fd0 extends ed0 {
    @Override
    int a(Map.Entry entry) {
        ToolbarActionBar$$ExternalSyntheticThrowCCEIfNotNull0.m(entry.getKey());
        throw null;
    }

    @Override
    Object b(dd0 registry, vf1 descriptor, int number) {
        // The result of registry.a is discarded, and callers always get null.
        registry.a(descriptor, number);
        return null;
    }

    @Override
    be0 c(Object obj) {
        ToolbarActionBar$$ExternalSyntheticThrowCCEIfNotNull0.m(obj);
        throw null;
    }

    @Override
    be0 d(Object obj) {
        ToolbarActionBar$$ExternalSyntheticThrowCCEIfNotNull0.m(obj);
        throw null;
    }

    @Override
    boolean e(vf1 descriptor) {
        return false;
    }

    @Override
    void f(Object obj) {
        // Calls o() on the result of c, so f ends the same way c does.
        c(obj).o();
    }

    @Override
    Object g(ja2 input, Object obj, dd0 registry, be0 fields, Object value, b03 handler) {
        ToolbarActionBar$$ExternalSyntheticThrowCCEIfNotNull0.m(obj);
        throw null;
    }

    @Override
    void h(ja2 input, Object obj, dd0 registry, be0 fields) {
        ToolbarActionBar$$ExternalSyntheticThrowCCEIfNotNull0.m(obj);
        throw null;
    }

    @Override
    void i(ie data, Object obj, dd0 registry, be0 fields) {
        ToolbarActionBar$$ExternalSyntheticThrowCCEIfNotNull0.m(obj);
        throw null;
    }

    @Override
    void j(k93 output, Map.Entry entry) {
        ToolbarActionBar$$ExternalSyntheticThrowCCEIfNotNull0.m(entry.getKey());
        throw null;
    }
}
