package com.bea.content.manager.internal.delegate;

import com.bea.content.AuthenticationException;
import com.bea.content.AuthorizationException;
import com.bea.content.ID;
import com.bea.content.Node;
import com.bea.content.ObjectClass;
import com.bea.content.PathHelper;
import com.bea.content.Property;
import com.bea.content.PropertyChoice;
import com.bea.content.PropertyDefinition;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.manager.i18n.ManagerExceptionTextFormatter;
import com.bea.content.manager.internal.CacheHelper;
import com.bea.content.manager.internal.RepositoryHelper;
import com.bea.content.virtual.workflow.Workflow;
import com.bea.p13n.util.debug.Debug;

import java.util.List;

/**
 Helper class -- configures objects returned by an SPI with the repository
 they came from and the delegates needed to work with them.
 */
public class SPIObjectHelper
{

    private static final Debug DEBUG =
            Debug.getInstance(SPIObjectHelper.class);

    private static final ManagerExceptionTextFormatter textFormatter =
            new ManagerExceptionTextFormatter();

    /**
     A Property array from the SPI needs to be configured with the repository
     it came from.  This method configures each Property of the array plus the
     nested information under it.
     @param props Properties from an SPI call
     @param repositoryName Name of the repository where the properties came from
     */
    public static void configureProperties(Property[] props,
                                           String repositoryName)
    {
        // A null array is a no-op. Null elements are skipped by configureProperty.
        if (props == null) return;

        for (Property prop : props)
            configureProperty(prop, repositoryName);
    }

    public static void configureIds(ID[] ids, String repositoryName)
    {
        if (ids == null) return;

        for (ID id : ids)
            configureId(id, repositoryName);
    }

    public static void configureProperty(Property prop,
                                         String repositoryName)
    {
        if (prop == null)
        { return; }

        // Checked only when assertions are enabled; otherwise a null name is passed on to
        // setRepositoryName.
        assert (repositoryName != null);

        try {

            ID propId = prop.getId();
            configureId(propId, repositoryName);

            // Containers in the clone need to be configured as properties
            //  are configured
            Property[] containerClones = prop.getContainerClones();
            // Recurses into the clones and the clone parent; each of those repeats the same steps,
            // dirty reset included.
            configureProperties(containerClones, repositoryName);

            // The containerOfClone property is configured as well:
            Property containerOfClone = prop.getParentOfClone();
            configureProperty(containerOfClone, repositoryName);

            // And the dirty flag should be reset at this point,
            //  since the spi will not currently need to do anything
            prop.setDirty(false);

        } catch (Exception e)
        {
            if (DEBUG.ON) DEBUG.out("Error configuring Property " + prop + " in repository " + repositoryName, e);
            // Any failure, including one in a nested property, surfaces as
            // RepositoryRuntimeException carrying the original cause.
            throw new RepositoryRuntimeException(textFormatter.systemError(), e);
        }
    }

    /**
     * Sets only the repository name on the ID; a null ID is ignored.
     */
    public static void configureId(ID id, String repositoryName)
            // this method is used to configure NodeId's, ObjectClassId's and PropertyDefinitionId's
    {
        if (id == null)
        { return; }

        assert (repositoryName != null);

        try {

            id.setRepositoryName(repositoryName);

        } catch (Exception e)
        {
            if (DEBUG.ON) DEBUG.out("Error configuring ID " + id + " in repository " + repositoryName, e);
            throw new RepositoryRuntimeException(textFormatter.systemError(), e);
        }
    }

    public static void configureNodes(Node[] nodes,
                                      String repositoryName)
            throws AuthenticationException, AuthorizationException {
        if (nodes == null) return;
        for (Node node : nodes)
            configureNode(node, repositoryName);
    }

    public static void configureNodes(List<Node> nodes,
                                      String repositoryName)
            throws AuthenticationException, AuthorizationException {
        if (nodes == null) return;
        for (Node node : nodes)
            configureNode(node, repositoryName);
    }

    public static void configureObjectClasses(List<ObjectClass> objectClasses,
                                              String repositoryName)
            throws AuthenticationException, AuthorizationException {
        if (objectClasses == null) return;
        for (ObjectClass oc : objectClasses)
            configureObjectClass(oc, repositoryName);
    }

    public static void configureObjectClasses(ObjectClass[] objectClasses,
                                              String repositoryName)
            throws AuthenticationException, AuthorizationException {
        if (objectClasses == null) return;
        for (ObjectClass oc : objectClasses)
            configureObjectClass(oc, repositoryName);
    }

    public static void configurePropertyDefinitions(PropertyDefinition[] propertyDefinitions,
                                                    String repositoryName)
            throws AuthenticationException, AuthorizationException {
        if (propertyDefinitions == null) return;
        for (PropertyDefinition pd : propertyDefinitions)
            configurePropertyDefinition(pd, repositoryName);
    }

    public static void configurePropertyChoices(PropertyChoice[] propertyChoices,
                                                String repositoryName)
            throws AuthenticationException, AuthorizationException {
        if (propertyChoices == null) return;
        for (PropertyChoice pc : propertyChoices)
            configurePropertyChoice(pc, repositoryName);
    }

    public static void configureWorkflows(Workflow[] workflows,
                                          String repositoryName)
            throws AuthenticationException, AuthorizationException, RepositoryException {
        if (workflows == null) return;
        for (Workflow wf : workflows)
            configureWorkflow(wf, repositoryName);
    }

    public static void configureNode(Node node,
                                     String repositoryName)
            throws AuthenticationException, AuthorizationException {
        if (node == null)
        { return; }

        assert (repositoryName != null);

        try {

            String repositoryPath = node.getPath();
            String federatedPath = PathHelper.buildFederatedPath(repositoryPath, repositoryName);
            // The node leaves with a federated path. setPathForSPI in VCRObjectHelper strips it
            // again before the node goes back to an SPI.
            node.setPath(federatedPath);

            // Decorate the object with delegation:
            LatestNodeOpsDelegate nopsDel = DelegateFactory.getNodeOpsDelegate(repositoryName);

            // Thrown inside the try block, so the catch below wraps it. Callers receive
            // RepositoryRuntimeException, not AuthenticationException.
            if (nopsDel == null)
            {
                // could not get SPI ops -- something weird
                throw new AuthenticationException(textFormatter.unableToGetSPIOpsForRepo("NodeOps", repositoryName));
            }
            node.setNodeOps(nopsDel);

            LatestObjectClassOpsDelegate ocopsDel = DelegateFactory.getObjectClassOpsDelegate(repositoryName);

            if (ocopsDel == null)
            {
                // could not get SPI ops -- something weird
                throw new AuthenticationException(textFormatter.unableToGetSPIOpsForRepo("ObjectClassOps", repositoryName));
            }
            node.setObjectClassOps(ocopsDel);

            // Since the Workflows interface is optional, we shouldn't throw an exception
            //  just because we don't have the ops:
            if (RepositoryHelper.interfaceAvailable(repositoryName, "WorkflowOps"))
            {
                LatestWorkflowOpsDelegate wopsDel = DelegateFactory.getWorkflowOpsDelegate(repositoryName);
                node.setWorkflowOps(wopsDel);
            }

            ID id = node.getId();
            configureId(id, repositoryName);

            // A node without a parent gets an empty ID so that the next line can still attach the
            // repository name to it.
            if (node.getParentId() == null)
            {
                ID parentId = new ID();
                node.setParentId(parentId);
            }
            configureId(node.getParentId(), repositoryName);

            ID ocId;
            ObjectClass oc = null;

            // The object class is read only if it was already loaded. The flag check avoids
            // calling getObjectClass on a class that has not been fetched.
            if (node.getObjectClassConfigured())
            {
                oc = node.getObjectClass();
            }
            ocId = node.getObjectClassId();

            if ((ocId != null) || (oc != null))  // a node may have no object class at all
            {
                // With only the class object present, its own ID becomes the node's class ID.
                if ((oc != null) && (ocId == null))
                { ocId = oc.getId(); }

                if (ocId != null)
                {
                    ocId.setRepositoryName(repositoryName);
                }

                // since we are about to set the objectClassId, we have to make sure that the
                //  fetch mechanism is reset:
                node.setObjectClass(null);
                node.setObjectClassId(ocId);
                // Order matters: the cached class is cleared and the flag reset before the ID
                // stands alone. The node then refetches by ID, and the local oc is configured and
                // cached below.
                node.setObjectClassConfigured(false);

                configureObjectClass(oc, repositoryName);

                // Put whatever the remote returned in the cache:
                CacheHelper.addTypeCacheEntry(repositoryName, ocId.getUid(), oc);
            }

            if (!node.isPropertiesNull())
            {
                // If there are no properties, getProperties() may kick off a fetch to
                //  the spi; this method is used by internal routines that might be in
                //  the fetch routine already, so check explicitly first:
                Property[] nodeProps = node.getProperties();
                for (Property nodeProp : nodeProps)
                {
                    // Values just loaded from the SPI must not look like user edits, or a later
                    // save would treat them as changes.
                    nodeProp.setDirty(false);
                }
            }

        } catch (Exception e) {
            if (DEBUG.ON) DEBUG.out("Error configuring Node " + node + " in repository " + repositoryName, e);
            throw new RepositoryRuntimeException(textFormatter.systemError(), e);
        }
    }

    public static void configureObjectClass (ObjectClass oc,
                                             String repositoryName)
            throws AuthenticationException, AuthorizationException {

        if (oc == null) return;

        assert (repositoryName != null);

        try {

            LatestObjectClassOpsDelegate ocopsDel = DelegateFactory.getObjectClassOpsDelegate(repositoryName);

            if (ocopsDel == null)
            {
                // could not get SPI ops -- something weird
                throw new AuthenticationException(textFormatter.unableToGetSPIOpsForRepo("ObjectClassOps", repositoryName));
            }
            oc.setObjectClassOps(ocopsDel);

            // Since the Workflows interface is optional, we shouldn't throw an exception
            //  just because we don't have the ops:
            if (RepositoryHelper.interfaceAvailable(repositoryName, "WorkflowOps"))
            {
                LatestWorkflowOpsDelegate wopsDel = DelegateFactory.getWorkflowOpsDelegate(repositoryName);
                oc.setWorkflowOps(wopsDel);
            }

            ID id = oc.getId();
            configureId(id, repositoryName);

            ID parentId = oc.getParentObjectClassId();
            if (parentId != null)
            { configureId(parentId, repositoryName); }

            // Example with repository "Docs": a null path and name "Article" give "/Docs/Article".
            // With a null name the path is just "/Docs".
            String ocPath = oc.getPath();
            if (ocPath != null)
            {
                // the path in the ObjectClass could very well not have the
                //  repository name in it already
                if (!(ocPath + "/").startsWith(repositoryName + "/", 1))  // 1 accounts for beginning "/"
                {
                    oc.setPath(PathHelper.addFirst(repositoryName, ocPath));
                    DEBUG.out("Setting object class path to " + ocPath);
                }
            } else
            {
                // no path in the OC, so build one from the repository name
                DEBUG.out("No path associated with Object Class; prepending repository name " + repositoryName);
                if (oc.getName() == null)
                { oc.setPath("/" + repositoryName); }
                else
                { oc.setPath("/" + repositoryName + "/" + oc.getName()); }
            }
            DEBUG.out("Object class path: " + ocPath);

            // The null check avoids calling getPropertyDefinitions when no definitions are loaded.
            if (!oc.isPropertyDefinitionsNull())
            {
                // if we have actual definitions, we should configure those
                PropertyDefinition[] propertyDefinitions = oc.getPropertyDefinitions();
                for (PropertyDefinition pd : propertyDefinitions)
                {
                    if (pd != null)
                    { configurePropertyDefinition(pd, repositoryName); }
                }
            }

        } catch (Exception e) {
            if (DEBUG.ON) DEBUG.out("Error configuring ObjectClass " + "oc=" + oc + " in repository " + repositoryName, e);
            throw new RepositoryRuntimeException(textFormatter.systemError(), e);
        }
    }

    public static void configurePropertyDefinition(PropertyDefinition pd,
                                                   String repositoryName)
            throws AuthenticationException, AuthorizationException {
        if (pd == null)
        { return; }

        assert (repositoryName != null);

        try {

            LatestObjectClassOpsDelegate ocOps = DelegateFactory.getObjectClassOpsDelegate(repositoryName);
            if (ocOps == null)
            {
                throw new AuthenticationException(textFormatter.unableToGetSPIOpsForRepo("ObjectClassOps", repositoryName));
            }
            pd.setObjectClassOps(ocOps);

            ID id = pd.getId();
            configureId(id, repositoryName);

            PropertyChoice[] propertyChoices = pd.getPropertyChoices();
            configurePropertyChoices(propertyChoices, repositoryName);

            ObjectClass oc = pd.getNestedObjectClassInternal();
            // configureObjectClass and configurePropertyDefinition call each other, so a nested
            // class gets its own definitions configured too.
            if (oc != null)
            { configureObjectClass(oc, repositoryName); }

        } catch (Exception e) {
            if (DEBUG.ON) DEBUG.out("Error configuring Property Definition " + pd + " in repository " + repositoryName, e);
            throw new RepositoryRuntimeException(textFormatter.systemError(), e);
        }
    }

    public static void configurePropertyChoice(PropertyChoice pc,
                                               String repositoryName)
            throws AuthenticationException, AuthorizationException {
        if (pc == null) return;

        assert (repositoryName != null);

        try {

            ID id = pc.getId();
            configureId(id, repositoryName);

        } catch (Exception e) {
            if (DEBUG.ON) DEBUG.out("Error configuring Property Choice " + pc + " in repository " + repositoryName, e);
            throw new RepositoryRuntimeException(textFormatter.systemError(), e);
        }
    }

    /**
     * Not wrapped in try/catch: the AuthenticationException below reaches the caller as declared.
     */
    public static void configureWorkflow(Workflow wf, String repositoryName)
            throws AuthenticationException, AuthorizationException, RepositoryException {
        if (wf == null)
        { return; }

        assert (repositoryName != null);

        ID wfId = wf.getId();
        // The ID is configured before the ops lookup, so it carries the repository name even when
        // the lookup then fails.
        configureId(wfId, repositoryName);

        // the ops are required for a workflow, unlike for nodes and object classes
        LatestWorkflowOpsDelegate wopsDel = DelegateFactory.getWorkflowOpsDelegate(repositoryName);
        if (wopsDel != null)
        {
            wf.setWorkflowOps(wopsDel);
        } else
        {
            // null ops; log & throw exception:
            if (DEBUG.ON) DEBUG.out("Error configuring Workflow " + wf + " in repository " + repositoryName);
            throw new AuthenticationException(textFormatter.unableToGetSPIOpsForRepo("WorkflowOps", repositoryName));
        }
    }
}
