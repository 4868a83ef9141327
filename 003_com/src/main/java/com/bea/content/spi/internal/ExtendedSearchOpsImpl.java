package com.bea.content.spi.internal;

import com.bea.content.ID;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryId;
import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.Search;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.manager.internal.CMTempFile;
import com.bea.content.repo.internal.server.SearchEngine;
import com.bea.content.repo.internal.server.SearchEngineManagerFactory;
import com.bea.content.repo.internal.server.logic.search.SearchConfig;
import com.bea.content.spi.ExtendedSearchOps;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Searches of the repository: a metadata search runs as one query of its nodes
 * ({@link SearchSQLGenerator}); a full-text search goes to the search engine that the search engine
 * manager connects for the repository, which indexing hands the nodes' text to.
 */
public class ExtendedSearchOpsImpl implements ExtendedSearchOps {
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
            return engine().executeQuery((FullTextSearch) search.getFullTextExpression(), new RepositoryId(store.repositoryName), max);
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

    /** Indexes the node at the path and the nodes under it (the path "": all nodes). */
    public void indexContentByPath(String nodePath) throws RepositoryException {
        String path = nodePath.endsWith("/") ? nodePath.substring(0, nodePath.length() - 1) : nodePath;
        index(RepositoryStore.SUBTREE, RepositoryStore.subtree(path));
    }

    /** Indexes the nodes of the type. */
    public void indexContentByType(long nodeType) throws RepositoryException {
        index("OBJECT_CLASS_ID = ?", nodeType);
    }

    private SearchEngine engine() throws RepositoryException {
        SearchConfig config = new SearchConfig(new RepositoryConfig(store.repositoryName,
            ExtendedRepositoryImpl.class.getName(), properties));
        return SearchEngineManagerFactory.getInstance().connect(store.repositoryName, config);
    }

    /**
     * Hands the text of the nodes that the condition selects (a node's name, its text values and the
     * bytes of its text/* binary values) to the search engine: a temporary file of documents, {@code
     * <documents><document id="node uid">text</document>...</documents>}, that the engine imports.
     */
    private void index(String where, Object... params) throws RepositoryException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><documents>");
        store.tx(c -> {
            for (Object[] node : RepositoryStore.query(c, "SELECT NODE_ID, NODE_NAME FROM CM_NODE WHERE " + where, params)) {
                StringBuilder text = new StringBuilder((String) node[1]);
                for (Object[] v : RepositoryStore.query(c,
                    "SELECT TEXT_VALUE, BLOB_CONTENT_TYPE, BLOB_VALUE FROM CM_PROPERTY WHERE NODE_ID = ?", node[0])) {
                    if (v[0] != null) {
                        text.append(' ').append(v[0]);
                    }
                    if (v[1] != null && ((String) v[1]).startsWith("text/") && v[2] != null) {
                        text.append(' ').append(new String(RepositoryStore.bytes(RepositoryStore.stream(v[2])),
                                                           StandardCharsets.UTF_8));
                    }
                }
                xml.append("<document id=\"").append(node[0]).append("\">").append(text.toString()
                    .replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F\\uFFFE\\uFFFF]", " ").replace("&", "&amp;")
                    .replace("<", "&lt;").replace(">", "&gt;")).append("</document>");
            }
            return null;
        });
        try {
            CMTempFile file = new CMTempFile();
            try {
                Files.writeString(file.toPath(), xml.append("</documents>"));
                engine().importData(file.getPath());
            } finally {
                file.delete();
            }
        } catch (IOException e) {
            throw new RepositoryException("Cannot index the nodes of repository " + store.repositoryName + ": " + e, e);
        }
    }
}
