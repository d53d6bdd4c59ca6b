/*
 * Both lookups consider only public methods, inherited ones included. A method qualifies when its
 * type equals the field type, or when the method uses the primitive type that boxes to the field
 * type.
 */
package co.selrania.android.orm.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Finds the getter and setter of an entity's field, by the field's name and type.
 * A boxed type also finds the methods of its primitive type.
 */
public class MethodFinder {

    @Nullable
    public static Method findGetter(@NonNull Class<?> entityClass, @NonNull Class<?> type, @NonNull String name) {
        // The get prefix is tried before is. For a Boolean field named active, getActive is tried
        // first, then isActive, which may return boolean.
        for (String prefix : new String[]{"get", "is"}) {
            Method method = findMethod(entityClass, prefix + capitalize(name));
            if (method != null && method.getParameterTypes().length == 0 && matches(method.getReturnType(), type)) {
                return method;
            }
        }
        return null;
    }

    @Nullable
    public static Method findSetter(@NonNull Class<?> entityClass, @NonNull Class<?> type, @NonNull String name) {
        // The setter is found by scanning, because its exact parameter type isn't known in
        // advance. The first match in getMethods order wins.
        for (Method method : entityClass.getMethods()) {
            if (method.getName().equals("set" + capitalize(name)) && method.getParameterTypes().length == 1
                    && matches(method.getParameterTypes()[0], type)) {
                return method;
            }
        }
        return null;
    }

    @Nullable
    private static Method findMethod(Class<?> entityClass, String methodName) {
        try {
            return entityClass.getMethod(methodName);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static boolean matches(Class<?> methodType, Class<?> type) {
        // The match is one-way. A primitive method type matches a boxed field type, but a boxed
        // method type never matches a primitive field type.
        return methodType.equals(type) || type.equals(box(methodType));
    }

    private static Class<?> box(Class<?> type) {
        if (type.equals(int.class)) {
            return Integer.class;
        } else if (type.equals(long.class)) {
            return Long.class;
        } else if (type.equals(boolean.class)) {
            return Boolean.class;
        }
        return type;
    }

    private static String capitalize(String name) {
        // A fixed locale keeps locale-specific case rules, such as the Turkish dotless i, out of
        // method names.
        return name.isEmpty() ? name : name.substring(0, 1).toUpperCase(Locale.ENGLISH) + name.substring(1);
    }
}
