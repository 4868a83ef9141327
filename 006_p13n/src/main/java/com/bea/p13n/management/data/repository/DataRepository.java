package com.bea.p13n.management.data.repository;

import java.util.List;

/**
 * A named set of data items, kept by its persistence manager. It carries out the messages of the
 * data syncs it takes part in, and notifies the repositories of its groups ("GROUP-LOCAL",
 * "GROUP-REMOTE-PROXY") of its changes.
 */
public interface DataRepository extends MessageExecutor {
    String getName();

    String getDescription();

    String getAuthor();

    com.bea.p13n.common.Version getVersion();

    /** The items that belong to the repository. */
    DataItemFilter getDataItemFilter();

    PersistenceManager getPersistenceManager();

    /** The group's repositories (a live List of DataRepository, to which repositories are added). */
    List getNotifiedDataRepositories(String group);
}
