package com.bea.p13n.management.data.repository.internal;

import com.bea.p13n.management.data.repository.DataAction;
import com.bea.p13n.management.data.repository.DataItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Merges the winning side's items into the other side's: an item the other side lacks is created,
 * one whose checksum differs is updated and the others are left as they are (NOOP). The other
 * side's own items stay.
 */
public abstract class OneWaySynchronizer extends AbstractSynchronizer {
    /** The operations (DataItemOperations) that bring the winning items to the other side. */
    protected List synchronize(List winningItems, List otherItems) {
        Map<String, DataItem> others = new HashMap<String, DataItem>();
        for (Object o : otherItems) {
            others.put(((DataItem) o).getUri(), (DataItem) o);
        }
        List<DataItemOperation> operations = new ArrayList<DataItemOperation>();
        for (Object o : winningItems) {
            DataItem item = (DataItem) o;
            DataItem other = others.get(item.getUri());
            String type = other == null ? DataAction.CREATE
                : other.getChecksum().equals(item.getChecksum()) ? DataAction.NOOP : DataAction.UPDATE;
            operations.add(new DataItemOperation(new DataActionImpl(type), item));
        }
        return operations;
    }
}
