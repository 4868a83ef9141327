package com.bea.p13n.management.data.repository.persistence;

import com.bea.p13n.management.data.repository.DataItem;
import com.bea.p13n.management.data.repository.DataRepository;
import com.bea.p13n.management.data.repository.PersistenceManager;

/** Chooses whether a persistence manager of an AggregatingPersistenceManager keeps an item. */
public interface SelectionStrategy {
    boolean accept(DataRepository repository, PersistenceManager persistenceManager, DataItem item);
}
