package com.bea.content.virtual.internal.server.persister;

import com.bea.content.BinaryHelper;
import com.bea.content.ID;
import com.bea.content.RepositoryException;
import com.bea.content.expression.Search;
import com.bea.content.federated.ContentJob;
import com.bea.content.federated.ContentSecurityHelper;
import com.bea.content.internal.server.common.PropertyType;
import com.bea.content.internal.server.common.SizeInputStream;
import com.bea.content.internal.server.common.VirtualSearchSQLGenerator;
import com.bea.content.internal.server.dao.Environ;
import com.bea.content.internal.server.dao.io.NonResettableDigestInputStream;
import com.bea.content.repo.internal.server.common.schema.TableSchemaHelper;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.virtual.i18n.VirtualExceptionTextFormatter;
import com.bea.content.virtual.internal.client.common.AssignedToRoleData;
import com.bea.content.virtual.internal.client.common.NodeData;
import com.bea.content.virtual.internal.client.common.PropertyData;
import com.bea.content.virtual.internal.client.common.ValueData;
import com.bea.content.virtual.internal.client.common.VersionData;
import com.bea.content.virtual.internal.client.common.VersionPropertyData;
import com.bea.content.virtual.internal.server.dao.AssignedToRoleDao;
import com.bea.content.virtual.internal.server.dao.JobDao;
import com.bea.content.virtual.internal.server.dao.NodeDao;
import com.bea.content.virtual.internal.server.dao.PropertyDao;
import com.bea.content.virtual.internal.server.dao.ValueDao;
import com.bea.content.virtual.internal.server.dao.VersionDao;
import com.bea.content.virtual.internal.server.dao.VersionPropertyDao;
import com.bea.content.virtual.workflow.JobResult;
import com.bea.p13n.util.debug.Debug;
import com.bea.p13n.util.jdbc.JdbcHelper;

import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * JDBC implementation of IVirtualPersister. Most methods are one-line delegations to a DAO,
 * passing env so the DAO can reach the database. The logic this class adds is in createNode, the
 * stream wrapping for binary checksums, the position fill-in on read, and search.
 */
public class JDBCVirtualPersister implements IVirtualPersister {
	private static final Debug DEBUG = Debug.getInstance(JDBCVirtualPersister.class);
	/**
	 * Separate debug channel, named after the class plus "POSITION", so ordered-position messages
	 * can be switched on without the general debug output.
	 */
	private static final Debug positionDebug = Debug.getInstance(JDBCVirtualPersister.class.getName() + "POSITION");

	// Substitute messages into exceptions that come from checksum,
	// so the error is meaningful from the WLS side
	private static final VirtualExceptionTextFormatter textFormatter = new VirtualExceptionTextFormatter();
	/**
	 * Set once by the constructor and handed to every DAO call. search also opens its connection
	 * through it.
	 */
	private Environ env = null;

	/**
	 * Constructor for JDBCVirtualPersister.
	 */
	public JDBCVirtualPersister(Environ env) {
		this.env = env;
	}

	public NodeData retrieveNodeById(String nodeId) throws RepositoryException {
		return NodeDao.findByPrimaryKey(env, nodeId);
	}

	public Collection<com.bea.content.virtual.internal.client.common.NodeData> retrieveNodes()
			throws RepositoryException {
		return NodeDao.findAllNodes(env);
	}

	public QueryResult<com.bea.content.virtual.internal.client.common.NodeData> retrieveNodesForAssignedRolesOrUser(
			List<String> roles, String username, QueryCriteria queryCriteria) throws RepositoryException {
		return NodeDao.findByAssignedRoleOrUser(env, roles, username, queryCriteria);
	}

	public QueryResult<com.bea.content.virtual.internal.client.common.NodeData> retrieveCheckedOutNodesForUser(
			String username, QueryCriteria queryCriteria) throws RepositoryException {
		return NodeDao.findByCheckedOutUser(env, username, queryCriteria);
	}

	public QueryResult<com.bea.content.virtual.internal.client.common.NodeData> retrieveNodesForOnlyAssignedRolesOrUser(
			List<String> roles, String username, QueryCriteria queryCriteria) throws RepositoryException {
		return NodeDao.findByOnlyAssignedRoleOrUser(env, roles, username, queryCriteria);
	}

	/**
	 * Find the last update user. The last update user is either the checked out
	 * user of the latest non-archived node if it exists or the last final
	 * state(published or available) versions last modified by
	 * 
	 */
	public String getLastUpdateUser(String nodeId) throws RepositoryException {
		return VersionDao.findLastUpdateUser(env, nodeId);
	}

	/**
	 * Finds the latest non-archived checked out version. Throws exception if it
	 * finds more than one such version.
	 */
	public VersionData retrieveLatestVersionForCheckedOutUser(String nodeId) throws RepositoryException {
		return VersionDao.findLatestVersionForCheckedOutUser(env, nodeId);
	}

	public VersionData retrieveLatestVersionForNonCheckedOutUser(String nodeId) throws RepositoryException {
		return VersionDao.findLatestVersionForNonCheckedOutUser(env, nodeId);
	}

	public VersionData retrieveLatestPublishedVersion(String nodeId) throws RepositoryException {
		return VersionDao.findLatestPublishedVersion(env, nodeId);
	}

	public VersionData retrieveVersion(String nodeId, String versionId) throws RepositoryException {
		return VersionDao.findByNodeAndName(env, nodeId, versionId);
	}

	public boolean versionExists(String nodeId, String versionId) throws RepositoryException {
		return VersionDao.versionExists(env, nodeId, versionId);
	}

	public Collection<AssignedToRoleData> retrieveAssignedRoles(String nodeId) throws RepositoryException {
		return AssignedToRoleDao.findByNode(env, nodeId);
	}

	public int getVersionCount(String nodeId) throws RepositoryException {
		return VersionDao.findCountByNode(env, nodeId);
	}

	public QueryResult<VersionData> retrieveVersions(String nodeId, QueryCriteria queryCriteria)
			throws RepositoryException {
		return VersionDao.findByNode(env, nodeId, queryCriteria);
	}

	/**
	 * Returns a set of version properties that can be sorted or filtered on using
	 * methods supported by this persister. Information about new methods that
	 * can be added to a persister implementation are detailed in the FlexAPI
	 * design doc.
	 */
	public Set<String> getVersionNativeSortableFilterableProperties() throws RepositoryException {
		return VersionDao.getNativeSortableFilterableProperties();
	}

	/**
	 * Returns a set of virtual node properties that can be sorted or filtered
	 * on. The returned set of properties is part of the underlying persister
	 * implementation. Information about how to add new properties is found in
	 * the FlexAPI design docs.
	 */
	// FIXME: this should be a query on NodeData, not VirtualNodeData
	public Set<String> getVirtualNodeNativeSortableFilterableProperties() throws RepositoryException {
		return NodeDao.getNativeSortableFilterableProperties();
	}

	public Collection<PropertyData> retrievePropertiesForNodeAndVersion(String nodeId, String version)
			throws RepositoryException {
		return PropertyDao.findByNodeAndVersion(env, nodeId, version);
	}

	public Collection<VersionPropertyData> retrieveVersionPropertiesForVersion(String nodeId, String versionId)
			throws RepositoryException {
		// TODO: make sure the collection-valued properties are returned in per-version ordering
		Collection<VersionPropertyData> versionProperties = PropertyDao
				.findVersionPropertiesAndPropertiesAndValuesByNodeAndVersion(env, nodeId, versionId);
		// Values whose ordered position is 0 get positions here, in iteration order. The change is
		// made on the returned objects only and is not written back.
		for (VersionPropertyData versionProperty : versionProperties) {
			PropertyData property = versionProperty.getProperty();
			// The counter starts at the highest stored position of each property and advances only
			// for unset values. Three unset values become 1, 2, 3. A property with values at 3 and
			// 0 ends as 3 and 4.
			int positionCounter=0;
			for (ValueData value : property.getValues()) {
				if (value.getOrderedPosition() > positionCounter) {
					positionCounter = value.getOrderedPosition();
				}
			}
			for (ValueData value : property.getValues()) {
				if(value.getOrderedPosition()==0) { // position not yet set in the DB; assign one here
					positionDebug.out("Encountered un initialized position in DB, setting");
					positionCounter++;
					value.setOrderedPosition(positionCounter);					
					positionDebug.out("Position now " + positionCounter);
				}
			}
		}
		return versionProperties;
	}

	public Collection<VersionPropertyData> retrieveVersionPropertiesForProperty(String nodeId, String propertyId)
			throws RepositoryException {
		// TODO: make sure the collection-valued properties are returned in per-version ordering
		return VersionPropertyDao.findByNodeAndProperty(env, nodeId, propertyId);
	}

	public Collection<VersionPropertyData> retrieveVersionPropertiesForNode(String nodeId) throws RepositoryException {
		// TODO: make sure the collection-valued properties are returned in per-version ordering
		return VersionPropertyDao.findByNode(env, nodeId);
	}

	// TODO: pass through values to persister instead of InputStreams, since some of the
	//   persisters need the PropertyData's optimizations, like compressing string values
	public InputStream getPropertyValueBytes(String propertyId, boolean useStreams) throws RepositoryException {
		return ValueDao.getBlob(env, propertyId, useStreams);
	}

	public boolean nodeExistsUsingTypes(Collection<Integer> virtualTypeIds) throws RepositoryException {
		return NodeDao.nodeExistsUsingTypes(env, virtualTypeIds);
	}

	public boolean nodeExistsUsingType(String repositoryName, Integer typeId) throws RepositoryException {
		return NodeDao.nodeExistsUsingType(env, repositoryName, typeId);
	}

	/**
	 * Order matters: first the node row, then its roles and the current version. Then, for each
	 * property, come the property row, its values, its blob and the link to the version. Checksums
	 * and sizes can only be filled in after the blobs are written, because the digest is collected
	 * while the blob stream is read. The node must carry a current version with a non-null
	 * property collection. Null roles are skipped.
	 */
	public void createNode(NodeData data) throws RepositoryException {
		NodeDao.insert(env, data);
		Collection<AssignedToRoleData> roles = data.getAssignedRoles();
		if (roles != null) {
			createAssignedRoles(roles);
		}

		// Insert version properties and Values
		// FIXME: Handle deletion of properties on error.
		VersionData currentVersion = data.getCurrentVersion();
		String nodeId = data.getNodeId();
		createVersion(currentVersion);
		Collection<VersionPropertyData> versionProperties = currentVersion.getVersionProperties();
		ArrayList<PropertyData> properties = new ArrayList<PropertyData>();
		for (VersionPropertyData versionProperty : versionProperties) {
			PropertyData prop = versionProperty.getProperty();

			properties.add(prop);
			// Must run before createValues and updateBlobValues, so the stream the blob write
			// consumes passes through the size and MD5 counters.
			wrapInputStream(prop);
			createProperty(prop);

			createValues(prop.getValues());
			// Reading the stream here fills the digest and byte count used below. The stream is
			// spent afterwards.
			updateBlobValues(prop.getValues());

			VersionPropertyData vProp = new VersionPropertyData();
			vProp.setNodeId(nodeId);
			vProp.setPropertyId(prop.getPropertyId());
			vProp.setVersionId(currentVersion.getVersionId());
			createVersionProperty(vProp);
		}

		//Updating Binary property info : checkbinary size and checksum and update
		// the properties. 
		if (properties.size() == 0) {
			return;
		}

		List<ValueData> binaryValues = new ArrayList<ValueData>();
		for (PropertyData property : properties) {
			// A checksum is computed only for dirty binary properties whose stream is set and
			// whose checksum was not set by hand. A manually set checksum is kept as given.
			if (property != null && property.getType() == PropertyType.BINARY.type() && property.getValue() != null
					&& property.getValue().getBinaryValue() != null && property.isDirty()
					&& !property.getValue().isChecksumManuallySet()) {
				// Relies on wrapInputStream having left a SizeInputStream over a digest stream.
				// Any other stream here throws ClassCastException.
				SizeInputStream sis = (SizeInputStream) property.getValue().getBinaryValue();
				DigestInputStream dis = (DigestInputStream) sis.getDecoratedStream();
				String checksum = BinaryHelper.getChecksum(dis.getMessageDigest());
				long binarysize = sis.getSize();
				// The stored size is an int, so the cast narrows the long byte count.
				property.getValue().setBinarySize((int) binarysize);
				property.getValue().setBinaryChecksum(checksum);
				binaryValues.add(property.getValue());
			}
		}
		// Sends one batched update for all computed checksums, and skips it when none were
		// computed.
		if (binaryValues.size() > 0) {
			updateValues(binaryValues);
		}
	}

	/**
	 * Wraps a binary property's stream as a SizeInputStream over a NonResettableDigestInputStream
	 * with a fresh MD5 digest. Whoever reads the stream then fills in both the byte count and the
	 * checksum. Non-binary properties and a null stream are left alone.
	 */
	private void wrapInputStream(PropertyData property) throws RepositoryException {
		// Only BINARY type should have stream in it.
		if (property.getType() != PropertyType.BINARY.type()) {
			return;
		}

		InputStream stream = property.getValue().getBinaryValue();
		if (stream == null) {
			return; // Not used in creation. SetValue() of property was not used.
		}

		// Property already has stream that has Digest. Do nothing.
		if (stream instanceof SizeInputStream) {
			InputStream decoratedStream = ((SizeInputStream) stream).getDecoratedStream();
			if (decoratedStream instanceof NonResettableDigestInputStream) {
				return;
			}
		}

		MessageDigest digest = null;
		try {
			// A missing MD5 algorithm is reported as a RepositoryException carrying the formatted
			// checksum message.
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new RepositoryException(textFormatter.createChecksumError(), e);
		}
		digest.reset();
		InputStream digestInputStream = new NonResettableDigestInputStream(stream, digest);
		InputStream sizeInputStream = new SizeInputStream(digestInputStream);
		// Replaces the stream on the value itself, so later readers in createNode see the wrapper.
		property.getValue().setBinaryValue(sizeInputStream); // setting the stream
	}

	/**
	 * Update only node attributes which belong to CMV_NODE table. Version information is
	 * stored in CMV_VERSION and properties are stored in CMV_PROPERTY table and
	 * these won't be updated here.
	 * 
	 *  @param   data
	 *  @throws RepositoryException
	 */
	public void updateNode(NodeData data) throws RepositoryException {
		NodeDao.update(env, data);
	}

	public void updateBlobValue(String propertyId, InputStream is) throws RepositoryException {
		ValueDao.setBlob(env, propertyId, is);
	}

	/**
	 * Only values with a stream are written, and each blob is stored under its value's property
	 * id.
	 */
	private void updateBlobValues(List<ValueData> values) throws RepositoryException {
		for (ValueData value : values) {
			if (value.getBinaryValue() != null) {
				updateBlobValue(value.getPropertyId(), value.getBinaryValue());
			}
		}
	}

	public void updateVersion(VersionData data) throws RepositoryException {
		VersionDao.update(env, data);
	}

	public void updateVersions(Collection<VersionData> datas) throws RepositoryException {
		VersionDao.update(env, datas);
	}

	public void updateProperties(Collection<PropertyData> datas) throws RepositoryException {
		PropertyDao.update(env, datas);
	}

	public void updateValues(List<ValueData> datas) throws RepositoryException {
		ValueDao.update(env, datas);
	}

	// for jdbc create version. The version can have all version props if you are creating archived
	// version.
	private void createVersion(VersionData data) throws RepositoryException {
		VersionDao.insert(env, data);
	}

	// FIXME: this creation of multiple versions works for JDBC only when the # of properties and values
	// 	is not too big; the limit is engine/environment specific
	// Versions, Properties/Values, VersionProperties should ideally all be created at the same time (insert
	//   multi-row)	
	public void createVersions(Collection<VersionData> datas) throws RepositoryException {
		VersionDao.insert(env, datas);
	}

	// for jdbc create property
	private void createProperty(PropertyData data) throws RepositoryException {
		PropertyDao.insert(env, data);
	}

	// for jdbc create property
	public void createProperties(Collection<PropertyData> datas, String defaultVersionId) throws RepositoryException {
		PropertyDao.insert(env, datas);
	}

	// for jdbc.  This is used to break the relation shipfrom version to property. 
	private void createVersionProperty(VersionPropertyData data) throws RepositoryException {
		VersionPropertyDao.insert(env, data);
	}

	// for jdbc.  This is used to break the relation shipfrom version to property. 
	public void createVersionProperties(Collection<VersionPropertyData> datas) throws RepositoryException {
		VersionPropertyDao.insert(env, datas);
	}

	public void createValues(List<ValueData> datas) throws RepositoryException {
		ValueDao.insert(env, datas);
	}

	public void createAssignedRoles(Collection<AssignedToRoleData> roles) throws RepositoryException {
		AssignedToRoleDao.insert(env, roles);
	}

	public void deleteAssignedRoles(String nodeId) throws RepositoryException {
		AssignedToRoleDao.deleteForNode(env, nodeId);
	}

	public void delete(String nodeId) throws RepositoryException {
		NodeDao.cascadeDeleteNode(env, nodeId);
	}

	/**
	 * This method is not intended for the jmx method
	 * @param versionProperties
	 * @throws RepositoryException
	 */
	public void deleteVersionProperties(Collection<VersionPropertyData> versionProperties)
			throws RepositoryException {
		VersionPropertyDao.delete(env, versionProperties);
	}

	/**
	 * This method is not intended for the jmx method
	 * @param propertyIds
	 * @throws RepositoryException
	 */
	public void deleteValuesForProperties(Collection<String> propertyIds) throws RepositoryException {
		ValueDao.deleteForProperties(env, propertyIds);
	}

	/**
	 * This method is not intended for the jmx method
	 * @param propertyIds
	 * @throws RepositoryException
	 */
	public void deleteProperties(Collection<String> propertyIds) throws RepositoryException {
		PropertyDao.delete(env, propertyIds);
	}

	public void deleteVersions(Collection<VersionData> versions) throws RepositoryException {
		VersionDao.delete(env, versions);
	}

	/**
	 * Versions and properties go in before the rows that refer to them: values refer by property
	 * id, version properties by version and property id. nodeId is passed as the defaultVersionId
	 * argument of createProperties.
	 */
	public void createVersionsPropertiesAndValues(String nodeId, Collection<VersionData> versions,
			Collection<PropertyData> properties, List<ValueData> values,
			Collection<VersionPropertyData> versionProperties) throws RepositoryException {
		createVersions(versions);
		createProperties(properties, nodeId);
		createValues(values);
		createVersionProperties(versionProperties);
	}

	/**
	 * For now this will only be implemented in jdbc persister
	 * 
	 * @param search
	 * @return
	 * @throws RepositoryException
	 */
	public List<VersionData> search(Search search) throws RepositoryException {
		// The context flag may arrive as a Boolean, Number or String. A Number counts as true when
		// nonzero, and a String only when it equals "true" ignoring case. Any other type, or no
		// value, keeps the default of true. For example, 0 gives false, "TRUE" gives true and
		// "yes" gives false.
		Object o = search.getContextParam("wlp.repo.supportsLikeEscapeClause");
		boolean supportsLikeEscapeClause = true;
		if (o != null) {
			if (o instanceof Boolean) {
				supportsLikeEscapeClause = ((Boolean) o).booleanValue();
			} else if (o instanceof Number) {
				supportsLikeEscapeClause = ((Number) o).intValue() != 0;
			} else if (o instanceof String) {
				supportsLikeEscapeClause = Boolean.valueOf(o.toString()).booleanValue();
			}
		}
		List<VersionData> list = new ArrayList<VersionData>();
		ResultSet rs = null;
		PreparedStatement stmt = null;
		Connection con = null;
		try {
			// The connection comes from the data source named "contentVersioningDataSource". It is
			// closed in finally together with the statement and result set.
			con = env.getConnection("contentVersioningDataSource");
			// The database product name is handed to the SQL generator so the statement can follow
			// that database.
			String dbProductName = con.getMetaData().getDatabaseProductName();
			VirtualSearchSQLGenerator vSQL = new VirtualSearchSQLGenerator(search, supportsLikeEscapeClause,
					dbProductName);
			// The generator is given the width of CMV_VALUE.TEXT_VALUE from the schema, so text
			// conditions can take that column size into account.
			vSQL.setTextColumnSize(TableSchemaHelper.getInstance().getVirtualStringColumnSize(
					"CMV_VALUE", "TEXT_VALUE"));
			stmt = vSQL.prepare(con);
			rs = stmt.executeQuery();
			while (rs.next()) {

				// Columns are read by position 1 to 8, so this order must match the select list
				// built by VirtualSearchSQLGenerator.
				String nodeId = rs.getString(1);
				String nodeVersionId = rs.getString(2);
				Timestamp modifiedDate = rs.getTimestamp(3);
				String modifiedBy = rs.getString(4);
				String comment = rs.getString(5);
				// A NULL status reads as 0, since getInt returns 0 for SQL NULL.
				int status = rs.getInt(6);
				String ocId = rs.getString(7);
				String repoName = rs.getString(8);

				VersionData vd = new VersionData();

				vd.setNodeId(nodeId);
				vd.setVersionId(nodeVersionId);
				vd.setModifiedDate(modifiedDate);
				vd.setModifiedBy(modifiedBy);
				vd.setVersionComment(comment);
				vd.setWorkflowStatus(status);
				vd.setObjectClassId(ocId);
				vd.setRepositoryName(repoName);
				list.add(vd);

			}

			if (DEBUG.ON) {
				DEBUG.out("Search Returned : " + list.size() + " : results.");
			}

		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			JdbcHelper.close(rs, stmt, con);
		}
		return list;
	}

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
	public ContentJob createJob(String name, List<ID> ids, String description, int endStatus, Calendar scheduleDate)
			throws RepositoryException {
		// A new job starts with status 1, the current time as its created date and the calling
		// user as its owner. Its result starts from the same id list.
		ContentJob job = new ContentJob(name, description);
		job.setCreatedDate(Calendar.getInstance());
		job.setEndStatus(endStatus);
		job.setNodeIds(ids);
		job.setUserName(ContentSecurityHelper.getUserName());
		job.setJobStatus(1);
		job.setScheduleDate(scheduleDate);
		job.setJobResult(new JobResult(ids));
		// The job row is written before its results.
		JobDao.createJob(env, job);
		JobDao.createJobResults(env, job);
		return job;
	}

	/**
	 * Returns the list of jobs matching the given criteria.
	 * @param queryCriteria
	 * @return list of ContentJob objects
	 * @throws RepositoryException
	 */
	public QueryResult<ContentJob> getJobList(QueryCriteria queryCriteria) throws RepositoryException {
		return JobDao.getJobList(env, queryCriteria);
	}

	/**
	 * Returns the name of the job scheduled for the given node.
	 * @param nodeId
	 * @throws RepositoryException
	 */
	public String getScheduledJobNameForNode(ID nodeId) throws RepositoryException {
		// nodeId must not be null. Only its uid is passed to the lookup.
		return JobDao.getScheduledJobNameForNode(env, nodeId.getUid());
	}

	/**
	 * 
	 * Deletes the job by its name.
	 * 
	 * @param jobName
	 * @throws RepositoryException
	 */
	public void deleteJob(String jobName) throws RepositoryException {
		JobDao.deleteJob(env, jobName);
	}

	/**
	 * Cancels the job
	 * 
	 * @param jobName
	 * @throws RepositoryException
	 */
	public void cancelJob(String jobName) throws RepositoryException {
		JobDao.cancelJob(env, jobName);
	}

	/**
	 * Updates the job
	 * @throws RepositoryException
	 */
	public void updateJob(ContentJob job) throws RepositoryException {
		// Results are replaced, not merged: the old rows for the job name are deleted and the
		// current results are written anew.
		JobDao.updateJob(env, job);
		JobDao.deleteJobResults(env, job.getName());
		JobDao.createJobResults(env, job);
	}
}
