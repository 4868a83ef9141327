/*
 * Read-only view of a single JCR 1.0 value, with one getter for each Java form and getType giving
 * its numeric property type code. A getter may throw ValueFormatException when the value cannot be
 * given in the requested form.
 */
package com.bea.content.internal.jcr170;

import com.bea.content.RepositoryException;

import java.io.InputStream;
import java.util.Calendar;

/**
 * A representation of a JCR 1.0 value.
 */
public interface Jcr170Value {
    public String getString()
        throws ValueFormatException, IllegalStateException, RepositoryException ;

    public InputStream getStream()
        throws IllegalStateException, RepositoryException ;

    public long getLong()
        throws ValueFormatException, IllegalStateException, RepositoryException ;

    public double getDouble()
        throws ValueFormatException, IllegalStateException, RepositoryException ;

    public Calendar getDate()
        throws ValueFormatException, IllegalStateException, RepositoryException ;
    
    public boolean getBoolean()
        throws ValueFormatException, IllegalStateException, RepositoryException ;

    public int getType();
}
