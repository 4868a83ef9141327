package com.bea.content.paging.internal;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.manager.i18n.PagingExceptionTextFormatter;
import com.bea.content.paging.FilterCriteria;
import com.bea.content.paging.IObjectFilter;
import com.bea.content.paging.IPropertyFilter;
import com.bea.content.paging.IPropertyProvider;
import com.bea.content.paging.IPropertyTypeFilter;
import com.bea.p13n.pagination.FilterMethod;
import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 
 * Utility class for performing in-memory filtering.
 * 
 */
public final class InMemoryFilterer {

	/** Private, static fields */
	private static final PagingExceptionTextFormatter textFormatter =
		new PagingExceptionTextFormatter();

	private static final Debug DEBUG = Debug.getInstance(InMemoryFilterer.class);


	/**
	 * Indicates whether the inputted filterCriteria can be directly covered by pre-existing,
	 * registered custom (property or object) filters or filter-factories.
	 *
	 * @param context
	 * @param beanType  Non-reflective description-object for the list-bean type
	 * @param filterCriteria  Encapsulation of the requested filter criteria
	 * @param implRegistry  Custom criteria-implementations registered by the developer
	 */
	public static boolean customFilterApplies(ContentContext context, Class<?> beanType,
			FilterCriteria filterCriteria, CustomImplRegistry implRegistry)
			throws RepositoryException {

		// Check validity of inputted filter-criteria
		if (context == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("context"));
		}
		if (filterCriteria == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("filterCriteria"));
		}
		FilterMethod filterMethod = filterCriteria.getFilterMethod();
		if (filterMethod == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("filterMethod"));
		}
		// UNFILTERED returns before the property is read, so unfiltered criteria may carry a null
		// or empty property.
		if (filterMethod.equals(FilterMethod.UNFILTERED)) {
			return false;
		}
		String filterProperty = filterCriteria.getProperty();
		if (filterProperty == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("filterProperty"));
		}
		if (filterProperty.length() == 0) {
			// An empty property name is rejected with the same null-object message as a null one.
			throw new IllegalArgumentException(textFormatter.nullObjectError("filterProperty"));
		}

		// Don't consider native property-filtering
		if (filterMethod.equals(FilterMethod.CUSTOM)) {

			// FilterMethod.CUSTOM consults only object filters, and the property name plays no
			// part. Every other method goes to the property-based lookup below. implRegistry is
			// not checked and is first used here.
			List<IObjectFilter> objectFilters = implRegistry.getObjectFilters(context);
			boolean objectFilterApplies
				= TypeInspector.customObjectFilterApplies(context, beanType, objectFilters);
			DEBUG.out("objectFilterApplies=", objectFilterApplies);
			if (objectFilterApplies) {
				return true;
			}

		} else {

			List<IPropertyProvider> propertyProviders = implRegistry.getPropertyProviders(context);
			List<IPropertyFilter> propertyFilters = implRegistry.getPropertyFilters(context);
			List<IPropertyTypeFilter> propertyTypeFilters =
					implRegistry.getCustomPropertyTypeFilters(context);
			boolean propertyFilterApplies = TypeInspector.customPropertyFilterApplies(
					context, beanType, propertyProviders, propertyFilters, propertyTypeFilters,
					filterProperty, filterMethod);
			DEBUG.out("propertyFilterApplies=", propertyFilterApplies);
			if (propertyFilterApplies) {
				return true;
			}
		}

		// No registered object or property filter covers the criteria; native filtering is judged
		// separately by nativeFilteringApplies.
		return false;
	}
	
	
	/**
	 * Indicates whether the inputted filterCriteria can be directly covered by one or more
	 * native filterable-properties on the given list-item type.
	 * 
	 * @param nativeFilterableProperties  The list of native filterable-properties on the bean type
	 * @param filterCriteria  Encapsulation of the requested filter criteria
	 */
	public static boolean nativeFilteringApplies(Set<String> nativeFilterableProperties, FilterCriteria filterCriteria) {

		// Check validity of inputted arguments
		if (nativeFilterableProperties == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("nativeFilterableProperties"));
		}
		if (filterCriteria == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("filterCriteria"));
		}
		FilterMethod filterMethod = filterCriteria.getFilterMethod();
		if (filterMethod == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("filterMethod"));
		}
		if (filterMethod.equals(FilterMethod.UNFILTERED)) {
			return false;
		}
		String filterProperty = filterCriteria.getProperty();
		if (filterProperty == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("filterProperty"));
		}
		if (filterProperty.length() == 0) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("filterProperty"));
		}

		// Check if filtering by native property
		boolean nativePropertyFiltererApplies = false;
		// Exact, case-sensitive name match. The filter method is not consulted, so any method
		// other than UNFILTERED, CUSTOM included, counts once the property is native.
		for (String nativeProperty : nativeFilterableProperties) {
			if (filterProperty.equals(nativeProperty)) {
				nativePropertyFiltererApplies = true;
				DEBUG.out("nativePropertyFiltererApplies=", nativePropertyFiltererApplies);
				break;
			}
		}
		
		return nativePropertyFiltererApplies;
	}


	/**
	 * Filter the supplied list of items in-memory.
	 * 
	 * @param context  Encapsulation of various content-management services
	 * @param beanType  Non-reflective description-object for the list-bean type
	 * @param items  The items to be filtered.
	 * @param filterCriteria  Encapsulation of the requested filter criteria
	 * @param implRegistry  Custom criteria-implementations registered by the developer
	 */	
	public static List filterItems(ContentContext context, Class<?> beanType, 
			List items, FilterCriteria filterCriteria, CustomImplRegistry implRegistry) throws RepositoryException {
		
		DEBUG.out("IMF.filterItems called, original size=", items.size());
		
		// Check validity of inputted filter-criteria
		if (context == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("context"));
		}
		if (items == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("items"));
		}
		if (filterCriteria == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("filterCriteria"));
		}
		if (items.size() == 0) {
			// An empty list comes back as the same instance before the criteria are checked, so a
			// null filter method goes unreported for empty input.
			return items;
		}
		FilterMethod filterMethod = filterCriteria.getFilterMethod();
		if (filterMethod == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("filterMethod"));
		}
		if (filterMethod.equals(FilterMethod.UNFILTERED)) {
			// The input list itself is returned, not a copy. Only the filtered path below builds a
			// new list.
			return items;
		}
		String filterProperty = filterCriteria.getProperty();
		String filterString = filterCriteria.getString();
		Locale filterLocale = filterCriteria.getLocale();
		if (filterProperty == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("filterProperty"));
		}
		if (filterProperty.length() == 0) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("filterProperty"));
		}

		// Construct the filter, and filter the items
		IFilter filter = null;

		if (filterMethod.equals(FilterMethod.CUSTOM)) {

			List<IObjectFilter> objectFilters = implRegistry.getObjectFilters(context);
			filter = TypeInspector.getObjectFilter(context, beanType, objectFilters,
					filterString, filterLocale, true);

			// Criteria nobody can serve fail loudly rather than passing every item through
			// unfiltered.
			if (filter == null) {
				throw new UnsupportedOperationException(textFormatter.objectFilteringError());
			}

		} else {

			List<IPropertyProvider> propertyProviders = implRegistry.getPropertyProviders(context);
			List<IPropertyFilter> propertyFilters = implRegistry.getPropertyFilters(context);
			List<IPropertyTypeFilter> propertyTypeFilters
				= implRegistry.getPropertyTypeFilters(context);
			filter = TypeInspector.getPropertyFilter(context, beanType, propertyProviders,
					propertyFilters, propertyTypeFilters, filterProperty,
					filterMethod, filterString, filterLocale);

			if (filter == null) {
				throw new UnsupportedOperationException(textFormatter.propertyFilteringError(
						filterProperty, filterMethod.toString()));
			}
		}

		// A new list in the original item order; the input list is never modified. For example, 10
		// items of which 3 pass yields a list of size 3.
		List filteredItems = new ArrayList();

		for (Object item : items) {

			if (filter.accept(context, item)) {
				filteredItems.add(item);
			}
		}

		DEBUG.out("filtered list has size=", filteredItems.size());

		return filteredItems;

	}

}
