package com.bea.content.paging.internal;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.manager.i18n.PagingExceptionTextFormatter;
import com.bea.content.paging.IObjectFilter;
import com.bea.content.paging.IObjectSorter;
import com.bea.content.paging.IPropertyFilter;
import com.bea.content.paging.IPropertyProvider;
import com.bea.content.paging.IPropertySorter;
import com.bea.content.paging.IPropertyTypeFilter;
import com.bea.content.paging.IPropertyTypeSorter;
import com.bea.p13n.pagination.FilterMethod;
import com.bea.p13n.util.debug.Debug;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * TypeInspector is a utility class used to inspect the types of objects.  It
 * is primarily meant to be used by the sort and filter extension types of
 * interfaces to help determine which extensions can support a specific object.
 * In addition, there methods for finding the correct extension for a given
 * filter- or sort-related task on an object.
 *
 */
public class TypeInspector
{
    //
    // private constant Debug instance for this class
    //
    private final static Debug DEBUG = Debug.getInstance(TypeInspector.class);

    //
    // Convenience PagingExceptionTextFormatter instance
    //
    private static final PagingExceptionTextFormatter textFormatter =
        new PagingExceptionTextFormatter();

    /**
     * A holder for accessor-related metadata: the property provider (if any)
     * and the property descriptor used to access a property.
     */
    private static final class PropertyAccessData
    {
        /**
         * This is null when the property is a plain JavaBeans property, and set when the
         * descriptor came from an IPropertyProvider.
         */
        private IPropertyProvider propertyProvider;
        private PropertyDescriptor propertyDescriptor;

        /**
         * Constructor.
         * @param propProvider the property provider
         * @param propDescriptor the property descriptor
         */
        public PropertyAccessData (IPropertyProvider propProvider,
                                   PropertyDescriptor propDescriptor)
        {
            // Either argument may be null. Callers check the descriptor for null before using it.
            propertyProvider = propProvider;
            propertyDescriptor = propDescriptor;
        }

        /**
         * Retrieves the property descriptor for this object.
         * @return the property descriptor
         */
        public PropertyDescriptor getPropertyDescriptor ()
        {
            return propertyDescriptor;
        }

        /**
         * Retrieves the property provider.
         * @return the property provider
         */
        public IPropertyProvider getPropertyProvider ()
        {
            return propertyProvider;
        }

        // documentation inherited from java.lang.Object
        @Override
        public String toString ()
        {
            // This is used only in debug output.
            return "PropertyAccessData[propProvider=" + propertyProvider +
                   ", propDescriptor=" + propertyDescriptor + "]";
        }
    }

    /**
     * Retrieves all comparable properties -- that is, all properties
     * of the given class that can be sorted.
     * @param context the querying user's content context
     * @param beanClass a class whose properties are to be inspected
     * @param propertyProviders a list of IPropertyProvider instances
     * @param propertySorters a list of IPropertySorter instances
     * @param propertyTypeSorters a list of IPropertyTypeSorter instances
     * @param objectSorters a list of IObjectSorter instances
     * @return a set of String objects, each containing the name of a property
     *         that allows sorting
     * @throws RepositoryException when accessing the repository fails
     * @throws UnsupportedOperationException other failure to properly
     *                                       introspect the beanType
     */
    public static Set<String>
    getAllSortableProperties (ContentContext context,
                              Class<?> beanClass,
                              List<IPropertyProvider> propertyProviders,
                              List<IPropertySorter> propertySorters,
                              List<IPropertyTypeSorter> propertyTypeSorters,
                              List<IObjectSorter> objectSorters)
        throws RepositoryException
    {
        // This is the union of custom and standard sortable names, so a name known through both
        // sources appears once. UnsupportedOperationException from introspecting beanClass passes
        // straight through.
        DEBUG.out("getAllSortableProperties called, context=" + context +
                  ", beanClass=" + beanClass + ", propertyProviders=" +
                  propertyProviders + ", propertySorters=" + propertySorters +
                  ", propertyTypeSorters=" + propertyTypeSorters +
                  ", objectSorters=" + objectSorters);

        Set<String> allProps = new HashSet<String>();

        // Add in any sortable properties on classes that support the bean
        // class according to registered extensions.  Note that this method
        // does not attempt to discern which of these properties our
        // comparison framework will necessarily be able to handle.
        Set<String> customPropSorterPropNames =
            getCustomComparableProperties(context, beanClass, propertyProviders,
                                          propertySorters, propertyTypeSorters);
        DEBUG.out("customPropSorterPropNames=" + customPropSorterPropNames);
        // Custom names are added first, but since the result is a set, the order in which the two
        // sources are added does not change it.
        allProps.addAll(customPropSorterPropNames);

        // Add in standard comparable properties.
        Set<String> standardSortablePropNames =
            getStandardComparableProperties(context, beanClass,
                                            propertyTypeSorters);
        DEBUG.out("standardSortablePropNames=" + standardSortablePropNames);
        allProps.addAll(standardSortablePropNames);

        DEBUG.out("returning all sortable props: " + allProps);
        return allProps;
    }

    /**
     * Retrieves the set of all filterable properties for a given bean class.
     * @param context the querying user's content context
     * @param beanClass a class whose properties are to be inspected
     * @param propertyProviders a list of IPropertyProvider instances
     * @param propertyFilters a list of IPropertyFilter instances
     * @param propertyTypeFilters a list of IPropertyTypeFilter instances
     * @param objectFilters a list of IObjectFilter instances
     * @return the set of all filterable properties, as a Set of String objects
     */
    public static Set<String>
    getAllFilterableProperties (ContentContext context,
                                Class<?> beanClass,
                                List<IPropertyProvider> propertyProviders,
                                List<IPropertyFilter> propertyFilters,
                                List<IPropertyTypeFilter> propertyTypeFilters,
                                List<IObjectFilter> objectFilters)
        throws RepositoryException
    {
        // This is the union of custom and standard filterable names, so a name offered by both
        // sources appears once. UnsupportedOperationException from introspection passes through.
        DEBUG.out("getAllFilterableProperties called, context=" + context +
                  ", beanClass=" + beanClass + ", propertyProviders=" +
                  propertyProviders + ", propertyFilters=" + propertyFilters +
                  ", propertyTypeFilters=" + propertyTypeFilters +
                  ", objectFilters=" + objectFilters);

        Set<String> allProps = new HashSet<String>();

        // Add in any filterable properties on classes that support the bean
        // class according to registered extensions.  Note that this method
        // does not attempt to discern which of these properties our
        // filtering framework will necessarily be able to handle.
        Set<String> customPropFilterPropNames =
            getCustomFilterableProperties(context, beanClass, propertyProviders,
                                          propertyFilters, propertyTypeFilters);
        DEBUG.out("customPropFilterPropNames=" + customPropFilterPropNames);
        allProps.addAll(customPropFilterPropNames);

        // Add in standard filterable properties.
        Set<String> standardFilterablePropNames =
            getStandardFilterableProperties(context, beanClass,
                                            propertyTypeFilters);
        DEBUG.out("standardFilterablePropNames=" +
                  standardFilterablePropNames);
        allProps.addAll(standardFilterablePropNames);

        DEBUG.out("returning all filterable props: " + allProps);
        return allProps;
    }

    //
    // Generate property data for PropertyDescriptor instances of JavaBeans
    // properties of the given bean class.
    //
    private static Map<String, PropertyDescriptor>
    getStandardPropertyData (ContentContext context,
                             Class beanClass)
        throws UnsupportedOperationException
    {
        // Keys are the property names derived by Introspector, for example getFirstName() gives
        // "firstName". Each call introspects again, so callers that need several lookups pay for
        // introspection each time.
        DEBUG.out("getStandardPropertyData called, context=" + context +
                  ", beanClass=" + beanClass);

        Map<String, PropertyDescriptor> propertyData =
            new HashMap<String, PropertyDescriptor>();
        try
        {
            // Introspect on beanClass, stopping at Object so that the
            // properties of Object itself are left out of the results.
            BeanInfo bi = Introspector.getBeanInfo(beanClass, Object.class);
            PropertyDescriptor [] pds = bi.getPropertyDescriptors();
            // The empty map returned here means "no properties", not a failure.
            if (pds == null)
            {
                return propertyData;
            }

            for (PropertyDescriptor pd : pds)
            {
                // Skip properties without a discernible type.
                Class propertyType = pd.getPropertyType();
                DEBUG.out("found property " + pd.getName() + " with type " +
                          propertyType);
                // getPropertyType() returns null, for example, for an indexed property that has
                // only indexed accessors. Such entries never enter the map, so every descriptor
                // returned from here has a non-null type.
                if (propertyType != null)
                {
                    propertyData.put(pd.getName(), pd);
                }
            }
        }
        catch (IntrospectionException e)
        {
            // IntrospectionException is checked. Wrapping it in the unchecked
            // UnsupportedOperationException lets the callers, which declare only
            // RepositoryException, pass it on to their own callers unchanged.
            throw new UnsupportedOperationException(
                textFormatter.unexpectedIntrospectError(beanClass.getName()), e);
        }

        return propertyData;
    }

    //
    // Generates property data for all "extended" properties of the given
    // bean class as specified by the given property providers.
    //
    private static Map<String, PropertyDescriptor>
    getExtendedPropertyData (ContentContext context,
                             Class beanClass,
                             List<IPropertyProvider> propertyProviders)
        throws RepositoryException
    {
        // Builds a map from name to descriptor for all provider-supplied properties that apply to
        // beanClass. Descriptors are kept whatever their type; untyped ones are dropped later by
        // the name collectors.
        DEBUG.out("getExtendedPropertyData called, context=" + context +
                  ", beanClass=" + beanClass + ", propertyProviders=" +
                  propertyProviders);

        Map<String, PropertyDescriptor> propertyData =
            new HashMap<String, PropertyDescriptor>();
        Map<String, PropertyDescriptor> extendedProps = null;

        for (IPropertyProvider propProvider : propertyProviders)
        {
            // Get the supported types of this property provider.  A null
            // value indicates that the property provider applies to any bean
            // type.
            DEBUG.out("calling propProvider.getSupportedTypes for " +
                      "propProvider=" + propProvider);
            Set<Class> supportedTypes =
                propProvider.getSupportedTypes(context);
            DEBUG.out("back from calling propProvider.getSupportedTypes, " +
                      "supportedTypes=" + supportedTypes);

            // A null set makes the provider apply to every bean class. An empty set makes it apply
            // to none, since the loop below then never runs.
            if (supportedTypes == null)
            {
                // The property provider supports extended properties on any
                // bean class.  Check to ensure that any returned properties
                // haven't already been accounted for (e.g. by an earlier
                // property provider)
                DEBUG.out("  calling propProvider.getExtendedProperties");
                extendedProps = propProvider.getExtendedProperties(context,
                                                                 beanClass);
                DEBUG.out("  back from propProvider.getExtendedProperties, " +
                          "extendedProps=" + extendedProps);
                // The provider's map is used as it is, and keySet() is called on it directly. A
                // provider with nothing to add must therefore return an empty map rather than
                // null.
                for (String propName : extendedProps.keySet())
                {
                    PropertyDescriptor pd;

                    // The first provider in list order that defines a name wins. For example,
                    // provider A returning {title, size} followed by provider B returning {size,
                    // owner} gives title and size from A and owner from B. Reordering the
                    // providers changes which descriptor a shared name gets.
                    if (propertyData.containsKey(propName))
                    {
                        continue;
                    }

                    pd = extendedProps.get(propName);
                    propertyData.put(propName, pd);
                    DEBUG.out("    added data for propName=" + propName);
                }
            }
            else
            {
                // When several supported types of one provider match beanClass,
                // getExtendedProperties is called once for each match. The containsKey check makes
                // the repeated names harmless.
                for (Class supportedType : supportedTypes)
                {
                    // This property provider's bean class applies to the
                    // current bean class if the current bean class is
                    // isAssignableFrom the respective supportedType.
                    if (!supportedType.isAssignableFrom(beanClass))
                    {
                        continue;
                    }

                    // The current PropertyProvider provides extended
                    // properties specific to the current bean class.  Ensure
                    // that any discovered PropertyDescriptors haven't already
                    // been found.
                    DEBUG.out("  calling propProvider.getExtendedProperties");
                    extendedProps = propProvider.getExtendedProperties(
                                                        context, beanClass);
                    DEBUG.out("  back from propProvider.getExtendedProperties, " +
                              "extendedProps=" + extendedProps);
                    for (String propName : extendedProps.keySet())
                    {
                        PropertyDescriptor pd;

                        if (propertyData.containsKey(propName))
                        {
                            continue;
                        }

                        pd = extendedProps.get(propName);
                        propertyData.put(propName, pd);
                        DEBUG.out("    added data for propName=" + propName);
                    }

                }
            }
        }

        DEBUG.out("after processing all prop providers, extendedProps=" +
                  propertyData);
        return propertyData;
    }

    //
    // Returns true if supportedTypes (null: all bean types) holds beanClass
    // or a supertype of it.
    //
    private static boolean
    appliesToBeanClass (Set<Class> supportedTypes, Class beanClass)
    {
        if (supportedTypes == null)
        {
            return true;
        }
        for (Class supportedType : supportedTypes)
        {
            if (supportedType.isAssignableFrom(beanClass))
            {
                return true;
            }
        }
        return false;
    }

    //
    // This method determines whether the given property type can be sorted
    // by the supplied IPropertyTypeSorter implementation.  This method
    // assumes that the given propertyTypeSorter applies to the given bean
    // type.
    //
    private static boolean
    canSortPropertyType (ContentContext context,
                         Class beanClass,
                         Class propType,
                         IPropertyTypeSorter propTypeSorter)
        throws RepositoryException
    {
        // Only property types are checked here; beanClass is passed on to the sorter but not
        // tested against getSupportedTypes. Every caller must have matched the bean class first.
        DEBUG.out("canSortPropertyType called, context=" + context +
                  ", propType=" + propType + ", propTypeSorter=" +
                  propTypeSorter);

        // Get the set of property types supported by this property type
        // sorter.  If overall null, return true.  This is valid because
        // the property type sorter's bean type properties have been
        // checked by the caller.
        DEBUG.out("calling propTypeSorter.getPropertyTypes");
        Set<Class> propertyTypes = propTypeSorter.getPropertyTypes(context,
                                                                   beanClass);
        DEBUG.out("back from calling propTypeSorter.getPropertyTypes, " +
                  "propertyTypes=" + propertyTypes);
        if (propertyTypes == null)
        {
            DEBUG.out("returning true");
            return true;
        }

        // See if any of the supported property types are
        // isAssignableFrom the supplied propType.  If this is the case,
        // return true.
        //
        for (Class supportedPropType : propertyTypes)
        {
            // The declared type must be the property type or a supertype of it. A sorter declaring
            // Number accepts an Integer property, but one declaring Integer does not accept a
            // Number property. Primitive types match only themselves, so a sorter declaring
            // Integer does not accept an int property.
            if (supportedPropType.isAssignableFrom(propType))
            {
                DEBUG.out("returning true");
                return true;
            }
        }

        DEBUG.out("returning false");
        return false;
    }

    //
    // This method determines whether the given property type can be filtered
    // by the supplied IPropertyTypeFilter implementation.  This method
    // assumes that the given propertyTypeFilter applies to the given bean
    // type.
    //
    private static boolean
    canFilterPropertyType (ContentContext context,
                           Class beanClass,
                           Class propType,
                           IPropertyTypeFilter propTypeFilter)
        throws RepositoryException
    {
        // Only property types are checked; callers must have matched beanClass against
        // getSupportedTypes first.
        DEBUG.out("canFilterPropertyType called, context=" + context +
                  ", propType=" + propType + ", propTypeFilter=" +
                  propTypeFilter);

        // Get the set of property types supported by this property type
        // filter.  If overall null, return true.  This is valid because
        // the property type filter's bean type properties have been
        // checked by the caller.
        DEBUG.out("calling propTypeFilter.getPropertyTypes");
        Set<Class> propertyTypes = propTypeFilter.getPropertyTypes(context,
                                                                   beanClass);
        DEBUG.out("back from calling propTypeFilter.getPropertyTypes, " +
                  "propertyTypes=" + propertyTypes);
        if (propertyTypes == null)
        {
            DEBUG.out("returning true");
            return true;
        }

        // See if any of the supported property types are
        // isAssignableFrom the supplied propType.  If this is the case,
        // return true.
        //
        for (Class supportedPropType : propertyTypes)
        {
            // The declared type must be the property type or a supertype of it. A filter declaring
            // CharSequence accepts a String property, but not the reverse. A primitive type such
            // as int.class matches only a declared int.class.
            if (supportedPropType.isAssignableFrom(propType))
            {
                DEBUG.out("returning true");
                return true;
            }
        }

        DEBUG.out("returning false");
        return false;
    }

    //
    // Retrieves the names of all comparable properties that have support
    // from the supplied property providers, property sorters, and property
    // type sorters.
    //
    private static Set<String>
    getCustomComparableProperties (ContentContext context,
                                   Class beanClass,
                                   List<IPropertyProvider> propertyProviders,
                                   List<IPropertySorter> propertySorters,
                                   List<IPropertyTypeSorter> propertyTypeSorters)
        throws RepositoryException
    {
        // Names come from two sources. Property sorters supply names as they declare them, with no
        // check that such a property exists on beanClass. Property providers supply properties
        // whose declared type is comparable.
        DEBUG.out("getCustomComparableProperties called, context=" + context +
                  ", beanClass=" + beanClass + ", propertyProviders=" +
                  propertyProviders + ", propertySorters=" + propertySorters +
                  ", propertyTypeSorters=" + propertyTypeSorters);

        // Get all comparable extended properties as specified by the
        // registered IPropertySorter instances.
        Set<String> comparablePropNames = new HashSet<String>();

        for (IPropertySorter propSorter : propertySorters)
        {
            // Get the bean types to which this property sorter applies.
            // A value of null indicates that it applies to all beans.
            DEBUG.out("calling propSorter.getSupportedTypes for " +
                      "propSorter=" + propSorter);
            Set<Class> supportedTypes = propSorter.getSupportedTypes(context);
            DEBUG.out("propSorter.getSupportedTypes returned supportedTypes=" +
                      supportedTypes);

            if (supportedTypes == null)
            {
                // This propSorter really works on any kind of bean,
                // so just check the properties for which this propSorter
                // claims to be responsible for.
                DEBUG.out("calling propSorter.getSortableProperties");
                Set<String> extendedProps =
                    propSorter.getSortableProperties(context, beanClass);
                DEBUG.out("propSorter.getSortableProperties returned " +
                          "props=" + extendedProps);
                // Declared names are taken on trust and are not checked against the bean's real
                // properties or their types.
                comparablePropNames.addAll(extendedProps);
            }
            else
            {
                for (Class supportedType : supportedTypes)
                {
                    // This property sorter's bean class will apply
                    // to the current bean class if the current bean class
                    // isAssignableFrom the respective supportedType.
                    if (!supportedType.isAssignableFrom(beanClass))
                    {
                        continue;
                    }

                    // This property sorter applies to this bean class.
                    // Add all the names of its sortable properties to the
                    // result set.
                    DEBUG.out("calling propSorter.getSortableProperties");
                    Set<String> extendedProps =
                        propSorter.getSortableProperties(context, beanClass);
                    DEBUG.out("propSorter.getSortableProperties returned " +
                              "props=" + extendedProps);
                    // When several supported types match, the same names are added again. The set
                    // keeps one copy of each.
                    comparablePropNames.addAll(extendedProps);
                }
            }
        }

        // Grab all extended comparable property names from
        // the registered property providers and property type
        // sorters.
        Set<String> extendedComparablePropertyNames =
            getExtendedComparablePropertyNames(context, beanClass,
                                               propertyProviders,
                                               propertyTypeSorters);
        comparablePropNames.addAll(extendedComparablePropertyNames);

        DEBUG.out("returning comparableProperties=" + comparablePropNames);
        return comparablePropNames;
    }

    //
    // Retrieves the set of all standard comparable properties.
    // "standard comparable properties" include all JavaBean properties
    // whose types are primitives, Strings or Comparable, and all
    // properties that have matching property type sorters.
    //
    private static Set<String>
    getStandardComparableProperties (ContentContext context,
                                     Class beanClass,
                                     List<IPropertyTypeSorter> propertyTypeSorters)
        throws RepositoryException
    {
        // Only JavaBeans properties are considered. A property whose type is not Comparable still
        // counts when a matching property type sorter accepts that type.
        DEBUG.out("getStandardComparableProperties called, context=" + context +
                  ", beanClass=" + beanClass + ", propertyTypeSorters=" +
                  propertyTypeSorters);

        // Get all JavaBean properties of the supplied bean class.
        // Then figure out which of these can be compared.  Do not introspect
        // on any registered property providers, since those constitute
        // "custom properties".
        Map<String, PropertyDescriptor> propertyData =
            getStandardPropertyData(context, beanClass);
        DEBUG.out("propertyData=" + propertyData);

        Set<String> comparablePropNames =
                        getComparablePropertyNames(context, beanClass,
                                                   propertyData,
                                                   propertyTypeSorters);
        DEBUG.out("returning comparablePropNames=" + comparablePropNames);
        return comparablePropNames;
    }

    //
    // Retrieves the PropertyDescriptor object for the
    // "standard" JavaBeans propertyName of the supplied bean class,
    // or null if no such suitable PropertyDescriptor exists.  A suitable
    // PropertyDescriptor is defined as one whose property type is
    // comparable (natively or by a property type sorter), or whose
    // property is supported by a property sorter.
    //
    private static PropertyDescriptor
    getStandardComparablePropertyDescriptorOnType (ContentContext context,
                                                   Class beanClass,
                                                   String propertyName,
                                                   List<IPropertyTypeSorter> propertyTypeSorters,
                                                   List<IPropertySorter> propertySorters)
        throws RepositoryException
    {
        // Introspection runs again on every call. The lookup is by exact name, so only a typed
        // JavaBeans property of that spelling can be found.
        DEBUG.out("getStandardComparablePropertyDescriptorOnType called, " +
                  "context=" + context + ", beanClass=" + beanClass +
                  ", propertyName=" + propertyName + ", propertyTypeSorters=" +
                  propertyTypeSorters);

        // retrieve standard property data for the current bean class.
        Map<String, PropertyDescriptor> propertyData =
            getStandardPropertyData(context, beanClass);
        DEBUG.out("propertyData=" + propertyData);

        PropertyDescriptor propDescriptor = propertyData.get(propertyName);
        DEBUG.out("propDescriptor=" + propDescriptor);

        // && binds tighter than ||, so this reads as "no descriptor, or (type not comparable and
        // no property sorter lists the name)". Null comes back when the name is not a typed
        // JavaBeans property. It also comes back when the property passes neither test. The null
        // check on the left keeps propDescriptor.getPropertyType() from being reached with a null
        // descriptor. A property sorter that lists the name is enough on its own, even if the type
        // is not comparable.
        if ((propDescriptor == null) ||
            (!isComparableType(context, beanClass,
                               propDescriptor.getPropertyType(),
                               propertyTypeSorters)) &&
            (!isComparableProperty(context, propertyName, beanClass,
                                   propertySorters)))
        {
            DEBUG.out("returning null");
            return null;
        }

        DEBUG.out("returning propDescriptor");
        return propDescriptor;
    }

    //
    // Retrieves the PropertyDescriptor object for the
    // "standard" JavaBeans propertyName of the supplied bean class,
    // or null if no such suitable PropertyDescriptor exists.  A suitable
    // PropertyDescriptor is defined as one whose property type is
    // filterable (via IFilter or a property type filter), or whose
    // property is supported by a property filter.
    //
    private static PropertyDescriptor
    getStandardFilterablePropertyDescriptorOnType (ContentContext context,
                                                   Class beanClass,
                                                   String propertyName,
                                                   List<IPropertyTypeFilter> propertyTypeFilters,
                                                   List<IPropertyFilter> propertyFilters)
        throws RepositoryException
    {
        // Introspection runs again on every call, and the lookup is by exact, case-sensitive name.
        DEBUG.out("getStandardFilterablePropertyDescriptorOnType called, " +
                  "context=" + context + ", beanClass=" + beanClass +
                  ", propertyName=" + propertyName + ", propertyTypeFilters=" +
                  propertyTypeFilters);

        // retrieve standard property data for the current bean class.
        Map<String, PropertyDescriptor> propertyData =
            getStandardPropertyData(context, beanClass);
        DEBUG.out("propertyData=" + propertyData);

        PropertyDescriptor propDescriptor = propertyData.get(propertyName);
        DEBUG.out("propDescriptor=" + propDescriptor);

        // && binds tighter than ||, so this reads as "no descriptor, or (type not filterable and
        // no property filter lists the name)". The null check on the left guards both calls. A
        // property filter listing the name is enough even when no filter handles the property's
        // type.
        if ((propDescriptor == null) ||
            (!isFilterableType(context, beanClass,
                               propDescriptor.getPropertyType(),
                               propertyTypeFilters)) &&
            (!isFilterableProperty(context, propertyName, beanClass,
                                   propertyFilters)))
        {
            DEBUG.out("returning null");
            return null;
        }

        DEBUG.out("returning propDescriptor");
        return propDescriptor;
    }

    //
    // Retrieves the set of all standard filterable properties.
    // "standard filterable properties" include all JavaBean properties
    // that can be filtered via IFilter and all
    // properties that have matching property type filters.
    //
    private static Set<String>
    getStandardFilterableProperties (ContentContext context,
                                     Class beanClass,
                                     List<IPropertyTypeFilter> propertyTypeFilters)
        throws RepositoryException
    {
        // Only JavaBeans properties are considered. Every typed property is filterable when
        // beanClass implements IFilter; otherwise only those whose type a type filter accepts or
        // whose type implements IFilter.
        DEBUG.out("getStandardFilterableProperties called, context=" + context +
                  ", beanClass=" + beanClass + ", propertyTypeFilters=" +
                  propertyTypeFilters);

        // Get all JavaBean properties of the supplied bean class.
        // Then figure out which of these can be filtered.  Do not introspect
        // on any registered property providers, since those constitute
        // "custom properties".
        Map<String, PropertyDescriptor> propertyData =
            getStandardPropertyData(context, beanClass);
        DEBUG.out("propertyData=" + propertyData);

        Set<String> filterablePropNames =
                        getFilterablePropertyNames(context, beanClass,
                                                   propertyData,
                                                   propertyTypeFilters);
        DEBUG.out("returning filterablePropNames=" + filterablePropNames);
        return filterablePropNames;
    }

    //
    // Gets the set of all filterable "custom properties" defined by the
    // given IPropertyProvider, IPropertyFilter, and
    // IPropertyTypeFilter implementations.
    //
    private static Set<String>
    getCustomFilterableProperties (ContentContext context,
                                   Class beanClass,
                                   List<IPropertyProvider> propertyProviders,
                                   List<IPropertyFilter> propertyFilters,
                                   List<IPropertyTypeFilter> propertyTypeFilters)
        throws RepositoryException
    {
        // Property filters supply names as they declare them. Property providers supply properties
        // whose declared type passes isFilterableType.
        DEBUG.out("getCustomFilterableProperties called, context=" + context +
                  ", beanClass=" + beanClass + ", propertyProviders=" +
                  propertyProviders + ", propertyFilters=" + propertyFilters +
                  ", propertyTypeFilters=" + propertyTypeFilters);

        Set<String> filterablePropNames = new HashSet<String>();

        for (IPropertyFilter propFilter : propertyFilters)
        {
            Set<String> extendedProps;

            // Retrieve the supported object types for this filter.  A
            // value of null indicates that the filter supports filtering
            // on all types.
            DEBUG.out("calling propFilter.getSupportedTypes for propFilter=" +
                      propFilter);
            Set<Class> supportedTypes =
                propFilter.getSupportedTypes(context);
            DEBUG.out("back from propFilter.getSupportedTypes, " +
                      "supportedTypes=" + supportedTypes);

            if (supportedTypes == null)
            {
                // This filter applies to any kind of bean,
                // so just check all the available properties of this
                // type.
                DEBUG.out("calling propFilter.getFilterProperties");
                extendedProps =
                    propFilter.getFilterProperties(context, beanClass);
                DEBUG.out("propFilter.getFilterProperties returned " +
                          "props=" + extendedProps);
                filterablePropNames.addAll(extendedProps);
            }
            else
            {
                for (Class supportedType : supportedTypes)
                {
                    Set<String> propNames;

                    if (supportedType.isAssignableFrom(beanClass))
                    {
                        // This property filter applies to this bean class.
                        // Add all the names of its filterable properties
                        // to the result set.
                        DEBUG.out("calling propFilter.getFilterProperties");
                        propNames = propFilter.getFilterProperties(context, beanClass);
                        DEBUG.out("propFilter.getFilterProperties returned " +
                                  "props=" + propNames);
                        // Repeated matches of several supported types add the same names again,
                        // which has no effect on the set.
                        filterablePropNames.addAll(propNames);
                    }
                }
            }
        }

        // Grab all extended filterable property names from
        // the registered property providers and property type
        // filters.
        Set<String> extendedFilterablePropertyNames =
            getExtendedFilterablePropertyNames(context, beanClass,
                                               propertyProviders,
                                               propertyTypeFilters);
        filterablePropNames.addAll(extendedFilterablePropertyNames);

        DEBUG.out("returning filterablePropNames=" + filterablePropNames);
        return filterablePropNames;
    }

    //
    // Retrieves all the extended, comparable property names that are
    // provided by the supplied IPropertyProvider and IPropertyTypeSorter
    // instances.
    //
    private static Set<String>
    getExtendedComparablePropertyNames (ContentContext context,
                                        Class beanClass,
                                        List<IPropertyProvider> propertyProviders,
                                        List<IPropertyTypeSorter> propertyTypeSorters)
        throws RepositoryException
    {
        // Provider properties are kept only if their type is comparable natively or through a type
        // sorter. Property sorters play no part in this set.
        DEBUG.out("getExtendedComparablePropertyNames called, context=" + context +
                  ", beanClass=" + beanClass + ", propertyProviders=" +
                  propertyProviders + ", propertyTypeSorters=" +
                  propertyTypeSorters);

        // Get extended property metadata for the supplied bean class
        // from the registered property providers.
        Map<String, PropertyDescriptor> propertyData =
            getExtendedPropertyData(context, beanClass, propertyProviders);

        // Return the set of sortable property names from the supplied
        // properties and the registered property type sorters.
        return(getComparablePropertyNames(context, beanClass,
                                          propertyData,
                                          propertyTypeSorters));
    }

    //
    // Retrieves all the extended, filterable property names that are
    // provided by the supplied IPropertyProvider and IPropertyTypeFilter
    // instances.
    //
    private static Set<String>
    getExtendedFilterablePropertyNames (ContentContext context,
                                        Class beanClass,
                                        List<IPropertyProvider> propertyProviders,
                                        List<IPropertyTypeFilter> propertyTypeFilters)
        throws RepositoryException
    {
        // Provider properties are kept only if their type passes isFilterableType. A beanClass
        // that implements IFilter therefore admits every typed provider property.
        DEBUG.out("getExtendedFilterablePropertyNames called, context=" +
                  context + ", beanClass=" + beanClass + ", propertyProviders=" +
                  propertyProviders + ", propertyTypeFilters=" +
                  propertyTypeFilters);

        // Get extended property metadata for the supplied bean class
        // from the registered property providers.
        Map<String, PropertyDescriptor> propertyData =
            getExtendedPropertyData(context, beanClass, propertyProviders);
        DEBUG.out("propertyData=" + propertyData);

        Set<String> filterablePropNames =
                        getFilterablePropertyNames(context, beanClass,
                                                   propertyData,
                                                   propertyTypeFilters);
        DEBUG.out("returning filterablePropNames=" + filterablePropNames);
        return filterablePropNames;
    }

    //
    // Returns the IPropertyTypeSorter object that can be used to sort the
    // given propertyType, or null if no suitable IPropertyTypeSorter exists.
    // If configureSorter is passed the value true, then the returned
    // sorter is configured to be prepared to sort objects.
    //
    private static IPropertyTypeSorter
    getPropertyTypeSorter (ContentContext context,
                           Class beanClass,
                           List<IPropertyTypeSorter> propertyTypeSorters,
                           Class propertyType,
                           Locale sortLocale,
                           boolean configureSorter)
        throws RepositoryException
    {
        // The first sorter in list order that applies to beanClass and accepts propertyType is
        // returned. When configureSorter is true, setState(context, sortLocale) is called on that
        // registered instance itself, not on a copy. With false, no sorter is changed, which is
        // how customPropertySorterApplies checks for a sorter without side effects.
        DEBUG.out("getPropertyTypeSorter called, context=" + context +
                  ", beanClass=" + beanClass + ", propertyTypeSorters=" +
                  propertyTypeSorters + ", propertyType=" + propertyType +
                  ", sortLocale=" + sortLocale);

        for (IPropertyTypeSorter propTypeSorter : propertyTypeSorters)
        {
            // Get the supported types for this property type sorter, where
            // the value null means that the property type sorter supports all
            // bean types.
            DEBUG.out("calling propTypeSorter.getSupportedTypes for " +
                      "propTypeFilter=" + propTypeSorter);
            // A null set makes this type sorter apply to every bean class, and an empty set makes
            // it apply to none.
            Set<Class> supportedTypes = propTypeSorter.getSupportedTypes(context);
            DEBUG.out("back from propTypeSorter.getSupportedTypes, " +
                      "supportedTypes=" + supportedTypes);

            if (supportedTypes == null)
            {
                // The property type sorter supports all bean types, so check
                // to see if it can sort this property type.
                DEBUG.out("propTypeSorter supports all bean classes");
                // For a sorter that applies to every bean class, acceptance depends only on
                // canSortPropertyType.
                if (canSortPropertyType(context, beanClass, propertyType,
                                        propTypeSorter))
                {

                    // this property type sorter is the one.  Configure
                    // it, then return it.
                    if(configureSorter)
                    {
                        propTypeSorter.setState(context, sortLocale);
                    }

                    DEBUG.out("propTypeSorter supports all types, and can sort " +
                              "this prop type -- returning propTypeSorter");
                    return propTypeSorter;
                }
            }
            else
            {
                // Check all the supported types of this property type sorter.
                // If an is isAssignableFrom the current bean class, and it can
                // sort on the given property type, then this property sorter
                // is the one.
                for (Class supportedType : supportedTypes)
                {
                    // This property type sorter applies to this bean class.
                    // check to see if it can in fact sort on propertyType.
                    if (supportedType.isAssignableFrom(beanClass))
                    {
                        DEBUG.out("propTypeSorter supports type " + beanClass);
                        if(canSortPropertyType(context, beanClass, propertyType,
                                               propTypeSorter))
                        {
                            // found it, configure it and return it.
                            if (configureSorter)
                            {
                                propTypeSorter.setState(context, sortLocale);
                            }
                            DEBUG.out("propTypeSorter supports all types, and can sort " +
                                      "this prop type -- returning propTypeSorter");
                            return propTypeSorter;
                        }
                    }
                }
            }
        }

        DEBUG.out("returning null");
        return null;
    }

    //
    // Returns true if the given property is considered filterable by a
    // registered IPropertyFilter implementation, false otherwise.
    //
    private static boolean
    isFilterableProperty (ContentContext context,
                          String propName,
                          Class beanClass,
                          List<IPropertyFilter> propertyFilters)
        throws RepositoryException
    {
        // An empty filter list gives false.
        boolean result = false;

        for (IPropertyFilter propFilter : propertyFilters)
        {
            DEBUG.out("calling propFilterr.getSupportedTypes for propFilter=" +
                      propFilter);
            Set<Class> supportedTypes = propFilter.getSupportedTypes(context);
            DEBUG.out("propFilter.getSupportedTypes returned supportedTypes=" +
                      supportedTypes);

            // A null value means the filter applies to all bean types.
            if (!appliesToBeanClass(supportedTypes, beanClass))
            {
                continue;
            }

            DEBUG.out("calling propFilter.getFilterableProperties");
            Set<String> filterableProps =
                propFilter.getFilterProperties(context, beanClass);
            DEBUG.out("propFilter.getFilterableProperties returned props=" +
                      filterableProps);

            // The first filter whose property set contains propName decides, and the remaining
            // filters are not consulted. getFilterProperties must return a set because contains()
            // is called on it directly.
            if (filterableProps.contains(propName))
            {
                result = true;
                break;
            }
        }

        return result;
    }

    //
    // Returns true if the given property (e.g. "timeOfPurchase"), is
    // considered comparable by a registered IPropertySorter implementation,
    // false otherwise.
    //
    private static boolean
    isComparableProperty (ContentContext context,
                          String propName,
                          Class beanClass,
                          List<IPropertySorter> propertySorters)
        throws RepositoryException
    {
        // An empty sorter list gives false.
        boolean result = false;

        for (IPropertySorter propSorter : propertySorters)
        {
            DEBUG.out("calling propSorter.getSupportedTypes for propSorter=" +
                      propSorter);
            Set<Class> supportedTypes = propSorter.getSupportedTypes(context);
            DEBUG.out("propSorter.getSupportedTypes returned supportedTypes=" +
                      supportedTypes);

            // A null value means the sorter applies to all bean types.
            if (!appliesToBeanClass(supportedTypes, beanClass))
            {
                continue;
            }

            DEBUG.out("calling propSorter.getSortableProperties");
            Set<String> sortableProps =
                propSorter.getSortableProperties(context, beanClass);
            DEBUG.out("propSorter.getSortableProperties returned props=" +
                      sortableProps);

            // The first sorter whose sortable set contains propName decides. The names are
            // compared exactly.
            if (sortableProps.contains(propName))
            {
                result = true;
                break;
            }
        }

        return result;
    }

    //
    // Returns true if the given propType is a primitive, a String or
    // Comparable, or is sortable by one of the registered
    // IPropertyTypeSorter implementations.
    //
    private static boolean
    isComparableType (ContentContext context,
                      Class beanClass,
                      Class propType,
                      List<IPropertyTypeSorter> propertyTypeSorters)
        throws RepositoryException
    {
        // Native comparability is tested first, so the type sorters are asked only for types that
        // are neither primitive, String nor Comparable.
        DEBUG.out("isComparableType called, context=" + context +
                  ", beanClass=" + beanClass + ", propType=" + propType +
                  ", propertyTypeSorters=" + propertyTypeSorters);

        // A type is comparable if it is either a primitive, a String,
        // or it implements java.lang.Comparable.
        //
        if (    (propType.equals(byte.class))
             || (propType.equals(short.class))
             || (propType.equals(int.class))
             || (propType.equals(long.class))
             || (propType.equals(float.class))
             || (propType.equals(double.class))
             || (propType.equals(char.class))
             || (propType.equals(boolean.class))
             || (propType.equals(String.class)))
        {
            DEBUG.out("propType is a standard type -- returning true");
            return true;
        }
        else if (Comparable.class.isAssignableFrom(propType))
        {
            DEBUG.out("propType is Comparable -- returning true");
            return true;
        }

        // Check to see if the registered property type sorters can
        // sort on propType given this bean type by running down the
        // list of property type sorters, checking each for
        // suitability for this bean type, then checking if the
        // property type sorter can handle the given property type
        // for this bean type.
        for (IPropertyTypeSorter propTypeSorter : propertyTypeSorters)
        {
            // Get the supported bean classes to which this property type
            // sorter applies.  A value of null indicates that it applies
            // to all bean types.
            DEBUG.out("calling propTypeSorter.getSupportedTypes for " +
                      "propTypeSorter=" + propTypeSorter);
            Set<Class> supportedTypes = propTypeSorter.getSupportedTypes(context);
            DEBUG.out("back from propTypeSorter.getSupportedTypes, " +
                      "supportedTypes=" + supportedTypes);

            if(supportedTypes == null)
            {
                // This property type sorter applies to this type of bean.
                // Does it apply to this property type for this bean type?
                if (canSortPropertyType(context, beanClass, propType,
                                        propTypeSorter))
                {
                    DEBUG.out("propTypeSorter supports all bean types, and " +
                              "can sort this property type -- returning true");
                    return true;
                }
            }
            else
            {
                // Check all the supported types of this property type sorter.
                // If an is isAssignableFrom the current bean class, and it can
                // sort on the given property type, then this property type sorter
                // is a suitable candidate.
                for (Class supportedType : supportedTypes)
                {
                    // Check whether this property type sorter applies to
                    // the bean class and can in fact sort on propType.
                    if (supportedType.isAssignableFrom(beanClass) &&
                        canSortPropertyType(context, beanClass, propType,
                                            propTypeSorter))
                    {
                        DEBUG.out("propTypeSorter supports type " + beanClass +
                                  ", and can sort this property type -- " +
                                  "returning true");
                        // found it, return true.
                        return true;
                    }
                }
            }
        }

        DEBUG.out("returning false");
        return false;
    }

    //
    // Returns true if the bean class or the given propType implements
    // IFilter, or if propType is filterable by one of the registered
    // IPropertyTypeFilter implementations.
    //
    private static boolean
    isFilterableType (ContentContext context,
                      Class beanClass,
                      Class propType,
                      List<IPropertyTypeFilter> propertyTypeFilters)
        throws RepositoryException
    {
        // Any one of three routes makes a type filterable: beanClass implements IFilter, a type
        // filter accepts the type, or the type itself implements IFilter.
        DEBUG.out("isFilterableType called, context=" + context +
                  ", beanClass=" + beanClass + ", propType=" + propType +
                  ", propertyTypeFilters=" + propertyTypeFilters);

        // If the given bean class implements IFilter, its properties are
        // considered filterable.
        if (IFilter.class.isAssignableFrom(beanClass))
        {
            DEBUG.out("beanClass " + beanClass + " implements IFilter -- " +
                      "returning true");
            return true;
        }
        // Check to see if the registered property type filters can
        // filter on propType given this bean type by running down the
        // list of property type filters, checking each for
        // suitability for this bean type, then checking if the
        // property type filter can handle the given property type
        // for this bean type.
        for (IPropertyTypeFilter propTypeFilter : propertyTypeFilters)
        {
            // Get the supported bean classes to which this property type
            // filter applies.  A value of null indicates that it applies
            // to all bean types.
            DEBUG.out("calling propTypeFilter.getSupportedTypes for " +
                      "propTypeSorter=" + propTypeFilter);
            Set<Class> supportedTypes = propTypeFilter.getSupportedTypes(context);
            DEBUG.out("back from propTypeFilter.getSupportedTypes, " +
                      "supportedTypes=" + supportedTypes);

            if(supportedTypes == null)
            {
                // This property type filter applies to this type of bean.
                // Does it apply to this property type for this bean type?
                if (canFilterPropertyType(context, beanClass, propType,
                                          propTypeFilter))
                {
                    DEBUG.out("propTypeFilter supports all bean types, and " +
                              "can filter this property type -- returning true");
                    return true;
                }
            }
            else
            {
                // Check all the supported types of this property type filter.
                // If an is isAssignableFrom the current bean class, and it can
                // filter on the given property type, then this property type
                // filter is a suitable candidate.
                for (Class supportedType : supportedTypes)
                {
                    // Check whether this property type filter applies to
                    // the bean class and can in fact filter on propType.
                    if (supportedType.isAssignableFrom(beanClass) &&
                        canFilterPropertyType(context, beanClass, propType,
                                              propTypeFilter))
                    {
                        DEBUG.out("propTypeFilter supports type " + beanClass +
                                  ", and can filter this property type -- " +
                                  "returning true");
                        // found it, return true.
                        return true;
                    }
                }
            }
        }

        // if propType implements IFilter, that means that our filtering
        // framework should be able to filter it generically.
        if (IFilter.class.isAssignableFrom(propType))
        {
            DEBUG.out("property type " + propType + " implements IFilter -- " +
                      "returning true");
            return true;
        }

        DEBUG.out("returning false");
        return false;
    }

    //
    // Retrieves all the property names from the given propertyData map
    // that are considered filterable given a set of property type filters
    // and the IFilter interface itself.
    //
    private static Set<String>
    getFilterablePropertyNames(ContentContext context,
                               Class beanClass,
                               Map<String, PropertyDescriptor> propertyData,
                               List<IPropertyTypeFilter> propertyTypeFilters)
        throws RepositoryException
    {
        // Each property runs isFilterableType, which asks every type filter for its supported
        // types again. The number of calls grows with properties times filters.
        DEBUG.out("getFilterablePropertyNames called, context=" + context +
                  ", beanClass=" + beanClass + ", propertyData=" +
                  propertyData + ", propertyTypeFilters=" + propertyTypeFilters);

        Set<String> filterablePropNames = new HashSet<String>();

        // test each property data entry to see if the entry is
        // filterable.
        for (Map.Entry<String, PropertyDescriptor> prop :
             propertyData.entrySet())
        {
            String propName = prop.getKey();
            Class propType = prop.getValue().getPropertyType();
            // Descriptors from property providers can reach this point with a null type.
            // getExtendedPropertyData keeps every descriptor a provider returns.
            if(propType == null)
            {
                // don't filter on properties of undiscernable type.
                continue;
            }

            if(isFilterableType(context, beanClass, propType,
                                propertyTypeFilters))
            {
                filterablePropNames.add(propName);
            }
        }

        DEBUG.out("returning filterablePropNames=" + filterablePropNames);
        return filterablePropNames;
    }

    //
    // Obtains all property names from the supplied propertyData
    // PropertyDescriptor data that can be compared natively or via
    // registered property type sorters.
    //
    private static Set<String>
    getComparablePropertyNames (ContentContext context,
                                Class beanClass,
                                Map<String, PropertyDescriptor> propertyData,
                                List<IPropertyTypeSorter> propertyTypeSorters)
        throws RepositoryException
    {
        // Each property runs isComparableType, which can ask every type sorter for its supported
        // types. The number of calls grows with properties times sorters.
        DEBUG.out("getComparablePropertyNames called, context=" + context +
                  ", beanClass=" + beanClass + ", propertyData=" +
                  propertyData + ", propertyTypeSorters=" + propertyTypeSorters);

        // test each property data entry to see if either it
        // satisfies the java.lang.Comparable interface, or a
        // property type sorter can compare it.
        Set<String> comparablePropNames = new HashSet<String>();

        for (Map.Entry<String, PropertyDescriptor> prop :
             propertyData.entrySet())
        {
            String propName = prop.getKey();
            Class propType = prop.getValue().getPropertyType();
            // Descriptors from property providers can arrive here with a null type, because
            // getExtendedPropertyData does not drop them the way getStandardPropertyData does.
            if(propType == null)
            {
                // don't sort on properties of undiscernable type.
                continue;
            }

            // The name is kept when the type is primitive, String or Comparable, or when a type
            // sorter that applies to beanClass accepts it.
            if(isComparableType(context, beanClass, propType,
                                propertyTypeSorters))
            {

                comparablePropNames.add(propName);
            }
        }

        DEBUG.out("returning comparablePropNames=" + comparablePropNames);
        return comparablePropNames;
    }

    /**
     * Retrieves IObjectFilter that can filter on the given beanClass.
     * If multiple filters are applicable, the first one in the list
     * is returned.
     *
     * @param context the querying user's content context
     * @param beanClass the class to determine filter on
     * @param objectFilters the list of filters to search
     * @param filterString the filter string to filter -- may be null
     * @param filterLocale the locale for filtering -- may be null
     * @param configureFilter specifies whether the returned filter should
     *                        be prepared to filter
     * @return an IObjectFilter object, or null if none was found
     * @throws IllegalArgumentException when objectFilters is null
     * @throws RepositoryException on failure
     */
    public static IObjectFilter
    getObjectFilter (ContentContext context,
                     Class<?> beanClass,
                     List<IObjectFilter> objectFilters,
                     String filterString,
                     java.util.Locale filterLocale,
                     boolean configureFilter)
        throws RepositoryException
    {
        // Filters are tried in list order, and the first that applies to beanClass is returned, so
        // list order sets priority. A null list throws, while an empty list or no match returns
        // null. setState is called only on the filter that is returned, and only when
        // configureFilter is true.
        DEBUG.out("getObjectFilter called, context=" + context +
                  ", beanClass=" + beanClass +
                  ", objectFilters=" + objectFilters +
                  ", filterString=" + filterString +
                  ", filterLocale=" + filterLocale);

        if (objectFilters == null)
        {
            throw new IllegalArgumentException(
                textFormatter.nullObjectError("objectFilters"));
        }

        for (IObjectFilter objectFilter : objectFilters)
        {
            Set<Class> supportedTypes;

            // get the supported types for this filter.  A value of
            // null indicates that it supports all bean types.
            DEBUG.out("calling objectFilter.getSupportedTypes for " +
                      "objectFilter=" + objectFilter);
            // A null set ends the search at once with this filter, so a catch-all filter placed
            // early shadows every more specific filter after it.
            supportedTypes = objectFilter.getSupportedTypes(context);
            DEBUG.out("back from calling objectFilter.getSupportedTypes, " +
                      "supportedTypes=" + supportedTypes);

            if (supportedTypes == null)
            {
                // This filter applies to all bean types, so return it.
                if (configureFilter)
                {
                    // The state is set on the registered instance itself, so it persists after
                    // this call returns.
                    objectFilter.setState(context, filterString, filterLocale);
                }

                DEBUG.out("objectFilter " + objectFilter + " supports all " +
                          "beanClasses -- returning objectFilter");
                return objectFilter;
            }
            else
            {
                // The supported types of this filter have been provided
                // explicitly.  Hence, we must check to see if it applies to
                // the current beanClass.
                for (Class supportedType : supportedTypes)
                {
                    if (supportedType.isAssignableFrom(beanClass))
                    {
                        // The current filter indeed applies to beanClass.
                        if (configureFilter)
                        {
                            objectFilter.setState(context, filterString,
                                                  filterLocale);
                        }
                        DEBUG.out("objectFilter " + objectFilter +
                                  " supports beanClass " + beanClass +
                                  " -- returning objectFilter");
                        return objectFilter;
                    }
                }
            }
        }

        // no suitable IObjectFilter instance was found.
        DEBUG.out("returning null");
        return null;
    }

    /**
     * Indicates whether there is at least one object filter applicable
     * to a given bean class.  This convenience method is meant to be used
     * by callers of the getObjectFilter method to verify its results
     * are non-null, when a UnsupportedOperationException cannot be thrown.
     *
     * @param context the context of the querying user 
     * @param beanClass the bean class on which the filter should matter
     * @param objectFilters a list of object filters (can be null)
     * @return true if an object filter for beanClass exists, false otherwise
     * @throws RepositoryException on failure
     */
    public static boolean
    hasObjectFilter (ContentContext context,
                     Class<?> beanClass,
                     List<IObjectFilter> objectFilters)
        throws RepositoryException
    {
        // This applies the same selection test as getObjectFilter but never calls setState. With
        // the same filters, true here means getObjectFilter would return non-null. Unlike
        // getObjectFilter, a null list gives false here rather than an exception.
        DEBUG.out("hasObjectFilter called, context=" + context +
                  ", beanClass=" + beanClass + ", objectFilters=" +
                  objectFilters);

        if (objectFilters == null)
        {
            return false;
        }

        for (IObjectFilter objectFilter : objectFilters)
        {

            Set<Class> supportedTypes;
            // get the supported types for this filter.  A value of
            // null indicates that it supports all bean types.
            DEBUG.out("calling objectFilter.getSupportedTypes for " +
                      "objectFilter=" + objectFilter);
            supportedTypes = objectFilter.getSupportedTypes(context);
            DEBUG.out("back from calling objectFilter.getSupportedTypes, " +
                      "supportedTypes=" + supportedTypes);

            if (supportedTypes == null)
            {
                // This filter applies to all bean types.
                DEBUG.out("objectFilter " + objectFilter + " supports all " +
                          "beanClasses -- returning true");
                return true;
            }
            else
            {
                // The supported types of this filter have been provided
                // explicitly.  Hence, we must check to see if it applies to
                // the current beanClass.
                for (Class supportedType : supportedTypes)
                {
                    if (supportedType.isAssignableFrom(beanClass))
                    {
                        // The current filter indeed applies to beanClass.
                        // Yes, an object filter for beanClass exists.
                        DEBUG.out("objectFilter " + objectFilter +
                                  " supports beanClass " + beanClass +
                                  " -- returning true");
                        return true;
                    }
                }
            }
        }

        // no suitable IObjectFilter instance was found.
        DEBUG.out("returning false");
        return false;
    }

    /**
     * Retrieves java.util.Comparator that can sort an object of type
     * beanClass.  If configureSorter is true, the returned
     * java.util.Comparator object is configured so that it can
     * immediately be used to sort objects.
     *
     * @param context the querying user's content context
     * @param beanClass the class to determine sorter on
     * @param objectSorters the list of sorters to search
     * @param sortLocale the locale for sorting - may be null
     * @param configureSorter specifies whether the returned object sorter
     *                        should be prepared to sort
     * @return a Comparator object, or null if none was found
     * @throws IllegalArgumentException when objectSorters is null
     * @throws RepositoryException other failure
     */
    public static java.util.Comparator
    getObjectComparator (ContentContext context,
                         Class<?> beanClass,
                         List<IObjectSorter> objectSorters,
                         Locale sortLocale,
                         boolean configureSorter)
        throws RepositoryException
    {
        // The chosen IObjectSorter is itself returned as the Comparator. As with object filters,
        // list order sets priority, and a null list throws while an empty list returns null.
        DEBUG.out("getObjectComparator called, context=" + context +
                  ", beanClass=" + beanClass +
                  ", objectSorters=" + objectSorters +
                  ", sortLocale=" + sortLocale);

        // argument validation
        if (objectSorters == null)
        {
            throw new IllegalArgumentException(
                textFormatter.nullObjectError("objectSorters"));
        }

        for (IObjectSorter objectSorter : objectSorters)
        {
            Set<Class> supportedTypes;

            // Get the supported types for this sorter.
            // The value null means that the sorter can sort all bean types.
            DEBUG.out("calling objectSorter.getSupportedTypes for " +
                      "objectSorter=" + objectSorter);
            // A null set ends the search at once with this sorter, so a catch-all sorter placed
            // early shadows every more specific sorter after it.
            supportedTypes = objectSorter.getSupportedTypes(context);
            DEBUG.out("back from calling objectSorter.getSupportedTypes, " +
                      "supportedTypes=" + supportedTypes);

            if (supportedTypes == null)
            {
                // This sorter applies to all bean types, so return it.
                if (configureSorter)
                {
                    // setState acts on the registered sorter itself, so the locale it receives
                    // stays set on that instance after this returns.
                    objectSorter.setState(context, sortLocale);
                }

                DEBUG.out("objectSorter " + objectSorter +  " supports all " +
                          "beanClasses -- returning objectSorter");
                return objectSorter;
            }
            else
            {
                // The supported types of this sorter have been provided
                // explicitly.  Hence, we must check to see if it applies to
                // the current beanClass.
                for (Class supportedType : supportedTypes)
                {
                    if (supportedType.isAssignableFrom(beanClass))
                    {
                        // The current sorter indeed applies to the given
                        // beanClass.
                        if (configureSorter)
                        {
                            objectSorter.setState(context, sortLocale);
                        }
                        DEBUG.out("objectSorter " + objectSorter +
                                  " supports beanClass " + beanClass +
                                  " -- returning objectSorter");
                        return objectSorter;
                    }
                }
            }
        }

        // no suitable IObjectSorter instance was found.
        DEBUG.out("returning null");
        return null;
    }

    /**
     * Indicates whether there is at least one object sorter applicable
     * to a given bean class.  This convenience method is meant to be used
     * by callers of the getObjectComparator method to verify its results
     * are non-null, when a UnsupportedOperationException cannot be thrown.
     *
     * @param context the context of the querying user 
     * @param beanClass the bean class on which the sorter should matter
     * @param objectSorters a list of object sorters (can be null)
     * @return true if an object sorter for beanClass exists, false otherwise
     * @throws RepositoryException on failure
     */
    public static boolean
    hasObjectSorter (ContentContext context,
                     Class<?> beanClass,
                     List<IObjectSorter> objectSorters)
        throws RepositoryException
    {
        // This applies the same selection test as getObjectComparator without calling setState. A
        // null list gives false instead of an exception.
        DEBUG.out("hasObjectSorter called, context=" + context +
                  ", beanClass=" + beanClass + ", objectSorters=" +
                  objectSorters);

        if (objectSorters == null)
        {
            return false;
        }

        for (IObjectSorter objectSorter : objectSorters)
        {
            Set<Class> supportedTypes;

            // Get the supported types for this sorter.
            // The value null means that the sorter can sort all bean types.
            DEBUG.out("calling objectSorter.getSupportedTypes for " +
                      "objectSorter=" + objectSorter);
            supportedTypes = objectSorter.getSupportedTypes(context);
            DEBUG.out("back from calling objectSorter.getSupportedTypes, " +
                      "supportedTypes=" + supportedTypes);

            if (supportedTypes == null)
            {
                // This sorter applies to all bean types.
                DEBUG.out("objectSorter " + objectSorter +  " supports all " +
                          "beanClasses -- returning true");
                return true;
            }
            else
            {
                // The supported types of this sorter have been provided
                // explicitly.  Hence, we must check to see if it applies to
                // the current beanClass.
                for (Class supportedType : supportedTypes)
                {
                    if (supportedType.isAssignableFrom(beanClass))
                    {
                        // The current sorter indeed applies to the given
                        // beanClass.
                        DEBUG.out("objectSorter " + objectSorter +
                                  " supports beanClass " + beanClass +
                                  " -- returning true");
                        return true;
                    }
                }
            }
        }

        // no suitable IObjectSorter instance was found.
        DEBUG.out("returning false");
        return false;
    }

    /**
     * Retrieves a Comparator that can sort a supplied object property
     * on the given beanClass.  It is assumed that such a property will
     * be called "get{sortPropertyName}".  The returned java.util.Comparator
     * object is configured so that it can immediately be used to sort objects.
     * @param context the context of the querying user
     * @param beanClass the bean class on which the property resides
     * @param propertyProviders a List of property providers to
     *                          help out with sorting on properties that have
     *                          been added with custom property editors
     * @param propertySorters a List of IPropertySorter instances
     * @param propertyTypeSorters a List of IPropertyTypeSorter
     *                            instances that the "default" property
     *                            sorter can use to compare the property
     *                            if it's extended or Comparable.
     * @param sortPropertyName the name of the property on which to sort
     * @param sortLocale the locale on which to sort, or null
     * @return a java.util.Comparator object that can sort beanClass objects
     * @throws UnsupportedOperationException when beanClass doesn't have
     *                                       a sortable property
     *                                       called sortPropertyName
     * @throws RepositoryException if the repository cannot be contacted to
     *                             find the comparator
     */
    public static Comparator
    getPropertyComparator (ContentContext context,
                           Class<?> beanClass,
                           List<IPropertyProvider> propertyProviders,
                           List<IPropertySorter> propertySorters,
                           List<IPropertyTypeSorter> propertyTypeSorters,
                           String sortPropertyName,
                           Locale sortLocale)
        throws RepositoryException
    {
        // beanClass must not be null, because equals() is called on it first. sortLocale may be
        // null, in which case no Collator is created on any path.
        DEBUG.out("getPropertyComparator called, context=" + context +
                  ", beanClass=" + beanClass + ", propertyProviders=" +
                  propertyProviders + ", propertySorters=" + propertySorters +
                  ", propertyTypeSorters=" + propertyTypeSorters +
                  ", sortPropetyName=" + sortPropertyName + ", sortLocale=" +
                  sortLocale);

        // Here the bean objects are themselves Strings, so sortPropertyName plays no part: every
        // object is compared through its own toString() value. customPropertySorterApplies returns
        // false for the same case so that the two methods agree. A change to one String branch
        // needs the same change in the other.
        if (beanClass.equals(String.class))
        {
            DEBUG.out("beanClass is STRING");
            // The objects themselves are strings.  Create a
            // java.util.Comparator that sorts the supplied objects
            // by their toString() value.
            Method readMethod;
            try
            {
                // String.toString() is a public method of String, so these two catch blocks only
                // wrap what reflection declares it can throw.
                readMethod = String.class.getMethod("toString");
            }
            catch (SecurityException unexpected)
            {
                throw new UnsupportedOperationException(
                    textFormatter.missingToStringError(), unexpected);
            }
            catch (NoSuchMethodException unexpected)
            {
                throw new UnsupportedOperationException(
                    textFormatter.missingToStringError(), unexpected);
            }

            Collator collator;
            if (sortLocale != null)
            {
                // The Collator follows sortLocale, so two calls with different locales can order
                // the same Strings differently.
                collator = Collator.getInstance(sortLocale);
            }
            else
            {
                collator = null;
            }

            return new TypeComparator(context, readMethod, collator);
        }

        // Find the read method to which we can pass the current
        // object and get the same result as if we would've called
        // "getSortPropertyName()".  If no such read method is
        // found, then the assumption is that there is no such
        // sortable property anyway.
        DEBUG.out("beanClass is " + beanClass);
        PropertyAccessData propertyAccessData =
                getPropertyAccessDataForSorting(context, beanClass,
                                                sortPropertyName,
                                                propertyProviders,
                                                propertyTypeSorters,
                                                propertySorters);
        DEBUG.out("propertyAccessData=" + propertyAccessData);
        // Null means the name is neither an extended property nor a JavaBeans property accepted by
        // the comparable test. The caller gets UnsupportedOperationException, never a null
        // Comparator.
        if (propertyAccessData == null)
        {
            // no appropriate property access data found.
            throw new UnsupportedOperationException(
                    textFormatter.propertyNotAccessError(sortPropertyName,
                                                         beanClass.getName()));
        }

        // propProvider is null for a JavaBeans property and set for a property that came from an
        // IPropertyProvider. TypeComparator receives it either way.
        IPropertyProvider propProvider = propertyAccessData.getPropertyProvider();
        DEBUG.out("propProvider=" + propProvider);
        PropertyDescriptor propDescriptor =
            propertyAccessData.getPropertyDescriptor();
        DEBUG.out("propDescriptor=" + propDescriptor);

        // A provider can map a name to a null descriptor. That case fails the same way as an
        // unknown property, instead of failing later when getReadMethod is called.
        if(propDescriptor == null)
        {
            // no appropriate property access data found.
            throw new UnsupportedOperationException(
                    textFormatter.propertyNotAccessError(sortPropertyName,
                                                         beanClass.getName()));
        }

        Method readMethod = propDescriptor.getReadMethod();
        DEBUG.out("readMethod=" + readMethod);

        // Use this read method on the supplied objects for sorting.
        IPropertyTypeSorter propertyTypeSorter = null;
        Collator collator = null;
        // The sorting strategy is chosen in a fixed order. A property sorter that lists this exact
        // name comes first. Next comes a property type sorter for the property's declared type.
        // Last, for String properties only, a locale Collator is used. A later step runs only if
        // the earlier one found nothing, so at most one of propertySorter, propertyTypeSorter and
        // collator is non-null when TypeComparator is built. Only the one that was found has
        // setState called on it, because both lookups pass configure=true.
        IPropertySorter propertySorter =
                    getPropertySorter(context, beanClass, propertySorters,
                                      sortPropertyName, sortLocale, true);
        DEBUG.out("propertySorter=" + propertySorter);
        // The type sorter is chosen by propDescriptor.getPropertyType(), the declared type from
        // the descriptor. This is the same for extended and JavaBeans properties.
        if (propertySorter == null)
        {
            // No property sorter claims to have the requested sorting
            // capabilities.  Try to find at least a property type sorter
            // that works.
            propertyTypeSorter =
                getPropertyTypeSorter(context, beanClass, propertyTypeSorters,
                                      propDescriptor.getPropertyType(),
                                      sortLocale, true);
            DEBUG.out("propertyTypeSorter=" + propertyTypeSorter);
            // When neither kind of sorter applies, a Collator is made only if the property type is
            // exactly String and a locale was given. A Date property, or a String property with a
            // null sortLocale, leaves collator null. String is final, so equals() here catches
            // every String-typed property.
            if (propertyTypeSorter == null)
            {
                // No property type sorter has been found either.
                // Create a collator for the property value (if it's
                // a String) with which to sort the property
                // values with the supplied property getter method.
                collator =
                    (propDescriptor.getPropertyType().equals(String.class) &&
                     (sortLocale != null)) ?
                        Collator.getInstance(sortLocale) : null;
                DEBUG.out("collator=" + collator);
            }
        }

        return new TypeComparator(context, readMethod, collator,
                                  propProvider, propertySorter,
                                  propertyTypeSorter);
    }

    //
    // Returns the PropertyAccessData object for the
    // given extended property (if one exists), and null otherwise.
    //
    private static PropertyAccessData
    getPropertyAccessDataForExtendedProperty (ContentContext context,
                                              Class beanClass,
                                              List<IPropertyProvider> propertyProviders,
                                              String propertyName)
        throws RepositoryException
    {
        // Returns the first provider, in list order, whose extended properties contain exactly
        // propertyName (case-sensitive), paired with its descriptor. The descriptor is passed on
        // unchecked, so it may be null or of any type. Callers treat a null descriptor as an
        // unknown property.
        DEBUG.out("getPropertyAccessDataForExtendedProperty called, " +
                  "context=" + context + ", beanClass=" + beanClass +
                  ", propertyProviders=" + propertyProviders +
                  ", propertyName=" + propertyName);

        for (IPropertyProvider propProvider : propertyProviders)
        {
            // Get the types of the current property provider.  This will
            // decide whether properties of this bean type can be retrieved
            // through this propertyProvider instance.
            DEBUG.out("calling propProvider.getSupportedTypes for " +
                      "propProvider=" + propProvider);
            // A null set makes the provider apply to every bean class. An empty set skips it
            // without calling getExtendedProperties.
            Set<Class> supportedTypes = propProvider.getSupportedTypes(context);
            DEBUG.out("back from propProvider.getSupportedTypes, " +
                      "supportedTypes=" + supportedTypes);

            if (supportedTypes == null)
            {
                // Check if this property provider supports an
                // extended property called propertyName on all bean types.
                DEBUG.out("calling propProvider.getExtendedProperties for " +
                          "propProvider=" + propProvider);
                Map<String, PropertyDescriptor> extendedProps =
                    propProvider.getExtendedProperties(context, beanClass);
                DEBUG.out("back from propProvider.getExtendedProperties for " +
                          "extendedProps=" + extendedProps);
                // Names are compared with equals(), so "Title" and "title" are different
                // properties.
                for (String extendedPropName : extendedProps.keySet())
                {
                    if (extendedPropName.equals(propertyName))
                    {
                        // The given property provider supports the
                        // given propertyName for all bean types.
                        // retrieve the property descriptor and return it.
                        PropertyDescriptor propDescriptor =
                            extendedProps.get(extendedPropName);
                        DEBUG.out("found propAccessData for all beanClasses, " +
                                  "propertyName=" + propertyName);
                        return
                            new PropertyAccessData(propProvider, propDescriptor);
                    }
                }
            }
            else
            {
                for (Class supportedType : supportedTypes)
                {
                    // For any isAssignableFrom beanClass
                    if (supportedType.isAssignableFrom(beanClass))
                    {
                        // check to see if we can find an extended property
                        // called propertyName in this property provider
                        // for beanClass
                        DEBUG.out("calling propProvider.getExtendedProperties for " +
                                  "propProvider=" + propProvider);
                        Map<String, PropertyDescriptor> extendedProps =
                            propProvider.getExtendedProperties(context, beanClass);
                        DEBUG.out("back from propProvider.getExtendedProperties for " +
                                  "extendedProps=" + extendedProps);
                        for (String extendedPropName : extendedProps.keySet())
                        {
                            if (extendedPropName.equals(propertyName))
                            {
                                PropertyDescriptor propDescriptor =
                                    extendedProps.get(extendedPropName);
                                DEBUG.out("found propAccessData for beanClass=" +
                                          beanClass + ", propertyName=" +
                                          propertyName);
                                return
                                    new PropertyAccessData(propProvider,
                                                           propDescriptor);
                            }
                        }
                    }
                }
            }
        }

        DEBUG.out("returning null");
        return null;
    }

    //
    // Returns a PropertyAccessData object to use for accessing
    // the property with the given propertyName.
    // This method will try to retrieve a PropertyDescriptor from an
    // extended property through a matching IPropertyProvider instance,
    // and if no such extended property can be found, the method
    // will try to find a matching respective JavaBeans accessor.
    // If neither a matching extended property nor an accessor can
    // be found, the return value is null.
    //
    private static PropertyAccessData
    getPropertyAccessDataForSorting (ContentContext context,
                                      Class beanClass,
                                      String propertyName,
                                      List<IPropertyProvider> propertyProviders,
                                      List<IPropertyTypeSorter> propertyTypeSorters,
                                      List<IPropertySorter> propertySorters)
        throws RepositoryException
    {
        PropertyAccessData extendedPropertyAccessData;
        PropertyDescriptor standardPropDescriptor;

        DEBUG.out("getPropertyAccessDataForSorting called, context=" +
                  context + ", beanClass=" + beanClass +
                  ", propertyProviders=" + propertyProviders +
                  ", propertyTypeSorters=" + propertyTypeSorters);

        // Check if there's an extended property
        // property with propertyName on beanClass
        extendedPropertyAccessData =
            getPropertyAccessDataForExtendedProperty(context, beanClass,
                                              propertyProviders, propertyName);
        DEBUG.out("extendedPropertyAccessData=" + extendedPropertyAccessData);
        // The extended property is looked up first and wins. If both a property provider and
        // JavaBeans introspection know a property of this name, the provider's descriptor and the
        // provider itself are used. Swapping the two lookups would change which read method runs
        // and would drop the provider from the TypeComparator. The extended descriptor is not
        // checked for comparability, unlike the JavaBeans branch below.
        if (extendedPropertyAccessData != null)
        {
            // indeed, an extended property exists with propertyName on
            // beanClass.  Return the PropertyAccessData for the extended
            // property.
            return extendedPropertyAccessData;
        }

        // Check if we can access/compare the supplied property on beanClass
        // based on the supplied PropertyTypeSorters.
        standardPropDescriptor =
            getStandardComparablePropertyDescriptorOnType(context, beanClass,
                                                           propertyName,
                                                           propertyTypeSorters,
                                                           propertySorters);
        DEBUG.out("standardPropDescriptor=" + standardPropDescriptor);
        // A descriptor from this branch has already passed the comparable test in
        // getStandardComparablePropertyDescriptorOnType. That makes it the only kind of result
        // from this method known to be comparable.
        if (standardPropDescriptor != null)
        {
            // found it.  Since we're not dealing with an extended property,
            // there's no property provider, so pass in null.
            return new PropertyAccessData(null, standardPropDescriptor);
        }

        DEBUG.out("returning null");
        return null;
    }

    //
    // Returns a PropertyAccessData object to use for accessing
    // the filterable property with the given propertyName.
    // This method will try to retrieve a PropertyDescriptor from an
    // extended property through a matching IPropertyProvider instance,
    // and if no such extended property can be found, the method
    // will try to find a matching respective JavaBeans accessor.
    // If neither a matching extended property nor an accessor can
    // be found, the return value is null.
    //
    private static PropertyAccessData
    getPropertyAccessDataForFiltering (ContentContext context,
                                       Class beanClass,
                                       String propertyName,
                                       List<IPropertyProvider> propertyProviders,
                                       List<IPropertyTypeFilter> propertyTypeFilters,
                                       List<IPropertyFilter> propertyFilters)
        throws RepositoryException
    {
        PropertyAccessData extendedPropertyAccessData;
        PropertyDescriptor standardPropDescriptor;

        DEBUG.out("getPropertyAccessDataForFiltering called, context=" +
                  context + ", beanClass=" + beanClass + ", propertyName=" +
                  propertyName + ", propertyProviders=" + propertyProviders +
                  ", propertyTypeFilters=" + propertyTypeFilters);

        // Check if there's an extended property
        // property with propertyName on beanClass
        extendedPropertyAccessData =
            getPropertyAccessDataForExtendedProperty(context, beanClass,
                                           propertyProviders, propertyName);
        DEBUG.out("extendedPropertyAccessData=" + extendedPropertyAccessData);
        // The precedence is the same as for sorting: a provider's extended property shadows a
        // JavaBeans property of the same name. The filter then reads the value through that
        // provider, and the descriptor is not checked for filterability.
        if (extendedPropertyAccessData != null)
        {
            // indeed, an extended property exists with propertyName on
            // beanClass.  Return the PropertyAccessData for the extended
            // property.
            return extendedPropertyAccessData;
        }

        // Check if we can access/filter on the supplied property on beanClass
        // based on the supplied PropertyTypeFilters.
        standardPropDescriptor =
            getStandardFilterablePropertyDescriptorOnType(context, beanClass,
                                                          propertyName,
                                                          propertyTypeFilters,
                                                          propertyFilters);
        DEBUG.out("standardPropDescriptor=" + standardPropDescriptor);
        // A descriptor from this branch has already passed the filterable test in
        // getStandardFilterablePropertyDescriptorOnType.
        if (standardPropDescriptor != null)
        {
            // found it.  Since we're not dealing with an extended property,
            // there's no property provider, so pass in null.
            return new PropertyAccessData(null, standardPropDescriptor);
        }

        DEBUG.out("returning null");
        return null;
    }

    //
    // Retrieves an IPropertySorter instance that has support for sorting
    // the object property sortPropertyName on objects of type beanClass.
    // If a suitable IPropertySorter instance could be found, it is
    // returned, and if not, the return value is null.
    //
    private static IPropertySorter
    getPropertySorter (ContentContext context,
                       Class beanClass,
                       List<IPropertySorter> propertySorters,
                       String sortPropertyName,
                       Locale sortLocale,
                       boolean configureSorter)
        throws UnsupportedOperationException, RepositoryException
    {
        // The first sorter in list order whose getSortableProperties contains sortPropertyName
        // exactly is returned. setState receives the property name as well as the locale, so the
        // configured sorter is bound to this one property.
        DEBUG.out("getPropertySorter called, context=" + context +
                  ", beanClass=" + beanClass + ", propertySorters=" +
                  propertySorters + ", sortPropertyName=" + sortPropertyName +
                  ", sortLocale=" + sortLocale);

        for (IPropertySorter propSorter : propertySorters)
        {
            // Get the supported types for this property sorter.
            // A value of null indicates that this property sorter
            // applies to all bean types.
            DEBUG.out("calling propSorter.getSupportedTypes, propSorter=" +
                      propSorter);
            // A null set makes this sorter apply to every bean class, and an empty set makes it
            // apply to none.
            Set<Class> supportedTypes = propSorter.getSupportedTypes(context);
            DEBUG.out("back from propSorter.getSupportedTypes, supportedTypes=" +
                      supportedTypes);


            if (supportedTypes == null)
            {
                // This property sorter applies to all types, so check to
                // see if it supports the requested property.
                DEBUG.out("propSorter " + propSorter + " applies for all types");

                // Get the properties the current property sorter
                // can sort for our given bean type.
                DEBUG.out("calling propSorter.getSortableProperties for " +
                          "propSorter=" + propSorter);
                Set<String> customSortedProps =
                    propSorter.getSortableProperties(context, beanClass);
                DEBUG.out("back from propSorter.getSortableProperties," +
                          ", customSortedProps=" + customSortedProps);

                // This is an exact, case-sensitive match on the name. A sorter that lists the name
                // under different case is passed over.
                for (String customSortedPropName : customSortedProps)
                {
                    if (customSortedPropName.equals(sortPropertyName))
                    {
                        if (configureSorter)
                        {
                            // found a property that this sorter supports.
                            // Configure the sorter.
                            propSorter.setState(context, sortPropertyName,
                                                sortLocale);
                        }

                        DEBUG.out("propSorter " + propSorter + " supports property " +
                                  sortPropertyName + " -- returning prop sorter");
                        return propSorter;
                    }
                }
            }
            else
            {
                for (Class supportedType : supportedTypes)
                {
                    // This property sorter applies to all types that
                    // "isA" supportedType.
                    if (supportedType.isAssignableFrom(beanClass))
                    {
                        DEBUG.out("calling propSorter.getSortableProperties for " +
                                  "propSorter=" + propSorter);
                        Set<String> customSortedProps =
                            propSorter.getSortableProperties(context, beanClass);
                        DEBUG.out("back from propSorter.getSortableProperties, " +
                                  "customSortedProps=" + customSortedProps);

                        for (String customSortedPropName : customSortedProps)
                        {
                            if (customSortedPropName.equals(sortPropertyName))
                            {
                                if (configureSorter)
                                {
                                    // found a property that this sorter supports.
                                    // Configure the sorter.
                                    propSorter.setState(context, sortPropertyName,
                                                        sortLocale);
                                }

                                DEBUG.out("propSorter " + propSorter + " supports property " +
                                          sortPropertyName + " -- returning prop sorter");

                                return propSorter;
                            }
                        }
                    }
                }
            }
        }

        DEBUG.out("return null");
        return null;
    }

    /**
     * Retrieves a IFilter that can filter a supplied object property
     * on the given beanClass.  It is assumed that such a property will
     * be called "get{filterPropertyName}".  The returned IFilter
     * object is configured so that it can immediately be used
     * to filter objects.
     * @param context the context of the querying user
     * @param beanClass the bean class on which the property resides
     * @param propertyProviders a List of property providers to
     *                          help out with filtering on properties that have
     *                          been added with custom property editors
     * @param propertyFilters a List of IPropertyFilter instances
     * @param propertyTypeFilters a List of IPropertyTypeFilter
     *                            instances that can filter the property
     *                            by its type.
     * @param filterPropertyName the name of the property on which to filter
     * @param filterMethod the filter method used to filter the given property
     * @param filterString the string to which filtering should occur
     * @param filterLocale the locale for filtering
     * @return a IFilter object that can filter beanClass objects
     * @throws UnsupportedOperationException when beanClass doesn't have
     *                                       a filterable property
     *                                       called filterPropertyName
     */
    public static IFilter<?>
    getPropertyFilter (ContentContext context,
                       Class<?> beanClass,
                       List<IPropertyProvider> propertyProviders,
                       List<IPropertyFilter> propertyFilters,
                       List<IPropertyTypeFilter> propertyTypeFilters,
                       String filterPropertyName,
                       FilterMethod filterMethod,
                       String filterString,
                       Locale filterLocale)
        throws RepositoryException
    {
        // The filter is built from three inputs: the property's read method, the provider if the
        // property is extended, and exactly one of propertyFilter or propertyTypeFilter. If
        // neither filter kind is found, an exception is thrown instead.
        DEBUG.out("getPropertyFilter called, context=" + context +
                  ", beanClass=" + beanClass + ", propertyProviders=" +
                  propertyProviders + ", propertyFilters=" + propertyFilters +
                  ", propertyTypeFilters=" + propertyTypeFilters +
                  ", filterPropertyName=" + filterPropertyName +
                  ", filterMethod=" + filterMethod +
                  ", filterString=" + filterString +
                  ", filterLocale=" + filterLocale);

        // Find the read method to which we can pass the current
        // object and get the same result as if we would've called
        // "get<FilterPropertyName>()".  If no such read method is
        // found, then the assumption is that the named property doesn't
        // support filtering anyway.
        PropertyAccessData propertyAccessData =
                getPropertyAccessDataForFiltering(context, beanClass,
                                                  filterPropertyName,
                                                  propertyProviders,
                                                  propertyTypeFilters,
                                                  propertyFilters);
        DEBUG.out("propertyAccessData=" + propertyAccessData);
        // Null means the name is neither an extended property nor a JavaBeans property accepted by
        // the filterable test.
        if (propertyAccessData == null)
        {
            // no appropriate property access data found.
            throw new UnsupportedOperationException(
                    textFormatter.propertyNotAccessError(filterPropertyName,
                                                         beanClass.getName()));
        }

        // propProvider is null for a JavaBeans property and set for a property supplied by an
        // IPropertyProvider. It is handed to TypeFilterer as it is.
        IPropertyProvider propProvider = propertyAccessData.getPropertyProvider();
        DEBUG.out("propProvider=" + propProvider);
        PropertyDescriptor propDescriptor =
            propertyAccessData.getPropertyDescriptor();
        DEBUG.out("propDescriptor=" + propDescriptor);
        // A provider can map the name to a null descriptor. That is reported the same way as an
        // unknown property.
        if(propDescriptor == null)
        {
            // no appropriate property access data found.
            throw new UnsupportedOperationException(
                    textFormatter.propertyNotAccessError(filterPropertyName,
                                                         beanClass.getName()));
        }

        DEBUG.out("calling propDescriptor.getReadMethod for " +
                  "propDescriptor=" + propDescriptor);
        // The read method comes from the descriptor as it is, for both extended and JavaBeans
        // properties.
        Method readMethod = propDescriptor.getReadMethod();
        DEBUG.out("back from propDescriptor.getReadMethod, readMethod=" +
                  readMethod);

        // Use this read method on the supplied objects for filtering.
        IPropertyTypeFilter propertyTypeFilter = null;
        java.text.Collator collator = null;
        // Filtering falls back only across the two filter kinds. A property filter must support
        // both the name and filterMethod. Failing that, a property type filter must accept the
        // property's type. If neither does, UnsupportedOperationException is thrown; this differs
        // from sorting, which still builds a comparator. Both lookups pass true, so the filter
        // that is returned has already had setState called with filterMethod, filterString and
        // filterLocale.
        IPropertyFilter propertyFilter =
                    getPropertyFilter(context, beanClass, propertyFilters,
                                      filterPropertyName, filterMethod,
                                      filterString, filterLocale, true);
        DEBUG.out("propertyFilter=" + propertyFilter);
        // The type filter is chosen by the descriptor's declared type together with filterMethod.
        // A type filter that handles the type is returned even if it was not asked about this
        // property name.
        if (propertyFilter == null)
        {
            // No property filter exists which can filter on this
            // property name of this bean in the requested way.
            // Try to at least retrieve a suitable property type filter.
            propertyTypeFilter =
                getPropertyTypeFilter(context, beanClass, propertyTypeFilters,
                                      propDescriptor.getPropertyType(),
                                      filterMethod, filterString, filterLocale,
                                      true);
            DEBUG.out("propertyTypeFilter=" + propertyTypeFilter);
            if (propertyTypeFilter == null)
            {
                // No property type filter has been found either, which means
                // we can't filter on the respective property.
                throw new UnsupportedOperationException(
                    textFormatter.propertyFilterNotFoundError(
                        filterMethod.toString(), filterPropertyName,
                        beanClass.getName()));
            }
        }

        return new TypeFilterer(context, readMethod, collator,
                                propProvider, propertyFilter,
                                propertyTypeFilter);
    }

    //
    // Retrieves an IPropertyTypeFilter that can filter the
    // propertyType on objects of type beanClass.  If no suitable
    // IPropertyTypeFilter instance could be found, the return value
    // is null.  If configureFilter is set to true, then the returned
    // filter will also be configured to filter the object.
    //
    private static IPropertyTypeFilter
    getPropertyTypeFilter (ContentContext context,
                           Class beanClass,
                           List<IPropertyTypeFilter> propertyTypeFilters,
                           Class propertyType,
                           FilterMethod filterMethod,
                           String filterString,
                           java.util.Locale filterLocale,
                           boolean configureFilter)
        throws RepositoryException
    {
        // The first type filter in list order that applies to beanClass and accepts propertyType
        // is returned. When configureFilter is true, only that instance has setState called with
        // the method, string and locale. With false, no filter is changed.
        DEBUG.out("getPropertyTypeFilter called, context=" + context +
                  ", beanClass=" + beanClass + ", propertyTypeFilters=" +
                  propertyTypeFilters + ", propertyType=" + propertyType +
                  ", filterMethod=" + filterMethod + ", filterString=" +
                  filterString + ", filterLocale=" + filterLocale);

        for (IPropertyTypeFilter propTypeFilter : propertyTypeFilters)
        {
            // Get the supported types for this property filter.  A
            // value of null indicates that the propTypeFilter supports
            // all bean types.
            DEBUG.out("calling propTypeFilter.getSupportedTypes for " +
                      "propTypeFilter=" + propTypeFilter);
            // A null set makes this type filter apply to every bean class, and an empty set makes
            // it apply to none.
            Set<Class> supportedTypes =
                propTypeFilter.getSupportedTypes(context);
            DEBUG.out("back from propTypeFilter.getSupportedTypes, " +
                      "supportedTypes=" + supportedTypes);

            if (supportedTypes == null)
            {
                // The filter supports all kinds of objects.  Does it
                // support filtering the given property type on all kinds
                // of objects?
                DEBUG.out("propTypeFilter supports all bean classes");
                // Only the bean class and the property type are checked here. filterMethod is
                // passed to setState but plays no part in choosing the filter.
                if (canFilterPropertyType(context, beanClass, propertyType,
                                          propTypeFilter))
                {
                    if (configureFilter)
                    {
                        propTypeFilter.setState(context, filterMethod,
                                                filterString, filterLocale);
                    }
                    DEBUG.out("propTypeFilter supports all types, and can " +
                              "filter this prop type -- returning propTypeFilter");
                    return propTypeFilter;
                }
            }
            else
            {
                // The propTypeFilter supports only certain object types.
                // Hence, check if this particular object type is within
                // the list of supported types.
                for (Class supportedType : supportedTypes)
                {
                    // if the current object type is isAssignableFrom
                    // supportedType, it should be fine.
                    if (supportedType.isAssignableFrom(beanClass))
                    {
                        // The objectType is mentioned in the list of
                        // supported types for this propTypeFilter.
                        // so far, we're good.  We can indeed filter this
                        // object.  Now check whether the propertyTypeFilterr
                        // is able to filter on the given propertyType.
                        DEBUG.out("propTypeFilter supports type " + beanClass);
                        if (canFilterPropertyType(context, beanClass, propertyType,
                                                  propTypeFilter))
                        {
                            if (configureFilter)
                            {
                                propTypeFilter.setState(context, filterMethod,
                                                        filterString,
                                                        filterLocale);
                            }
                            DEBUG.out("propTypeFilter supports beanClass, and can " +
                                      "filter this prop type -- returning propTypeFilter");
                            return propTypeFilter;
                        }
                    }
                }
            }
        }

        DEBUG.out("returning null");
        return null;
    }

    //
    // Retrieves an IPropertyFilter instance that explicitly supports
    // filtering the given filterPropertyName property on objects of
    // type beanClass.
    //
    private static IPropertyFilter
    getPropertyFilter (ContentContext context,
                       Class beanClass,
                       List<IPropertyFilter> propertyFilters,
                       String filterPropertyName,
                       FilterMethod filterMethod,
                       String filterString,
                       java.util.Locale filterLocale,
                       boolean configureFilter)
        throws RepositoryException
    {
        // A filter is returned only if it applies to beanClass, lists filterPropertyName, and
        // reports filterMethod for that property. The first such filter in list order wins.
        // Nothing is configured when configureFilter is false.
        DEBUG.out("getPropertyFilter called, context=" +  context +
                  ", beanClass=" + beanClass +
                  ", propertyFilters=" + propertyFilters +
                  ", filterPropertyName=" + filterPropertyName +
                  ", filterMethod=" + filterMethod +
                  ", filterString=" + filterString +
                  ", filterLocale=" + filterLocale);

        for (IPropertyFilter propFilter : propertyFilters)
        {
            // Get the supported types for this property filter.  A
            // value of null indicates that the propFilter supports
            // all bean types.
            DEBUG.out("calling propFilter.getSupportedTypes for " +
                      "propFilter=" + propFilter);
            // A null set makes this filter apply to every bean class, and an empty set makes it
            // apply to none.
            Set<Class> supportedTypes = propFilter.getSupportedTypes(context);
            DEBUG.out("back from calling propFilter.getSupportedTypes, " +
                      "supportedTypes=" + supportedTypes);

            if (supportedTypes == null)
            {
                // The filter supports all kinds of objects.  Does it
                // support filtering on the given property name on all kinds
                // of objects?
                DEBUG.out("propFilter " + propFilter + " applies for all types");

                // Make sure that the current property filter
                // provides filtering capabilities for the provided
                // property name of our given bean type.
                DEBUG.out("calling propFilter.getFilterProperties for " +
                          "propFilter=" + propFilter);
                Set<String> propFilterProps =
                    propFilter.getFilterProperties(context, beanClass);
                DEBUG.out("back from propFilter.getFilterProperties, " +
                          "propFilterProps=" + propFilterProps);
                // An empty property set means this filter offers nothing for beanClass.
                // getFilterMethods is never called for it, and the search continues with the next
                // filter.
                if (propFilterProps.size() == 0)
                {
                    continue;
                }

                if (propFilterProps.contains(filterPropertyName))
                {
                    DEBUG.out("prop filter supports property " +
                              filterPropertyName);
                    // prop filter supports the propertyName property
                    // for objects of type beanClass.  Now, check that
                    // this filter is able to filter the given object
                    // in the method represented by filterMethod.
                    DEBUG.out("calling propFilter.getFilterMethods for " +
                              "propFilter=" + propFilter);
                    Set<FilterMethod> propFilterMethods =
                        propFilter.getFilterMethods(context, beanClass,
                                                     filterPropertyName);
                    DEBUG.out("back from propFilter.getFilterMethods for " +
                              "propFilterMethods=" + propFilterMethods);
                    // A null method set counts as supporting no method. The name and the exact
                    // filterMethod must both be supported. A filter that knows the property but
                    // not the method is passed over, and the search moves on to the next filter in
                    // the list.
                    if ((propFilterMethods != null) &&
                        (propFilterMethods.contains(filterMethod)))
                    {
                        // The propFilter indeed support the given filter
                        // method for the supplied property type.
                        // return this filter.
                        DEBUG.out("prop filter supports filter method " +
                                  filterMethod);
                        if (configureFilter)
                        {
                            propFilter.setState(context, filterPropertyName,
                                                filterMethod, filterString,
                                                filterLocale);
                        }
                        DEBUG.out("returning propFilter=" + propFilter);
                        return propFilter;
                    }
                }
                else
                {
                    // prop filter doesn't support the given property name.
                    continue;
                }
            }
            else
            {
                // check to see if the current propFilter can handle
                // this property name on this object type, if this object
                // type is isAssignableFrom any of the handled types.
                for (Class supportedType : supportedTypes)
                {
                    if (supportedType.isAssignableFrom(beanClass))
                    {
                        DEBUG.out("calling propFilter.getFilterProperties for " +
                                  "propFilter=" + propFilter);
                        Set<String> propFilterProps =
                            propFilter.getFilterProperties(context, beanClass);
                        DEBUG.out("back from propFilter.getFilterProperties, " +
                                  "propFilterProps=" + propFilterProps);
                        // Inside the supported-type loop, continue only moves to the next
                        // supported type of this same filter. If another supported type also
                        // matches beanClass, getFilterProperties is called again with the same
                        // arguments.
                        if (propFilterProps.size() == 0)
                        {
                            continue;
                        }

                        if (propFilterProps.contains(filterPropertyName))
                        {
                            DEBUG.out("prop filter supports property " +
                                      filterPropertyName);
                            // prop filter supports the propertyName property
                            // for objects of type beanClass.  Now, check that
                            // this filter is able to filter the given object
                            // in the method represented by filterMethod.
                            DEBUG.out("calling propFilter.getFilterMethods for " +
                                      "propFilter=" + propFilter);
                            Set<FilterMethod> propFilterMethods =
                                propFilter.getFilterMethods(context, beanClass,
                                                            filterPropertyName);
                            DEBUG.out("back from propFilter.getFilterMethods for " +
                                      "propFilterMethods=" + propFilterMethods);
                            // When the name is listed but filterMethod is not, control falls
                            // through to the next supported type of the same filter and then to
                            // the next filter. It does not stop here.
                            if ((propFilterMethods != null) &&
                                (propFilterMethods.contains(filterMethod)))
                            {
                                // The propFilter indeed support the given filter
                                // method for the supplied property type.
                                // return this filter.
                                DEBUG.out("prop filter supports filter method " +
                                          filterMethod);
                                if (configureFilter)
                                {
                                    propFilter.setState(context, filterPropertyName,
                                                        filterMethod, filterString,
                                                        filterLocale);
                                }
                                DEBUG.out("returning propFilter=" + propFilter);
                                return propFilter;
                            }
                        }
                        else
                        {
                            // prop filter doesn't support the given property name.
                            continue;
                        }
                    }
                }
            }
        }

        DEBUG.out("returning null");
        return null;
    }

    //
    // Returns the set of filter methods for all registered IObjectFilter
    // instances that support filtering objects of beanClass type.
    //
    private static Set<FilterMethod>
    getObjectFilterMethods (ContentContext context,
                            Class beanClass,
                            List<IObjectFilter> objectFilters)
        throws RepositoryException
    {
        DEBUG.out("getObjectFilterMethods called, context=" + context +
                  ", beanClass=" + beanClass + ", objectFilters=" + objectFilters);

        // This ends up either empty or holding only FilterMethod.CUSTOM.
        Set<FilterMethod> filterMethods = new HashSet<FilterMethod>();

        for (IObjectFilter objectFilter : objectFilters)
        {
            // Get the supported types for this objectFilter.  A
            // null return value means that objectFilter filters all
            // object classes.
            DEBUG.out("calling objectFilter.getSupportedTypes for " +
                      "objectFilter=" + objectFilter);
            Set<Class> supportedTypes = objectFilter.getSupportedTypes(context);
            DEBUG.out("back from objectFilter.getSupportedTypes, " +
                      "supportedTypes=" + supportedTypes);

            // The first object filter that applies ends the search. The result is then exactly
            // {CUSTOM}, and it stays empty when no filter applies. Object filters never contribute
            // any method other than CUSTOM, and later filters in the list are not asked.
            if (supportedTypes == null)
            {
                // The current objectFilter supports all object types,
                // and it's a Generic (CUSTOM) object filter.
                DEBUG.out("objectFilter " + objectFilter + " supports all types");
                filterMethods.add(FilterMethod.CUSTOM);
                return filterMethods;
            }

            // check to see if the current filter supports this
            // objectClass.
            for (Class supportedType : supportedTypes)
            {
                if (supportedType.isAssignableFrom(beanClass))
                {
                    DEBUG.out("objectFilter " + objectFilter + " will support " +
                              "type " + beanClass);
                    // this filter will indeed support the objectClass,
                    // and it's a CUSTOM (Generic) object filter.
                    filterMethods.add(FilterMethod.CUSTOM);
                    return filterMethods;
                }
            }
        }

        DEBUG.out("returning filterMethods=" + filterMethods);
        return filterMethods;
    }

    //
    // Gets the set of supported filter methods for all supplied property
    // filters and a given bean class.
    //
    private static Set<FilterMethod>
    getPropertyFilterMethods (ContentContext context,
                              Class beanClass,
                              List<IPropertyFilter> propertyFilters)
        throws RepositoryException
    {
        // This returns the union, over every property filter that applies to beanClass, of the
        // methods of each property it lists. The result does not record which method belongs to
        // which property. For example, {EQUALS} for one property and {CONTAINS} for another give
        // {EQUALS, CONTAINS}.
        DEBUG.out("getPropertyFilterMethods called, context=" + context +
                  ", beanClass=" + beanClass + ", propertyFilters=" +
                  propertyFilters);

        Set<FilterMethod> filterMethods = new HashSet<FilterMethod>();

        for (IPropertyFilter propFilter : propertyFilters)
        {
            Set<Class> supportedTypes;

            // check if propFilter supports the objectType.
            DEBUG.out("calling propFilter.getSupportedTypes for " +
                      "propFilter=" + propFilter);
            supportedTypes = propFilter.getSupportedTypes(context);
            DEBUG.out("back from propFilter.getSupportedTypes, " +
                      "supportedTypes=" + supportedTypes);

            if (supportedTypes == null)
            {
                // The current filter supports this object type.
                // Get all its filter methods for each supported property,
                // and add each to the resultant set.
                Set<String> filterProperties;

                //  This property filter supports all kinds of objects.
                // Retrieve and add the filter methods for each filterable property.
                DEBUG.out("calling propFilter.getFilterProperties for " +
                          "propFilter=" + propFilter);
                filterProperties = propFilter.getFilterProperties(context, beanClass);
                DEBUG.out("back from propFilter.getFilterProperties, " +
                          "filterProperties=" + filterProperties);
                // These are collected per filter and then merged; the result is the same as adding
                // each method straight into filterMethods.
                Set<FilterMethod> typeFilterMethods = new HashSet<FilterMethod>();
                for (String filterProperty : filterProperties)
                {
                    Set<FilterMethod> propertyFilterMethods;

                    // Get the property's supported filter methods.
                    DEBUG.out("calling propFilter.getFilterMethods for " +
                              "propFilter=" + propFilter + ", filterProperty=" +
                              filterProperty);
                    propertyFilterMethods =
                        propFilter.getFilterMethods(context, beanClass, filterProperty);
                    DEBUG.out("back from propFilter.getFilterMethods, " +
                              "propertyFilterMethods=" + propertyFilterMethods);
                    typeFilterMethods.addAll(propertyFilterMethods);
                }

                DEBUG.out("after processing all filterable properties for " +
                          "propFilter=" + propFilter + ", typeFilterMethods=" +
                          typeFilterMethods);
                filterMethods.addAll(typeFilterMethods);
            }
            else
            {
                // Test each supported type to determine if this property filter
                // supports it.
                for (Class supportedType : supportedTypes)
                {
                    // If a current supported type "isA" beanClass, then this
                    // property filter supports this respective bean type.
                    if (supportedType.isAssignableFrom(beanClass))
                    {
                        Set<String> filterProperties;

                        // This property filter supports this type.  Now, get each
                        // of the properties on which it can filter, and for each,
                        // add the supported filter methods to the resultant set.
                        DEBUG.out("calling propFilter.getFilterProperties for " +
                                  "propFilter=" + propFilter);
                        filterProperties = propFilter.getFilterProperties(context, beanClass);
                        DEBUG.out("back from propFilter.getFilterProperties, " +
                                  "filterProperties=" + filterProperties);
                        Set<FilterMethod> typeFilterMethods = new HashSet<FilterMethod>();
                        for (String filterProperty : filterProperties)
                        {
                            Set<FilterMethod> propertyFilterMethods;

                            // Get the property's supported filter methods.
                            DEBUG.out("calling propFilter.getFilterMethods for " +
                                      "propFilter=" + propFilter + ", filterProperty=" +
                                      filterProperty);
                            propertyFilterMethods =
                                propFilter.getFilterMethods(context, beanClass, filterProperty);
                            DEBUG.out("back from propFilter.getFilterMethods, " +
                                      "propertyFilterMethods=" + propertyFilterMethods);
                            typeFilterMethods.addAll(propertyFilterMethods);
                        }

                        DEBUG.out("after processing all filterable properties for " +
                                  "propFilter=" + propFilter + ", typeFilterMethods=" +
                                  typeFilterMethods);
                        filterMethods.addAll(typeFilterMethods);
                    }
                }
            }
        }

        DEBUG.out("returning filterMethods=" + filterMethods);
        return filterMethods;
    }

    /**
     * Retrieves all the supported filter methods for all filter types
     * on a given bean class.
     *
     * @param context the querying user's content context
     * @param beanClass the filterable bean class
     * @param propertyProviders a List of property providers
     * @param propertyFilters a List of IPropertyFilter instances
     * @param propertyTypeFilters a List of IPropertyTypeFilter instances
     * @param objectFilters a List of IObjectFilter instances
     * @return a set of all filter methods suported for the given bean class
     * @throws RepositoryException if the repository cannot be accessed
     */
    public static Set<FilterMethod>
    getAllFilterMethods (ContentContext context,
                         Class<?> beanClass,
                         List<IPropertyProvider> propertyProviders,
                         List<IPropertyFilter> propertyFilters,
                         List<IPropertyTypeFilter> propertyTypeFilters,
                         List<IObjectFilter> objectFilters)
        throws RepositoryException
    {
        // This is the union of three sources: object filters (at most CUSTOM), property filters
        // and property type filters. A method offered by more than one source appears once.
        DEBUG.out("getAllFilterMethods called, context=" + context + ", " +
                  "beanClass=" + beanClass + ", propertyProviders=" +
                  propertyProviders + ", propertyFilters=" + propertyFilters +
                  ", propertyTypeFilters=" + propertyTypeFilters +
                  ", objectFilters=" + objectFilters);
        Set<FilterMethod> allFilterMethods = new HashSet<FilterMethod>();

        // Get the supported filter methods for any registered object filters.
        Set<FilterMethod> objectFilterMethods =
            getObjectFilterMethods(context, beanClass, objectFilters);
        DEBUG.out("objectFilterMethods=" + objectFilterMethods);
        allFilterMethods.addAll(objectFilterMethods);

        // retrieve the supported filter methods for all properties active
        // on this object.
        Set<FilterMethod> propertyFilterMethods =
            getPropertyFilterMethods(context, beanClass, propertyFilters);
        DEBUG.out("propertyFilterMethods=" + propertyFilterMethods);
        allFilterMethods.addAll(propertyFilterMethods);

        // get any supported property type filters if they are applicable
        // to this object type.
        Set<FilterMethod> propertyTypeFilterMethods =
            getPropertyTypeFilterMethods(context, beanClass, propertyTypeFilters);
        DEBUG.out("propertyTypeFilterMethods=" + propertyTypeFilterMethods);
        allFilterMethods.addAll(propertyTypeFilterMethods);

        DEBUG.out("returning allFilterMethods=" + allFilterMethods);
        return allFilterMethods;
    }

    //
    // Returns the set of supported filter methods for all registered
    // IPropertyTypeFilter instances that apply to the given bean type.
    //
    private static Set<FilterMethod>
    getPropertyTypeFilterMethods (ContentContext context,
                                  Class beanClass,
                                  List<IPropertyTypeFilter> propertyTypeFilters)
        throws RepositoryException
    {
        // Collects the methods that each applicable type filter reports for every property type it
        // lists in getPropertyTypes for beanClass (null: every property type of beanClass).
        DEBUG.out("getPropertyTypeFilterMethods called, context=" + context +
                  ", beanClass=" + beanClass + ", propertyTypeFilters=" +
                  propertyTypeFilters);

        Set<FilterMethod> filterMethods = new HashSet<FilterMethod>();

        // get the list of property data for the given object type.
        Map<String, PropertyDescriptor> propertyData =
            getStandardPropertyData(context, beanClass);
        DEBUG.out("propertyData=" + propertyData);

        // collect the filter methods of each property type filter
        // for each of the property types it supports.
        for (IPropertyTypeFilter propTypeFilter : propertyTypeFilters)
        {
            DEBUG.out("calling propTypeFilter.getSupportedTypes for " +
                      "propTypeFilter=" + propTypeFilter);
            Set<Class> supportedTypes = propTypeFilter.getSupportedTypes(context);
            DEBUG.out("back from propTypeFilter.getSupportedTypes, " +
                      "supportedTypes=" + supportedTypes);


            // find all supported property types per bean type
            DEBUG.out("calling propTypeFilter.getPropertyTypes");
            Set<Class> propertyTypes =
                propTypeFilter.getPropertyTypes(context, beanClass);
            DEBUG.out("back from calling propTypeFilter.getPropertyTypes, " +
                      "propertyTypes=" + propertyTypes);
            if (propertyTypes == null)
            {
                // A null set means all property types, so the bean's own property types are used.
                propertyTypes = new HashSet<Class>();
                for (PropertyDescriptor propDescriptor : propertyData.values())
                {
                    propertyTypes.add(propDescriptor.getPropertyType());
                }
            }
            for (Class propertyType : propertyTypes)
            {
                // A type filter with null supportedTypes contributes methods for each of its
                // property types with no bean-class check.
                if (supportedTypes == null)
                {
                    Set<FilterMethod> currentFilterMethods;

                    // This propTypeFilter applies to all bean types and is
                    // permitted to supply filter methods for all properties.
                    DEBUG.out("calling propTypeFilter.getFilterMethods for " +
                              "propTypeFilter=" + propTypeFilter);
                    currentFilterMethods =
                        propTypeFilter.getFilterMethods(context, beanClass,
                                                         propertyType);
                    DEBUG.out("back from propTypeFilter.getFilterMethods, " +
                              "currentFilterMethods=" + currentFilterMethods);
                    filterMethods.addAll(currentFilterMethods);
                    DEBUG.out("adding currentFilterMethods: " +
                              currentFilterMethods);
                }
                else
                {
                    // When several supported types of one filter match beanClass, the same methods
                    // are added once per match. The set absorbs the repeats.
                    for (Class supportedType : supportedTypes)
                    {
                        // This propTypeFilter doesn't apply to this type
                        if (! supportedType.isAssignableFrom(beanClass))
                        {
                            continue;
                        }

                        Set<FilterMethod> currentFilterMethods;

                        // get the filter methods for this property type
                        DEBUG.out("calling propTypeFilter.getFilterMethods for " +
                                  "beanClass=" + beanClass + ", propTypeFilter=" +
                                  propTypeFilter);
                        currentFilterMethods =
                            propTypeFilter.getFilterMethods(context, beanClass,
                                                                  propertyType);
                        DEBUG.out("back from propTypeFilter.getFilterMethods, " +
                                  "currentFilterMethods=" + currentFilterMethods);
                        filterMethods.addAll(currentFilterMethods);
                        DEBUG.out("adding currentFilterMethods: " +
                                  currentFilterMethods);
                    }
                }
            }
        }

        DEBUG.out("returning filterMethods: " + filterMethods);
        return filterMethods;
    }

    /**
     * Indicates whether a supplied object is sortable by means of a
     * custom IObjectSorter instance.
     * @param context the querying user's content context
     * @param beanClass a class which is being checked for sorting
     * @param objectSorters a List of IObjectSorter instances
     * @return true if beanType is sorted by a custom object sorter,
     *         false otherwise
     * @throws IllegalArgumentException when objectSorters is null
     * @throws RepositoryException upon failure
     */
    public static boolean
    customObjectSorterApplies (ContentContext context,
                               Class<?> beanClass,
                               List<IObjectSorter> objectSorters)
        throws RepositoryException
    {
        // This is the same test as hasObjectSorter, except that a null list throws
        // IllegalArgumentException instead of returning false. An empty list returns false.
        DEBUG.out("customObjectSorterApplies called, context=" + context +
                  ", beanClass=" + beanClass + ", objectSorters=" +
                  objectSorters);

        // argument validation
        if (objectSorters == null)
        {
            throw new IllegalArgumentException(
                textFormatter.nullObjectError("objectSorters"));
        }

        for (IObjectSorter objectSorter : objectSorters)
        {
            Set<Class> supportedTypes;

            // get supported types
            DEBUG.out("calling objectSorter.getSupportedTypes for " +
                      "objectSorter=" + objectSorter);
            supportedTypes = objectSorter.getSupportedTypes(context);
            DEBUG.out("back from calling objectSorter.getSupportedTypes, " +
                      "supportedTypes=" + supportedTypes);

            if (supportedTypes == null)
            {
                // this sorter applies to all types
                DEBUG.out("objectSorter " + objectSorter + " supports all types " +
                          "-- returning true");
                return true;
            }

            for (Class supportedType : supportedTypes)
            {
                if (supportedType.isAssignableFrom(beanClass))
                {
                    DEBUG.out("objectSorter " + objectSorter + " supports " +
                              "beanClass " + beanClass + " -- returning true");
                    return true;
                }
            }
        }

        DEBUG.out("no custom object sorter applies -- returning false");
        return false;
    }

    /**
     * Indicates whether a supplied object is filtered by means of a
     * custom IObjectFilter instance.
     * @param context the querying user's content context
     * @param beanClass a class which is being checked for filtering
     * @param objectFilters a List of IObjectFilter instances
     * @return true if beanType is filtered by a custom object filter,
     *         false otherwise
     * @throws IllegalArgumentException when objectFilters is null
     * @throws RepositoryException upon failure
     */
    public static boolean
    customObjectFilterApplies (ContentContext context,
                               Class<?> beanClass,
                               List<IObjectFilter> objectFilters)
        throws RepositoryException
    {
        // This is the same test as hasObjectFilter, except that a null list throws
        // IllegalArgumentException instead of returning false. An empty list returns false.
        DEBUG.out("customObjectFilterApplies called, context=" + context +
                  ", beanClass=" + beanClass + ", objectFilters=" +
                  objectFilters);

        // argument validation
        if (objectFilters == null)
        {
            throw new IllegalArgumentException(
                textFormatter.nullObjectError("objectFilters"));
        }

        for (IObjectFilter objectFilter : objectFilters)
        {
            Set<Class> supportedTypes;

            // get supported types
            DEBUG.out("calling objectFilter.getSupportedTypes for " +
                      "objectFilter=" + objectFilter);
            supportedTypes = objectFilter.getSupportedTypes(context);
            DEBUG.out("back from calling objectFilter.getSupportedTypes, " +
                      "supportedTypes=" + supportedTypes);

            if (supportedTypes == null)
            {
                // this filter applies to all types -- this means that it
                // by definition applies to beanClass as well.
                DEBUG.out("objectFilter " + objectFilter + " supports all beanClasses " +
                          "-- returning true");
                return true;
            }

            for (Class supportedType : supportedTypes)
            {
                if (supportedType.isAssignableFrom(beanClass))
                {
                    DEBUG.out("objectFilter " + objectFilter +
                              " supports beanClass " + beanClass +
                              " -- returning true");
                    return true;
                }
            }
        }

        DEBUG.out("no custom object filter applies -- returning false");
        return false;
    }


    /**
     * Indicates whether a supplied object property is sortable by means of
     * a custom IPropertySorter or IPropertyTypeSorter instance.
     * Custom IPropertySorter instances are searched first, then
     * IPropertyTypeSorter instances.
     * @param context the querying user's content context
     * @param beanClass a class on which a property to be sorted resides
     * @param propertyProviders a List of property providers to
     *                          help out with sorting on properties that have
     *                          been added with custom property editors
     * @param propertySorters a List of IPropertySorter instances
     * @param propertyTypeSorters a List of IPropertyTypeSorter
     *                            instances that the "default" property
     *                            sorter can use to compare the property
     *                            if it's extended or Comparable.
     * @param sortPropertyName the name of the property on which to sort
     * @return true if sortPropertyName is sorted by a custom property sorter,
     *         false otherwise
     * @throws RepositoryException upon failure
     */
    public static boolean
    customPropertySorterApplies (ContentContext context,
                                 Class<?> beanClass,
                                 List<IPropertyProvider> propertyProviders,
                                 List<IPropertySorter> propertySorters,
                                 List<IPropertyTypeSorter> propertyTypeSorters,
                                 String sortPropertyName)
        throws RepositoryException
    {
        // The property must be resolvable the same way getPropertyComparator resolves it. A name
        // that getPropertyComparator would reject gives false here.
        DEBUG.out("customPropertySorterApplies called, context=" + context +
                  ", beanClass=" + beanClass + ", propertyProviders=" +
                  propertyProviders + ", propertySorters=" + propertySorters +
                  ", propertyTypeSorters=" + propertyTypeSorters +
                  ", sortPropertyName=" + sortPropertyName);

        // This matches the String branch of getPropertyComparator, which builds a comparator on
        // toString() and never looks at propertySorters or propertyTypeSorters. Without this
        // check, a sorter registered for String could be reported as applying even though the
        // comparator built for Strings never uses it.
        if (beanClass.equals(String.class))
        {
            // Strings are sorted by their toString() value, never by a
            // custom property sorter.
            return false;
        }

        // try to get a property access data for the given bean class
        // and sort property name.
        PropertyAccessData propertyAccessData =
                    getPropertyAccessDataForSorting(context, beanClass,
                                                    sortPropertyName,
                                                    propertyProviders,
                                                    propertyTypeSorters,
                                                    propertySorters);
        if (propertyAccessData == null)
        {
            // no appropriate property access data found.
            DEBUG.out("unable to access property with name " +
                      sortPropertyName + " -- returning false");
            return false;
        }

        PropertyDescriptor propDescriptor =
            propertyAccessData.getPropertyDescriptor();
        if (propDescriptor == null)
        {
            // no appropriate property access data found.
            DEBUG.out("unable to access or compare property with name " +
                      sortPropertyName + " -- returning false");
            return false;
        }

        // Check the property sorters for support.
        IPropertySorter propertySorter =
                    getPropertySorter(context, beanClass, propertySorters,
                                      sortPropertyName, null, false);
        // A null locale and configureSorter=false mean the search leaves every sorter's state
        // untouched.
        if(propertySorter != null)
        {
            // found it
            return true;
        }

        // This is reached only when no property sorter lists the name, and it follows the same
        // order getPropertyComparator uses.
        IPropertyTypeSorter propertyTypeSorter =
                        getPropertyTypeSorter(context, beanClass,
                                              propertyTypeSorters,
                                              propDescriptor.getPropertyType(),
                                              null, false);
        if (propertyTypeSorter != null)
        {
            // found it
            return true;
        }

        DEBUG.out("no custom property sorter applies -- returning false");
        return false;
    }

    /**
     * Indicates whether a supplied object property is filtered by means of
     * a custom IPropertyFilter or IPropertyTypeFilter instance.
     * Custom IPropertyFilter instances are searched first, then
     * IPropertyTypeFilter instances.
     * @param context the querying user's content context
     * @param beanClass a class on which a property to be filtered resides
     * @param propertyProviders a List of property providers to
     *                          help out with filtering on properties that have
     *                          been added with custom property editors
     * @param propertyFilters a List of IPropertyFilter instances
     * @param propertyTypeFilters a List of IPropertyTypeFilter
     *                            instances that can filter the property
     *                            by its type.
     * @param filterPropertyName the name of the property on which to filter
     * @param filterMethod the FilterMethod by which to filter
     * @return true if filterPropertyName is filtered by a custom property filter,
     *         false otherwise
     * @throws RepositoryException upon failure
     */
    public static boolean
    customPropertyFilterApplies (ContentContext context,
                                 Class<?> beanClass,
                                 List<IPropertyProvider> propertyProviders,
                                 List<IPropertyFilter> propertyFilters,
                                 List<IPropertyTypeFilter> propertyTypeFilters,
                                 String filterPropertyName,
                                 FilterMethod filterMethod)
        throws RepositoryException
    {
        // This runs the same search as getPropertyFilter but with null string and locale and
        // configureFilter=false, so no filter has setState called. It returns false rather than
        // throwing when nothing applies. There is no String shortcut here, unlike
        // customPropertySorterApplies.
        DEBUG.out("customPropertyFilterApplies called, context=" + context +
                  ", beanClass=" + beanClass + ", propertyProviders=" +
                  propertyProviders + ", propertyFilters=" + propertyFilters +
                  ", propertyTypeFilters=" + propertyTypeFilters +
                  ", filterPropertyName=" + filterPropertyName + ", " +
                  "filterMethod=" + filterMethod);

        // try to get a property access data for the given bean class
        // and filter property name.
        PropertyAccessData propertyAccessData =
                    getPropertyAccessDataForFiltering(context, beanClass,
                                                      filterPropertyName,
                                                      propertyProviders,
                                                      propertyTypeFilters,
                                                      propertyFilters);
        if (propertyAccessData == null)
        {
            // no appropriate property access data found.
            DEBUG.out("unable to access property with name " +
                      filterPropertyName + " -- returning false");
            return false;
        }

        PropertyDescriptor propDescriptor =
            propertyAccessData.getPropertyDescriptor();
        if(propDescriptor == null)
        {
            // no appropriate property access data found.
            DEBUG.out("unable to access or filter property with name " +
                      filterPropertyName + " -- returning false");
            return false;
        }

        // Check the property filters for support.
        IPropertyFilter propertyFilter =
                    getPropertyFilter(context, beanClass, propertyFilters,
                                      filterPropertyName, filterMethod,
                                      null, null, false);
        // A property filter counts only if it also supports filterMethod. A filter that lists the
        // name but not the method leaves the search to the type filters.
        if(propertyFilter != null)
        {
            // found it
            return true;
        }

        // The type filter is chosen by the property's declared type, with the same null arguments,
        // so nothing is configured.
        IPropertyTypeFilter propertyTypeFilter =
                        getPropertyTypeFilter(context, beanClass,
                                              propertyTypeFilters,
                                              propDescriptor.getPropertyType(),
                                              filterMethod,
                                              null, null, false);
        if (propertyTypeFilter != null)
        {
            // found it
            return true;
        }

        DEBUG.out("no custom property filter applies -- returning false");
        return false;
    }
}
