package com.hs.bf.wf.jo;

/**
 * One item of an HWFilters list: a column name, an operator code (0 "E" to 12 "EXIST", see
 * HWFilters) and a value, and optionally a list of sub filters under the item's name.
 */
public class HWFilter {

    private String name = "";
    private int operator;
    private String value = "";
    private HWFilters subFilters;

    public HWFilter() {
    }

    public HWFilter(String name, int operator, String value) {
        this.name = name;
        this.operator = operator;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getOperator() {
        return operator;
    }

    public String getValue() {
        return value;
    }

    /** The sub filters, or null when none were added. */
    public HWFilters getSubFilters() {
        return subFilters;
    }

    /** Starts (or returns) the sub-filter list of this item, named subName. */
    public HWFilters addSubFilters(String subName) {
        if (subFilters == null) subFilters = new HWFilters(subName);
        return subFilters;
    }
}
