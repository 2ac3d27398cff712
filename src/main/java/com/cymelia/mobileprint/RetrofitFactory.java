package com.cymelia.mobileprint;

/**
 * Most methods return their argument unchanged or wrap it in a reference object.
 */
public class RetrofitFactory {
    public FunctionType wrapRequest(FunctionRef request) {
        return request;
    }

    public ClassType createSerializer(Class<?> data) {
        return new ClassRef(data);
    }

    public ContainerType newFieldAccessor(Class<?> clazz, String name) {
        return new PackageRef(clazz, name);
    }

    public PropertyType0 wrapBuilder(PropertyRef0 builder) {
        return builder;
    }

    public PropertyType1 wrapValue(PropertyRef1 response) {
        return response;
    }

    public PropertyType2 wrapEntry(PropertyRef2 entry) {
        return entry;
    }

    /**
     * Reads the first generic interface; a class with none throws ArrayIndexOutOfBoundsException.
     * 21 is the length of "kotlin.jvm.functions.", so "kotlin.jvm.functions.Function1<...>"
     * becomes "Function1<...>".
     */
    public String getInterfaceName(LambdaBase function) {
        String name = function.getClass().getGenericInterfaces()[0].toString();
        if (name.startsWith("kotlin.jvm.functions.")) {
            return name.substring(21);
        }
        return name;
    }

    public String getTypeName(LambdaImpl lambda) {
        return getInterfaceName(lambda);
    }
}
