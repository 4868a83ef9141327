/*
 * Looks up the control's named resource bundle in the request's locale through the thread's
 * context class loader. It hands the bundle to the control and copies over the title and
 * description whose keys the bundle holds; a missing bundle is only logged, and only when
 * debugging is on.
 */
package com.bea.netuix.servlets.controls;

import com.bea.netuix.nf.UIContext;
import com.bea.netuix.nf.UIControl;
import com.bea.p13n.util.debug.Debug;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Sets the title and description of a control from its resource bundle, in the locale of the
 * request.
 */
public class LocalizationControlHelper
{
    private static final Debug debug = Debug.getInstance(LocalizationControlHelper.class);

    public static void localize(ILocalizableControl control)
    {
        String bundleName = control.getLocalizationBundle();
        if (bundleName == null)
            return;
        // A control that is not a UIControl, or has no context yet, falls back to the JVM default
        // locale; so does a request that reports no locale.
        UIContext context = control instanceof UIControl ? ((UIControl) control).getContext() : null;
        Locale locale = context != null && context.getServletRequest().getLocale() != null
                ? context.getServletRequest().getLocale() : Locale.getDefault();
        try {
            ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale,
                    Thread.currentThread().getContextClassLoader());
            control.setBundle(bundle);
            // A null key, or a key the bundle lacks, leaves the control's current title as it is
            // instead of letting getString throw MissingResourceException.
            if (control.getTitleKey() != null && bundle.containsKey(control.getTitleKey()))
                control.setTitle(bundle.getString(control.getTitleKey()));
            if (control.getDescriptionKey() != null && bundle.containsKey(control.getDescriptionKey()))
                control.setDescription(bundle.getString(control.getDescriptionKey()));
        } catch (MissingResourceException e) {
            if (debug.ON)
                debug.out("No bundle " + bundleName + " for " + locale);
        }
    }
}
