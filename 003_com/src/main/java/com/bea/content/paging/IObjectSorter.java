package com.bea.content.paging;

import com.bea.content.ContentContext;
import com.bea.content.ContextKey;
import com.bea.content.RepositoryException;
import com.bea.content.paging.internal.ITypeSupport;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * SPI component interface for sorting object classes.
 *
 */
public interface IObjectSorter extends Comparator, ITypeSupport, Serializable {

	/**
	 * Values stored under this key must be Lists. setState comes before compare, and a null locale
	 * means the sorted values are not localized.
	 */
	final ContextKey OBJECT_SORTER_KEY =
        new ContextKey("OBJECT_SORTER_KEY", List.class, true, true);
    
    /**
     * Sets up the sorter for sorting object classes.  This method will be called by the component
     * that is going to use the returned list.
     * @param cc the context in which to retrieve and set the required values
     * @param sortLocale a Locale representing the i18n of the sorted values; will be null. if not i18n
     *
     * @throws RepositoryException if an unexpected error occurs
     *
     */
	void setState(ContentContext cc, Locale sortLocale) throws RepositoryException;

}
