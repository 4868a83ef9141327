package com.bea.p13n.management.data.repository;

/** Chooses the data items a persistence manager's query returns, and whether with their data. */
public interface DataItemQuery extends DataItemFilter {
    boolean retrieveData();
}
