package com.bea.netuix.nf.factories;

import com.bea.p13n.util.debug.Debug;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Sets the attributes of a tag on the control made from it: attribute "fooBar" goes to the public
 * one-argument setter "setFooBar", whose argument may be a String, a boolean, an int, a long or a
 * double (the attribute's text is converted). An attribute with no such setter is ignored.
 */
public class MetaFactoryHelper
{
    private static final Debug debug = Debug.getInstance(MetaFactoryHelper.class);

    /**
     * Finds the control class's setter for the property and keeps it in the property. Returns
     * false if the class has none.
     */
    public static boolean ensureSetterMethod(Class controlClass, UIControlProperty property)
    {
        if (property.getSetter() != null && property.getSetter().getDeclaringClass().isAssignableFrom(controlClass))
            return true;
        Method setter = findSetter(controlClass, property.getPropertyName());
        property.setSetter(setter);
        return setter != null;
    }

    /**
     * Sets the property on the control. Returns false if the control has no setter for it.
     */
    public static boolean setProperty(Object control, UIControlProperty property)
    {
        if (!ensureSetterMethod(control.getClass(), property)) {
            if (debug.ON)
                debug.out("No setter for " + property + " on " + control.getClass().getName());
            return false;
        }
        Method setter = property.getSetter();
        try {
            setter.invoke(control, convert(property.getPropertyValue(), setter.getParameterTypes()[0]));
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException)
                throw (RuntimeException) cause;
            throw new IllegalStateException("setting " + property + " failed", cause);
        }
    }

    private static Method findSetter(Class controlClass, String propertyName)
    {
        if (propertyName == null || propertyName.length() == 0)
            return null;
        String name = "set" + Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
        Method found = null;
        for (Method method : controlClass.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers()) && isConvertible(method.getParameterTypes()[0])) {
                // a String setter wins over a converting one
                if (found == null || method.getParameterTypes()[0] == String.class)
                    found = method;
            }
        }
        return found;
    }

    private static boolean isConvertible(Class type)
    {
        return type == String.class || type == boolean.class || type == Boolean.class || type == int.class
                || type == Integer.class || type == long.class || type == Long.class || type == double.class
                || type == Double.class;
    }

    static Object convert(String value, Class type)
    {
        if (type == String.class)
            return value;
        if (type == boolean.class || type == Boolean.class)
            return Boolean.valueOf(value != null && value.trim().equalsIgnoreCase("true"));
        if (value == null || value.trim().length() == 0)
            return type.isPrimitive() ? convert("0", type) : null;
        if (type == int.class || type == Integer.class)
            return Integer.valueOf(value.trim());
        if (type == long.class || type == Long.class)
            return Long.valueOf(value.trim());
        return Double.valueOf(value.trim());
    }
}
