package com.bea.content.paging;

import com.bea.content.manager.i18n.PagingExceptionTextFormatter;
import com.bea.p13n.pagination.SortOrder;

import java.io.Serializable;
import java.util.Locale;

/**
 * {@link SortCriteria} is a simple data structure to hold sort information during the game of
 * sending sort requests.  For example, in a web application a user might send back a sort order
 * and the property to sort on.  Additionally a locale to sort on could be sent back in by the user.
 *
 * <br /><br />
 *
 * {@link SortCriteria} is a Serializable data structure so that it can be used across servlet requests
 * as well as in sessions.  In the most general sense, a sort request can be made up of a property
 * to sort on (String), a sort order (either ascending or descending) and a locale to sort in.
 * If the sort order is omitted, {@link SortOrder#UNSORTED} is used; an omitted property or
 * locale is null.
 *
 * <br /><br />
 *
 * Additionally, {@link #UNSORTED} is a blank SortCriteria declared statically that can be used to reduce
 *    multiple SortCriteria object creations.
 *
 */
public class SortCriteria implements Serializable {
  
  private static final PagingExceptionTextFormatter textFormatter = new PagingExceptionTextFormatter();

  private static final long serialVersionUID = 48923642L;

  /**
   * Built through the one-argument constructor, which accepts nothing but UNSORTED.
   */
  public static final SortCriteria UNSORTED = new SortCriteria(SortOrder.UNSORTED);

  private SortOrder order;
  private String property;
  private Locale locale;

  private void setDefaults() {
    this.order = SortOrder.UNSORTED;
    this.property = null;
    this.locale = null;
  }
  
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    SortCriteria rhs = (SortCriteria) obj;
    
    // A null order equals only another null order; null and UNSORTED are not equal.
    if ((order==null && rhs.order!=null) || (order!=null && rhs.order==null)) 
    	return false;
    
    // two unsorted criteria are equal regardless of property and locale
    if (order!=null && rhs.order!=null) {
    	if(order.equals(SortOrder.UNSORTED) && rhs.order.equals(SortOrder.UNSORTED))
    		return true;
    	if (!order.equals(rhs.order))
    		return false;
    }

    if ((property==null && rhs.property!=null) 
    		|| (property!=null && rhs.property==null) 
    		|| (property!=null && rhs.property!=null && !property.equals(rhs.property)))
    	return false;

    if ((locale==null && rhs.locale!=null) 
    		|| (locale!=null && rhs.locale==null) 
    		|| (locale!=null && rhs.locale!=null && !locale.equals(rhs.locale)))
    	return false;
  
    return true;
  }

  public int hashCode() {
    // Must match equals: all UNSORTED criteria are equal whatever their property and locale, so
    // only the order may feed their hash.
    if (order!=null && order.equals(SortOrder.UNSORTED))
      return order.hashCode();
    // Null parts add 0, so criteria with null order, property and locale all hash to 0.
    return (order!=null?order.hashCode():0)
    	  +(property!=null?property.hashCode():0)
    	  +(locale!=null?locale.hashCode():0);
  }
 
  /**
   * Nothing is validated here; order may be null or any value, with or without a property.
   */
  public SortCriteria(SortOrder order, String property, Locale locale) {
    setDefaults();
    this.order = order;
    this.property = property;
    this.locale = locale;
  }

  /**
   * The locale stays null from setDefaults.
   */
  public SortCriteria(SortOrder order, String property) {
    setDefaults();
    this.order = order;
    this.property = property;
  }
  public SortCriteria(SortOrder order) {
    setDefaults();
    // Only UNSORTED gets past this check; any other order, including null, throws
    // IllegalArgumentException.
    if(order!=SortOrder.UNSORTED)
      throw new IllegalArgumentException(textFormatter.invalidSortOrderError());

    this.order = order;
  }
  public SortCriteria() {
    setDefaults();
  }

  /**
   * Gets the order of the current sort criteria
   * @return order of the sort; it might be UNSORTED
   */
  public SortOrder getOrder() {
    return order;
  }

  public String getProperty() {
    return property;
  }
  public Locale getLocale() {
    return locale;
  }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("SortCriteria[");
        // A null order prints as unsorted, just like UNSORTED, even though equals keeps the two
        // apart.
        if (order == null || order.equals(SortOrder.UNSORTED)) {
            buf.append("unsorted");
        } else {
            buf.append("property=").append(property)
                .append(", order=").append(order)
                .append(", locale=").append(locale);
        }
        buf.append("]");
        return buf.toString();
    }
}
