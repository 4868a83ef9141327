package com.bea.p13n.management.data.repository;

/** What a data sync does to a data item. */
public interface DataAction {
    String CREATE = "create";
    String UPDATE = "update";
    String DELETE = "delete";
    String NOOP = "noop";

    String getType();
}
