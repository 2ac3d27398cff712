/*
 * Stand-in for the Intune App SDK's component lookup (the SDK is not served). It answers as a
 * device with no Intune policy would: a behaviour interface comes back as an object that hands
 * each call on to the Android object given as its first argument, unchanged (a
 * ContentResolverManagementBehavior's query(resolver, uri, ...) is resolver.query(uri, ...)).
 * Where that object has no such method, the answer is null; a class that is no interface is
 * not registered here and comes back null.
 */
package com.microsoft.intune.mam.client.app;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

public final class MAMComponents {

    private MAMComponents() {
    }

    public static <T> T get(Class<T> type) {
        if (!type.isInterface()) {
            return null;
        }
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> handOn(method, args)));
    }

    private static Object handOn(Method method, Object[] args) throws Throwable {
        if (args == null || args.length == 0 || args[0] == null) {
            return null;
        }
        Class<?>[] types = method.getParameterTypes();
        try {
            Method plain = args[0].getClass().getMethod(method.getName(), Arrays.copyOfRange(types, 1, types.length));
            return plain.invoke(args[0], Arrays.copyOfRange(args, 1, args.length));
        } catch (NoSuchMethodException e) {
            return null;
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
