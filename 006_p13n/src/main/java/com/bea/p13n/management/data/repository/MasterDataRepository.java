package com.bea.p13n.management.data.repository;

/** The repository that holds the application's data items (see DataRepositoryFactory). */
public interface MasterDataRepository extends DataRepository {
}
