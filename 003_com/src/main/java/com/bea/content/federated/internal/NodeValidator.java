package com.bea.content.federated.internal;

import com.bea.content.AuthorizationException;
import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.NoSuchNodeException;
import com.bea.content.Node;
import com.bea.content.ObjectClass;
import com.bea.content.PathHelper;
import com.bea.content.Property;
import com.bea.content.PropertyDefinition;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.Value;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.INodeManager;
import com.bea.content.manager.i18n.ManagerExceptionTextFormatter;
import com.bea.content.repo.i18n.RepoExceptionTextFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Internal Validator class responsible for validating Node objects.
 */
public class NodeValidator extends ContentValidator {

  private static final ManagerExceptionTextFormatter textFormatter = new ManagerExceptionTextFormatter();
  private static final RepoExceptionTextFormatter rtextFormatter = new RepoExceptionTextFormatter();

  /* Validate the path
   * @param path
   * @throws NoSuchNodeException
   */
  public static void validatePath(String path) throws RepositoryException {
    // A path must be non-null, start with "/" and contain no empty segment. "/a/b" and "/a/" pass,
    // while "a/b" and "/a//b" throw NoSuchNodeException.
    if (path == null || path.length() < 1 ||
        !path.startsWith("/") ||
        path.contains("//"))
      throw new NoSuchNodeException(textFormatter.invalidPathError(path));
  }

  /**
   * Checks that a repository node path is valid.
   * @param repositoryPath the repository node path
   * @param repositoryName the repository name
   * @throws RepositoryException if path is invalid
   */
  public static void validateRepositoryPath(String repositoryPath, String repositoryName)
      throws RepositoryException {

    // Check path is generally valid
    validatePath(repositoryPath);

    // Check that path is relative to repository path
    if ((repositoryPath + "/").startsWith("/" + repositoryName + "/")) {
      // A repository path must not carry the repository name as its first segment. With
      // repositoryName "Repo", "/Repo/a" is rejected and "/RepoX/a" is not.
      throw new RepositoryException(textFormatter.invalidRepositoryNodePathError(repositoryName, repositoryPath));
    }
  }

  /**
   * Checks that a federated node path is valid.
   * @param federatedPath the federated node path
   * @param repositoryName the repository name
   * @throws RepositoryException if path is invalid
   */
  public static void validateFederatedPath(String federatedPath, String repositoryName)
      throws RepositoryException {

    // Check path is generally valid
    validatePath(federatedPath);

    // Check that path is relative to repository path
    if (!(federatedPath + "/").startsWith("/" + repositoryName + "/")) {
      // This is the inverse of validateRepositoryPath: the path's first segment must be
      // repositoryName, so "/RepoX/a" does not pass for "Repo".
      throw new RepositoryException(textFormatter.invalidFederatedNodePathError(repositoryName, federatedPath));
    }
  }

  /**
   * Checks that a node id is valid by returning error if the UID is not valid.
   * Use this method only when you are sure that the caller should have passed
   * in a valid UID.
   * @param uid The UID to be validated.
   */
  public static void validateRepositoryUid (String uid) {
    // The exception is unchecked, so callers need not declare it. Null and "" are both rejected,
    // but a whitespace-only UID passes.
    if (uid == null || uid.length() == 0)
      throw new RepositoryRuntimeException(
          rtextFormatter.missingUidError(uid));
  }

  /** 
   * Helper method to normalize the path
   * @param path
   */
  public static String normalizePath(String path) {
    // Only one trailing slash is removed: "/a/" becomes "/a" and "/a//" becomes "/a/". The root
    // "/" is kept because its length is 1, and null is returned unchanged.
    if (path != null && path.length() > 1 && path.endsWith("/"))
      return path.substring(0, path.length()-1);
    else return path;
  }

  /**
   * Helper method to validate that System Properties have not been changed.
   * @param newNode
   * @param oldNode
   * @throws RepositoryException
   */
  public static void validateSystemPropertyChange(Node newNode, Node oldNode)
      throws RepositoryException {
    // Lineage can't be changed
    if (!PathHelper.getLineage(newNode.getPath()).equals(PathHelper.getLineage(oldNode.getPath())))
      throw new RepositoryException(textFormatter.systemPropertyChangePathError());

    // These can be changed internally, but not by client
    if (!newNode.getCreatedBy().equals(oldNode.getCreatedBy()))
      throw new RepositoryException(textFormatter.systemPropertyChangeCreatedByError());
    // Only call this error if it was changed more than a second
    if (!newNode.getCreatedDate().equals(oldNode.getCreatedDate()) &&
        (Math.abs(newNode.getCreatedDate().getTimeInMillis() - oldNode.getCreatedDate().getTimeInMillis()) > 1000))
      throw new RepositoryException(textFormatter.systemPropertyChangeCreatedDateError());
    // Author names must match exactly. The modified date below fails only when the new value is
    // more than 1000 ms later than the old one: every save moves the stored date on, so a node
    // read before another save carries an earlier one.
    if (!newNode.getModifiedBy().equals(oldNode.getModifiedBy()))
      throw new RepositoryException(textFormatter.systemPropertyChangeModifiedByError());
    // Only call this error if it was changed more than a second
    if (!newNode.getModifiedDate().equals(oldNode.getModifiedDate()) &&
        (newNode.getModifiedDate().getTimeInMillis() - oldNode.getModifiedDate().getTimeInMillis() > 1000))
      throw new RepositoryException(textFormatter.systemPropertyChangeModifiedDateError());
  }

  /**
   * Given the new node's properties, the old node's properties, and the new
   * ObjectClass definition, make sure that all of the links are valid.
   * Links are valid (or potentially valid, depending on the property definitions)
   * if the repository name is set and the UID is set.  We assume in this case
   * that the UID is a node UID because if this is a property linking to another
   * node, it must be defined to do so.  We cannot do any more than validate the
   * object type of the property until this backend is called, where it will
   * actually check the repository plus the destination object type or the
   * UID plus the object type.  In the case where the new node's property values
   * contain the old node's values, we do not need to try to validate the old
   * node (since we already know it exists), however in the case of removing
   * links, we still need to validate target nodes. (Security may not allow
   * them to read these nodes, and in this case it may still be OK for them
   * to remove the link, but even still the system needs to confirm the node exists.)
   *
   * @param newProperties the new properties to validate
   * @param oldProperties the old properties
   * @param newObjectClass the new object class
   * @param cc the ContentContext to use when calling the manager (the backend
   *           should already have been set up for federated calls)
   * @throws RepositoryException If the link validation fails (thrown when
   *                            AuthorizationException is returned, otherwise
   *                            you should get the correct error)
   */
  public static void validateLinkProperties(Property[] newProperties,
                                            Property[] oldProperties,
                                            ObjectClass newObjectClass,
                                            ContentContext cc)
      throws RepositoryException {
    // With no new properties or no object class there are no link properties to check.
    if (newProperties == null) return;
    if (newObjectClass == null) return;
    if (newProperties.length == 0) return;
    // Missing old properties count as empty, so every link found is treated as newly added and its
    // target must be readable.
    if (oldProperties == null) oldProperties = new Property[0];

    PropertyDefinition[] propDefs = newObjectClass.getPropertyDefinitions();
    List<PropertyDefinition> linkPropDefs = new ArrayList<PropertyDefinition>();
    // type 7 is the link type
    for (PropertyDefinition propDef : propDefs)
      if (propDef.getType() == Property.LINK) linkPropDefs.add(propDef);
    // Only type 7 (link) definitions matter; an object class with none needs no lookups.
    if (linkPropDefs.size() == 0) return;

    // Go through each of the link property definitions to first make sure that
    // all of the new nodes' link properties are valid and second to make sure that
    // all of the old nodes' link properties that are no longer there are also valid,
    // with the exception that nodes the user cannot read should be ignored (weird
    // quirks of the security model may allow the user to take the action but not
    // read the node)

    for (PropertyDefinition curLinkPropDef : linkPropDefs) {
      // Only properties that match a link definition by name and are dirty are checked. Unchanged
      // links are never looked up again.
      for (Property curProp : newProperties) {

        // If this is the property we care about and it was changed (and it has
        // a value), check it
        if (curProp.getName().equals(curLinkPropDef.getName()) && curProp.isDirty()) {

          // Find the old value for this property (might be null)
          Property oldLinkProp = null;
          // The first old property with the same name is used.
          for (Property oldProp : oldProperties)
            if (oldProp.getName().equals(curProp.getName())) {
              oldLinkProp = oldProp;
              break;
            }

          // If the property now has a value or if the new property doesn't have
          // a value but the old one did do validation.  If both were null, then
          // the property was "removed", but it had no value anyway.
          if (PropertyValidator.hasValue(curProp) || oldLinkProp == null || PropertyValidator.hasValue(oldLinkProp)) {

            // Make sure the property value is of the correct type, link (7) or unknown (-1, can be anything)
            if ((curProp.getType() != Property.LINK &&
                curProp.getType() != Property.UNDEFINED) ||
                curProp.getValue() == null)
              continue;

            // Get the values for the current property and the old property
            Value[] curLinkPropValues = curProp.getValues();
            // Without an old property every current target counts as newly added.
            Value[] oldLinkPropValues = oldLinkProp != null ? oldLinkProp.getValues() :
                new Value [] {};
            // There are no current and no old link values, so nothing can have been added or
            // removed.
            if ((curLinkPropValues == null || curLinkPropValues.length == 0) &&
                (oldLinkPropValues == null || oldLinkPropValues.length == 0)) continue;

            for (Value curLinkPropValue : curLinkPropValues) {
              if (curLinkPropValue == null) continue;
              ID linkTargetNodeId = curLinkPropValue.getLinkValue();
              if (linkTargetNodeId == null) continue;

              // Is this a node that was there previously? If so, may not be able to validate it.
              ID oldLinkTargetNodeId = null;
              // Old and new targets are matched by ID equality, not by position.
              for (Value oldLinkPropValue : oldLinkPropValues) {
                ID id = oldLinkPropValue.getLinkValue();
                if (id == null) continue;
                if (linkTargetNodeId.equals(id)) {
                  oldLinkTargetNodeId = id;
                  break;
                }
              }

              // Validate the UID in any case
              validateFullId(linkTargetNodeId);

              // Try to validate the target node at this point
              INodeManager nodeMgr = ContentManagerFactory.getNodeManager();
              // Asserts run only with assertions enabled. Otherwise a null manager fails with a
              // NullPointerException at the call below.
              assert nodeMgr != null;
              // A target that was already linked may be unreadable: only AuthorizationException is
              // swallowed, and NoSuchNodeException still propagates. A newly added target gets no
              // such allowance, so any lookup failure, including AuthorizationException, aborts
              // validation.
              if (oldLinkTargetNodeId != null) {
                try {
                  Node node = nodeMgr.getNodeByUUID(cc, linkTargetNodeId);
                  assert node != null;
                } catch (AuthorizationException ae) {
                  // If we can't read the old node, we may not be able to read the
                  // existing linked node, but if it existed before, it is ok
                  // to let it be added (it may have already existed) so let
                  // it pass.
                }
              } else {
                // For all other cases, adding the link may not be OK, so the
                // target node has to be readable.
                Node node = nodeMgr.getNodeByUUID(cc, linkTargetNodeId);
                assert node != null;
              }
            }

            // Check on all the existing old properties that are no longer in the
            // new properties.  Check to make sure it is OK to remove them.
            for (Value oldLinkPropValue : oldLinkPropValues) {
              // This second pass covers links that were removed, i.e. old targets no longer
              // present among the current values.
              ID oldLinkTargetNodeId = oldLinkPropValue.getLinkValue();

              // We just want the ones that have UIDs.  These are the only ones
              // that are potentially not valid because we can't really
              // validate during the update without this.
              if (oldLinkTargetNodeId == null) continue;

              // Check to see if the old link target is still referenced
              // somewhere in the new properties
              ID newLinkTargetNodeId = null;
              for (Value curLinkPropValue : curLinkPropValues) {
                ID id = curLinkPropValue.getLinkValue();
                if (id == null) continue;
                if (oldLinkTargetNodeId.equals(id)) {
                  newLinkTargetNodeId = id;
                  break;
                }
              }

              // This means the target node is not linked anymore.  Check to make
              // sure that this target still exists but in the case where we
              // get an error, go ahead and let the update continue
              if (newLinkTargetNodeId == null) {
                // For a removed target only NoSuchNodeException is tolerated. An
                // AuthorizationException from this lookup is not caught and aborts validation.
                INodeManager nodeMgr = ContentManagerFactory.getNodeManager();
                assert nodeMgr != null;
                try {
                  nodeMgr.getNodeByUUID(cc, oldLinkTargetNodeId);
                } catch (NoSuchNodeException nsne) {
                  // Whatever, go ahead and let it be removed even if we can't
                  // find it
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Given the class type, check if it is abstract or not.
   * @throws RepositoryException if type abstract.
   */
  public static void validateNodeWithAbstractType(ObjectClass type)
  throws RepositoryException {
    // A null type passes; only a non-null abstract class is rejected.
    if (type != null ) {
      if (type.isAbstract())
        throw new RepositoryException(textFormatter.nodeWithAbstractTypeError(type.getName()));
    }
  }
  
  /**
   * Given the Node, check if it is null or not.
   * @throws RepositoryException if node null.
   */
  public static void validateNodeNotNull(Node node) throws RepositoryException {
	if(node == null)
		throw new RepositoryException(textFormatter.validNodeError());
  }
  
  /**
   * Given the propertyName, check if it is null or not.
   * @throws RepositoryException if propertyName null.
   */
  public static void validatePropertyNameNotNull(String propertyName) throws RepositoryException {
	  // Whitespace-only names are rejected as well as null and "".
	  if(propertyName == null || propertyName.trim().length() == 0)
			throw new RepositoryException(textFormatter.validPropertyNameError());
  }

}
