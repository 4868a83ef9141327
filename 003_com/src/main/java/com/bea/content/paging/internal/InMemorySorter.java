package com.bea.content.paging.internal;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.manager.i18n.PagingExceptionTextFormatter;
import com.bea.content.paging.IObjectSorter;
import com.bea.content.paging.IPropertyProvider;
import com.bea.content.paging.IPropertySorter;
import com.bea.content.paging.IPropertyTypeSorter;
import com.bea.content.paging.SortCriteria;
import com.bea.p13n.pagination.SortOrder;
import com.bea.p13n.util.debug.Debug;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 
 * Utility class for performing in-memory sorting.
 * 
 */
public final class InMemorySorter {

	/** Private, static fields */
	private static final PagingExceptionTextFormatter textFormatter =
		new PagingExceptionTextFormatter();

    private static final Debug DEBUG = Debug.getInstance(InMemorySorter.class);

    
	/**
	 * Indicates whether the inputted sortCriteria can be directly covered by pre-existing,
	 * registered custom (property or object) comparators or comparator-factories.
	 * 
	 * @param context
	 * @param beanType  Non-reflective description-object for the list-bean type
	 * @param sortCriteria  Encapsulation of the requested sort criteria
	 * @param implRegistry  Custom criteria-implementations registered by the developer
	 */
	public static boolean customSorterApplies(ContentContext context, Class<?> beanType,
			SortCriteria sortCriteria, CustomImplRegistry implRegistry)
			throws RepositoryException {

		// Check validity of inputted sort-criteria
		if (context == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("context"));
		}
		if (sortCriteria == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("sortCriteria"));
		}
		SortOrder sortOrder = sortCriteria.getOrder();
		if (sortOrder == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("sortOrder"));
		}
		// UNSORTED returns before the property is read, so unsorted criteria may carry a null or
		// empty property.
		if (sortOrder.equals(SortOrder.UNSORTED)) {
			return false;
		}
		String sortProperty = sortCriteria.getProperty();
		if (sortProperty == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("sortProperty"));
		}
		if (sortProperty.length() == 0) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("sortProperty"));
		}

		// Don't consider native property-sorting
		if (sortProperty.equals("__CUSTOM_OBJECT_SORT")) {

			List<IObjectSorter> objectSorters = implRegistry.getObjectSorters(context);
			boolean objectSorterApplies
				= TypeInspector.customObjectSorterApplies(context, beanType, objectSorters);
			DEBUG.out("objectSorterApplies=", objectSorterApplies);
			if (objectSorterApplies) {
				return true;
			}

		} else {

			List<IPropertyProvider> propertyProviders = implRegistry.getPropertyProviders(context);
			List<IPropertySorter> propertySorters = implRegistry.getPropertySorters(context);
			List<IPropertyTypeSorter> propertyTypeSorters =
				implRegistry.getPropertyTypeSorters(context);
			boolean propertySorterApplies = TypeInspector.customPropertySorterApplies(
					context, beanType, propertyProviders, propertySorters, propertyTypeSorters, sortProperty);
			DEBUG.out("propertySorterApplies=", propertySorterApplies);
			if (propertySorterApplies) {
				return true;
			}
		}

		// No registered object or property sorter covers the criteria; native sorting is judged
		// separately by nativeSortingApplies.
		return false;
	}
	
	
	/**
	 * Indicates whether the inputted sortCriteria can be directly covered by one or more
	 * native sortable-properties on the given list-item type.
	 * 
	 * @param nativeSortableProperties  The list of native sortable-properties on the bean type
	 * @param sortCriteria  Encapsulation of the requested sort criteria
	 */
	public static boolean nativeSortingApplies(Set<String> nativeSortableProperties, SortCriteria sortCriteria) {

		// Check validity of inputted arguments
		if (nativeSortableProperties == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("nativeSortableProperties"));
		}
		if (sortCriteria == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("sortCriteria"));
		}
		SortOrder sortOrder = sortCriteria.getOrder();
		if (sortOrder == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("sortOrder"));
		}
		if (sortOrder.equals(SortOrder.UNSORTED)) {
			return false;
		}
		String sortProperty = sortCriteria.getProperty();
		if (sortProperty == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("sortProperty"));
		}
		if (sortProperty.length() == 0) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("sortProperty"));
		}

		// Check if sorting by native property
		boolean nativePropertySorterApplies = false;		
		// Exact, case-sensitive name match against the native set, even for the reserved
		// object-sort name.
		for (String nativeProperty : nativeSortableProperties) {
			if (sortProperty.equals(nativeProperty)) {
				nativePropertySorterApplies = true;
				DEBUG.out("nativePropertySorterApplies=", nativePropertySorterApplies);
				break;
			}
		}
		
		return nativePropertySorterApplies;
	}


	/**
	 * Sort the supplied list of items in-memory.
	 * 
	 * @param context  Encapsulation of various content-management services
	 * @param beanType  Non-reflective description-object for the list-bean type
	 * @param items  The items to be sorted.
	 * @param sortCriteria  Encapsulation of the requested sort criteria
	 * @param implRegistry  Custom criteria-implementations registered by the developer
	 */	
	public static List sortItems(ContentContext context, Class<?> beanType, 
			List items, SortCriteria sortCriteria, CustomImplRegistry implRegistry) throws RepositoryException {
		
		DEBUG.out("IMS.sortItems called, size=", items.size());
		
		// Check validity of inputted sort-criteria
		if (context == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("context"));
		}
		if (items == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("items"));
		}
		if (sortCriteria == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("sortCriteria null"));
		}
		if (items.size() == 0) {
			// An empty list comes back untouched before the criteria are checked, so a null sort
			// order goes unreported for empty input.
			return items;
		}
		SortOrder sortOrder = sortCriteria.getOrder();
		if (sortOrder == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("sortOrder"));
		}
		if (sortOrder.equals(SortOrder.UNSORTED)) {
			// The input list is returned in its existing order.
			return items;
		}
		String sortProperty = sortCriteria.getProperty();
		Locale sortLocale = sortCriteria.getLocale();
		if (sortProperty == null) {
			throw new IllegalArgumentException(textFormatter.nullObjectError( "sortProperty"));
		}
		if (sortProperty.length() == 0) {
			throw new IllegalArgumentException(textFormatter.nullObjectError("sortProperty"));
		}

		// Construct the comparator, and sort the items
		Comparator comp;

		if (sortProperty.equals("__CUSTOM_OBJECT_SORT")) {

			List<IObjectSorter> objectSorters = implRegistry.getObjectSorters(context);
			comp = TypeInspector.getObjectComparator(
					context, beanType, objectSorters, sortLocale, true);

			// Criteria nobody can serve fail loudly rather than leaving the list in its current
			// order.
			if (comp == null) {
				throw new UnsupportedOperationException(textFormatter.objectSortingError());
			}

		} else {

			List<IPropertyProvider> propertyProviders = implRegistry.getPropertyProviders(context);
			List<IPropertySorter> propertySorters = implRegistry.getPropertySorters(context);
			List<IPropertyTypeSorter> propertyTypeSorters =
				implRegistry.getPropertyTypeSorters(context);
			comp = TypeInspector.getPropertyComparator(context, beanType, propertyProviders,
					propertySorters, propertyTypeSorters, sortProperty, sortLocale);

			if (comp == null) {
				throw new UnsupportedOperationException(textFormatter.propertySortingError(sortProperty));
			}
		}

		// Only DESCENDING reverses. Every other non-UNSORTED order uses the comparator as given.
		// If comp orders 1, 2, 3, descending yields 3, 2, 1.
		if (sortOrder == SortOrder.DESCENDING) {
			comp = Collections.reverseOrder(comp);
		}

		// Sorts the caller's list in place, so it must be modifiable and the same instance is
		// returned. Collections.sort is stable, so items the comparator treats as equal keep their
		// input order, in both ascending and descending order.
		Collections.sort(items, comp);

		return items;
	}

}
