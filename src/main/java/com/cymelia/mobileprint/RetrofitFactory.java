/*
 * Returns Kotlin reflection views for Java classes, packages, and function or property references.
 * The reference methods return their argument unchanged, since each reference type already
 * implements the matching reflection interface. getInterfaceName and getTypeName produce a
 * readable name for a function object.
 */
package com.cymelia.mobileprint;

import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PackageReference;
import kotlin.jvm.internal.PropertyReference0;
import kotlin.jvm.internal.PropertyReference1;
import kotlin.jvm.internal.PropertyReference2;
import kotlin.reflect.KClass;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KFunction;
import kotlin.reflect.KProperty0;
import kotlin.reflect.KProperty1;
import kotlin.reflect.KProperty2;

public class RetrofitFactory {
    public KFunction wrapRequest(FunctionReference request) {
        return request;
    }

    public KClass createSerializer(Class<?> data) {
        // Builds a new ClassReference on every call rather than caching one per class.
        return new kotlin.jvm.internal.ClassReference(data);
    }

    public KDeclarationContainer newFieldAccessor(Class<?> clazz, String name) {
        return new PackageReference(clazz, name);
    }

    public KProperty0 wrapBuilder(PropertyReference0 builder) {
        return builder;
    }

    public KProperty1 wrapValue(PropertyReference1 response) {
        return response;
    }

    public KProperty2 wrapEntry(PropertyReference2 entry) {
        return entry;
    }

    public String getInterfaceName(FunctionBase function) {
        // Reads the first generic interface of the function's class as text and strips the
        // 21-character prefix kotlin.jvm.functions. For example,
        // kotlin.jvm.functions.Function1<java.lang.String, kotlin.Unit> becomes
        // Function1<java.lang.String, kotlin.Unit>. A class with no generic interfaces makes the
        // [0] access throw ArrayIndexOutOfBoundsException.
        String name = function.getClass().getGenericInterfaces()[0].toString();
        if (name.startsWith("kotlin.jvm.functions.")) {
            return name.substring(21);
        }
        return name;
    }

    public String getTypeName(Lambda lambda) {
        return getInterfaceName(lambda);
    }
}
