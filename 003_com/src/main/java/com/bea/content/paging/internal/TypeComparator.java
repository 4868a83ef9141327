/*
 * Orders items of type T by a single property value: compare reads that value from each item
 * through a reflective read method, then passes the two values to the first configured strategy.
 * The value is read either directly from the item or, when a property provider is set, from the
 * provider after setState points it at the item and before reset clears it. Strategies are tried
 * in a fixed order: property sorter, property type sorter, collator, then the values' natural
 * ordering. Reflection failures surface as ClassCastException and repository failures as
 * RepositoryRuntimeException, since compare cannot declare checked exceptions.
 */
package com.bea.content.paging.internal;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.manager.i18n.PagingExceptionTextFormatter;
import com.bea.content.paging.IPropertyProvider;
import com.bea.content.paging.IPropertySorter;
import com.bea.content.paging.IPropertyTypeSorter;
import com.bea.p13n.util.debug.Debug;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.Collator;
import java.util.Comparator;

/** @exclude */

public final class TypeComparator<T>
    implements Comparator<T>
{
    private static final long serialVersionUID = 349529423L;

	private static final Debug DEBUG = Debug.getInstance(TypeFilterer.class);
    private static final PagingExceptionTextFormatter textFormatter = 
            new PagingExceptionTextFormatter();


    /**
     * Passed to the provider's setState and compared in equals; the direct-read path does not use
     * it.
     */
    private ContentContext context;
    /**
     * Invoked on the provider when one is set, otherwise on the item itself, so its declaring type
     * must fit that target; a mismatch ends as ClassCastException in compare.
     */
    private Method readMethod;
    private Collator collator;
    private IPropertyProvider propertyProvider;
    /**
     * Typed as Comparator<Object> so it accepts the raw property values; when non-null it takes
     * precedence over every other strategy.
     */
    private Comparator<Object> propertySorter;
    private IPropertyTypeSorter propertyTypeSorter;


    /**
     * Sets all six fields to null, so any field a constructor does not assign is treated by
     * compare as not configured.
     */
    private void setDefaults() {
        this.context = null;
        this.readMethod = null;
        this.collator = null;
        this.propertyProvider = null;
        this.propertySorter = null;
        this.propertyTypeSorter = null;
    }


    /**********************************************************************
	 * 
	 * Constructors
	 ***********************************************************************/ 

    public TypeComparator(ContentContext context, Method readMethod, Collator collator)
        throws UnsupportedOperationException
    {
        if (DEBUG.ON) {
            DEBUG.out("ctor called, context=" + context +
                    ", readMethod=" + readMethod + ", collator=" + collator);
        }

        // With no provider or sorters, compare reads values straight off the items and orders them
        // by the collator or, if that is null too, by natural ordering.
        setDefaults();
        this.context = context;
        this.readMethod = readMethod;
        this.collator = collator;
    }


    public TypeComparator(ContentContext context, Method readMethod, Collator collator,
    		IPropertyProvider propertyProvider, IPropertySorter propertySorter, IPropertyTypeSorter propertyTypeSorter)
	    throws UnsupportedOperationException
	{
        if (DEBUG.ON) {
            DEBUG.out("ctor called, context=" + context +
                    ", readMethod=" + readMethod + ", collator=" + collator +
                    ", propertyProvider=" + propertyProvider +
                    ", propertySorter=" + propertySorter +
                    ", propertyTypeSorter=" + propertyTypeSorter);
        } 

        // Any argument may be null: compare moves on to the next strategy for each missing sorter,
        // and a null provider switches to reading from the items directly.
        setDefaults();
	    this.context = context;
    	this.readMethod = readMethod;
        this.collator = collator;
    	this.propertyProvider = propertyProvider;
	    this.propertySorter = propertySorter;
	    this.propertyTypeSorter = propertyTypeSorter;
	}


   /**********************************************************************
	 * 
	 * Comparator methods
	 ***********************************************************************/

    public int compare(T o1, T o2)
    {
        if (DEBUG.ON) {
            DEBUG.out("compare called, o1=" + o1 + ", o2=" + o2);
        }

        Object p1, p2;

        try {
            if (propertyProvider != null) {
                if (DEBUG.ON) {
                    DEBUG.out("using prop provider: " + propertyProvider +
                                                               " to access property value");
                }

                try {
                    // The provider holds one item at a time, so p1 must be read before the state
                    // moves to o2; reordering these steps would read o2's value twice.
                    propertyProvider.setState(context, o1);

                    if (DEBUG.ON) {
                        DEBUG.out("calling readMethod.invoke for readMethod=" + readMethod +
                                ", propertyProvider=" + propertyProvider);
                    }
                    p1 = readMethod.invoke(propertyProvider);
                    DEBUG.out("back from readMethod.invoke, p1=", p1);

                    propertyProvider.setState(context, o2);

                    if (DEBUG.ON) {
                        DEBUG.out("calling readMethod.invoke for readMethod=" + readMethod +
                                ", propertyProvider=" + propertyProvider);
                    }
                    p2 = readMethod.invoke(propertyProvider);
                    DEBUG.out("back from readMethod.invoke, p2=", p2);

                    // Runs in a finally block, so the provider is cleared even when a read or a
                    // state change throws.
                } finally {
                    propertyProvider.reset();
                }
            } else {
                DEBUG.out("directly invoking read method to access value, o1=", o1);
                p1 = readMethod.invoke(o1);
                DEBUG.out("back from directly invoking read method, p1=", p1);

                DEBUG.out("directly invoking read method to access value, o2=", o2);
                p2 = readMethod.invoke(o2);
                DEBUG.out("back from directly invoking read method, p2=", p2); 
            }
        }
        catch (IllegalArgumentException e) {
            // Argument, access and invocation failures all become ClassCastException with the
            // cause kept, which is what Comparator callers expect when two items cannot be
            // compared.
            ClassCastException cce = new ClassCastException(
                    textFormatter.retrievePropertyValueError());
            cce.initCause(e);
            throw cce;
        }
        catch (IllegalAccessException e) {
            ClassCastException cce = new ClassCastException(
                    textFormatter.retrievePropertyValueError());
            cce.initCause(e);
            throw cce;
        }
        catch (InvocationTargetException e) {
            ClassCastException cce = new ClassCastException(
                    textFormatter.retrievePropertyValueError());
            cce.initCause(e);
            throw cce;
        }
        catch (RepositoryException re) {
            // RepositoryException is checked and compare cannot declare it, so it is wrapped in an
            // unchecked exception with the original as cause.
            throw new RepositoryRuntimeException(
                    textFormatter.rethrowRepoException8(), re);
        }

        // Only the first non-null of propertySorter, propertyTypeSorter and collator is used; the
        // rest are ignored even when set.
        if (propertySorter != null) {
            if (DEBUG.ON) {
                DEBUG.out("calling propertySorter.compare for propertySorter=" +
                        propertySorter + ", p1=" + p1 + ", p2=" + p2);
            }

            int retVal = propertySorter.compare(p1, p2);
            DEBUG.out("back from propertySorter.compare, retVal=", retVal);
            return retVal;
        }
        else if (propertyTypeSorter != null) {
            if (DEBUG.ON) {
                DEBUG.out("calling propertyTypeSorter.compare for propertyTypeSorter=" +
                        propertyTypeSorter + ", p1=" + p1 + ", p2=" + p2);
            }

            int retVal = propertyTypeSorter.compare(p1, p2);
            DEBUG.out("back from propertyTypeSorter.compare, retVal=", retVal);
            return retVal;
        }
        else if (collator != null) { 
            if (DEBUG.ON) {
                DEBUG.out("calling collator.compare for collator=" +
                        collator + ", p1=" + p1 + ", p2=" + p2);
            }

            // Collator.compare(Object, Object) casts both values to String, so non-string property
            // values fail here with ClassCastException.
            int retVal = collator.compare(p1, p2);
            DEBUG.out("back from collator.compare, retVal=", retVal);
            return retVal;
        }
        else {
            // The cast runs before the null check: a non-null p1 that is not Comparable throws
            // ClassCastException, while a null p1 passes the cast and falls through to the
            // exception below.
            Comparable<Object> tmp = (Comparable<Object>)p1;
            if (p1 != null && p2 != null) {
                if (DEBUG.ON) {
                    DEBUG.out("calling ((Comparable)p1).compareTo(p2) for p1=" +
                            p1 + ", p2=" + p2);
                }

                int cmp = tmp.compareTo(p2);
                DEBUG.out("back from ((Comparable)p1).compareTo(p2), " +
                        "retVal=", cmp);
                return cmp;
            }
        }

        // Reached only on the natural-ordering path when p1 or p2 is null; for example p1 = "a"
        // with p2 = null throws here instead of sorting the null first or last.
        throw new IllegalArgumentException(textFormatter.propertyValueCompareError());
    }


   /**********************************************************************
	 * 
	 * Standard Java methods
	 ***********************************************************************/

    public boolean equals(Object other)
    {
        if (DEBUG.ON) {
            DEBUG.out("equals called, this=" + this + ", other=" + other);
        }

        // Exact class equality keeps the test symmetric; T is erased, so comparators for different
        // T with the same fields are equal.
        if (other == null || other.getClass() != this.getClass()) {
            return false;
        }
        
        TypeComparator that = (TypeComparator)other;

        // readMethod and context of this are dereferenced without a null check, so both must be
        // set on this instance; a null on the other object just yields false.
        if (!this.readMethod.equals(that.readMethod)) {
            return false;
        }

        if (!this.context.equals(that.context)) {
            return false;
        }

        // Each three-part test is true when exactly one side is null or both are non-null and
        // unequal; two nulls count as a match.
        if (((this.propertyProvider == null) && (that.propertyProvider != null)) ||
            ((this.propertyProvider != null) && (that.propertyProvider == null)) ||
            ((this.propertyProvider != null) && (that.propertyProvider != null) &&
            (!this.propertyProvider.equals(that.propertyProvider)))) {
            return false;
        }
        
        if (((this.propertySorter == null) && (that.propertySorter != null)) ||
            ((this.propertySorter != null) && (that.propertySorter == null)) ||
            ((this.propertySorter != null) && (that.propertySorter != null) &&
            (!this.propertySorter.equals(that.propertySorter)))) {
            return false;
        }
        
        if (((this.propertyTypeSorter == null) && (that.propertyTypeSorter != null)) ||
            ((this.propertyTypeSorter != null) && (that.propertyTypeSorter == null)) ||
            ((this.propertyTypeSorter != null) && (that.propertyTypeSorter != null) &&
            (!this.propertyTypeSorter.equals(that.propertyTypeSorter)))) {
            return false;
        }
        
        // Checked last, so the collator decides the result once every other field has matched; two
        // null collators are equal.
        if (this.collator != null) {
            return this.collator.equals((that).collator);
        } else {
            return (that.collator == null);
        }
    }


    public int hashCode()
    {
        // Sums the field hashes with 0 for null, so objects equal under equals get equal codes;
        // for example context hash 5, readMethod hash 7 and four nulls give 12.
        return ((this.context != null ? this.context.hashCode() : 0) +
                (this.readMethod != null ? this.readMethod.hashCode() : 0) +
                (this.collator != null ? this.collator.hashCode() : 0) +
                (this.propertyProvider != null ? this.propertyProvider.hashCode() : 0) +
                (this.propertySorter != null ? this.propertySorter.hashCode() : 0) +
                (this.propertyTypeSorter != null ? this.propertyTypeSorter.hashCode() : 0));
    }
}
