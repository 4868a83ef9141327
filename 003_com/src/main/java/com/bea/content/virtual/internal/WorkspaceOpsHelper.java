package com.bea.content.virtual.internal;

import com.bea.content.BinaryValue;
import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.NoSuchNodeException;
import com.bea.content.ObjectClass;
import com.bea.content.Property;
import com.bea.content.PropertyDefinition;
import com.bea.content.RepositoryException;
import com.bea.content.Value;
import com.bea.content.federated.ContentSecurityHelper;
import com.bea.content.internal.client.common.NestedHelper;
import com.bea.content.internal.server.common.NodeReferenceData;
import com.bea.content.internal.server.common.ReferenceHelper;
import com.bea.content.manager.RepositoryManager;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.virtual.VirtualNode;
import com.bea.content.virtual.i18n.VirtualExceptionTextFormatter;
import com.bea.content.virtual.internal.client.common.AssignedToRoleData;
import com.bea.content.virtual.internal.client.common.NodeData;
import com.bea.content.virtual.internal.client.common.PropertyData;
import com.bea.content.virtual.internal.client.common.ValueData;
import com.bea.content.virtual.internal.client.common.VersionData;
import com.bea.content.virtual.internal.client.common.VersionPropertyData;
import com.bea.content.virtual.internal.client.common.Virtual;
import com.bea.content.virtual.internal.server.common.NestedGroupComparator;
import com.bea.content.virtual.internal.server.common.VersionDataComparator;
import com.bea.content.virtual.version.Version;
import com.bea.p13n.delegation.resource.DelegatedAdminResource;
import com.bea.p13n.entitlements.Authorization;
import com.bea.p13n.entitlements.common.EntitlementsException;
import com.bea.p13n.util.debug.Debug;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Static helpers that convert the internal Virtual beans into
 * VirtualNode, Version, Property and Value representations.
 */
public class WorkspaceOpsHelper {

  //==============================================================    
  // STATIC
  //==============================================================    
  private static final Debug DEBUG = 
    Debug.getInstance(WorkspaceOpsHelper.class);
  /**
   * Separate debug channel; turning it on enables the ordering check in getPropertyFromVirtual.
   */
  private static final Debug positionDebug = 
    Debug.getInstance(WorkspaceOpsHelper.class.getName() + ".POSITION");
  private static final VirtualExceptionTextFormatter textFormatter 
    = new VirtualExceptionTextFormatter();    
  /**
   * Captured once when the class loads, so later changes to the JVM defaults are not picked up.
   */
  private static final TimeZone defaultTimeZone = TimeZone.getDefault();
  private static final Locale defaultLocale = Locale.getDefault();

  /**
   * Stateless, so one instance serves all calls.
   */
  private static final Comparator<Value> VALUE_POSITION_COMPARATOR = new ValuePositionComparator();

  //==============================================================    
  // INTERNAL NODE-RELATED METHODS
  //==============================================================    

  /**
   * Helper method to retrieve a VirtualNode representation from the Virtual Bean
   * which populates the beans using the user Roles
   */
  public static MutableVirtualNode getVirtualNodeFromVirtual( RepositoryManager repositoryManager,Virtual virtual )
    throws RepositoryException,NoSuchNodeException {
    NodeData vNode  = virtual.getData();
    MutableVirtualNode n = new MutableVirtualNode(repositoryManager);
    // setup values based on the state of the Virtual bean representation
    n.setIsLocked( vNode.getIsLocked() );
    n.setAssignedToUser( vNode.getAssignedToUserName() );
    n.setName( vNode.getName() );

    // The bean's current version is cleared on every call before getCurrentVersion is asked below,
    // so the shared Virtual is changed for later callers too.
    virtual.getData().setCurrentVersion( null );

    if (n.isLocked()) {
      // grab the appropriate "current" version AND current versionname for display
      // this is based on the identity of the current user
      VersionData versionData = virtual.getCurrentVersion( true );
      if (versionData != null) {
        n.setCurrentAssignedToVersionName(versionData.getVersionId());
        // For a checked-out node, the current version shown is the one before the checked-out
        // version. For example, checked-out "5" gives current "4" and assigned-to "5". The id must
        // parse as an integer.
        if (!versionData.getVersionId().equals("1")) { // 1 means a new Addition not a check out
          Integer previousVersionId = new Integer(versionData.getVersionId()).intValue() - 1;
          String previousVersionIdStr = previousVersionId.toString();
          n.setCurrentVersionName(previousVersionIdStr);
        } else { // a new Addition still in a checked out Status 
          n.setCurrentVersionName(versionData.getVersionId());                      
          // Version "1" while locked is an addition that has not been checked in yet. Anyone but
          // its assignee gets NoSuchNodeException, as if the node did not exist.
          if (! ContentSecurityHelper.getUserName().equals(n.getAssignedToUser())) {
            // the user was not the person to create this Addition,
            // so no permission to see it
            throw new NoSuchNodeException(
              textFormatter.getNodeError(vNode.getNodeId()));
          }
        }
      }
    } else {
      // grab the latest version which would be published
      VersionData versionData = virtual.getCurrentVersion( false );
      if (versionData != null) {
        n.setCurrentVersionName(versionData.getVersionId());
        n.setCurrentAssignedToVersionName(versionData.getVersionId());
      }
    }
    // finally populate the assigned roles
    Collection<AssignedToRoleData> assignedRoles = virtual.getAssignedRoles( vNode.getNodeId() );

    // Id, roles and object class id are set only here, so a null roles collection leaves the node
    // without any of them.
    if (assignedRoles!=null) {
      String[] roles = new String[assignedRoles.size()];
      int i = 0;
      for (AssignedToRoleData vRole : assignedRoles) {
        roles[i] = vRole.getRoleName();
        i++;
      }
      n.setId( new ID(vNode.getRepositoryName(),
			    vNode.getNodeId()) );
      n.setAssignedToRoles( roles );
      n.setObjectClassId( vNode.getObjectClassId() );
    }
    return n;
  }


  //==============================================================    
  // INTERNAL VERSION-RELATED METHODS
  //==============================================================    
  /**
   * Helper method to retrieve the CURRENT version from the Virtual bean.
   * To set up the VERSION bean, we must pull the properties off the
   * underlying bean and compose an appropriate content class viewable property set.
   */
  public static Version getCurrentVersionFromVirtual(RepositoryManager repositoryManager,
                                                     ObjectClass objectClass, Virtual virtual)
    throws RepositoryException {
    VersionData vVersion = virtual.getCurrentVersion(false);
    // Returns null when the bean has no current version; the node is not loaded in that case.
    if (vVersion==null) {
      return null;
    }
    VirtualNode virtualNode = getVirtualNodeFromVirtual(repositoryManager,  virtual);    
    return new Version( vVersion.getWorkflowStatus(),vVersion.getVersionComment(),
			getPropertiesFromVersionBean(objectClass,  vVersion),
			vVersion.getVersionId(),
			vVersion.getModifiedBy(),
			convertDateToCalendar(vVersion.getModifiedDate() ),
                        virtualNode);
  }   
  

  /**
   * Helper method to retrieve a version from the Virtual bean.
   * To set up the VERSION bean, we must pull the properties off the
   * underlying bean and compose an appropriate content class viewable property set.
   */
  public static Version getVersionFromVirtualByName(RepositoryManager repositoryManager,
                                                    ObjectClass objectClass, Virtual virtual, VersionData vVersion)
    throws RepositoryException {
    // we need to load up the virtual node for the version ALWAYS for the proxy
    VirtualNode virtualNode = getVirtualNodeFromVirtual(repositoryManager,   virtual);
    // set up the proxy for the versions
    return new Version( vVersion.getWorkflowStatus(),vVersion.getVersionComment(),
			getPropertiesFromVersionBean(objectClass,  vVersion),
			vVersion.getVersionId(),
			vVersion.getModifiedBy(),
			convertDateToCalendar( vVersion.getModifiedDate() ),
                        virtualNode);
  }  

  /**
   * Overloaded method for getting a VERSION without loading the proxy node.
   */
  public static Version getVersionFromVirtualByName(ObjectClass objectClass,
                                                    VersionData vVersion)
    throws RepositoryException {

    return new Version( vVersion.getWorkflowStatus(),
                        vVersion.getVersionComment(),
                        getPropertiesFromVersionBean(objectClass,  vVersion),
                        vVersion.getVersionId(),
                        vVersion.getModifiedBy(),
                        convertDateToCalendar( vVersion.getModifiedDate() ));
  }  

  /**
   * Helper method to retrieve a collection of versions from the Virtual bean.
   * To set up the VERSION bean, we must pull the properties off the
   * underlying bean and compose an appropriate content class viewable property set.
   */
  public static QueryResult<Version> getVersionsFromVirtual(RepositoryManager repositoryManager,
                                                            ObjectClass objectClass, Virtual virtual, QueryCriteria queryCriteria)
    throws RepositoryException {
    List<Version> versions = new ArrayList<Version>();
    QueryResult<VersionData> virtualVersions = virtual.getVersions(queryCriteria);
    
    // Built before the loops because the locked branch reads the node's current version name from
    // it.
    VirtualNode virtualNode = getVirtualNodeFromVirtual( repositoryManager, virtual);
	
    // An unlocked node shows every version returned by the query.
    if (!virtual.getData().getIsLocked()) {
      for (VersionData vVersion : virtualVersions.results()) {
        // A null entry makes the whole call return null rather than a partial result.
        if (vVersion==null) return null;
        versions.add( convertVersion( vVersion, objectClass, virtualNode) );
      }
    } else {
      // A copy is sorted so that the output loop below keeps the order of the query result.
      List<VersionData> tempList =
        new ArrayList<VersionData>(virtualVersions.results());

      List<String> newVersionNames = new ArrayList<String>();

      // collect the versions created after the current version
      Collections.sort(tempList,new VersionDataComparator());

      // Versions sorted after the node's current version are the ones written since check-out.
      // Example: sorted 1, 2, 3, 4 with current name "3" (checked-out "4") puts "4" in
      // newVersionNames.
      boolean foundCurrent = false;
      for (VersionData vVersion : tempList) {
        if (foundCurrent) {
          newVersionNames.add( vVersion.getVersionId() );
          continue;
        }
        if (vVersion.getVersionId().equals(virtualNode.getCurrentVersion().getVersionName() )) {
          foundCurrent = true;
        }
      }

      for (VersionData vVersion : virtualVersions.results()) {
        if (vVersion==null) return null;
        // filter versions if I am not the owner
        // do not populate the VERSIONS that were updated....once beyond the point
        // that I checked IT OUT!!
        if (virtual.getData().getAssignedToUserName().equals
            (ContentSecurityHelper.getUserName())) {
          // I am the owner of this node fully populated the version history
          versions.add( convertVersion( vVersion, objectClass, virtualNode ) );
        } else if (!newVersionNames.contains
                   (vVersion.getVersionId() )) {
          versions.add( convertVersion( vVersion, objectClass, virtualNode ) );
        }
      }
    }
    // The original query criteria are passed through even when filtering returned fewer versions.
    return new QueryResult<Version>(versions,virtualVersions.queryCriteria());
  }

  /**
   * Helper method to convert a single VERSION data
   * to a runtime consumable version
   */
  public static Version convertVersion( VersionData vVersion, ObjectClass objectClass,
                                        VirtualNode vn)
    throws RepositoryException {

    return new Version( vVersion.getWorkflowStatus(),vVersion.getVersionComment(),
			getPropertiesFromVersionBean(objectClass, vVersion),
			vVersion.getVersionId(),
			vVersion.getModifiedBy(),
			convertDateToCalendar( vVersion.getModifiedDate() ),vn );
  }


  /**
   * Helper methodd for obtaining the version properties
   * from the internal bean
   */
  public static Property[] getPropertiesFromVersionBean( ObjectClass objectClass,
                                                         VersionData vVersion)
    throws RepositoryException {

    Collection<VersionPropertyData> versionProperties = vVersion.getVersionProperties();

    // Properties need an object class to be sorted. With no object class and no properties, the
    // result is an empty array.
    if (versionProperties!=null && versionProperties.size()>0 && objectClass==null) {
      throw new RepositoryException(
	textFormatter.createPropertyWithNullObjectClassError(vVersion.getNodeId()));
    }
    Property[] allProperties = new Property[0];

    ArrayList<Property> properties                               = new ArrayList<Property>();
    HashMap<String, PropertyData> containerRepoProperties        = new HashMap<String, PropertyData>();
    HashMap<String, ArrayList<PropertyData>> nestedRepoProperties= new HashMap<
      String, ArrayList<PropertyData>>();
    
    if ( versionProperties != null )
      DEBUG.out("^^^^^^^^^^^ vVersion properties size: " , versionProperties.size() );
    if ( objectClass != null && versionProperties != null ) {
      PropertyDefinition[] propDefs  = objectClass.getPropertyDefinitions();
      for ( VersionPropertyData versionProperty : versionProperties ) {
        PropertyData repoProperty = versionProperty.getProperty();
        DEBUG.out("^^^^^^ version Property ID :" + versionProperty.getPropertyId());
        DEBUG.out("^^^^^^ Property : "            + repoProperty);
	// There are three paths. Nested children are grouped by name for later assembly. Containers
	// are kept by name, and a repeated name keeps the last one. Plain properties are converted at
	// once.
	if ( NestedHelper.isNested( repoProperty.getName() ) ) {
	  ArrayList<PropertyData> preExistingProps =
	    nestedRepoProperties.get( repoProperty.getName() );
	  if ( preExistingProps == null )
	    preExistingProps = new ArrayList<PropertyData>();
	  preExistingProps.add( repoProperty );
	  nestedRepoProperties.put( repoProperty.getName(), preExistingProps );
	} else if ( NestedHelper.hasNested( propDefs, repoProperty ) ) {
	  containerRepoProperties.put( repoProperty.getName(), repoProperty );
	} else {
	  Property  property = getPropertyFromVirtual(repoProperty);
	  property.setIndexedName( property.getName() );
	  properties.add( property );
	}
      }
      // Nested children are assembled only under a container; with no container they are left out.
      if ( containerRepoProperties.size() > 0 )
	properties.addAll( constructNestedProperties( propDefs,
	  nestedRepoProperties, containerRepoProperties ) );
      // Plain properties come first in version-property order, with containers after them.
      allProperties = properties.toArray( new Property[properties.size()] );
    }
    return allProperties;
  }
  
  /** 
   * Method returns a collection of constructed properties taking apart
   * the flattened properties that are passed in as arguments.
   * 
   * @param allPropDefs
   * @param nestedRepoProperties
   * @param containerRepoProperties
   * 
   * @return the constructed container properties
   */
  public static Collection<Property> constructNestedProperties(
    PropertyDefinition[] allPropDefs,
    HashMap<String, ArrayList<PropertyData>> nestedRepoProperties,
    HashMap<String, PropertyData> containerRepoProperties ) {
    ArrayList<Property> constructedProperties = new ArrayList<Property>();
    // keeps the last match if a container has no definition of its own
    PropertyDefinition propertyDefinition = null;
    // HashMap iteration order is unspecified, so containers come out in no fixed order.
    for ( PropertyData data : containerRepoProperties.values() ) {
      for ( PropertyDefinition propDef : allPropDefs ) {
        if ( propDef.getName().equals( data.getName() ) ) {
          propertyDefinition = propDef;
          break;
        }
      }
      // The recursion starts from this single top-level instance.
      ArrayList<PropertyData> parentProps = new ArrayList<PropertyData>();
      parentProps.add( data );
      Property property = burrowThroughNesting( allPropDefs, propertyDefinition,
	parentProps, nestedRepoProperties );
      constructedProperties.add( property );
    }
    return constructedProperties;
  }
  
  /** 
   * Builds the top-level container property, including its nested values.
   * 
   * @param allPropDefs
   * @param propDef
   * @param parentProps
   * @param nestedRepoProperties
   * 
   * @return the container property without a nested group id
   */
  private static Property burrowThroughNesting(
    PropertyDefinition[] allPropDefs, PropertyDefinition propDef,
    ArrayList<PropertyData> parentProps,
    HashMap<String, ArrayList<PropertyData>> nestedRepoProperties ) {
    HashMap<String, ArrayList<Property>> containerProps = burrowThroughNestingLoop(
      allPropDefs, propDef, parentProps, nestedRepoProperties );
    // Relies on the top-level container having a value whose nested group id is null or empty;
    // otherwise there is no "" entry.
    return containerProps.get( "" ).get( 0 );
  }
  
  /**
   * Returns container properties keyed by nested group id, with the top-level container under "".
   * Nested containers are built first, depth-first, so buildNestedValues can copy their values in.
   */
  private static HashMap<String, ArrayList<Property>> burrowThroughNestingLoop(
    PropertyDefinition[] allPropDefs, PropertyDefinition propDef,
    ArrayList<PropertyData> parentProps,
    HashMap<String, ArrayList<PropertyData>> nestedRepoProperties ) {
    HashMap<String, ArrayList<Property>> containerProps =
      new HashMap<String, ArrayList<Property>>();
    if ( NestedHelper.hasNested( propDef ) ) {
      Collection<PropertyDefinition> nestedPropDefs =
        NestedHelper.getNestedPropertyDefinitions( allPropDefs, propDef.getName() );
      for ( PropertyDefinition nestedPropDef : nestedPropDefs ) {
	if ( NestedHelper.hasNested( nestedPropDef ) ) {
	  ArrayList<PropertyData> nestedProps = nestedRepoProperties.get( nestedPropDef.getName() );
	  if ( nestedProps != null ) {
	    HashMap<String, ArrayList<Property>> tmpProps = burrowThroughNestingLoop(
	      allPropDefs, nestedPropDef, nestedProps, nestedRepoProperties );
	    // Later results are added into the lists already stored under the same group ids; the
	    // first result is copied in whole.
	    if ( containerProps.size() > 0 ) 
	      for ( String key : tmpProps.keySet() )
		for ( Property p : tmpProps.get( key ) )
		  containerProps.get( key ).add( p );
	    else
	      containerProps.putAll( tmpProps );
	  }
	}
      }
      HashMap<String, ArrayList<Value>> builtValues =
	buildNestedValues( allPropDefs, propDef, nestedRepoProperties,
	  containerProps );
      for ( PropertyData parentProp : parentProps ) {
	// A parent instance without a value produces no container property.
	if ( parentProp.getValue() == null )
	  continue;
	String parentGroupId = parentProp.getValue().getNestedGroupId();
	if ( parentGroupId == null )
	  parentGroupId = "";
	ArrayList<Value> vals = builtValues.get( parentGroupId );
	Property containerProp =  getPropertyFromVirtual(parentProp);
	// Only the top-level container gets its plain name as its indexed name here.
	if ( parentGroupId.equals( "" ) )
	  containerProp.setIndexedName( containerProp.getName() );
	if ( vals != null ) {
	  Value[] values = vals.toArray( new Value[vals.size()] );
	  containerProp.setValues( values );
	}
	ArrayList<Property> tmpProps = new ArrayList<Property>();
	tmpProps.add( containerProp );
	// There is one container property per group id; a repeated group id replaces the earlier one.
	containerProps.put( parentGroupId, tmpProps );
      }
    }
    return containerProps;
  }
  

  /**
   * Retrieve the value object from the specified PropertyBean argument
   */
  public static Property getPropertyFromVirtual( PropertyData vProperty ) {
    ID       id      = new ID( vProperty.getPropertyId() );
    List<ValueData> vValues = vProperty.getValues();
    List<Value> values  = new ArrayList<Value>();
    
    // Values with a stored position above zero keep it. The rest follow the highest stored
    // position in encounter order. Example: stored 0, 2, 0 becomes 3, 2, 4.
    int lastPosition = 0;
    int newPosition = 1;
    for (ValueData vValue : vValues) {
      newPosition = Math.max(newPosition, vValue.getOrderedPosition() + 1);
    }

    for (ValueData vValue : vValues) {
      Value value = getValueFromVirtual(vValue, vProperty.getType());

      if (value!=null) {
        DEBUG.out("\t^^^^^^ Value : " + value.getValue());
        int pos = vValue.getOrderedPosition();
        if (pos > 0) {
          value.setOrderedPosition(pos);
          if (positionDebug.ON) {
            // Checked only when the POSITION debug channel is on. The check fails when a stored
            // position is below the previous stored position.
            if (pos < lastPosition) {
              throw new IllegalStateException(
                "Property ordering not honored.  Last position: "
                + lastPosition + ", this position: " + pos);
            }
            lastPosition = pos;
          }
        } else {
          value.setOrderedPosition(newPosition);
          if (positionDebug.ON) {
            positionDebug.out("Encountered Property with unitialized " +
                              "ordering... new ordered position: " + newPosition);
          }
          newPosition++;
          // Marks the source data so the assigned position is written back. The returned Property
          // is still reset to clean below.
          vProperty.setDirty(true);
        }
        values.add(value);
      }
    }
    // Sort the values based on their ordering.
    Value[] valueArray = values.toArray(new Value[values.size()]);
    // Arrays.sort on objects is stable, so values with equal positions keep their encounter order.
    Arrays.sort(valueArray, VALUE_POSITION_COMPARATOR);
   
    Property prop = new Property( id,vProperty.getName(),vProperty.getType(), valueArray );
    prop.setDirty(false);
    return prop;
  }

  private static final class ValuePositionComparator
    implements Comparator<Value> {
    @Override
    public int compare(Value first, Value second) {
      // Sorts ascending by position; explicit comparisons avoid the overflow a subtraction could
      // hit.
      int aPos = first.getOrderedPosition();
      int bPos = second.getOrderedPosition();
      if (aPos < bPos) { return -1; }
      if (aPos > bPos) { return 1; }
      return 0;
    }
  }
  public static Value getValueFromVirtual( ValueData vValue, int type ) {
    DEBUG.out("\t^^^^^^ vValue : " + vValue);
    DEBUG.out("\t^^^^^^ type : " + type);
    Value v = null;
    // Type codes follow the inline labels. Null string, date and link values, and unknown types,
    // yield null, which getPropertyFromVirtual drops.
    if ( ( type == Property.STRING ) && ( vValue.getStringValue() != null ) ) { // string
      v = new Value( vValue.getStringValue() );
    } else if ( type == Property.BOOLEAN ) { // boolean
      v = new Value( vValue.getBooleanValue() );
    } else if ( ( type == Property.CALENDAR ) && ( vValue.getDateValue() != null ) ) { // date
      v = new Value( vValue.getDateValue() );
    } else if ( type == Property.DOUBLE ) { // double
      v = new Value( vValue.getDoubleValue() );
    } else if ( type == Property.LONG ) { // long
      v = new Value( vValue.getLongValue() );
    } else if ( ( type == Property.LINK ) && ( vValue.getLinkNodeValue() != null ) ) { // link
      NodeReferenceData nrd = vValue.getLinkNodeValue();
      if ( nrd != null ) {
	  ID linkId = ReferenceHelper.getIdFromLinkData(nrd);
          v = new Value( linkId );
      }
    } else if ( type == Property.BINARY ) { // binary
      int size = 0;
      // A missing binary size is passed as 0.
      if (vValue.getBinarySize() != null ) {
        size = vValue.getBinarySize().intValue();
      }
      BinaryValue binaryValue =
        new BinaryValue( vValue.getBinaryContentType(),
                         vValue.getBinaryName(),
                         size,
                         vValue.getBinaryValue(),
                         vValue.getBinaryChecksum() );
      DEBUG.out("\t^^^^^^ binaryValue : " + binaryValue);
      v = new Value( binaryValue );
    }
    return v;
  }
  
  private static HashMap<String, ArrayList<Value>> buildNestedValues(
    PropertyDefinition[] allPropDefs, PropertyDefinition parentPropDef,
    HashMap<String, ArrayList<PropertyData>> nestedRepoProperties,
    HashMap<String, ArrayList<Property>> containerProps ) {
    HashMap<String, ArrayList<Value>> builtValues = new HashMap<String,
      ArrayList<Value>>();
    Collection<PropertyDefinition> propDefs = NestedHelper.getNestedPropertyDefinitions(
      allPropDefs, parentPropDef.getName() );
    // propSize and propIndex count only child definitions present in nestedRepoProperties, so the
    // slot array has no gaps for absent children. Both loops must skip the same definitions.
    int propSize = 0, propIndex = 0;
    for ( PropertyDefinition propDef : propDefs )
      if ( nestedRepoProperties.get( propDef.getName() ) != null )
	propSize++;
    for ( PropertyDefinition propDef : propDefs ) {
      ArrayList<PropertyData> nestedRepoProps =
        nestedRepoProperties.get( propDef.getName() );
      if ( nestedRepoProps != null ) {
	HashMap<String, ArrayList<PropertyData>> multiValuedProps =
	  new HashMap<String, ArrayList<PropertyData>>();
	for ( PropertyData nestedRepoProp : nestedRepoProps ) {
	  // Instances without a value are left out of every group.
	  if (nestedRepoProp.getValue() == null) continue;
	  // Grouping by parent group id keeps each occurrence of a multi-valued parent separate.
	  String key = NestedHelper.getParentGroupId( nestedRepoProp );
	  ArrayList<PropertyData> groups = multiValuedProps.get( key );
	  if ( groups == null )
	    groups = new ArrayList<PropertyData>();
	  groups.add( nestedRepoProp );
	  multiValuedProps.put( key, groups );
	}
	for ( String key : multiValuedProps.keySet() ) {
	  ArrayList<PropertyData> group = multiValuedProps.get( key );
	  int valueSize  = group.size();
	  int valueIndex = 0;
	  if ( valueSize > 1 )
	    Collections.sort( group, new NestedGroupComparator() );
	  if ( builtValues.get( key ) == null )
	    builtValues.put( key, new ArrayList<Value>( valueSize ) );
	  for ( PropertyData repoProp : group ) {
            Property property = getPropertyFromVirtual(repoProp);
	    // nested properties may be assigned user added values by
            // the client
	    if ( NestedHelper.hasNested( propDef ) )
	      if ( containerProps != null && containerProps.size() > 0 )
		for ( Property containerProp : containerProps.get(
		  repoProp.getValue().getNestedGroupId() ) )
		  if ( containerProp != null )
		    if ( containerProp.getName().equals(
		      property.getName() ) )
                      property.setValues( containerProp.getValues() );
	    // Indexed names depend on the value's index within its parent group and on whether the
	    // parent allows several values.
	    property = NestedHelper.constructIndexedNames( valueIndex, property,
	      parentPropDef.isMultiValued() );
	    // Only the first child to reach a given valueIndex creates the Value. Later children fill
	    // their own slot in that same Value. A child with more occurrences than the children
	    // before it appends Values whose earlier slots stay null.
	    if ( builtValues.get( key ).size() == valueIndex )
	      builtValues.get( key ).add( valueIndex, new
		Value( new Property[propSize] ) );
	    // Each Value holds one slot per child definition that has data, and propIndex picks this
	    // child's slot. Example: children a, b and c where only a and c are present give propSize
	    // 2, with a in slot 0 and c in slot 1.
	    builtValues.get( key ).get( valueIndex ).getNestedValue()[ propIndex ] = property;
	    valueIndex++;
	  }
	}
	propIndex++;
      }
    }
    return builtValues;
  }    

  /**
   * Helper methodd for converting and setting up the calendar values passsed
   * over from the client.
   */
  public static Calendar convertDateToCalendar( Timestamp d ) {
    Calendar c = getDefaultCalendar();
    // A new Calendar is made per call; a null timestamp makes setTime throw NullPointerException.
    c.setTime(d);
    return c;
  }

  /**
   * Helper method to get a Calendar object set up with the default time zone
   * and locale
   */
  public static Calendar getDefaultCalendar() {
    return Calendar.getInstance(defaultTimeZone, defaultLocale);
  }

  /**
   * Helper method to return the roles for the current user
   * The current user is obtained through helper methods.
   */
  public static List<String> getRoles(ContentContext context) throws RepositoryException {
    List<String> roleList = new ArrayList<String>();
    Map roles             = getRoleMap( context );
    // A null role map yields an empty list; keys are cast to String.
    if ( roles != null ) {
      for ( Object o : roles.keySet() ) {
	String role = ( String ) o;
	if ( DEBUG.ON ) {
	  DEBUG.out( "Roles for User : " + 
	    ContentSecurityHelper.getUserName() + ", :: " + role );
	}
	roleList.add( role );
      }
    }
    return roleList;
  }
  
  public static Map<String, Object> getRoleMap( ContentContext context )
    throws RepositoryException {
    String user = ContentSecurityHelper.getUserName();
    Map<String, Object> roles;
    try {
      DelegatedAdminResource daResource = new DelegatedAdminResource( 
	null, null, null );
      roles = Authorization.getRoles( daResource, 
	context.getP13nContextHandler() );
      if (roles != null) {
        // Copied so the two role names can be removed without touching the map returned by
        // Authorization.
        Map<String, Object> temp = new HashMap<String,Object>();
        temp.putAll( roles );
        temp.remove( "Anonymous" );
        temp.remove( "PortalSystemAdministrator" );
        roles = temp;
      }
    } catch ( EntitlementsException e ) {
      // Entitlement failures surface as RepositoryException, with the cause kept.
      throw new RepositoryException(
	textFormatter.getWorkingVersionsError(), e );
    }
    if (DEBUG.ON) {
      if (roles != null) {
        DEBUG.out(">>>> Obtained Roles for user : " + user + ", size : " + roles.size());
      }
      DEBUG.out(roles);
    }
    return roles;
  }

}
