/*
 * Loads content into one named repository as a session bean: ejbCreate connects to the repository,
 * caches its object classes by name and, for file system repositories, sets a linked flag that
 * ejbRemove clears. loadDirectory creates folder nodes, loadFile creates or updates content nodes
 * from raw bytes plus a text Properties map, and delete removes a node by path. Paths are relative
 * to the repository and get the repository name prefixed before lookup. constructProperties turns
 * the text properties into typed Property arrays, falling back to choice defaults through
 * addDefaults. ejbCreate must run first, since every other method relies on the manager, nodeOps,
 * ocOps and the object class cache it fills.
 */
package com.bea.content.loader.internal;

import com.bea.content.AuthenticationException;
import com.bea.content.AuthorizationException;
import com.bea.content.BinaryValue;
import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.NoSuchNodeException;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.NoSuchPropertyChoiceException;
import com.bea.content.Node;
import com.bea.content.NodeExistsException;
import com.bea.content.ObjectClass;
import com.bea.content.PathHelper;
import com.bea.content.Property;
import com.bea.content.PropertyChoice;
import com.bea.content.PropertyDefinition;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.Value;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.INodeManager;
import com.bea.content.folder.Folder;
import com.bea.content.folder.FolderFactory;
import com.bea.content.manager.ContentHelper;
import com.bea.content.manager.NodeOps;
import com.bea.content.manager.ObjectClassOps;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.manager.RepositoryManager;
import com.bea.content.manager.RepositorySession;
import com.bea.content.manager.i18n.ManagerExceptionTextFormatter;
import com.bea.content.manager.internal.RepositoryHelper;
import com.bea.content.manager.internal.RepositorySessionImpl;
import com.bea.p13n.util.debug.Debug;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class LoaderBean
    implements SessionBean
{
    /**
     * Class name compared against the repository config in ejbCreate and ejbRemove to decide
     * whether the linked flag is set or cleared.
     */
    protected static final String FILESYSTEM_REPO = "com.bea.content.spi.internal.FileSystemRepositoryImpl";
    private static final Debug DEBUG = Debug.getInstance(LoaderBean.class);
    private static final ManagerExceptionTextFormatter textFormatter
        = new ManagerExceptionTextFormatter();
    /**
     * Separator for multi-valued text properties, e.g. "red, green" yields two values.
     */
    private static final String MULTI_VALUE_DELIMITER = ",";

    private SessionContext ctx;
    private RepositoryManager manager = null;
    private NodeOps nodeOps = null;
    private ObjectClassOps ocOps = null;
    /**
     * Object classes of this repository keyed by name, filled once in ejbCreate and read by
     * getObjectClass when loadFile resolves the nodetype.
     */
    private HashMap objectClasses = new HashMap();
    /**
     * Repository name set in ejbCreate, used to prefix every path and to fetch the repository
     * config.
     */
    String repository = null;
    INodeManager nodeManager = ContentManagerFactory.getNodeManager();

    /**
     * Returns the cached object class for a type name, or null when the name is absent or was
     * null, so callers must check the result.
     */
    private ObjectClass getObjectClass(String name) {
       if (objectClasses != null) {
        	if (DEBUG.ON) {
        		ObjectClass oc = (ObjectClass) objectClasses.get(name); 
        		DEBUG.out("Getting object class: "+(oc != null ? oc.getName() : " null "));
        		
        	} 
		    return (ObjectClass) objectClasses.get(name);
       }
       return null;
    }

    /**
     * Sets the property's values to every choice of the definition that is flagged as default, in
     * choice order; with no choices or no defaults the property gets an empty array.
     */
    public void addDefaults(Property property, PropertyDefinition propertyDefinition)
	throws AuthenticationException, AuthorizationException, NoSuchObjectClassException
    {
	if (DEBUG.ON) {
	    DEBUG.out("Adding Defaults for Property: "+
                      property+" PropertyDefinition: "+propertyDefinition);
        }
	PropertyChoice [] choices = propertyDefinition.getPropertyChoices();
	// A definition with no choices is treated as an empty list so the loop below simply adds
	// nothing.
	if (choices == null) {
	    choices = new PropertyChoice[0];
	}
	Vector values = new Vector();
	for (int k=0; k<choices.length; k++) {
	    PropertyChoice choice = choices[k];
	    if (DEBUG.ON) {
		DEBUG.out("Choice: "+choice+" Index: "+k);
            }
	    if (choice.isDefault()) {
		// A type not matched by the switch keeps this empty Value, which is still added to the
		// results.
		Value value = new Value();
		switch (propertyDefinition.getType()) {
		case Property.BOOLEAN :
		    Boolean booleanValue = choice.getBooleanValue(); 
		    value = new Value(booleanValue);
		    break;
		case Property.LONG :
		    Long longValue = choice.getLongValue();
		    value = new Value(longValue);
		    break;
		case Property.DOUBLE :
		    Double doubleValue = choice.getDoubleValue(); 
		    value = new Value(doubleValue);
		    break;
		case Property.STRING :
		    String stringValue = choice.getStringValue();
		    value = new Value(stringValue);
		    break;
		case Property.CALENDAR :
		    Calendar calendarValue = choice.getCalendarValue();
		    value = new Value(calendarValue);
		    break;
		case Property.BINARY :
		    BinaryValue binary = choice.getBinaryValue();
		    // Choice bytes are fetched only when the binary reports a positive size; otherwise the
		    // binary is wrapped as it stands.
		    if (binary != null && binary.getSize() > 0) {
			try {
			    if (DEBUG.ON) {
				DEBUG.out("Getting bytes for choice: ",choice.getId());
                            }
                            InputStream bytes = null;
			    ByteArrayInputStream tmpByteStream = null;
                            try {
                                // The stream from the repository is copied fully into memory so it
                                // can be closed here while the value stays readable afterwards.
                                bytes = ocOps.getPropertyChoiceBytes(choice.getId());
                                DEBUG.out("Bytes is",bytes);
                                if (bytes != null) {
                                    byte [] tmpBytes = ContentHelper.toByteArray(bytes);
                                    tmpByteStream = new ByteArrayInputStream(tmpBytes);
                                }
                            } finally {
                                // Closing is guarded so a failure on close cannot hide the result
                                // or an exception from the copy.
                                try {
                                    if (bytes != null) {
                                        bytes.close();
                                    }
                                } catch (Throwable ignore) {}
                            }
                            binary.setValue(tmpByteStream);
			} catch (NoSuchPropertyChoiceException e) {
			    // The unchecked wrapper lets this checked exception leave a method whose throws
			    // clause does not list it.
			    throw new RepositoryRuntimeException(e.getMessage(),e);
			}
		    }
		    value = new Value(binary);
		    break;
		default :
		    break;
		}
		values.add(value);
		if (DEBUG.ON) {
		    DEBUG.out("Value: "+value+" Index: "+k);
                }
	    }
	}
	Iterator iter = values.iterator();
	Value [] valuesArray = new Value[values.size()];
	int index = 0;
	while (iter.hasNext()) {
	    Value value = (Value)iter.next();
	    valuesArray[index] = value;
	    index++;
	}
	property.setValues(valuesArray);
    }

    /**
     * Builds one Property per definition of the object class, in definition order. The primary
     * binary definition gets the supplied binary; any other definition reads its text value from
     * properties under the lowercased definition name, so a definition "Title" reads key "title".
     */
    public Property [] constructProperties(String path, BinaryValue binaryValue,
                                           ObjectClass objectClass, Properties properties, 
                                           Node node)
	throws Exception
    {
        PropertyDefinition [] defs = objectClass.getPropertyDefinitions();
        Collection nodeProperties = new Vector();;

	if (DEBUG.ON) {
	    DEBUG.out("Constructing Properties from ObjectClass: "+
                      objectClass.getName());
        }
	for (int i=0; i<defs.length; i++) {
	    PropertyDefinition def = defs[i];
	    String propertyValue = 
                properties.getProperty(def.getName().toLowerCase());
            // Each property gets an ID carrying only the repository name of the object class, with
            // no node part.
            ID propertyId = new ID(objectClass.getId().getRepositoryName(), null);    
	    Property property = new Property(def.getName());
	    property.setType(def.getType());
	    property.setId(propertyId);
	    if (def.getType() == Property.BINARY 
		&& def.isPrimary()) {
		property.setValue(new Value(binaryValue));
                
                 // Use the supplied checksum and size when both are given
                String checkSum = properties.getProperty("wlp.binary.checksum");
                String binarySize = properties.getProperty("wlp.binary.size");
                if (checkSum != null && binarySize != null) {
                    binaryValue.setChecksum(checkSum);
                    binaryValue.setSize(Integer.parseInt(binarySize));
                    binaryValue.setBinaryFieldsConfigured(true);
                }
                
		if (DEBUG.ON) {
		    DEBUG.out("Primary binaryValue: "+binaryValue+", property name: "
                              +property.getName());
                }
	    } else if (propertyValue == null && node != null 
		       && node.getProperty(  def.getName() 	) != null ) {
                // No new value given and the existing node already has this property
	    } else {
		if (propertyValue == null) {
		    // No text value and no existing property on the node: the definition's default choices
		    // are used instead.
		    addDefaults( property, def );
		} else  {
		    String [] vals = null;
		    // Splitting happens only for multi-valued definitions with a non-empty value; "a, b
		    // ,c" becomes three trimmed values "a", "b", "c".
		    if (def.isMultiValued() && propertyValue.length() > 0 ) {
			StringTokenizer st = new StringTokenizer(propertyValue, 
								 MULTI_VALUE_DELIMITER);
			int size = st.countTokens();
			// A single token leaves vals null, so "a" on a multi-valued definition is stored
			// through the single-value branch below.
			if (size > 1) {
			    vals = new String[size];
			    for (int j=0; j<size; j++) {
				String val = st.nextToken();
				val = val.trim();
				vals[j] = val;
			    }
			}
		    }
		    if (vals != null) {
			Value [] values = new Value[vals.length];
			switch (def.getType()) {
			case Property.BOOLEAN :
			    for (int j=0; j<vals.length; j++) {
				// Boolean parsing never fails: any text other than "true", ignoring case, gives
				// false.
				Value aVal = new Value(new Boolean(vals[j]));
				values[j] = aVal;
			    }
			    break;
			case Property.LONG :
			    for (int j=0; j<vals.length; j++) {
				Value aVal = new Value(new Long(vals[j]));
				values[j] = aVal;
			    }
			    break;
			case Property.DOUBLE :
			    for (int j=0; j<vals.length; j++) {
				Value aVal = new Value(new Double(vals[j]));
				values[j] = aVal;
			    }
			    break;
			case Property.STRING :
			    for (int j=0; j<vals.length; j++) {
				Value aVal = new Value(vals[j]);
				values[j] = aVal;
			    }
			    break;
			case Property.CALENDAR :
			    // Dates are parsed with the default locale's short date-time format; text that
			    // does not match throws ParseException, which reaches the caller.
			    DateFormat format = DateFormat.getInstance();
			    for (int j=0; j<vals.length; j++) {
				Date date = format.parse(vals[j]);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				Value aVal = new Value(cal);
				values[j] = aVal;
			    }
			    break;
			default :
			    break;
			}
			property.setValues(values);
		    } else {
			switch (def.getType()) {
			case Property.BOOLEAN :
			    property.setValue( new Value(new Boolean(propertyValue)));
			    break;
			case Property.LONG :
			    property.setValue( new Value(new Long(propertyValue)));
			    break;
			case Property.DOUBLE :
			    property.setValue( new Value(new Double(propertyValue)));
			    break;
			case Property.STRING :
			    property.setValue( new Value(propertyValue));
			    break;
			case Property.CALENDAR :
			    DateFormat format = DateFormat.getInstance();
			    Date date = format.parse(propertyValue);
			    Calendar cal = Calendar.getInstance();
			    cal.setTime(date);
			    property.setValue( new Value(cal));
			    break;
			default :
			    break;
			}
		    }
		}
		if (DEBUG.ON) {
		    DEBUG.out("Adding Property: "+property+" at Index: "+i);
		}
	    }
	    // The property is added whether or not it got values, so the array always has one entry
	    // per definition.
	    nodeProperties.add(property);
	}
	Property [] nodePropertiesArray = new Property[nodeProperties.size()];
	Iterator iter = nodeProperties.iterator();
	for (int i=0; i<nodePropertiesArray.length; i++) {
	    nodePropertiesArray[i] = (Property)iter.next();
	}
	return nodePropertiesArray;
    }

    /**
     * Creates a folder node for path under its parent; an existing node at path is ignored, and
     * any other failure becomes a RemoteException.
     */
    public void loadDirectory(String path)
	throws RemoteException
    {
	try {
	    DEBUG.out("path: ", path);
	    String parentPath = PathHelper.getLineage(path);
	    DEBUG.out("parentPath: ", parentPath);
	    try {
		NodeOps nops = manager.getNodeOps(); 
		ID parentId = null;
		
		// A path with no lineage is created directly under the repository root, using an ID with
		// only the repository name.
		if (parentPath != null && parentPath.length() >= 1) {
		    String fullParentPath = PathHelper.addFirst(repository, parentPath);
		    DEBUG.out("fullParentPath: ", fullParentPath);
		    // The parent must already exist; a missing parent throws and is reported as a load
		    // directory error, so directories are loaded top down.
		    Node parent = nops.getNode(fullParentPath);
		    parentId = parent.getId();
		} else {
		    parentId = new ID( repository, null );
		}
		DEBUG.out("parentId: ", parentId);
		
		String nodeName = PathHelper.getLast(path);
		DEBUG.out("nodeName: ", nodeName);

		ContentContext cc = new ContentContext();
		FolderFactory factory = ContentHelper.getFolderFactory(cc,repository);
		// The folder type comes from the repository's default folder, so every directory uses the
		// same object class.
		Folder folder = factory.getDefaultFolder(cc);

		ID folderId = folder.getObjectClass().getId();
		nops.createHierarchyNode(parentId, nodeName, folderId, null);
	    } catch (NodeExistsException e) {
		DEBUG.out("node exists: ",path);
	    }
	} catch (Exception e) {
	    throw new RemoteException(textFormatter.loadDirectoryError(path,
							    e.getMessage()),
				      e);
	}
    }

    /**
     * Creates the node at path when it is missing, or updates it when it exists in an unmanaged
     * repository. The bytes become the binary's content before any property is built.
     */
    public void loadFile(String path, BinaryValue binaryValue, byte [] bytes, Properties properties)
	    throws RemoteException
    {
	try {
	    binaryValue.setValue( new ByteArrayInputStream(bytes));
	    // The node type is taken out of properties and used as the object class name.
	    String oc = 
		(String)properties.remove("nodetype");
	    RepositoryConfig config = RepositoryHelper.getRepositoryConfig(repository);
	    if (DEBUG.ON) {
		DEBUG.out("Type name: "+oc);
		String repoRoot = config.getProperties().getProperty(
                    "cm_fileSystem_path");
		DEBUG.out("Repo root: "+repoRoot);
	    }
	    Node node = null;
	    try {
		node = nodeOps.getNode(PathHelper.addFirst(repository,path)) ;
	    } catch (NoSuchNodeException e) {
		String lineage = PathHelper.getLineage(path);
                ID parentId =  null;
		if (lineage != null && lineage.length() > 0) {
		    Node parent = nodeOps.getNode(PathHelper.addFirst(repository, lineage));
                    parentId = parent.getId();
		} else {
                    parentId = new ID( repository, null );
                 }
		ObjectClass objectClass = getObjectClass(oc);
                if (objectClass == null) {
                    // An unknown node type stops the load before any node is created.
                    throw new RemoteException(textFormatter.typeNotDefinedError(oc,path));
                }
		Property [] nodeProperties = 
		    constructProperties(path, binaryValue, objectClass, properties, node);
		String nodeName = PathHelper.getLast(path);
		if (config.isManaged()) {
                    DEBUG.out("Managed repo");
		    String workflowStatus = 
			(String)properties.remove("workflowstatus");
		    // "workflowstatus" is tried first and "lifecyclestatus" only when it is absent; both
		    // are removed from the map.
		    if (workflowStatus == null) {
			workflowStatus = 
			    (String)properties.remove("lifecyclestatus");
		    }
		    if (workflowStatus == null) {
			throw new RemoteException(textFormatter.workflowStatusNotDefinedError(path));
		    } else {
			// The status text must parse as an integer; otherwise NumberFormatException is wrapped
			// as a load file error.
			manager.getWorkspaceOps().
			    createAndCheckIn(new ContentContext(),
                                             parentId, 
					     nodeName, objectClass.getId(),
					     nodeProperties, 
					     1,
					     Integer.valueOf(workflowStatus)
                                             );
                    }
		} else {
                    DEBUG.out("Non managed repo");
		    nodeOps.createContentNode(parentId, nodeName, objectClass.getId(), nodeProperties);
		    DEBUG.out("Created node: "+node);
		}
	    }
	    // An existing node in a managed repository is rejected rather than updated.
	    if (node != null) {
		if (config.isManaged()) {
		    throw new RemoteException(textFormatter.managedRepositoryError(path));
		} else {
		    ObjectClass objectClass = node.getObjectClass();
		    Property [] nodeProperties = null;
		    // A node without an object class gets content added with the requested type; a node
		    // that has one keeps its own class and only has its properties updated.
		    if (objectClass == null) {
			objectClass = getObjectClass(oc);
                        if (objectClass == null) {
                            throw new RemoteException(textFormatter.typeNotDefinedError(oc,path));
                        }
			nodeProperties = 
			    constructProperties(path, binaryValue, objectClass, properties, node);
			nodeOps.addNodeContent(node.getId(), objectClass.getId(), nodeProperties);
		    } else {
			nodeProperties = constructProperties(path, binaryValue, objectClass, properties, node);
			nodeOps.updateProperties(node.getId(),nodeProperties);
		    }
		}
	    }
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new RemoteException(textFormatter.loadFileError(path,
							   e.getMessage()),
				      e);
	}
    }

    /**
     * Deletes the node at the repository-relative path; a missing node is reported as an invalid
     * path.
     */
    public void delete(String path)
	throws RemoteException
    {
	try {
	    Node node = null;
	    try {
		node = nodeOps.getNode(PathHelper.addFirst(repository,path));
	    } catch (NoSuchNodeException e) {
		throw new RemoteException(textFormatter.invalidPathError(path),
					  e);
	    } 
	    nodeOps.deleteNode(node.getId());
	} catch (Exception e) {
	    // The invalid path exception is itself caught here and wrapped again in a delete error.
	    throw new RemoteException(textFormatter.deleteError(path,
							     e.getMessage()),
				      e);
	}
    }

    
    
    public void setSessionContext(SessionContext ctx)
    {
	this.ctx = ctx;
    }

    public void ejbActivate()
    {}

    public void ejbPassivate()
    {}

    /**
     * Clears the linked flag on file system repositories; failures are only logged, because this
     * also runs from ejbCreate's cleanup.
     */
    public void ejbRemove()
    {
       try {
           RepositoryConfig config = RepositoryHelper.getRepositoryConfig(repository);
           if (config.getClassName().equals(FILESYSTEM_REPO)) {
               config.getProperties().remove("cm_fileSystem_linked");
               manager.getRepositoryOps().updateRepositoryConfig(config);
           }
        } catch (Throwable e) {
            DEBUG.out("Error creating LoaderBean.", e);
        }
    }

    /**
     * Connects to the named repository, rejects sessions in the failed states tested below, and
     * caches this repository's object classes by name.
     */
    public void ejbCreate(String repositoryName)
	throws CreateException
    {
        RepositorySession session = null;
        boolean linked = false;
        boolean created = false;
        // Set before anything can fail so that ejbRemove, called from the finally block, can find
        // the repository config.
        repository = repositoryName;
        try {
            manager = RepositoryHelper.selectRepositoryManager();
            RepositoryConfig config = RepositoryHelper.getRepositoryConfig(repositoryName);
            // File system repositories are flagged as linked for the life of this bean, and
            // ejbRemove clears the flag, as does a failed creation.
            if (config.getClassName().equals(FILESYSTEM_REPO)) {
                config.getProperties().put("cm_fileSystem_linked","true");
                manager.getRepositoryOps().updateRepositoryConfig(config);
                linked = true;
            }
            session = manager.connect(repositoryName);
            RepositorySessionImpl sessionImpl = (RepositorySessionImpl)session;
            // The three state codes tested here all end in CreateException; a reason from the
            // session, when present, is put in the message.
            if (session == null || session.getState() == 
                3 || session.getState() == 
                1) {
                DEBUG.out("Error in authentication.");
                if (session != null && sessionImpl.getReason() != null) {
                    throw new CreateException(textFormatter.authenticationErrorWithMessage(repositoryName,
                                                                                    sessionImpl.getReason()));
                }
                throw new CreateException(textFormatter.authenticationError(repositoryName));
            } else if (session.getState() == 2) {
                DEBUG.out("Authentication Failed.");
                if (sessionImpl.getReason() != null) {
                    throw new CreateException(textFormatter.authenticationErrorWithMessage(repositoryName,
                                                                                    sessionImpl.getReason()));
                }
                throw new CreateException(textFormatter.authenticationError(repositoryName));
            }
            nodeOps = manager.getNodeOps();
            ocOps = manager.getObjectClassOps();
            // getObjectClasses(String) takes a content type: the classes of this repository are
            // picked from all of them below.
            ObjectClass [] ocs = ocOps.getObjectClasses();
              if (objectClasses != null) {
                for (int i = 0; i < ocs.length; i++) {
                    ObjectClass oc = ocs[i];
                    // Classes from other repositories are skipped, so lookups by name only ever
                    // see this repository's types.
                    if (!repositoryName.equals(oc.getId().getRepositoryName())) continue;
                    objectClasses.put(oc.getName(),oc);
                    DEBUG.out("Adding object class: ",oc);
                }
            }
            // Marks success so the finally block leaves the linked flag set.
            created = true;
        } catch (RepositoryException e) {
            DEBUG.out("Error creating LoaderBean.", e);
            throw new CreateException(e.getMessage());
        } catch (RepositoryRuntimeException e) {
            DEBUG.out("Error creating LoaderBean.", e);
            throw new CreateException(e.getMessage());
        } catch (CreateException e) {
            DEBUG.out("Error creating LoaderBean.", e);
            throw e;
        } catch (Exception e) {
            DEBUG.out("Error creating LoaderBean.", e);
            throw new CreateException(textFormatter.createRepositoryManagerError(repositoryName,
                                                                                 e.getMessage()));
        } finally {
            // Undoes the linked flag when it was set but creation did not finish.
            if (linked && !created) {
                ejbRemove();
            }
        }
    }

    /**
     * Reads the config of this bean's repository fresh on each call instead of keeping a copy.
     */
    public RepositoryConfig getRepoConfig()
        throws RepositoryException
    {
        return RepositoryHelper.getRepositoryConfig(repository);
    }


}
