// Stand-in for the full-text search engine of the content repositories and its client, which the
// search engine manager factory loads by this name. No engine runs here: one in-memory database a
// repository holds the documents imported into it and answers the words of text queries.
package com.bea.content.repo.internal.server.logic.search;

import com.bea.content.ID;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryId;
import com.bea.content.expression.FullTextQueryParameter;
import com.bea.content.expression.FullTextSearch;
import com.bea.content.repo.internal.server.ISearchEngineManager;
import com.bea.content.repo.internal.server.SearchEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the search engine's client: {@link #connect} gives the database of a repository,
 * made on first use (DATABASE_PREFIX + name); {@link #clearDatabase} drops it. A database imports
 * XML files of documents, {@code <documents><document id="node id">text</document>...</documents>},
 * each indexed at once (a document of the same id is replaced); a query finds the documents whose
 * text holds every word of the query's text values, in any case, in import order.
 */
public class AutonomyClient46Manager implements ISearchEngineManager {
    private static final Map<String, Database> DATABASES = new ConcurrentHashMap<String, Database>();

    public SearchEngine connect(String target, SearchConfig config) throws RepositoryException {
        Database db = DATABASES.computeIfAbsent(SearchEngine.DATABASE_PREFIX + target, n -> new Database(target));
        db.initialize(config);
        return db;
    }

    public int clearDatabase(String target, SearchConfig config) {
        Database db = DATABASES.remove(SearchEngine.DATABASE_PREFIX + target);
        return db == null ? 0 : db.documents.size();
    }

    static final class Database implements SearchEngine {
        private final String repository;
        final Map<String, String> documents = new LinkedHashMap<String, String>();

        Database(String repository) {
            this.repository = repository;
        }

        public void initialize(SearchConfig config) {
        }

        public synchronized ID[] executeQuery(FullTextSearch expr, RepositoryId searchRepoID, int n) {
            List<String> words = new ArrayList<String>();
            words(expr.getTextCriteria(), words);
            List<ID> ids = new ArrayList<ID>();
            for (Map.Entry<String, String> d : documents.entrySet()) {
                if (ids.size() < n && matches(d.getValue(), words)) {
                    ids.add(new ID(searchRepoID != null ? searchRepoID.getName() : repository, d.getKey()));
                }
            }
            return ids.toArray(new ID[ids.size()]);
        }

        public synchronized int importData(String filePath) throws RepositoryException {
            try {
                NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(filePath))
                    .getElementsByTagName("document");
                for (int i = 0; i < list.getLength(); i++) {
                    Element d = (Element) list.item(i);
                    documents.put(d.getAttribute("id"), d.getTextContent());
                }
                return list.getLength();
            } catch (Exception e) {
                throw new RepositoryException("Cannot import " + filePath + " into the search database of "
                                              + repository + ": " + e, e);
            }
        }

        /** Imported documents are indexed as they come: this gives their count. */
        public synchronized int indexData(String threadCount) {
            return documents.size();
        }

        public synchronized int indexLocalData(String externalRepoId) {
            return documents.size();
        }

        public boolean isAllIndexingComplete() {
            return true;
        }

        /** Deletes the documents that hold every word of the query; gives their count. */
        public synchronized int deleteDocuments(String query) {
            List<String> words = words(query, new ArrayList<String>());
            int n = 0;
            for (Iterator<String> i = documents.values().iterator(); i.hasNext();) {
                if (matches(i.next(), words)) {
                    i.remove();
                    n++;
                }
            }
            return n;
        }

        private static void words(FullTextQueryParameter p, List<String> words) {
            if (p == null) {
                return;
            }
            if (p.getName() == FullTextSearch.Parameter.text) {
                for (String v : p.getValues()) {
                    words(v, words);
                }
            }
            if (p.getSubExpressions() != null) {
                for (FullTextQueryParameter s : p.getSubExpressions()) {
                    words(s, words);
                }
            }
        }

        private static List<String> words(String text, List<String> words) {
            for (String w : text.toLowerCase(Locale.ROOT).split("\\W+")) {
                if (w.length() > 0) {
                    words.add(w);
                }
            }
            return words;
        }

        private static boolean matches(String text, List<String> words) {
            List<String> have = words(text, new ArrayList<String>());
            return !words.isEmpty() && have.containsAll(words);
        }
    }
}
