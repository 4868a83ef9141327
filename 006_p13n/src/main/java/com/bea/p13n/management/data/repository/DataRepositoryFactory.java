package com.bea.p13n.management.data.repository;

import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.management.data.repository.internal.DataRepositoryImpl;
import com.bea.p13n.management.data.repository.persistence.JdbcPersistenceManager;

/**
 * The application's master data repository: named after the application, holding all data items,
 * kept in the database of the data source {@code p13n.dataSyncDataSource}.
 */
public final class DataRepositoryFactory {
    private static MasterDataRepository master;

    private DataRepositoryFactory() {}

    public static synchronized MasterDataRepository getMasterDataRepository() {
        if (master == null) {
            master = new DataRepositoryImpl(ApplicationHelper.getVersionedAppName(),
                "The application's data items", null, null, new UriFilter(),
                new JdbcPersistenceManager("p13n.dataSyncDataSource"));
        }
        return master;
    }
}
