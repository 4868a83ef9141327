/*
 * A serializable holder for a locale; toString gives its text form, or "null" when no locale was
 * set.
 */
package com.bea.netuix.servlets.l10n;

import java.io.Serializable;
import java.util.Locale;

/**
 * The locale resolved for a client request.
 */
public class ResolvedLocale implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final Locale locale;

    public ResolvedLocale(Locale locale)
    {
        this.locale = locale;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public String toString()
    {
        return String.valueOf(locale);
    }
}
