package com.bea.netuix.servlets.controls.application.laf;

import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * LocalizationTools provides utility methods for locale and resource
 * usage and support.
 */
public class LocalizationTools
{
    /**
     * Only used for tracing the match steps.
     */
    private static final Debug debug = Debug.getInstance(LocalizationTools.class);

    private LocalizationTools()
    {
        // Prevent instantiation.
    }

    /**
     * Get the best possible match for a string in a map (with String keys)
     * whose keys represent Java Locale Strings.
     *
     * @param sourceLocale    The User's current locale.
     * @param targetResources The Map of Strings keyed by Locale Strings.
     *
     * @return String representing the best possible match from Map, or
     *         null if none.
     */
    public static String getBestResourceMatch(final Locale sourceLocale,
                                              final Map<String, String> targetResources)
    {
        String match = null;

        // A null locale yields null without consulting the map.
        if (sourceLocale != null)
        {
            // The single locale is wrapped so that both overloads share one matching routine.
            match = getBestResourceMatch(
                    Collections.enumeration(Collections.singleton(sourceLocale)), targetResources);
        }

        return match;
    }

    /**
     * Get the best possible match for a string in a map (with String keys)
     * whose keys represent Java Locale Strings.
     *
     * @param sourceLocales   The User's current respective locale preferences.
     * @param targetResources The Map of Strings keyed by Locale Strings.
     *
     * @return String representing the best possible match from Map, or
     *         null if none.
     */
    public static String getBestResourceMatch(final Enumeration sourceLocales,
                                              final Map<String, String> targetResources)
    {
        String bestMatchValue = null;

        if (targetResources != null)
        {
            // A null result means either no match or a match on a null key, which is treated as
            // the root resource.
            String bestMatchLocale = getBestLocaleStringMatch(sourceLocales, targetResources.keySet());
            // A null bestMatchLocale is looked up as a null key. The result depends on whether the
            // Map allows null keys; some implementations throw.
            bestMatchValue = targetResources.get(bestMatchLocale);
        }

        return bestMatchValue;
    }

    /**
     * Get the best possible match for a locale in a collection of Strings
     * representing Java Locale Strings.
     *
     * @param sourceLocale        The User's current locale.
     * @param targetLocaleStrings The Collection of Strings representing Java Locale Strings.
     *
     * @return String representing the best possible match from targetLocales
     *         collection, or null if none.
     */
    public static String getBestLocaleStringMatch(final Locale sourceLocale,
                                                  final Set<String> targetLocaleStrings)
    {
        String match = null;

        if (sourceLocale != null)
        {
            // The same wrapping as the resource overload. A null locale never reaches the
            // enumeration.
            Enumeration sourceLocales = Collections.enumeration(Collections.singleton(sourceLocale));
            match = getBestLocaleStringMatch(sourceLocales, targetLocaleStrings);
        }

        return match;
    }

    /**
     * Get the best possible match for a set of locales in a collection of Strings
     * representing Java Locale Strings.
     *
     * @param sourceLocales       The User's current respective locale preferences.
     * @param targetLocaleStrings The Collection of Strings representing Java Locale Strings.
     *
     * @return String representing the best possible match from targetLocales
     *         collection, or null if none.
     */
    public static String getBestLocaleStringMatch(final Enumeration sourceLocales,
                                                  final Set<String> targetLocaleStrings)
    {
        if (debug.ON)
            debug.out("--- Beginning best locale string match");

        List<String> possibleLocaleMatches = new ArrayList<String>(3);
        String matchLocale = null;

        if (targetLocaleStrings != null)
        {
            // The loop stops at the first source locale that matches anything. Because the root ""
            // is always a candidate, preference order beats specificity. Example: sources [fr_CA,
            // en] with targets {"en", ""} give "", and "en" is never tried.
            while (sourceLocales != null &&
                    sourceLocales.hasMoreElements() &&
                    matchLocale == null)
            {
                // The elements must be Locale instances; any other type throws ClassCastException.
                Locale locale = (Locale) sourceLocales.nextElement();

                if (locale != null)
                {
                    if (debug.ON)
                        debug.out("  Request locale: " + locale.toString());

                    // Candidates run from most to least specific, so a lower index is a better
                    // match. For de_CH_X the list is ["de_CH_X", "de_CH", "de", ""].
                    possibleLocaleMatches.clear();
                    String language = locale.getLanguage();
                    String country = locale.getCountry();
                    String variant = locale.getVariant();

                    if (variant != null && variant.length() > 0)
                    {
                        if (null != language || null != country)
                            possibleLocaleMatches.add(locale.toString());
                    }

                    if (country != null && country.length() > 0)
                    {
                        possibleLocaleMatches.add(
                                (null != language ? language : "") + '_' + country);
                    }

                    // A locale with only a country has an empty language, so "" appears twice.
                    // indexOf returns the first occurrence, which is harmless.
                    possibleLocaleMatches.add(language);
                    possibleLocaleMatches.add("");      // the root (locale-less) resource

                    if (debug.ON)
                    {
                        for (String m : possibleLocaleMatches)
                            debug.out("    Possible locale match: " + m);
                    }

                    // let's see if our user's specified locales can be found anywhere
                    // in the target list.  Extra credit points if there's an exact match
                    int bestMatchIndex = -1;
                    for (String targetLocale : targetLocaleStrings)
                    {
                        // A null target key matches like the root "". matchLocale then stays null,
                        // which the caller cannot tell apart from no match.
                        String testLocale = (targetLocale == null) ? "" : targetLocale;
                        int matchIndex = possibleLocaleMatches.indexOf(testLocale);

                        if (debug.ON)
                        {
                            debug.out("    Test locale: " + testLocale +
                                    "; match index: " + matchIndex +
                                    "; best match index: " + bestMatchIndex);
                        }

                        // Strict comparison means that among equally good targets, the first in
                        // the Set's iteration order wins.
                        if (matchIndex >= 0 && (bestMatchIndex == -1 || bestMatchIndex > matchIndex))
                        {
                            bestMatchIndex = matchIndex;
                            matchLocale = targetLocale;

                            if (debug.ON)
                                debug.out("      MATCH: " + matchLocale + "; new best index: " + bestMatchIndex);
                        }
                    }
                }
            }
        }

        if (debug.ON)
            debug.out("--- Completed best locale string match; result=" + matchLocale);

        return matchLocale;
    }

}
