package com.bea.content.spi.internal;

import com.bea.content.DefaultWorkflowException;
import com.bea.content.ID;
import com.bea.content.NoSuchWorkflowException;
import com.bea.content.RepositoryException;
import com.bea.content.WorkflowExistsException;
import com.bea.content.WorkflowInUseException;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.spi.QueryCriteria;
import com.bea.content.spi.WorkflowOps;
import com.bea.content.virtual.workflow.Workflow;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * The workflow documents of the repository (CM_WORKFLOW) and the workflows its nodes and types
 * follow (CM_NODE.WORKFLOW_ID, CM_OBJECT_CLASS.WORKFLOW_ID). The default workflow, named "Default",
 * is made on first use from the resource the repository property workflow_location names (else the
 * default workflow document the workflows ship) and cannot be renamed away or deleted.
 */
public class ExtendedWorkflowOpsImpl implements WorkflowOps {
    private static final long serialVersionUID = 1L;
    static final String DEFAULT_NAME = "Default";
    static final String DEFAULT_DOCUMENT = "com/bea/content/virtual/workflow/schema/default-workflow.xml";
    private static final String COLUMNS = "WORKFLOW_ID, WORKFLOW_NAME, DESCRIPTION, CM_CREATION_DATE, CM_MODIFIED_DATE "
        + "FROM CM_WORKFLOW";

    private final RepositoryStore store;
    private final Properties properties;

    ExtendedWorkflowOpsImpl(RepositoryStore store, Properties properties) {
        this.store = store;
        this.properties = properties;
    }

    public Workflow addWorkflow(String name, String description, byte[] document) throws RepositoryException {
        return store.tx(c -> {
            if (DEFAULT_NAME.equals(name)) {
                throw new DefaultWorkflowException("The default workflow of " + store.repositoryName + " exists");
            }
            if (!RepositoryStore.query(c, "SELECT " + COLUMNS + " WHERE WORKFLOW_NAME = ?", name).isEmpty()) {
                throw new WorkflowExistsException("Workflow " + name + " exists in " + store.repositoryName);
            }
            return insert(c, name, description, document);
        });
    }

    public void deleteWorkflow(ID id) throws RepositoryException {
        store.tx(c -> {
            Workflow w = load(c, RepositoryStore.uid(id));
            if (DEFAULT_NAME.equals(w.getName())) {
                throw new DefaultWorkflowException("The default workflow of " + store.repositoryName + " stays");
            }
            if (!RepositoryStore.query(c, "SELECT NODE_ID FROM CM_NODE WHERE WORKFLOW_ID = ?", RepositoryStore.uid(id))
                                .isEmpty()
                || !RepositoryStore.query(c, "SELECT OBJECT_CLASS_ID FROM CM_OBJECT_CLASS WHERE WORKFLOW_ID = ?",
                                          RepositoryStore.uid(id)).isEmpty()) {
                throw new WorkflowInUseException("Workflow " + w.getName() + " is used by nodes or types");
            }
            RepositoryStore.update(c, "DELETE FROM CM_WORKFLOW WHERE WORKFLOW_ID = ?", RepositoryStore.uid(id));
            return null;
        });
    }

    public Workflow[] getAllWorkflows(QueryCriteria criteria) throws RepositoryException {
        getDefaultWorkflow();
        return store.tx(c -> {
            List<Workflow> all = new ArrayList<Workflow>();
            for (Object[] row : RepositoryStore.query(c, "SELECT " + COLUMNS + " ORDER BY WORKFLOW_NAME")) {
                all.add(toWorkflow(row));
            }
            return all.toArray(new Workflow[all.size()]);
        });
    }

    public Workflow getWorkflow(ID id) throws RepositoryException {
        return store.tx(c -> load(c, RepositoryStore.uid(id)));
    }

    public Workflow getWorkflow(String name) throws RepositoryException {
        if (DEFAULT_NAME.equals(name)) {
            return getDefaultWorkflow();
        }
        return store.tx(c -> {
            List<Object[]> rows = RepositoryStore.query(c, "SELECT " + COLUMNS + " WHERE WORKFLOW_NAME = ?", name);
            if (rows.isEmpty()) {
                throw new NoSuchWorkflowException("No workflow " + name + " in " + store.repositoryName);
            }
            return toWorkflow(rows.get(0));
        });
    }

    /** The default workflow, made from its document on first use; null while there is no document. */
    public Workflow getDefaultWorkflow() throws RepositoryException {
        return store.tx(c -> {
            List<Object[]> rows = RepositoryStore.query(c, "SELECT " + COLUMNS + " WHERE WORKFLOW_NAME = ?", DEFAULT_NAME);
            if (!rows.isEmpty()) {
                return toWorkflow(rows.get(0));
            }
            String resource = properties.getProperty(RepositoryConfig.WORKFLOW_LOCATION_KEY, DEFAULT_DOCUMENT);
            InputStream in = ExtendedWorkflowOpsImpl.class.getClassLoader().getResourceAsStream(resource);
            return in == null ? null : insert(c, DEFAULT_NAME, null, RepositoryStore.bytes(in));
        });
    }

    public Workflow setDefaultWorkflow(byte[] document) throws RepositoryException {
        return store.tx(c -> {
            List<Object[]> rows = RepositoryStore.query(c, "SELECT " + COLUMNS + " WHERE WORKFLOW_NAME = ?", DEFAULT_NAME);
            if (rows.isEmpty()) {
                return insert(c, DEFAULT_NAME, null, document);
            }
            return update(c, RepositoryStore.num(rows.get(0)[0]), "WORKFLOW_DOCUMENT", document);
        });
    }

    public Workflow updateWorkflowMetaData(ID id, String name, String description) throws RepositoryException {
        return store.tx(c -> {
            long uid = RepositoryStore.uid(id);
            Workflow w = load(c, uid);
            if (!w.getName().equals(name)) {
                if (DEFAULT_NAME.equals(w.getName()) || DEFAULT_NAME.equals(name)) {
                    throw new DefaultWorkflowException("The default workflow keeps its name");
                }
                if (!RepositoryStore.query(c, "SELECT " + COLUMNS + " WHERE WORKFLOW_NAME = ?", name).isEmpty()) {
                    throw new WorkflowExistsException("Workflow " + name + " exists in " + store.repositoryName);
                }
            }
            update(c, uid, "WORKFLOW_NAME", name);
            return update(c, uid, "DESCRIPTION", description);
        });
    }

    public Workflow updateWorkflowDocument(ID id, byte[] document) throws RepositoryException {
        return store.tx(c -> {
            load(c, RepositoryStore.uid(id));
            return update(c, RepositoryStore.uid(id), "WORKFLOW_DOCUMENT", document);
        });
    }

    public void setNodeWorkflow(ID nodeId, ID workflowId) throws RepositoryException {
        assign(nodeId, workflowId, "UPDATE CM_NODE SET WORKFLOW_ID = ? WHERE NODE_ID = ?");
    }

    public void setTypeWorkflow(ID typeId, ID workflowId) throws RepositoryException {
        assign(typeId, workflowId, "UPDATE CM_OBJECT_CLASS SET WORKFLOW_ID = ? WHERE OBJECT_CLASS_ID = ?");
    }

    /** The node's own workflow, else (inherited) its type's; null for neither. */
    public Workflow getWorkflowForNode(ID nodeId) throws RepositoryException {
        return store.tx(c -> {
            List<Object[]> rows = RepositoryStore.query(c, "SELECT N.WORKFLOW_ID, O.WORKFLOW_ID FROM CM_NODE N "
                + "LEFT JOIN CM_OBJECT_CLASS O ON O.OBJECT_CLASS_ID = N.OBJECT_CLASS_ID WHERE N.NODE_ID = ?",
                RepositoryStore.uid(nodeId));
            return rows.isEmpty() ? null : follow(c, rows.get(0)[0], rows.get(0)[1]);
        });
    }

    /** The type's own workflow, else (inherited) its parent type's; null for neither. */
    public Workflow getWorkflowForType(ID typeId) throws RepositoryException {
        return store.tx(c -> {
            List<Object[]> rows = RepositoryStore.query(c, "SELECT T.WORKFLOW_ID, P.WORKFLOW_ID FROM CM_OBJECT_CLASS T "
                + "LEFT JOIN CM_OBJECT_CLASS P ON P.OBJECT_CLASS_ID = T.PARENT_OBJECT_CLASS_ID WHERE T.OBJECT_CLASS_ID = ?",
                RepositoryStore.uid(typeId));
            return rows.isEmpty() ? null : follow(c, rows.get(0)[0], rows.get(0)[1]);
        });
    }

    public ID[] getNodeIDsForWorkflow(ID workflowId, QueryCriteria queryCriteria) throws RepositoryException {
        return ids("SELECT NODE_ID FROM CM_NODE WHERE WORKFLOW_ID = ? ORDER BY NODE_ID", workflowId);
    }

    public ID[] getTypeIDsForWorkflow(ID workflowId, QueryCriteria queryCriteria) throws RepositoryException {
        return ids("SELECT OBJECT_CLASS_ID FROM CM_OBJECT_CLASS WHERE WORKFLOW_ID = ? ORDER BY OBJECT_CLASS_ID",
                   workflowId);
    }

    public byte[] getWorkflowDocument(ID workflowId) throws RepositoryException {
        return store.tx(c -> {
            List<Object[]> rows = RepositoryStore.query(c, "SELECT WORKFLOW_DOCUMENT FROM CM_WORKFLOW WHERE WORKFLOW_ID = ?",
                                                        RepositoryStore.uid(workflowId));
            if (rows.isEmpty()) {
                throw new NoSuchWorkflowException("No workflow " + workflowId + " in " + store.repositoryName);
            }
            InputStream in = RepositoryStore.stream(rows.get(0)[0]);
            return in == null ? null : RepositoryStore.bytes(in);
        });
    }

    public Set<String> getNativeSortableProperties() {
        return Collections.emptySet();
    }

    public Set<String> getNativeFilterableProperties() {
        return Collections.emptySet();
    }

    private Workflow insert(Connection c, String name, String description, byte[] document) throws SQLException,
        NoSuchWorkflowException {
        long id = store.nextId();
        RepositoryStore.update(c, "INSERT INTO CM_WORKFLOW (WORKFLOW_ID, WORKFLOW_NAME, DESCRIPTION, WORKFLOW_DOCUMENT, "
            + "CM_CREATION_DATE, CM_MODIFIED_DATE) VALUES (?, ?, ?, ?, ?, ?)", id, name, description, document,
            RepositoryStore.now(), RepositoryStore.now());
        return load(c, id);
    }

    private Workflow update(Connection c, long id, String column, Object value) throws SQLException,
        NoSuchWorkflowException {
        RepositoryStore.update(c, "UPDATE CM_WORKFLOW SET " + column + " = ?, CM_MODIFIED_DATE = ? WHERE WORKFLOW_ID = ?",
                               value, RepositoryStore.now(), id);
        return load(c, id);
    }

    private Workflow load(Connection c, long id) throws SQLException, NoSuchWorkflowException {
        List<Object[]> rows = RepositoryStore.query(c, "SELECT " + COLUMNS + " WHERE WORKFLOW_ID = ?", id);
        if (rows.isEmpty()) {
            throw new NoSuchWorkflowException("No workflow " + id + " in " + store.repositoryName);
        }
        return toWorkflow(rows.get(0));
    }

    private Workflow follow(Connection c, Object own, Object inherited) throws SQLException, NoSuchWorkflowException {
        if (own == null && inherited == null) {
            return null;
        }
        Workflow w = load(c, RepositoryStore.num(own != null ? own : inherited));
        w.setInheritedOnTarget(own == null);
        return w;
    }

    private Workflow toWorkflow(Object[] row) {
        return new Workflow(store.id(row[0]), (String) row[1], (String) row[2], (java.util.Date) row[3],
                            (java.util.Date) row[4]);
    }

    private void assign(ID target, ID workflowId, String sql) throws RepositoryException {
        store.tx(c -> {
            Long workflow = workflowId == null || !workflowId.hasUid() ? null : RepositoryStore.uid(workflowId);
            if (workflow != null) {
                load(c, workflow);
            }
            if (RepositoryStore.update(c, sql, workflow, RepositoryStore.uid(target)) == 0) {
                throw new RepositoryException("No node or type " + target + " in " + store.repositoryName);
            }
            return null;
        });
    }

    private ID[] ids(String sql, ID workflowId) {
        return store.tx(c -> {
            List<ID> ids = new ArrayList<ID>();
            for (Object[] row : RepositoryStore.query(c, sql, RepositoryStore.uid(workflowId))) {
                ids.add(store.id(row[0]));
            }
            return ids.toArray(new ID[ids.size()]);
        });
    }
}
