/*
 * Wraps a Java Class and a module name as a JClassContainer, rejecting null for either in the
 * constructor. Equality and hashCode use only the wrapped class, so two references to one class
 * with different module names are equal. toString appends a fixed note to the class's own text.
 */
package com.cymelia.mobileprint;

import kotlin.jvm.internal.Intrinsics;

public final class ClassReference implements JClassContainer {
    private final Class<?> jClass;
    private final String moduleName;

    public ClassReference(Class<?> jClass, String moduleName) {
        Intrinsics.checkNotNullParameter(jClass, "jClass");
        Intrinsics.checkNotNullParameter(moduleName, "moduleName");
        this.jClass = jClass;
        this.moduleName = moduleName;
    }

    @Override
    public Class<?> getJClass() {
        return this.jClass;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ClassReference)) {
            return false;
        }
        return Intrinsics.areEqual(getJClass(), ((ClassReference) obj).getJClass());
    }

    public int hashCode() {
        return getJClass().hashCode();
    }

    public String toString() {
        return getJClass().toString() + " (Kotlin reflection is not available)";
    }
}
