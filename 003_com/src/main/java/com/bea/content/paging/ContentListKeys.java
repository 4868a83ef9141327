/*
 * Holds the constants shared by paged content lists: context keys for batch size, sort criteria
 * and filter criteria, two reserved names, and the all-items marker; IPagedList inherits them.
 */
package com.bea.content.paging;

import com.bea.content.ContextKey;

import java.util.List;

public interface ContentListKeys {

    /**
     * A value of -1 marks a batch loading size that treats the whole list as one batch.
     */
    Integer ALL_ITEMS = -1;

    ContextKey BATCH_LOADING_SIZE_KEY = new ContextKey ("BATCH_LOADING_SIZE_KEY", Integer.class, true, true);

    String CUSTOM_OBJECT_SORT = "__CUSTOM_OBJECT_SORT";
    String CUSTOM_OBJECT_FILTER = "__CUSTOM_OBJECT_FILTER";

    ContextKey SORT_CRITERIA_KEY = new ContextKey ("SORT_CRITERIA_KEY", List.class, true, true);

    ContextKey FILTER_CRITERIA_KEY = new ContextKey ("FILTER_CRITERIA_KEY", List.class, true, true);

}
