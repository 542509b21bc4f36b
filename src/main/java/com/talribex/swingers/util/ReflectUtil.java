/*
 * Lets code reach a named field even when it is private or declared in a superclass of the
 * object's class.
 */
package com.talribex.swingers.util;

import java.lang.reflect.Field;

/**
 * Reads and writes a private field of an object, looking through its superclasses.
 */
public class ReflectUtil {

    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        // Walks from the class up to Object; the first class declaring the name wins, so a
        // subclass field hides a superclass field of the same name.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // try the superclass
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }

    public static Object getFieldValue(Object target, String name) throws Exception {
        return findField(target.getClass(), name).get(target);
    }

    public static void setFieldValue(Object target, String name, Object value) throws Exception {
        findField(target.getClass(), name).set(target, value);
    }
}
