package com.bea.content.virtual.internal.server.persister;

import com.bea.content.ID;
import com.bea.content.RepositoryException;
import com.bea.content.expression.Search;
import com.bea.content.federated.ContentJob;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.virtual.internal.client.common.AssignedToRoleData;
import com.bea.content.virtual.internal.client.common.NodeData;
import com.bea.content.virtual.internal.client.common.PropertyData;
import com.bea.content.virtual.internal.client.common.ValueData;
import com.bea.content.virtual.internal.client.common.VersionData;
import com.bea.content.virtual.internal.client.common.VersionPropertyData;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Storage contract for virtual nodes and the data hanging off them: versions, properties with
 * their values, version-to-property links, assigned roles and scheduled content jobs. Nodes and
 * versions are addressed by string ids and jobs by name. Storage failures surface as
 * RepositoryException.
 */
public interface IVirtualPersister {

	public abstract NodeData retrieveNodeById(String nodeId)
			throws RepositoryException;

	public abstract Collection<NodeData> retrieveNodes()
			throws RepositoryException;

	public abstract QueryResult<NodeData> retrieveNodesForAssignedRolesOrUser(
			List<String> roles, String userName, QueryCriteria queryCriteria)
			throws RepositoryException;

	public abstract QueryResult<NodeData> retrieveCheckedOutNodesForUser(
			String userName, QueryCriteria queryCriteria)
			throws RepositoryException;

	public abstract QueryResult<NodeData> retrieveNodesForOnlyAssignedRolesOrUser(
			List<String> roles, String userName, QueryCriteria queryCriteria)
			throws RepositoryException;

	/**
	 * Find the last update user. The last update user is either the checked out
	 * user of the latest non-archived node if it exists or the last final
	 * state(published or available) versions last modified by
	 * 
	 */
	public abstract String getLastUpdateUser(String nodeId)
			throws RepositoryException;

	/**
	 * Finds the latest non-archived checked out version. Throws exception if it
	 * finds more than one such version.
	 */
	public abstract VersionData retrieveLatestVersionForCheckedOutUser(
			String nodeId) throws RepositoryException;

	/**
	 * Finds the latest, non-archived, non-checked out version.
	 */
	public abstract VersionData retrieveLatestVersionForNonCheckedOutUser(
			String nodeId) throws RepositoryException;

	public abstract VersionData retrieveLatestPublishedVersion(String nodeId)
			throws RepositoryException;

	/**
	 * versionId names a version within nodeId, so the pair of ids picks out one version.
	 */
	public abstract VersionData retrieveVersion(String nodeId, String versionId)
			throws RepositoryException;

	/**
	 * Checks the same nodeId and versionId pair as retrieveVersion, without building the version
	 * data.
	 */
	public abstract boolean versionExists(String nodeId, String versionId)
			throws RepositoryException;

	public abstract Collection<AssignedToRoleData> retrieveAssignedRoles(
			String nodeId) throws RepositoryException;

	public abstract int getVersionCount(String nodeId)
			throws RepositoryException;

	/**
	 * Returns the versions of one node, narrowed and ordered by queryCriteria. Sort and filter
	 * keys are the ones listed by getVersionNativeSortableFilterableProperties.
	 */
	public abstract QueryResult<VersionData> retrieveVersions(String nodeId,
			QueryCriteria queryCriteria) throws RepositoryException;

	/**
	 * Returns a set of version properties that can be sorted or filtered on using
	 * methods supported by this persister. Information about new methods that
	 * can be added to a persister implementation are detailed in the FlexAPI
	 * design doc.
	 */
	public abstract Set<String> getVersionNativeSortableFilterableProperties()
			throws RepositoryException;

	/**
	 * Returns a set of virtual node properties that can be sorted or filtered
	 * on. The returned set of properties is part of the underlying persister
	 * implementation. Information about how to add new properties is found in
	 * the FlexAPI design docs.
	 */
	// FIXME: this should be a query on NodeData, not VirtualNodeData
	public abstract Set<String> getVirtualNodeNativeSortableFilterableProperties()
			throws RepositoryException;

	/**
	 * version is a version id of nodeId. The properties come back as stored for that version.
	 */
	public abstract Collection<PropertyData> retrievePropertiesForNodeAndVersion(
			String nodeId, String version) throws RepositoryException;

	/**
	 * Each returned link carries its property and that property's values. The JDBC implementation
	 * numbers any value whose ordered position is still 0 before returning.
	 */
	public abstract Collection<VersionPropertyData> retrieveVersionPropertiesForVersion(
			String nodeId, String version) throws RepositoryException;

	public abstract Collection<VersionPropertyData> retrieveVersionPropertiesForProperty(
			String nodeId, String propertyId) throws RepositoryException;

	public abstract Collection<VersionPropertyData> retrieveVersionPropertiesForNode(
			String nodeId) throws RepositoryException;

	// TODO: pass through values to persister instead of InputStreams, since some of the persisters need the PropertyData's optimizations, like compressing string values
	public abstract InputStream getPropertyValueBytes(String propertyId,
			boolean useStreams) throws RepositoryException;

	/**
	 * Returns true if any node uses any of the given virtual type ids.
	 */
	public abstract boolean nodeExistsUsingTypes(
			Collection<Integer> virtualTypeIds) throws RepositoryException;

	/**
	 * Runs the same check for a single type id, limited to one repository name.
	 */
	public abstract boolean nodeExistsUsingType(String repositoryName, Integer typeId)
			throws RepositoryException;

	/**
	 * The node comes with its current version and that version's properties and values. One call
	 * stores all of them, along with any assigned roles.
	 */
	public abstract void createNode(NodeData node) throws RepositoryException;

	/**
	 * Update only node attributes which belong to CMV_NODE table. Version information is
	 * stored in CMV_VERSION and properties are stored in CMV_PROPERTY table and
	 * these won't be updated here.
	 */
	public abstract void updateNode(NodeData node) throws RepositoryException;

	/**
	 * Binary content is addressed by property id, not by a value id.
	 */
	public abstract void updateBlobValue(String propertyId,
			InputStream binaryData) throws RepositoryException;

	public abstract void updateVersion(VersionData vData)
			throws RepositoryException;

	public abstract void updateVersions(Collection<VersionData> versions)
			throws RepositoryException;

	public abstract void updateProperties(Collection<PropertyData> properties)
			throws RepositoryException;

	public abstract void updateValues(List<ValueData> values)
			throws RepositoryException;

	// for jdbc create version. The version can have all version props if you are creating archived ver
	// FIXME: this creation of multiple versions works for JDBC only when the # of properties and values is not too big; the limit is engine/environment specific
	// 	Versions, Properties/Values, VersionProperties should ideally all be created at the same time (insert multi-row)		
	public abstract void createVersions(Collection<VersionData> versions)
			throws RepositoryException;

	// for jdbc create property
	public abstract void createProperties(Collection<PropertyData> properties,
			String defaultVersionId) throws RepositoryException;

	// for jdbc.  This is used to break the relation shipfrom version to property. 
	public abstract void createVersionProperties(
			Collection<VersionPropertyData> versionProperties)
			throws RepositoryException;

	public abstract void createValues(List<ValueData> values)
			throws RepositoryException;

	public abstract void createAssignedRoles(
			Collection<AssignedToRoleData> roles) throws RepositoryException;

	/**
	 * Removes every role assignment of the node. Call it before createAssignedRoles to replace the
	 * whole set.
	 */
	public abstract void deleteAssignedRoles(String nodeId)
			throws RepositoryException;

	/**
	 * Removes the node. The JDBC implementation cascades through the node's dependent data.
	 */
	public abstract void delete(String nodeId) throws RepositoryException;

	/**
	 * This method is not intended for the jmx method
	 * @param deleteColls
	 * @throws RepositoryException
	 */
	public abstract void deleteVersionProperties(
			Collection<VersionPropertyData> deleteColls)
			throws RepositoryException;

	/**
	 * This method is not intended for the jmx method
	 * @param deleteCollStrings
	 * @throws RepositoryException
	 */
	public abstract void deleteValuesForProperties(
			Collection<String> deleteCollStrings) throws RepositoryException;

	/**
	 * This method is not intended for the jmx method
	 * @param deleteCollStrings
	 * @throws RepositoryException
	 */
	public abstract void deleteProperties(Collection<String> deleteCollStrings)
			throws RepositoryException;

	public abstract void deleteVersions(Collection<VersionData> versions)
			throws RepositoryException;

	// FIXME: move this method to VersionData, since it is really just calling three methods on that one object
	public abstract void createVersionsPropertiesAndValues(String nodeId,
			Collection<VersionData> versions,
			Collection<PropertyData> properties, List<ValueData> values,
			Collection<VersionPropertyData> versionProperties)
			throws RepositoryException;

	/**
	 * For now this will only be implemented in jdbc persister
	 * 
	 * @param search
	 * @return
	 * @throws RepositoryException
	 */
	public abstract List<VersionData> search(Search search)
			throws RepositoryException;

	/**
	 * Create schedule job.
	 * @param name
	 * @param ids   A list of id for which job needs to be created
	 * @param description
	 * @param endStatus 
	 * @param scheduleDate The date when the job needs to launched.
	 * @return
	 * @throws RepositoryException 
	 *     
	 */
	public abstract ContentJob createJob(String name, List<ID> ids,
			String description, int endStatus, Calendar scheduleDate)
			throws RepositoryException;

	/**
	 * Returns the list of jobs matching the given criteria.
	 * @param queryCriteria
	 * @return list of ContentJob objects
	 * @throws RepositoryException
	 */
	public abstract QueryResult<ContentJob> getJobList(
			QueryCriteria queryCriteria) throws RepositoryException;

	/**
	 * Returns the name of the job scheduled for the given node.
	 * @param id
	 * @throws RepositoryException
	 */
	public String getScheduledJobNameForNode(ID id) throws RepositoryException;

	/**
	 * 
	 * Deletes the job by its name.
	 * 
	 * @param jobName
	 * @throws RepositoryException
	 */
	public void deleteJob(String jobName) throws RepositoryException;

	/**
	 * Cancels the job
	 * 
	 * @param jobname
	 * @throws RepositoryException
	 */
	public void cancelJob(String jobname) throws RepositoryException;

	/**
	 * Updates the job
	 * @throws RepositoryException
	 */
	public void updateJob(ContentJob cj) throws RepositoryException;

}
