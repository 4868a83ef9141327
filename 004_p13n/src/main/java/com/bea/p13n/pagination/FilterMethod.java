package com.bea.p13n.pagination;

/** How a paged result filters its items by a property's value. */
public enum FilterMethod {
    UNFILTERED, EQUALS, NOT_EQUALS, GREATER_THAN, LESS_THAN, CONTAINS, NOT_CONTAINS, BEGINS_WITH,
    ENDS_WITH, CUSTOM
}
