package com.cymelia.mobileprint;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;

import com.squareup.moshi.internal.Util;

/** Static methods that work with types. */
public abstract class JavaTypes {

    static Type getArrayComponentType(Type type) {
        if (type instanceof GenericArrayType) {
            return ((GenericArrayType) type).getGenericComponentType();
        }
        return type instanceof Class ? ((Class<?>) type).getComponentType() : null;
    }

    /**
     * Returns an array type whose elements are all instances of {@code componentType}.
     */
    public static GenericArrayType arrayOf(Type componentType) {
        return new Util.GenericArrayTypeImpl(componentType);
    }


    public static Type getCollectionElementType(Type context, Class<?> contextRawType) {
        Type collectionType = getSupertype(context, contextRawType, Collection.class);

        if (collectionType instanceof WildcardType) {
            collectionType = ((WildcardType) collectionType).getUpperBounds()[0];
        }
        if (collectionType instanceof ParameterizedType) {
            return ((ParameterizedType) collectionType).getActualTypeArguments()[0];
        }
        return Object.class;
    }


    /**
     * Returns true if {@code a} and {@code b} are equal.
     */
    public static boolean typesEqual(Type a, Type b) {
        if (a == b) {
            return true; // Also handles (a == null && b == null).

        } else if (a instanceof Class) {
            // Class already specifies its owner.
            if (b instanceof GenericArrayType) {
                return typesEqual(((Class<?>) a).getComponentType(), ((GenericArrayType)b).getGenericComponentType());
            }
            return a.equals(b);

        } else if (a instanceof ParameterizedType) {
            if (!(b instanceof ParameterizedType)) {
                return false;
            }
            ParameterizedType pa = (ParameterizedType) a;
            ParameterizedType pb = (ParameterizedType) b;
            Type[] aTypeArguments =
                    pa instanceof Util.ParameterizedTypeImpl
                            ? ((Util.ParameterizedTypeImpl) pa).typeArguments
                            : pa.getActualTypeArguments();
            Type[] bTypeArguments =
                    pb instanceof Util.ParameterizedTypeImpl
                            ? ((Util.ParameterizedTypeImpl) pb).typeArguments
                            : pb.getActualTypeArguments();
            return typesEqual(pa.getOwnerType(), pb.getOwnerType())
                    && pa.getRawType().equals(pb.getRawType())
                    && Arrays.equals(aTypeArguments, bTypeArguments);

        } else if (a instanceof GenericArrayType) {
            if (b instanceof Class) {
                return typesEqual(((Class<?>) b).getComponentType(), ((GenericArrayType) a).getGenericComponentType());
            }
            if (!(b instanceof GenericArrayType)) {
                return false;
            }
            GenericArrayType ga = (GenericArrayType) a;
            GenericArrayType gb = (GenericArrayType) b;
            return typesEqual(ga.getGenericComponentType(), gb.getGenericComponentType());

        } else if (a instanceof WildcardType) {
            if (!(b instanceof WildcardType)) {
                return false;
            }
            WildcardType wa = (WildcardType) a;
            WildcardType wb = (WildcardType) b;
            return Arrays.equals(wa.getUpperBounds(), wb.getUpperBounds())
                    && Arrays.equals(wa.getLowerBounds(), wb.getLowerBounds());

        } else if (a instanceof TypeVariable) {
            if (!(b instanceof TypeVariable)) {
                return false;
            }
            TypeVariable<?> va = (TypeVariable<?>) a;
            TypeVariable<?> vb = (TypeVariable<?>) b;
            return va.getGenericDeclaration() == vb.getGenericDeclaration()
                    && va.getName().equals(vb.getName());

        } else {
            return false; // This isn't a type we support!
        }
    }

    public static String jsonAdapterClassName(String canonicalClassName) {
        return canonicalClassName.replace("$", "_") + "JsonAdapter";
    }

    /**
     * Returns the generic superclass of {@code context}, resolved against {@code context}.
     */
    static Type getGenericSupertype(Type context) {
        Class<?> contextRawType = getRawType2(context);
        Type supertype = contextRawType.getGenericSuperclass();
        return Util.resolve(context, contextRawType, supertype);
    }

    /**
     * Returns the raw class of {@code type}.
     *
     * @throws IllegalArgumentException if {@code type} is not a supported kind of type.
     */
    public static Class getRawType2(Type type) {
        if (type instanceof Class<?>) {
            // type is a normal class.
            return (Class<?>) type;

        } else if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;

            Type rawType = parameterizedType.getRawType();
            return (Class<?>) rawType;

        } else if (type instanceof GenericArrayType) {
            Type componentType = ((GenericArrayType)type).getGenericComponentType();
            return Array.newInstance(getRawType2(componentType), 0).getClass();

        } else if (type instanceof TypeVariable) {
            return Object.class;

        } else if (type instanceof WildcardType) {
            return getRawType2(((WildcardType) type).getUpperBounds()[0]);

        } else {
            String className = type == null ? "null" : type.getClass().getName();
            throw new IllegalArgumentException("Expected a Class, ParameterizedType, or "
                    + "GenericArrayType, but <" + type + "> is of type " + className);
        }
    }

    /**
     * Returns the generic form of {@code supertype}. For example, if this is {@code ArrayList<String>}, this returns {@code Iterable<String>} given the input {@code Iterable.class}.
     *
     * @param supertype a superclass of, or interface implemented by, this.
     */
    static Type getSupertype(Type context, Class<?> contextRawType, Class<?> supertype) {
        if (!supertype.isAssignableFrom(contextRawType)) {
            throw new IllegalArgumentException();
        }
        return Util.resolve(context,
                contextRawType,
                Util.getGenericSupertype(context, contextRawType, supertype));
    }

    /**
     * Returns the key and value types of the map type {@code context}.
     *
     * <p>If {@code context} is a {@link Properties} type, this returns {@code [String.class,
     * String.class]}.
     */
    static Type[] getMapKeyAndValueTypes(Type context, Class<?> contextRawType) {
        if (context == Properties.class) return new Type[] { String.class, String.class }; // Properties
        Type mapType = getSupertype(context, contextRawType, Map.class);
        if (mapType instanceof ParameterizedType) {
            ParameterizedType mapParameterizedType = (ParameterizedType) mapType;
            return mapParameterizedType.getActualTypeArguments();
        }
        return new Type[] { Object.class, Object.class };
    }

    /**
     * Returns a type that represents an unknown type that extends {@code
     * bound}. For example, if {@code bound} is {@code CharSequence.class}, this returns {@code
     * ? extends CharSequence}. If {@code bound} is {@code Object.class}, this returns {@code
     * ?}, which is shorthand for {@code ? extends Object}.
     */
    public static WildcardType subtypeOf(Type bound) {
        Type[] upperBounds;
        if (bound instanceof WildcardType) {
            upperBounds = ((WildcardType) bound).getUpperBounds();
        } else {
            upperBounds = new Type[] { bound };
        }
        return new Util.WildcardTypeImpl(upperBounds, Util.EMPTY_TYPE_ARRAY);
    }

    /**
     * Returns a type that represents an unknown supertype of {@code bound}. For example, if {@code bound} is {@code String.class}, this returns {@code ? super String}.
     */
    public static WildcardType supertypeOf(Type bound) {
        Type[] lowerBounds;
        if (bound instanceof WildcardType) {
            lowerBounds = ((WildcardType) bound).getLowerBounds();
        } else {
            lowerBounds = new Type[] { bound };
        }
        return new Util.WildcardTypeImpl(new Type[] { Object.class }, lowerBounds);
    }

}
