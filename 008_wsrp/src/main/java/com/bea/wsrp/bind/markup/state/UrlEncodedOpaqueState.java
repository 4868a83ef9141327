/*
 * Keeps parameters in one flat query string, ignoring mode and scope. The opaque form is that
 * query string URL-encoded as UTF-8, and seed decodes such text and appends its parameters to the
 * current ones.
 */
package com.bea.wsrp.bind.markup.state;

import com.bea.wsrp.model.markup.state.IOpaqueState;
import com.bea.wsrp.util.HttpUtils;
import com.bea.wsrp.util.MutableQueryString;
import com.bea.wsrp.util.QueryString;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UrlEncodedOpaqueState
        implements IOpaqueState, Cloneable
{
    /**
     * One query string shared by all modes, since every mode argument is ignored.
     */
    private MutableQueryString queryString = new MutableQueryString("");

    public String toOpaqueForm()
            throws IOException
    {
        return URLEncoder.encode(this.queryString
                .toString(), "UTF8");
    }

    public void seed(String seed)
    {
        if (seed != null) {
            seed = HttpUtils.decodeString(seed, "UTF8");
            // Parameters are appended, so seeding twice with the same text duplicates every value.
            MutableQueryString additional = new MutableQueryString(seed);
            for (QueryString.Parameter parameter : additional)
                this.queryString.addParameter(parameter.getName(), parameter.getValue());
        }
    }

    public void addParameter(String mode, String name, String value)
    {
        this.queryString.addParameter(name, value);
    }

    public void addParameters(String mode, String name, List<String> values)
    {
        for (String value : values)
            addParameter(mode, name, value);
    }

    public void setParameter(String mode, String name, String value)
    {
        // Removes the name's values for the whole state, since there is no per-mode grouping.
        this.queryString.removeParameter(name);
        addParameter(mode, name, value);
    }

    public void setParameters(String mode, String name, List<String> values)
    {
        this.queryString.removeParameter(name);
        addParameters(mode, name, values);
    }

    public List<String> getParameter(String mode, String name)
    {
        return this.queryString.getParameterValues(name);
    }

    /**
     * Lists one name per parameter the query string yields, in its order, regardless of mode.
     */
    public Iterator<String> iterator(String mode) {
        ArrayList list = new ArrayList();
        for (QueryString.Parameter parameter : this.queryString) {
            list.add(parameter.getName());
        }
        return list.iterator();
    }

    public IOpaqueState clone()
            throws CloneNotSupportedException
    {
        UrlEncodedOpaqueState cloned = (UrlEncodedOpaqueState)super.clone();
        // Copies parameters into a new query string so the clone and the original do not share a
        // mutable query string.
        cloned.queryString = new MutableQueryString("");
        for (QueryString.Parameter parameter : this.queryString) {
            cloned.addParameter(null, parameter.getName(), parameter.getValue());
        }
        return cloned;
    }

    /**
     * Scope has no effect on this flat form.
     */
    public void setScope(IOpaqueState.Scope scope) {
    }

    public void clear() {
        this.queryString = new MutableQueryString("");
    }
}
