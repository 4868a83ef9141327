package com.bea.p13n.management.data.repository.internal;

import com.bea.p13n.management.data.repository.DataAction;
import com.bea.p13n.management.data.repository.DataItem;

import java.util.ArrayList;
import java.util.List;

/** Refreshes the other side with the winning side's items: it is cleared, and each item is created. */
public abstract class RefreshSynchronizer extends AbstractSynchronizer {
    /** The operations (DataItemOperations) that create the winning items; the other side's items play no part. */
    protected List synchronize(List winningItems, List otherItems) {
        List<DataItemOperation> operations = new ArrayList<DataItemOperation>();
        for (Object o : winningItems) {
            operations.add(new DataItemOperation(new DataActionImpl(DataAction.CREATE), (DataItem) o));
        }
        return operations;
    }
}
