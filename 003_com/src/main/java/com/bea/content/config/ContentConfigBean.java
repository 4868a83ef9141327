package com.bea.content.config;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.bea.content.manager.RepositoryConfig;

/**
 * The content descriptor, read from the resource {@code content-config.xml}: a
 * {@code content-config} element holding one {@code content-store} element a repository
 * (attributes name, class-name, username, read-only, binary-cache-max-entry-size,
 * search-enabled, search-indexing-enabled, fulltext-search-enabled; the repository's defaults for
 * those left out) with its {@code repository-property} elements (name, value). The password is in
 * the credential vault. The application's one instance (META-INF/services) is the one
 * DescriptorConfigHelper edits; edits last until the application stops.
 */
public class ContentConfigBean {
    static final String DESCRIPTOR = "content-config.xml";
    private final List<ContentStoreBean> stores = new ArrayList<ContentStoreBean>();

    public ContentConfigBean() {
        try (InputStream in = ContentConfigBean.class.getClassLoader().getResourceAsStream(DESCRIPTOR)) {
            if (in == null) {
                return;
            }
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && ((Element) n).getTagName().equals("content-store")) {
                    add((Element) n);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("The content descriptor " + DESCRIPTOR + " cannot be read: " + e, e);
        }
    }

    private void add(Element e) {
        ContentStoreBean s = createContentStore(e.getAttribute("name"));
        s.setClassName(attr(e, "class-name", RepositoryConfig.DEFAULT_CLASS_NAME));
        s.setUsername(attr(e, "username", null));
        s.setReadOnly(Boolean.parseBoolean(attr(e, "read-only", String.valueOf(RepositoryConfig.DEFAULT_READ_ONLY))));
        s.setBinaryCacheMaxEntrySize(Long.parseLong(attr(e, "binary-cache-max-entry-size",
                String.valueOf(RepositoryConfig.DEFAULT_BINARY_CACHE_MAX_ENTRY_SIZE))));
        s.setSearchIsEnabled(Boolean.parseBoolean(attr(e, "search-enabled",
                String.valueOf(RepositoryConfig.DEFAULT_SEARCH_IS_ENABLED))));
        s.setSearchIndexingIsEnabled(Boolean.parseBoolean(attr(e, "search-indexing-enabled",
                String.valueOf(RepositoryConfig.DEFAULT_SEARCH_INDEXING_IS_ENABLED))));
        s.setFulltextSearchIsEnabled(Boolean.parseBoolean(attr(e, "fulltext-search-enabled",
                String.valueOf(RepositoryConfig.DEFAULT_FULLTEXT_SEARCH_IS_ENABLED))));
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals("repository-property")) {
                s.createRepositoryProperty(((Element) n).getAttribute("name"), ((Element) n).getAttribute("value"));
            }
        }
    }

    private static String attr(Element e, String name, String dflt) {
        return e.hasAttribute(name) ? e.getAttribute(name) : dflt;
    }

    public synchronized ContentStoreBean[] getContentStores() {
        return stores.toArray(new ContentStoreBean[0]);
    }

    /** The content store of that name, or null. */
    public synchronized ContentStoreBean lookupContentStore(String name) {
        for (ContentStoreBean s : stores) {
            if (s.getName().equals(name)) {
                return s;
            }
        }
        return null;
    }

    public synchronized ContentStoreBean createContentStore(String name) {
        ContentStoreBean s = new ContentStoreBean(name);
        stores.add(s);
        return s;
    }

    public synchronized void destroyContentStore(ContentStoreBean store) {
        stores.remove(store);
    }
}
