/*
 * Adjusts node paths and property types around node-manager operations. Two methods rebuild a
 * node's path after a rename or a move, one strips the leading path element from a node's path,
 * and one fills unset property types from the node's object class. The path methods modify the
 * node passed in and return that same object. Object classes and parent nodes are fetched through
 * ContentManagerFactory with a new ContentContext each time.
 */
package com.bea.content.manager.internal.delegate;

import com.bea.content.AuthorizationException;
import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.Node;
import com.bea.content.ObjectClass;
import com.bea.content.PathHelper;
import com.bea.content.Property;
import com.bea.content.PropertyDefinition;
import com.bea.content.RepositoryException;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.INodeManager;
import com.bea.content.manager.i18n.ManagerExceptionTextFormatter;
import com.bea.p13n.util.debug.Debug;

public class VCRObjectHelper {

    private static final Debug DEBUG =
        Debug.getInstance(VCRObjectHelper.class);

    private static final ManagerExceptionTextFormatter textFormatter =
        new ManagerExceptionTextFormatter();

    /**
     * The new path is the old node's path minus its last element, as given by
     * PathHelper.removeLast, followed by a slash and the new node's name; only newNode is changed.
     */
    public static Node resetPathForNewName(Node oldNode,
                                           Node newNode)
        throws RepositoryException {
        String oldPath = oldNode.getPath();
        String pathPrefix = PathHelper.removeLast(oldPath);
        String newPath =  pathPrefix + "/" + newNode.getName();
        newNode.setPath(newPath);
        return newNode;
    }

    public static Node resetPathForNewParent(Node node)
        throws RepositoryException {

        String newPath;
        
        ID parentId = node.getParentId();
        // A parent ID without a UID is taken as the repository root, so the path is built from the
        // ID's repository name alone; for example, repository name "r" and node name "n" give
        // "/r/n".
        if (!parentId.hasUid())     // then the parent is the repository root
        {
            newPath = "/" + parentId.getRepositoryName() + "/" + node.getName();
        } else
        {
            INodeManager nodeManager = ContentManagerFactory.getNodeManager();
            Node parentNode;
            parentNode = nodeManager.getNodeByUUID(
                    new ContentContext(),
                    parentId
                    );

            newPath =  parentNode.getPath() + "/" + node.getName();
        }
        node.setPath(newPath);
        return node;
    }

    public static Node setPathForSPI(Node node) {
        String path = node.getPath();
        String newPath = PathHelper.removeFirst(path);
        node.setPath(newPath);
        return node;

    }

    public static Property[] mapPropertiesFromObjectClass(ID objectClassId,
                                                          Property[] props)
        throws RepositoryException {
        if (props == null) return new Property[0];
        if (objectClassId == null) return props;

        ObjectClass oc = null;
        for (Property prop : props) {
            // A type of -1 marks an unset type; the object class is fetched at most once, on the
            // first such property, and reused for the rest.
            if (prop.getType() == -1) {     // type not set
                if (oc == null) {
                    try {
                        oc = ContentManagerFactory.getTypeManager().getType(
                                                       new ContentContext(),
                                                       objectClassId);
                    } catch (AuthorizationException ae) {
                        if (DEBUG.ON) DEBUG.out("User does not have view privileges on the ObjectClass, so cannot check " +
                                                 " property mapping");
                        // Properties mapped before this point keep their new types, and the rest
                        // stay unset.
                        return props; // return the unset properties
                    }
                }

                // find matching property definition in oc
                PropertyDefinition pdef = oc.getPropertyDefinition(prop.getName());
                if (pdef != null)
                    prop.setType(pdef.getType());
                // otherwise the type stays unset
            }
        }
        return props;
    }

    public static Property[] configureProperties(Property[] props,
                                                 String repositoryName)
        throws RepositoryException {
        assert (repositoryName != null);
        // A null array comes back as an empty one; any other array is returned unchanged.
        if (props == null) return new Property[0];
        return props;
    }
}
