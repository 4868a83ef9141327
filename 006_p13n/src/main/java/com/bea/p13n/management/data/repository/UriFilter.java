/*
 * Holds two optional patterns, one for a data item's URI and one for its schema URI, and accepts
 * an item only when every pattern that is set matches through RegEx.match. A filter can be built
 * directly, copied from another filter, or filled by XML unmarshalling, and its toString text also
 * serves as its description.
 */
package com.bea.p13n.management.data.repository;

import com.bea.p13n.util.RegEx;

public class UriFilter
  implements XmlMarshalable,
             DataItemFilter {

    private String mDataFilter;
    private String mSchemaFilter;

    public UriFilter() {
    }

    public UriFilter(String uriFilter, String schemaUriFilter) {
        mDataFilter = uriFilter;
        mSchemaFilter = schemaUriFilter;
    }

    /**
     * The template must actually be a UriFilter, because both fields are read through a cast; any
     * other DataItemFilter raises ClassCastException.
     */
    public UriFilter(DataItemFilter template) {
        mDataFilter = ((UriFilter)template).mDataFilter;
        mSchemaFilter = ((UriFilter)template).mSchemaFilter;
    }

    public String getUriFilter() {
        return mDataFilter;
    }

    public void setUriFilter(String dataFilter) {
        mDataFilter = dataFilter;
    }

    public String getSchemaUriFilter() {
        return mSchemaFilter;
    }

    public void setSchemaUriFilter(String schemaFilter) {
        mSchemaFilter = schemaFilter;
    }

    public String getXmlName() {
        return getClassXmlName();
    }

    public void xmlMarshal(XmlMarshallingContext ctx) throws XmlMarshalException {
        ctx.marshal("data-filter", mDataFilter);
        ctx.marshal("schema-filter", mSchemaFilter);
    }

    /**
     * Reads the same element names that xmlMarshal writes, so renaming either side breaks the
     * round trip.
     */
    public void xmlUnmarshal(XmlUnmarshallingContext ctx) throws XmlMarshalException {
        mDataFilter = ctx.unmarshalString("data-filter");
        mSchemaFilter = ctx.unmarshalString("schema-filter");
    }

    public static String getClassXmlName() {
        return "uri-filter";
    }

    /**
     * A null pattern places no constraint, so a filter with both fields null accepts every item.
     * With only the schema pattern set, an item passes when its schema URI matches, whatever its
     * URI.
     */
    public boolean filter(DataItem item) {
        if ((mDataFilter != null) && !(RegEx.match(item.getUri(), mDataFilter))) {
            return false;
        }
        if ((mSchemaFilter != null) && !(RegEx.match(item.getSchemaUri(), mSchemaFilter))) {
            return false;
        }
        return true;
    }

    public String getDescription() {
        return toString();
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer(128);
        buffer.append("URI: ");
        if (mDataFilter != null) {
            buffer.append(mDataFilter);
        } else {
            buffer.append("(none)");
        }
        buffer.append("\n<br>");
        buffer.append("Schema URI: ");
        if (mSchemaFilter != null) {
            buffer.append(mSchemaFilter);
        } else {
            buffer.append("(none)");
        }
        buffer.append("\n<br>");
        return buffer.toString();
    }

}
