package com.bea.p13n.pagination.internal;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A Comparator that uses a named property of user objects as the basis for
 * comparison. The property is expected to implement java.lang.Comparable.
 */
public class PropertySortComparator<T> implements Comparator<T>
{
    /**
     * Getter called on each compared object. For a String bean this is String.toString, so each
     * string is compared by its own value.
     */
    private final Method readMethod;
    /**
     * Non-null only when a sort locale was given and the property is a String. Otherwise values
     * are ordered by their own compareTo.
     */
    private final Collator collator;

    /**
     * Get the list of Comparable bean properties that can be used as sort properties
     * for the given bean class.
     * @param bean The bean from which to derive sort properties.
     * @return A Set containing the names of all properties in the bean that
     * implement java.lang.Comparable.
     * @throws UnsupportedOperationException when introspection fails.
     */
    public static Set<String> getComparableProperties(Class<?> bean)
    throws UnsupportedOperationException
    {
        // Returns a new set holding the names, separate from the map.
        return new HashSet<String>(getComparablePropertyDescriptors(bean).keySet());
    }

    /**
     * Maps the names of the Comparable properties of the bean to their descriptors.
     */
    private static Map<String, PropertyDescriptor> getComparablePropertyDescriptors(Class<?> bean)
    throws UnsupportedOperationException
    {
        Map<String, PropertyDescriptor> props = new HashMap<String, PropertyDescriptor>();
        try
        {
            // Using Object.class as the stop class leaves out properties inherited from Object, so
            // "class" is never offered as a sort property.
            BeanInfo bi = Introspector.getBeanInfo(bean, Object.class);
            PropertyDescriptor[] pds = bi.getPropertyDescriptors();
            if (pds != null)
            {
                for (PropertyDescriptor pd : pds)
                {
                    // Indexed properties that have only indexed access report a null type and are
                    // skipped below.
                    Class<?> propertyType = pd.getPropertyType();
                    // Include only the properties that can be assigned to
                    // the Comparable interface
                    if (propertyType != null && Comparable.class.isAssignableFrom(propertyType))
                    {
                        // Primitive types are not assignable to Comparable, so properties such as
                        // int or boolean are left out.
                        props.put(pd.getName(), pd);
                    }
                }
            }
            return props;
        }
        catch (IntrospectionException ie)
        {
            // Wrapped in an unchecked exception so callers only deal with the declared
            // UnsupportedOperationException.
            throw new UnsupportedOperationException("Unexpected error introspecting bean " + bean.getName(), ie);
        }
    }

    /**
     * Create a PropertySortComparator that will use the named property
     * of objects of the given class to perform comparisons. The property must
     * be a bean property that implements java.lang.Comparable.
     * @param bean The class of objects about which comparisons will be made.
     * @param propertyName The name of the bean property that will be used
     * to determine comparison order.
     * @param sortLocale The locale used to collate String values, or null.
     * @throws UnsupportedOperationException when introspection fails or
     * the named property does not exist in the given bean.
     */
    public PropertySortComparator(Class<T> bean, String propertyName, Locale sortLocale)
    throws UnsupportedOperationException
    {
        // A String has no usable bean property, so propertyName is ignored here.
        if (bean == String.class)
        {
            try
            {
                // For strings, we just approximate a property that is its own toString()
                readMethod = String.class.getMethod("toString");
            }
            catch (SecurityException se)
            {
                throw new UnsupportedOperationException
                (
                    "String is missing its toString()", se
                );
            }
            catch (NoSuchMethodException ne)
            {
                 throw new UnsupportedOperationException
                 (
                     "String is missing its toString()", ne
                 );
            }
            // Without a locale, strings use String.compareTo, which orders by UTF-16 char values.
            if (sortLocale != null)
            {
                collator = Collator.getInstance(sortLocale);
            }
            else
            {
                collator = null;
            }
        }
        else
        {
            // The map lookup is exact and case sensitive.
            PropertyDescriptor pd =
                getComparablePropertyDescriptors(bean).get(propertyName);
            if (pd == null)
            {
                throw new UnsupportedOperationException("Property " + propertyName +
                    " of bean " + bean.getName() + " is not found or is not Comparable");
            }
            readMethod = pd.getReadMethod();
            // The locale applies only to properties declared as String. Other Comparable types
            // ignore sortLocale.
            if (pd.getPropertyType() == String.class && sortLocale != null)
            {
                collator = Collator.getInstance(sortLocale);
            }
            else
            {
                collator = null;
            }
        }
    }

    /**
     * Compares the values of a named property of two objects. The property
     * must implement java.lang.Comparable. The return values of this
     * method are as defined by the java.lang.Comparable and 
     * java.util.Comparator contract: that is, a negative Integer, 
     * zero, or a positive Integer as the first argument is considered 
     * less than, equal to, or greater than the second.
     * <br/>
     * If the named property does not exist on the objects being compared,
     * or is not Comparable, then a ClassCastException must be 
     * thrown. If the two value objects are not mutually Comparable then
     * that, too must throw a ClassCastException.
     * @param o1 the object whose property is comparable with that
     * of <code>o2</code>.
     * @param o2 the object to be compared.
     * @throws ClassCastException if the named property is not Comparable
     * or is not mutually Comparable with the corresponding property 
     * of the other object.
     * @return a negative integer, zero, or a positive integer as this 
     * object is less than, equal to, or greater than the specified 
     * object.
     */
    public int compare(T o1, T o2)
    {
        Comparable p1;
        Comparable p2;
        try
        {
            // The same getter is called on both objects. Reflection failures below are rethrown as
            // ClassCastException with the original cause kept, matching the documented contract.
            p1 = (Comparable)readMethod.invoke(o1);
            p2 = (Comparable)readMethod.invoke(o2);
        }
        catch (IllegalArgumentException iae)
        {
            ClassCastException cce = new ClassCastException("Unable to compare");
            cce.initCause(iae);
            throw cce;
        }
        catch (IllegalAccessException iae)
        {
            ClassCastException cce = new ClassCastException("Unable to compare");
            cce.initCause(iae);
            throw cce;
        }
        catch (InvocationTargetException ite)
        {
            // The getter itself threw. Its exception is kept as the cause.
            ClassCastException cce = new ClassCastException("Unable to compare");
            cce.initCause(ite);
            throw cce;
        }
        int cmp = 0;
        if (collator != null)
        {
            // Collator.compare casts both values to String. The collator is only set for String
            // values, so this holds.
            cmp = collator.compare(p1, p2);
        }
        else
        {
            // The two objects may not be mutually comparable, but we
            // just leave it up to Comparable.compareTo to figure that out.
            // If it happens, a CCE will be thrown here.
            Comparable<Object> tmp = (Comparable<Object>)p1;
            cmp = tmp.compareTo(p2);
        }

        return cmp;
    }

    /**
     * Returns true if the passed in other object is a PropertySortComparator
     * comparing the same property as this one.
     */
    @Override
    public boolean equals(Object other)
    {
        // Classes must match exactly, so a subclass is never equal to this class.
        if (other == null || other.getClass() != getClass())
        {
            return false;
        }
        PropertySortComparator that = (PropertySortComparator)other;
        // Method equality compares declaring class, name and parameter types. Comparators built
        // separately for the same getter therefore match.
        if (!readMethod.equals(that.readMethod))
        {
            return false;
        }
        if (collator != null)
        {
            return collator.equals(that.collator);
        }
        // Both sides without a collator use natural ordering.
        return that.collator == null;
    }

    /**
     * Returns a hash code consistent with equals, based on the getter and collator.
     */
    @Override
    public int hashCode()
    {
        return 31 * readMethod.hashCode() + (collator != null ? collator.hashCode() : 0);
    }
}
