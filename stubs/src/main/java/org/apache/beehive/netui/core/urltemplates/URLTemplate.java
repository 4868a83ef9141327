package org.apache.beehive.netui.core.urltemplates;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the page flow library's URL template: a text with {@code {name}} tokens (e.g.
 * "{url:scheme}://{url:domain}/{url:path}"); values are substituted for tokens, and formatting
 * writes the text with them.
 */
public class URLTemplate implements Serializable
{
    private static final long serialVersionUID = 1L;
    private static final Pattern TOKEN = Pattern.compile("\\{[^{}]+\\}");

    private final String template;
    private final Map<String, String> values = new HashMap<String, String>();

    public URLTemplate(String template)
    {
        this.template = template;
    }

    public String getTemplate()
    {
        return template;
    }

    /**
     * The tokens of the template, in order.
     */
    public List<String> getTokens()
    {
        List<String> tokens = new ArrayList<String>();
        Matcher m = TOKEN.matcher(template);
        while (m.find())
            tokens.add(m.group());
        return tokens;
    }

    /**
     * Checks that the template holds every required token.
     *
     * @param knownTokens the tokens a template may hold besides the required ones
     * @param requiredTokens the tokens it must hold; null for none
     * @return the tokens of the template that are neither known nor required
     * @throws IllegalStateException if a required token is missing
     */
    public List<String> verify(Collection knownTokens, Collection requiredTokens)
    {
        List<String> tokens = getTokens();
        if (requiredTokens != null) {
            for (Object required : requiredTokens) {
                if (!tokens.contains(required))
                    throw new IllegalStateException("URL template " + template + " lacks " + required);
            }
        }
        List<String> unknown = new ArrayList<String>();
        for (String token : tokens) {
            if ((knownTokens == null || !knownTokens.contains(token))
                    && (requiredTokens == null || !requiredTokens.contains(token)))
                unknown.add(token);
        }
        return unknown;
    }

    public void substitute(String token, String value)
    {
        values.put(token, value == null ? "" : value);
    }

    public void substitute(String token, int value)
    {
        values.put(token, String.valueOf(value));
    }

    /**
     * The template with the substituted values; a token with no value is dropped when
     * removeUnsetTokens is set, else kept as it is.
     */
    public String format(boolean removeUnsetTokens)
    {
        StringBuffer out = new StringBuffer();
        Matcher m = TOKEN.matcher(template);
        while (m.find()) {
            String value = values.get(m.group());
            if (value == null)
                value = removeUnsetTokens ? "" : m.group();
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }

    public String toString()
    {
        return template;
    }
}
