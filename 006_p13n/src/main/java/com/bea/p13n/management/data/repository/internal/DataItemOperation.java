/*
 * Pairs an action with the data item it applies to; a data sync message carries a list of these,
 * and the repository carries each out in list order.
 */
package com.bea.p13n.management.data.repository.internal;

import com.bea.p13n.management.data.repository.DataAction;
import com.bea.p13n.management.data.repository.DataItem;

/** An operation of a data sync: an action on an item. */
public class DataItemOperation {
    private final DataAction action;
    private final DataItem dataItem;

    public DataItemOperation(DataAction action, DataItem dataItem) {
        this.action = action;
        this.dataItem = dataItem;
    }

    public DataAction getAction() {
        return action;
    }

    public DataItem getDataItem() {
        return dataItem;
    }
}
