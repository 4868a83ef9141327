/*
 * Routes data-item writes and refresh requests to the admin server, choosing a strategy on each
 * getInstance call. On the admin server, or on a managed server whose persistence manager reports
 * peer-to-peer notification, the write goes straight through the local persistence manager and a
 * refresh message follows. Any other managed server POSTs the action, signed with the kernel
 * identity, to the admin proxy servlet. Reads through query always run locally against the master
 * repository, while the three public write methods all funnel into proxy with an action code.
 */
package com.bea.p13n.management.data.repository.internal;

import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.management.ServerConfiguration;
import com.bea.p13n.management.data.doc.CommonDocumentAttributes;
import com.bea.p13n.management.data.doc.Document;
import com.bea.p13n.management.data.doc.DocumentProcessingException;
import com.bea.p13n.management.data.doc.DocumentProcessor;
import com.bea.p13n.management.data.repository.DataItem;
import com.bea.p13n.management.data.repository.DataItemQuery;
import com.bea.p13n.management.data.repository.DataRepositoryFactory;
import com.bea.p13n.management.data.repository.MasterDataRepository;
import com.bea.p13n.management.data.repository.MessageException;
import com.bea.p13n.management.data.repository.MessageFactory;
import com.bea.p13n.management.data.repository.NullMessageExecutor;
import com.bea.p13n.management.data.repository.PersistenceException;
import com.bea.p13n.management.data.repository.PersistenceManager;
import com.bea.p13n.management.data.repository.Result;
import com.bea.p13n.management.data.repository.XmlMarshalException;
import com.bea.p13n.management.data.repository.persistence.JdbcPersistenceManager;
import com.bea.p13n.security.Authentication;
import com.bea.p13n.util.debug.Debug;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import weblogic.management.servlet.ConnectionSigner;
import weblogic.net.http.HttpURLConnection;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;

public abstract class AdminPersistenceHelper {

    /**
     * Request header names for the proxied call: ACTION carries the numeric action code, and
     * HAS_DATA marks that an XML-marshalled item follows in the body.
     */
    public static final String ACTION = "DataSyncAdminProxyAction";
    public static final String HAS_DATA = "DataSyncAdminProxyHasData";

    /**
     * Action codes passed to proxy. ManagedImpl sends them as the ACTION header text, for example
     * "2" for a create, so their values are part of the request format.
     */
    private static final int UPDATE_DI = 1;
    private static final int CREATE_DI = 2;
    private static final int REFRESH = 3;

    private static final Debug debug = Debug.getInstance(AdminPersistenceHelper.class);

    /**
     * A new helper is built on every call and keeps the given request. The admin-server test comes
     * first, so the persistence manager is consulted only on managed servers.
     */
    public static AdminPersistenceHelper getInstance(HttpServletRequest request) {
        if (ServerConfiguration.isAdminServer()) {
            return new AdminImpl(request);
        }
        // else
        MasterDataRepository mdr = DataRepositoryFactory.getMasterDataRepository();
        PersistenceManager pm = mdr.getPersistenceManager();
        if (pm.peerToPeerNoticationCapable()) {
            return new ManagedPeerToPeerImpl(request);
        }
        // else
        return new ManagedImpl(request);
    }

    /**
     * May be null; only ManagedImpl reads it, for its role check.
     */
    protected HttpServletRequest request;

    protected AdminPersistenceHelper(HttpServletRequest request) {
        this.request = request;
    }

    public final void updateDataItem(DataItem item) throws PersistenceException, MessageException {
        proxy(UPDATE_DI, item);
    }

    public final void createDataItem(DataItem item) throws PersistenceException, MessageException {
        proxy(CREATE_DI, item);
    }

    public final void refreshAndNotify() throws PersistenceException, MessageException {
        proxy(REFRESH, null);
    }

    /**
     * Not proxied: even on a managed server this queries the master repository's persistence
     * manager directly and returns the matching items as a list.
     */
    public final List query(String uriFilter, String schemaUriFilter) throws PersistenceException {
        MasterDataRepository mdr = DataRepositoryFactory.getMasterDataRepository();
        PersistenceManager pm = mdr.getPersistenceManager();
        DataItemQuery query = MessageFactory.createDataItemQuery(uriFilter, schemaUriFilter, true);
        return pm.query(mdr, query).getDataItems();
    }

    // Performs the action locally on the admin server, or forwards it there via the admin proxy servlet.
    public abstract void proxy(int action, DataItem item) throws PersistenceException, MessageException;

    ////////////////////////////////////////////////////////////////////////////

    private static class AdminImpl extends AdminPersistenceHelper {
        AdminImpl(HttpServletRequest request) {
            super(request);
        }
        /**
         * Every cleaved part is written even after one fails, and only the last non-OK result is
         * kept. Example: for parts A, B and C, where B returns an error and C returns OK, result
         * ends as B's error. A PersistenceException is thrown and no refresh is sent, although A
         * and C are already stored.
         */
        public void proxy(int action, DataItem item) throws PersistenceException, MessageException {
            MasterDataRepository mdr = DataRepositoryFactory.getMasterDataRepository();
            PersistenceManager pm = mdr.getPersistenceManager();
            Result result = Result.OK;
            switch (action) {
                // A refresh writes nothing and goes straight to the refresh dispatch below.
                case REFRESH: break;
                case UPDATE_DI: {
                    Iterator i = cleave(pm, item).iterator();
                    while (i.hasNext()) {
                        DataItem itemPart = (DataItem)i.next();
                        Result thisResult = pm.updateDataItem(mdr, itemPart);
                        if (!Result.OK.equals(thisResult)) {
                            result = thisResult;
                        }
                    }
                } break;
                case CREATE_DI: {
                    Iterator i = cleave(pm, item).iterator();
                    while (i.hasNext()) {
                        DataItem itemPart = (DataItem)i.next();
                        Result thisResult = pm.createDataItem(mdr, itemPart);
                        if (!Result.OK.equals(thisResult)) {
                            result = thisResult;
                        }
                    }
                } break;
                // Any code other than 1, 2 or 3 fails here before anything is written.
                default: throw new IllegalStateException("bad mojo");
            }
            if (!Result.OK.equals(result)) {
                throw new PersistenceException(result.getXmlName() + ": " + result.toString());
            }

            // Reached only when all writes succeeded. The refresh goes to the master repository;
            // if sending fails with a MessageException, RuntimeException or Error, the
            // dispatcher's protocol is reset before the same throwable propagates.
            try {
                MessageFactory.getMessageDispatcher().sendMessage(
                        DataRepositoryFactory.getMasterDataRepository(),
                        MessageFactory.createRefreshMessage(new NullMessageExecutor(), "refresh-from-client", true)
                );
            } catch (MessageException e) {
                MessageFactory.getMessageDispatcher().resetProtocol();
                throw e;
            } catch (RuntimeException e) {
                MessageFactory.getMessageDispatcher().resetProtocol();
                throw e;
            } catch (Error e) {
                MessageFactory.getMessageDispatcher().resetProtocol();
                throw e;
            }
        }
        /**
         * Split the data item into multiple items if the persistence manager is a JDBC persistence manager
         * and the item's data holds several documents.
         */
        private List cleave(PersistenceManager pm, DataItem item) throws PersistenceException {
            // The item's data is turned into a string, encoded as UTF-8 and handed to the document
            // processor. A single resulting document keeps the original item. Several documents
            // yield copies made with DataItemImpl(item, false), each taking its document's URI,
            // schema-URI attribute and UTF-8-decoded data. Zero documents leave the list empty, so
            // proxy writes nothing and reports success.
            List cleavedItems = new LinkedList();
            if ((pm instanceof JdbcPersistenceManager)){
                try {
                    List docs = DocumentProcessor.getInstance().process(new Document(item.getUri(), item.getData().toString().getBytes("UTF-8")));
                    if (docs.size() == 1) {
                        cleavedItems.add(item);
                    } else {
                        Iterator i = docs.iterator();
                        while (i.hasNext()) {
                            Document doc = (Document)i.next();
                            String uri = doc.getUri();
                            String data = new String(doc.getData(), "UTF-8");
                            String ns = (String)doc.getAttribute(CommonDocumentAttributes.SCHEMA_URI);
                            DataItemImpl itemPart = new DataItemImpl(item, false);
                            itemPart.setSchemaUri(ns);
                            itemPart.setUri(uri);
                            itemPart.setData(data);
                            cleavedItems.add(itemPart);
                        }
                    }
                } catch (DocumentProcessingException e) {
                    throw new PersistenceException(e);
                } catch (UnsupportedEncodingException e) {
                    throw new PersistenceException(e);
                }
            } else {
                cleavedItems.add(item);
            }
            return cleavedItems;
        }
    }

    ////////////////////////////////////////////////////////////////////////////

    private static class ManagedImpl extends AdminPersistenceHelper {

        ManagedImpl(HttpServletRequest request) {
            super(request);
        }
        /**
         * Cached after the first successful lookup; a failed lookup leaves it null, so the next
         * call retries.
         */
        private URL servletUrl = null;
        /**
         * Synchronized so that concurrent callers share one lookup. The servlet's URIs are found
         * under the kernel identity: none raises MessageException, while more than one is logged
         * and the first from the set's iterator is used, resolved against the admin server URL.
         */
        private synchronized URL getServletUrl() throws MessageException {
            if (servletUrl == null) {
                try {
                    Set proxyUris = (Set) weblogic.security.service.SecurityManager.runAs(kernelId, kernelId, new PrivilegedExceptionAction() {
                        public Object run() throws InstanceNotFoundException {
                            return ApplicationHelper.findServletURIs(ApplicationHelper.getVersionedAppName(), null, "com.bea.p13n.management.data.http.AdminProxyServlet");
                        }
                    });
                    if ((proxyUris == null) || proxyUris.isEmpty()) {
                        throw new MessageException("no servlet");
                    }
                    if (proxyUris.size() != 1) {
                        debug.out("too many:", proxyUris);
                    }
                    String uri = (String)proxyUris.iterator().next();
                    URL adminURL = ServerConfiguration.getAdminURL();
                    servletUrl = new URL(adminURL, uri);
                } catch (PrivilegedActionException e) {
                    // Exceptions thrown inside the privileged action arrive wrapped, so the cause
                    // is unwrapped and the MessageException carries it directly.
                    Throwable t = e.getCause();
                    debug.out(t);
                    throw new MessageException(t);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    debug.out(e);
                    throw new MessageException(e);
                }
            }
            return servletUrl;
        }

        public void proxy(int action, DataItem item) throws PersistenceException, MessageException {

            // The caller must be an administrator or, when a request is present, hold the
            // PortalSystemAdministrator role; with a null request only the administrator check can
            // pass. Otherwise a SecurityException naming the user is thrown before any connection
            // is made.
            if (!Authentication.isAdministrator(Authentication.getCurrentSubject()) &&
                (request == null || !request.isUserInRole("PortalSystemAdministrator"))) {
                String uid = Authentication.getUserPrincipal(Authentication.getCurrentSubject()).getName();
                throw new SecurityException("Security violation:  User " + uid + " has insufficient permission to access DataSync Admin function.");
            }

            // The servlet URL is resolved before the try, so a lookup failure throws without
            // reaching the disconnect in finally.
            HttpURLConnection con = new HttpURLConnection(getServletUrl());
            try {
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                ConnectionSigner.signConnection(con, kernelId);
                con.setRequestProperty(ACTION, String.valueOf(action));
                // Only update and create carry an item; a refresh sends just the headers, with no
                // body.
                if (item != null) {
                    con.setRequestProperty(HAS_DATA, "true");
                    new XmlMarshalableOutputStreamer(con.getOutputStream()).write(item);
                }
                // Any status other than 200 OK becomes a MessageException carrying the server's
                // status message.
                if (con.getResponseCode() != HttpServletResponse.SC_OK) {
                    throw new MessageException(con.getResponseMessage());
                }
            } catch (ProtocolException e) {
                debug.out(e);
                throw new MessageException(e);
            } catch (IOException e) {
                debug.out(e);
                throw new MessageException(e);
            } catch (XmlMarshalException e) {
                debug.out(e);
                throw new MessageException(e);
            } finally {
                // Runs on success and on every failure path after the connection exists, so the
                // connection is always released.
                con.disconnect();
            }
        }

        /**
         * Resolved once, with privileges, when the class initialises, and shared by the servlet
         * lookup and the connection signing.
         */
        private final static AuthenticatedSubject kernelId = (AuthenticatedSubject) AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction());
    }

    /**
     * Adds nothing to AdminImpl, so a managed server chosen for peer-to-peer notification writes
     * and refreshes locally exactly as the admin server does.
     */
    private static class ManagedPeerToPeerImpl extends AdminImpl {
        ManagedPeerToPeerImpl(HttpServletRequest request) {
            super(request);
        }
    }
}
