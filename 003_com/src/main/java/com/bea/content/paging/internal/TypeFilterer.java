/*
 * Decides whether an item of type T passes, based on one property value read reflectively either
 * from the item itself or from a property provider set to that item. accept reads the value, then
 * gives it to the first configured strategy: a property filter, a property type filter, or, when
 * neither is set, the value itself acting as an IFilter on the item. Read failures are rethrown as
 * ClassCastException and repository failures from the provider as RepositoryRuntimeException.
 * equals and hashCode compare and combine all six configuration fields.
 */
package com.bea.content.paging.internal;

import com.bea.content.ContentContext;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.manager.i18n.PagingExceptionTextFormatter;
import com.bea.content.paging.IPropertyFilter;
import com.bea.content.paging.IPropertyProvider;
import com.bea.content.paging.IPropertyTypeFilter;
import com.bea.p13n.util.debug.Debug;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.Collator;

/** @exclude */

public final class TypeFilterer<T>
    implements IFilter<T>
{
	private static final Debug DEBUG = Debug.getInstance(TypeComparator.class);
    private static final PagingExceptionTextFormatter textFormatter =
            new PagingExceptionTextFormatter();
    

    /**
     * accept works with the context passed to it, which shadows this field; the field takes part
     * in equals and hashCode.
     */
    private ContentContext context;
    /**
     * Called on the provider when one is set, otherwise on the item, so its declaring type must
     * match that target.
     */
    private Method readMethod;
    private Collator collator;
    private IPropertyProvider propertyProvider;
    private IPropertyFilter propertyFilter;
    private IPropertyTypeFilter propertyTypeFilter;


    /**
     * Puts every field at null so any field the constructor leaves unset reads as absent in
     * accept.
     */
    private void setDefaults() {
        this.context = null;
        this.readMethod = null;
        this.collator = null;
        this.propertyProvider = null;
        this.propertyFilter = null;
        this.propertyTypeFilter = null;
    }


    /*****************************************************************************
	 * 
	 * Constructors
	 ****************************************************************************/ 
    
    public TypeFilterer(ContentContext context, Method readMethod,
    		Collator collator, IPropertyProvider propertyProvider, 
    		IPropertyFilter propertyFilter, IPropertyTypeFilter propertyTypeFilter) 
    	throws UnsupportedOperationException
    {
    	if (DEBUG.ON) {
    		DEBUG.out("ctor called, context=" + context + ", readMethod=" + readMethod +
    				", collator=" + collator + ", propertyProvider=" + propertyProvider +
    				", propertyFilter=" + propertyFilter + ", propertyTypeFilter=" + propertyTypeFilter);
    	}

        // Any strategy argument may be null; accept falls back to the next strategy, and a null
        // provider switches to reading the value from the item.
        setDefaults();
    	this.context = context;
    	this.readMethod = readMethod;
        this.collator = collator;
        this.propertyProvider = propertyProvider;
    	this.propertyFilter = propertyFilter;
    	this.propertyTypeFilter = propertyTypeFilter;
    }
    
    
    /*****************************************************************************
	 * 
	 * Filter methods
	 ****************************************************************************/

    public boolean accept(ContentContext context, T t)
    	throws RepositoryException
    {
        DEBUG.out("accept called, t=", t);
        
        Object p;
        try {
            if (propertyProvider != null) { 
                if (DEBUG.ON) {
                    DEBUG.out("using prop provider: " + propertyProvider +
                                                               " to access property value");
                }

                // setState receives the context argument of this call; the provider keeps t until
                // reset, so the read has to happen in between.
                propertyProvider.setState(context, t);
                try {
                    if (DEBUG.ON) {
                        DEBUG.out("calling readMethod.invoke for readMethod=" + readMethod +
                                ", propertyProvider=" + propertyProvider);
                    }
                    p = readMethod.invoke(propertyProvider);
                    DEBUG.out("back from readMethod.invoke, p=", p);
                }
                finally {
                    // Runs whether or not the read succeeded, so the provider does not keep
                    // holding t.
                    propertyProvider.reset();
                }
            }
            else {
                DEBUG.out("directly invoking read method to access value, t=", t);
                p = readMethod.invoke(t);
                DEBUG.out("back from directly invoking read method, p=", p); 
            }
            DEBUG.out("read property value=", p);
        }
        catch (IllegalArgumentException e) {
            // IllegalArgumentException, IllegalAccessException and InvocationTargetException from
            // the reflective call each become ClassCastException with the original as cause.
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
            // Provider failures arrive as checked RepositoryException and are wrapped unchecked
            // here, even though accept itself declares RepositoryException.
            throw new RepositoryRuntimeException(
                    textFormatter.rethrowRepoException8(), re);
        }

        // Only the first non-null filter decides, so a configured type filter is ignored whenever
        // propertyFilter is set; these calls sit outside the try, so what they throw is not
        // rewrapped.
        if (propertyFilter != null) {
            DEBUG.out("calling propertyFilter.accept for propertyFilter=", propertyFilter);

            boolean retVal = propertyFilter.accept(context, p);
            DEBUG.out("back from propertyFilter.accept, retVal=", retVal);
            return retVal;
        }
        else if (propertyTypeFilter != null) {
            DEBUG.out("calling propertyTypeFilter.accept for propertyTypeFilter=", propertyTypeFilter);

            boolean isAccepted = propertyTypeFilter.accept(context, p);
            DEBUG.out("back from propertyFilter.accept, retVal=", isAccepted);

            return isAccepted;
        }
        else {
            // With no filter configured, the property value must itself implement IFilter, and it
            // decides on the item t. A value that is not an IFilter throws
            // ClassCastException, and a null value throws NullPointerException on the call below.
            IFilter<T> valueFilter = (IFilter <T>) p;
            DEBUG.out("calling ((IFilter)propVal).accept for p=", p);

            // The item t, not the value p, is passed on, so the value's own filter judges the
            // whole item.
            boolean retVal = valueFilter.accept(context, t);
            DEBUG.out("back from ((IFilter)propVal).accept, retVal=", retVal);

            return retVal;
        }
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

        // Exact class equality; T is erased, so filterers over different T with equal fields are
        // equal.
        if (other == null || other.getClass() != this.getClass()) {
            return false;
        }

        TypeFilterer that = (TypeFilterer)other;

        // this.readMethod and this.context are dereferenced directly and must be non-null; nulls
        // on the other object just produce false.
        if (!this.readMethod.equals(that.readMethod)) {
            return false;
        }

        if (!this.context.equals(that.context)) {
            return false;
        }

        // True when exactly one side is null or both are present and unequal; two nulls count as a
        // match.
        if (((this.propertyProvider == null) && (that.propertyProvider != null)) ||
            ((this.propertyProvider != null) && (that.propertyProvider == null)) ||
            ((this.propertyProvider != null) && (that.propertyProvider != null) &&
            (!this.propertyProvider.equals(that.propertyProvider)))) {
            return false;
        }
        
        if (((this.propertyFilter == null) && (that.propertyFilter != null)) ||
            ((this.propertyFilter != null) && (that.propertyFilter == null)) ||
            ((this.propertyFilter != null) && (that.propertyFilter != null) &&
            (!this.propertyFilter.equals(that.propertyFilter)))) {
            return false;
        }
        
        if (((this.propertyTypeFilter == null) && (that.propertyTypeFilter != null)) ||
            ((this.propertyTypeFilter != null) && (that.propertyTypeFilter == null)) ||
            ((this.propertyTypeFilter != null) && (that.propertyTypeFilter != null) &&
            (!this.propertyTypeFilter.equals(that.propertyTypeFilter)))) {
            return false;
        }
        
        // The collator decides last, after all other fields matched; two null collators are equal.
        if (this.collator != null) {
            return this.collator.equals((that).collator);
        } else {
            return (that).collator == null;
        }
    }


    public int hashCode()
    {
        // Null fields add 0, so equal filterers hash alike; the sum ignores which field holds
        // which hash, e.g. provider 3 and filter 4 give the same 7 as provider 4 and filter 3.
        return ((this.context != null ? this.context.hashCode() : 0) +
                (this.readMethod != null ? this.readMethod.hashCode() : 0) +
                (this.collator != null ? this.collator.hashCode() : 0) +
                (this.propertyProvider != null ? this.propertyProvider.hashCode() : 0) +
                (this.propertyFilter != null ? this.propertyFilter.hashCode() : 0) +
                (this.propertyTypeFilter != null ? this.propertyTypeFilter.hashCode() : 0));
    }
}
