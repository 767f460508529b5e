/*
 * Reflection helpers that reduce a generic type to its raw class and test whether a class is a
 * primitive, String, or one of the boxed wrapper classes including Void.
 */
package types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class TypeUtils {
    /**
     * A Class is returned as is, and a parameterized type is unwrapped through its raw type, so
     * List<String> gives List.class. Wildcards, type variables, generic array types, or a raw type
     * that is neither kind raise IllegalArgumentException.
     */
    public static Class<?> getRawClass(Type type) {
        if (type instanceof Class<?>) {
            return (Class<?>) type;
        }
        while (true) {
            if (type instanceof ParameterizedType) {
                type = ((ParameterizedType) type).getRawType();
                if (type instanceof Class<?>) {
                    return (Class<?>) type;
                }
            } else {
                throw new IllegalArgumentException("TODO");
            }
        }
    }

    /**
     * isPrimitive is also true for void.class, so both void and Void count as simple; a null class
     * throws NullPointerException.
     */
    public static boolean isSimpleType(Class<?> cls) {
        if (cls.isPrimitive()) {
            return true;
        }
        if (String.class.equals(cls)) {
            return true;
        }
        if (Integer.class.equals(cls)) {
            return true;
        }
        if (Long.class.equals(cls)) {
            return true;
        }
        if (Double.class.equals(cls)) {
            return true;
        }
        if (Float.class.equals(cls)) {
            return true;
        }
        if (Boolean.class.equals(cls)) {
            return true;
        }
        if (Short.class.equals(cls)) {
            return true;
        }
        if (Character.class.equals(cls)) {
            return true;
        }
        if (Byte.class.equals(cls)) {
            return true;
        }
        return Void.class.equals(cls);
    }
}
