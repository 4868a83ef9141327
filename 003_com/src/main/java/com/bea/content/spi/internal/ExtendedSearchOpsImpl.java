package com.bea.content.spi.internal;

import com.bea.content.ID;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryId;
import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.Search;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.repo.internal.server.SearchEngineManagerFactory;
import com.bea.content.repo.internal.server.logic.search.SearchConfig;
import com.bea.content.spi.SearchOps;

import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Searches of the repository: a metadata search runs as one query of its nodes
 * ({@link SearchSQLGenerator}); a full-text search goes to the search engine that the search engine
 * manager connects for the repository. The repository keeps no index of its own, so it offers no
 * indexing (the extended search operations).
 */
public class ExtendedSearchOpsImpl implements SearchOps {
    private static final long serialVersionUID = 1L;

    private final RepositoryStore store;
    private final Properties properties;

    ExtendedSearchOpsImpl(RepositoryStore store, Properties properties) {
        this.store = store;
        this.properties = properties;
    }

    /** The IDs of the matching nodes in the order of the search's sort criteria, at most its maxReturn. */
    public ID[] search(Search search) throws RepositoryException {
        int max = search.getMaxReturn() > 0 ? search.getMaxReturn() : Integer.MAX_VALUE;
        if (search.isFullTextSearch()) {
            SearchConfig config = new SearchConfig(new RepositoryConfig(store.repositoryName,
                ExtendedRepositoryImpl.class.getName(), properties));
            return SearchEngineManagerFactory.getInstance().connect(store.repositoryName, config)
                .executeQuery((FullTextSearch) search.getFullTextExpression(), new RepositoryId(store.repositoryName), max);
        }
        return store.tx(c -> {
            DatabaseMetaData md = c.getMetaData();
            SearchSQLGenerator generator =
                new SearchSQLGenerator(search, md.supportsLikeEscapeClause(), md.getDatabaseProductName());
            List<ID> ids = new ArrayList<ID>();
            try (PreparedStatement ps = generator.prepare(c); ResultSet rs = ps.executeQuery()) {
                while (ids.size() < max && rs.next()) {
                    ids.add(store.id(rs.getLong(1)));
                }
            }
            return ids.toArray(new ID[ids.size()]);
        });
    }
}
