package com.bea.p13n.pagination;

/** How a paged result orders its items. */
public enum SortOrder {
    UNSORTED, ASCENDING, DESCENDING
}
