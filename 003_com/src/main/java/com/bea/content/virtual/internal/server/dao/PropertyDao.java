/*
 * Stores, changes, deletes and reads rows of the CMV_PROPERTY table, which holds each versioned
 * property's id, name and integer type, all through connections taken from the
 * "contentVersioningDataSource" of the given Environ. Single-row writes and the lookups go through
 * the inherited execute and query helpers, while the collection writes feed one statement into a
 * Batcher on one connection and close both in a finally block. Before any insert or update, each
 * string is checked against the column size with TableSchemaHelper, and an oversize value becomes
 * a RepositoryException. The readers turn result rows into PropertyData, and the widest query also
 * builds VersionPropertyData and ValueData from a three-table join.
 */
package com.bea.content.virtual.internal.server.dao;

import com.bea.content.RepositoryException;
import com.bea.content.internal.server.common.NodeReferenceData;
import com.bea.content.internal.server.common.dbaction.AddBatchAction;
import com.bea.content.internal.server.common.dbaction.Batcher;
import com.bea.content.internal.server.common.dbaction.IParameterSetter;
import com.bea.content.internal.server.common.dbaction.IRowDataHandler;
import com.bea.content.internal.server.common.dbaction.QueryAction;
import com.bea.content.internal.server.common.dbaction.SqlStatementAction;
import com.bea.content.internal.server.common.dbaction.paramtypes.IntegerSetter;
import com.bea.content.internal.server.common.dbaction.paramtypes.VarcharSetter;
import com.bea.content.internal.server.dao.DaoBase;
import com.bea.content.internal.server.dao.Environ;
import com.bea.content.repo.internal.server.common.schema.TableSchemaHelper;
import com.bea.content.virtual.i18n.VirtualExceptionTextFormatter;
import com.bea.content.virtual.internal.client.common.PropertyData;
import com.bea.content.virtual.internal.client.common.ValueData;
import com.bea.content.virtual.internal.client.common.VersionPropertyData;
import com.bea.p13n.util.debug.Debug;
import com.bea.p13n.util.jdbc.JdbcHelper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Every member is static, so callers use the class directly; the public constructor is never
 * needed for the shown methods.
 */
public class PropertyDao extends DaoBase {

	/** table in which to store values for a content versioning property.*/
	public static final String TABLE_NAME = "CMV_PROPERTY";
	/** primary key for the content versioning property table. */
	public static final String COL_PROPERTY_ID = "PROPERTY_ID";
	public static final String COL_PROPERTY_NAME = "PROPERTY_NAME";
	public static final String COL_PROPERTY_TYPE = "PROPERTY_TYPE";

	/**
	 * Guards the debug output, so message strings are only built when DEBUG.ON is set.
	 */
	private static final Debug DEBUG = Debug.getInstance(PropertyDao.class);
	private static final VirtualExceptionTextFormatter textFormatter =
		new VirtualExceptionTextFormatter();

	public PropertyDao() {
	}

	/**
	 * Both size checks run before a connection is requested, so an oversize id or name throws
	 * without opening a connection or running any SQL.
	 */
	public static void insert(final Environ env, final PropertyData data)
	throws RepositoryException {
		try {
			final String sql = "insert into " + TABLE_NAME
				+ " (PROPERTY_ID, PROPERTY_NAME, PROPERTY_TYPE) values ( ?, ?, ? )";
			final String propertyId = data.getPropertyId();
			
			// create the parms
			final List<IParameterSetter> params = new ArrayList<IParameterSetter>();

			String propertyIdValue = data.getPropertyId();
			// A non-null result means the value is larger than the column; its schemaSize and
			// valueSize are passed on into the error text.
			TableSchemaHelper.CheckValueResult propertyIdCheckResult = TableSchemaHelper
				.checkVirtualStringValueSize(TABLE_NAME, COL_PROPERTY_ID, propertyIdValue);
			if (propertyIdCheckResult != null) {
				throw new RepositoryException(textFormatter
					.insertUpdateVirtualPropertyPropertyIdStringValueTooLarge(propertyId,
						propertyIdCheckResult.schemaSize, propertyIdCheckResult.valueSize,
						propertyIdValue));
			}
			params.add(new VarcharSetter(propertyIdValue));
			
			String nameValue = data.getName();
			TableSchemaHelper.CheckValueResult nameCheckResult = TableSchemaHelper
				.checkVirtualStringValueSize(TABLE_NAME, COL_PROPERTY_NAME, nameValue);
			if (nameCheckResult != null) {
				throw new RepositoryException(textFormatter
					.insertUpdateVirtualPropertyPropertyNameStringValueTooLarge(propertyId,
						nameCheckResult.schemaSize, nameCheckResult.valueSize, nameValue));
			}
			params.add(new VarcharSetter(nameValue));
			
			// The type is bound as an integer after the two strings, so the setters line up with
			// the three placeholders in the column order of the insert.
			params.add(new IntegerSetter(Integer.valueOf(data.getType()))); 
			
			final IParameterSetter[] parms = params.toArray(new IParameterSetter[params.size()]);

			// Any SQLException from getting the connection or running the statement is wrapped
			// below with the property id in the message.
			Connection conn = env.getConnection("contentVersioningDataSource");
			doExecuteActionAndCloseConnection(conn, sql, parms);
		}
		catch (SQLException e) {
			throw new RepositoryException(textFormatter.createPropertyError(data.getPropertyId()), e);
		}
	}

	/**
	 * A null or empty collection returns early, before a connection or Batcher is made.
	 */
	public static void insert(final Environ env, final Collection<PropertyData> properties)
	throws RepositoryException {
		if (properties == null || properties.size() == 0) {
			if (DEBUG.ON) DEBUG.out("insert properties was null or 0: " + properties);
			return;
		}

		Connection conn = null;
		final String BATCH_ERROR_MESSAGE = textFormatter.createMultiplePropertiesError();
		Batcher batcher = null;

		try {
			conn = env.getConnection("contentVersioningDataSource");
			final String sql = "insert into " + TABLE_NAME
				+ " (PROPERTY_ID, PROPERTY_NAME, PROPERTY_TYPE) values ( ?, ?, ? )";
			final SqlStatementAction action = new AddBatchAction(sql);

			// One connection and one AddBatchAction serve every row; the 100 and the shared error
			// text are handed to the Batcher.
			batcher = new Batcher(conn, action, BATCH_ERROR_MESSAGE, 100);

			for (PropertyData data : properties) {
				if (DEBUG.ON) DEBUG.out("about to batch insert property: " + data);
				
				final String propertyId = data.getPropertyId();
				// create the parms
				final List<IParameterSetter> params = new ArrayList<IParameterSetter>();

				String propertyIdValue = data.getPropertyId();
				TableSchemaHelper.CheckValueResult propertyIdCheckResult = TableSchemaHelper
					.checkVirtualStringValueSize(TABLE_NAME, COL_PROPERTY_ID, propertyIdValue);
				// A failed size check throws in the middle of the loop; the finally block still
				// closes the batcher and the connection, and later properties are not added.
				if (propertyIdCheckResult != null) {
					throw new RepositoryException(textFormatter
						.insertUpdateVirtualPropertyPropertyIdStringValueTooLarge(propertyId,
							propertyIdCheckResult.schemaSize, propertyIdCheckResult.valueSize,
							propertyIdValue));
				}
				params.add(new VarcharSetter(propertyIdValue));
					
				String nameValue = data.getName();
				TableSchemaHelper.CheckValueResult nameCheckResult = TableSchemaHelper
					.checkVirtualStringValueSize(TABLE_NAME, COL_PROPERTY_NAME, nameValue);
				if (nameCheckResult != null) {
					throw new RepositoryException(textFormatter
						.insertUpdateVirtualPropertyPropertyNameStringValueTooLarge(propertyId,
							nameCheckResult.schemaSize, nameCheckResult.valueSize, nameValue));
				}
				params.add(new VarcharSetter(nameValue));
				
				params.add(new IntegerSetter(Integer.valueOf(data.getType())));
				final IParameterSetter[] parms = params.toArray(new IParameterSetter[params.size()]);
				
				// Each property's three setters go to the batcher in the same order as the
				// insert's placeholders.
				batcher.add(parms);
			}
			// Called once after the loop, before the finally block closes the batcher and then the
			// connection.
			batcher.processAnyRemainingItems();
		}
		catch (SQLException e) {
			throw new RepositoryException(textFormatter.createMultiplePropertiesError(), e);
		}
		finally {
			if (batcher != null) {
				batcher.close();
			}
			// Only the connection is passed, since no statement or result set is held directly
			// here.
			JdbcHelper.close(null, null, conn);
		}
	}
	
	/**
	 * Like the batch insert, a null or empty collection returns before any connection is opened.
	 */
	public static void update(final Environ env, final Collection<PropertyData> properties)
	throws RepositoryException {
		if (properties == null || properties.size() == 0) {
			if (DEBUG.ON) DEBUG.out("update properties was null or 0: " + properties);
			return;
		}

		Connection conn = null;
		final String BATCH_ERROR_MESSAGE = textFormatter.updateMultiplePropertiesError();
		Batcher batcher = null;

		try {
			conn = env.getConnection("contentVersioningDataSource");
			final String sql = "update " + TABLE_NAME
					+ " set PROPERTY_NAME = ?, PROPERTY_TYPE = ? where PROPERTY_ID = ? ";
			final SqlStatementAction action = new AddBatchAction(sql);

			batcher = new Batcher(conn, action, BATCH_ERROR_MESSAGE, 100);

			for (PropertyData data : properties) {
				if (DEBUG.ON) DEBUG.out("about to batch update property: " + data);
				final String propertyId = data.getPropertyId();
				// create the parms
				final List<IParameterSetter> params = new ArrayList<IParameterSetter>();

				// Only the name is size-checked here; the id is not written, it only picks the row
				// to change.
				String nameValue = data.getName();
				TableSchemaHelper.CheckValueResult nameCheckResult = TableSchemaHelper
					.checkVirtualStringValueSize(TABLE_NAME, COL_PROPERTY_NAME, nameValue);
				if (nameCheckResult != null) {
					throw new RepositoryException(textFormatter
						.insertUpdateVirtualPropertyPropertyNameStringValueTooLarge(propertyId,
							nameCheckResult.schemaSize, nameCheckResult.valueSize, nameValue));
				}
				params.add(new VarcharSetter(nameValue));
				
				params.add(new IntegerSetter(Integer.valueOf(data.getType())));
				// Bound last to match the where-clause placeholder.
				params.add(new VarcharSetter(data.getPropertyId())); 
				
				final IParameterSetter[] parms = params.toArray(new IParameterSetter[params.size()]);

				batcher.add(parms);
			}
			batcher.processAnyRemainingItems();
		}
		catch (SQLException e) {
			throw new RepositoryException(textFormatter.updateMultiplePropertiesError(), e);
		}
		finally {
			if (batcher != null) {
				batcher.close();
			}
			JdbcHelper.close(null, null, conn);
		}
	}
	
	/**
	 * Removes at most the rows whose PROPERTY_ID equals the given id; no check is made on how many
	 * rows were deleted.
	 */
	public static void delete(final Environ env, final String propertyId) throws RepositoryException {
		try {
			Connection conn = env.getConnection("contentVersioningDataSource");
			final String sql = "delete from " + TABLE_NAME + " where PROPERTY_ID = ? ";

			doExecuteActionAndCloseConnection(conn, sql, new IParameterSetter[] {
				new VarcharSetter(propertyId)
			});
		}
		catch (SQLException e) {
			throw new RepositoryException(textFormatter.deletePropertyError(propertyId), e);
		}
	}
	
	public static PropertyData findById(final Environ env, final String propertyId)
	throws RepositoryException {
		// A one-slot array lets the anonymous handler hand its result back, because a local
		// variable captured by an inner class must be final.
		final PropertyData[] data = new PropertyData[1];
		try {
			Connection conn = env.getConnection("contentVersioningDataSource");
			final String sql = "select PROPERTY_NAME, PROPERTY_TYPE, PROPERTY_ID from " + TABLE_NAME
					+ " where PROPERTY_ID = ?";

			doQueryActionAndCloseConnection(conn, sql, new IParameterSetter[] {
					new VarcharSetter(propertyId) },
				new IRowDataHandler() {
					public boolean processRow(ResultSet rs) throws SQLException, RepositoryException {
						data[0] = getPropertyFromResultSet(rs);
						// Returning false stops row processing, so only the first row is used; if
						// no row matches, data[0] stays null and null is returned.
						return false;	// find one only
					}
				});
		}
		catch (SQLException e) {
			throw new RepositoryException(textFormatter.findPropertyError(propertyId), e);
		}
		return data[0];
	}

	/**
	 * Runs one query, with its own connection, for each entry, so n version properties cost n
	 * round trips; results keep the input order and ids with no row add nothing.
	 */
	public static Collection<PropertyData> findByIds(final Environ env,
	final Collection<VersionPropertyData> versionProperties) throws RepositoryException {
		final ArrayList<PropertyData> properties = new ArrayList<PropertyData>();
		final String sql = "select PROPERTY_NAME, PROPERTY_TYPE, PROPERTY_ID from " + TABLE_NAME
						+ " where PROPERTY_ID = ?";
		for (VersionPropertyData versionProperty : versionProperties) {
			final String propertyId = versionProperty.getPropertyId();
			if (DEBUG.ON) DEBUG.out("finding properties by ids, versionProperty id: " + propertyId);

			try {
			Connection conn = env.getConnection("contentVersioningDataSource");
			doQueryActionAndCloseConnection(conn, sql, new IParameterSetter[] {
					new VarcharSetter(propertyId) },
				new IRowDataHandler() {
					public boolean processRow(ResultSet rs) throws SQLException, RepositoryException {
						properties.add(getPropertyFromResultSet(rs));
						// Returning true lets every matching row be added, though the id is the
						// table's primary key.
						return true;
					}
				});
			}
			catch (SQLException e) {
				throw new RepositoryException(textFormatter.findPropertyError(propertyId), e);
			}
		}
		return properties;
	}

	/**
	 * Joins with CMV_NODE_VERSION_PROPERTY so only properties linked to the given node and node
	 * version are returned; no match gives an empty list, not null.
	 */
	public static Collection<PropertyData> findByNodeAndVersion(final Environ env,
	final String nodeId, final String versionId) throws RepositoryException {
		final ArrayList<PropertyData> properties = new ArrayList<PropertyData>();
		try {
			Connection conn = env.getConnection("contentVersioningDataSource");
			final String sql = "select p.PROPERTY_NAME, p.PROPERTY_TYPE, p.PROPERTY_ID from "
				+ TABLE_NAME + " p, CMV_NODE_VERSION_PROPERTY vp "
				+ "where p.PROPERTY_ID = vp.PROPERTY_ID "
					+ "and vp.NODE_ID = ? and vp.NODE_VERSION_ID = ?";

			doQueryActionAndCloseConnection(conn, sql, new IParameterSetter[] {
					new VarcharSetter(nodeId),
					new VarcharSetter(versionId),
				},
				new IRowDataHandler() {
					public boolean processRow(ResultSet rs) throws SQLException, RepositoryException {
						properties.add(getPropertyFromResultSet(rs));
						return true;
					}
				});
			return properties;
		}
		catch (SQLException e) {
			throw new RepositoryException(textFormatter
				.findPropertiesByNodeAndVersionError(nodeId, versionId), e);
		}
	}
	
	/**
	 * Each joined row carries one value, and rows are folded by property id into
	 * VersionPropertyData objects, each with one PropertyData holding all its values.
	 */
	public static Collection<VersionPropertyData> findVersionPropertiesAndPropertiesAndValuesByNodeAndVersion(
	final Environ env, final String nodeId, final String versionId)
	throws RepositoryException {
		// Keyed by PROPERTY_ID, so several rows for the same property collapse into one entry.
		final HashMap<String,VersionPropertyData> versionPropertyMap = new HashMap<String,VersionPropertyData>();
		try {
			Connection conn = env.getConnection("contentVersioningDataSource");
			// The select order is fixed: the row reader below reads these nineteen columns by
			// position, so adding or moving a column here needs the same change there.
			final String sql = "select vp.PROPERTY_ID, vp.NODE_VERSION_ID, vp.NODE_ID, "
				+ "p.PROPERTY_NAME, p.PROPERTY_TYPE, "
				+ "v.VALUE_ID, v.NESTED_GROUP_ID, v.ORDERED_POSITION, "
				+ "v.BOOLEAN_VALUE, v.DATETIME_VALUE, v.LONG_VALUE, "
				+ "v.DOUBLE_VALUE, v.TEXT_VALUE, v.LINKED_NODE_REPOSITORY_NAME, "
				+ "v.LINKED_NODE_UID, v.BLOB_FILE_NAME, "
				+ "v.BLOB_FILE_SIZE, v.BLOB_CONTENT_TYPE, v.BLOB_VALUE_CHECKSUM_HEX "
				+ "from " + TABLE_NAME + " p, CMV_VALUE_V v, "
				+ "CMV_NODE_VERSION_PROPERTY vp "
				+ "where p.PROPERTY_ID = vp.PROPERTY_ID "
				+ "and vp.PROPERTY_ID = v.PROPERTY_ID "
				+ "and vp.NODE_ID = ? and vp.NODE_VERSION_ID = ?";

			doQueryActionAndCloseConnection(conn, sql, new IParameterSetter[] {
					new VarcharSetter(nodeId),
					new VarcharSetter(versionId),
				},
				new IRowDataHandler() {
					public boolean processRow(ResultSet rs)
					throws SQLException, RepositoryException {
						getVersionPropertyAndPropertyAndValueFromResultSet(rs, versionPropertyMap);
						return true;
					}
				});
		}
		catch (SQLException e) {
			throw new RepositoryException(textFormatter
				.findPropertiesByNodeAndVersionError(nodeId, versionId), e);
		}
		// The returned values view has no defined order and stays backed by the map; with no rows
		// it is empty.
		return versionPropertyMap.values();
	}
	
	/**
	 * Same batch pattern as the insert and update, with the id as the only parameter of each row.
	 */
	public static void delete(final Environ env, final Collection<String> propertyIds) throws RepositoryException {
		if (propertyIds == null || propertyIds.size() == 0) {
			if (DEBUG.ON) DEBUG.out("delete properties was null or 0: " + propertyIds);
			return;
		}
		
		Connection conn = null;
		final String BATCH_ERROR_MESSAGE = textFormatter.deleteMultiplePropertiesError();
		Batcher batcher = null;
		
		try {
			conn = env.getConnection("contentVersioningDataSource");
			final String sql = "delete from " + TABLE_NAME + " where PROPERTY_ID = ? ";
			final SqlStatementAction action = new AddBatchAction(sql);

			batcher = new Batcher(conn, action, BATCH_ERROR_MESSAGE, 100);

			for (final String id : propertyIds) {
				DEBUG.out("about to batch delete property: ", id);

				final IParameterSetter[] parms = {
						new VarcharSetter(id)
					};

				batcher.add(parms);
			}
			batcher.processAnyRemainingItems();
		}
		catch (SQLException e) {
			throw new RepositoryException(textFormatter.deleteMultiplePropertiesError(), e);
		}
		finally {
			if (batcher != null) {
				batcher.close();
			}
			JdbcHelper.close(null, null, conn);
		}
	}


	/*
	 * HELPER METHODS
	 */
	private static PropertyData getPropertyFromResultSet(final ResultSet rs) throws SQLException {
		// Reads by position, so every query using this helper must select PROPERTY_NAME,
		// PROPERTY_TYPE, PROPERTY_ID in that order.
		PropertyData data = new PropertyData();
		int ii = 1;
		data.setName(rs.getString(ii++));
		data.setType(rs.getInt(ii++));		
		data.setPropertyId(rs.getString(ii));
		return data;
	}
	
	/**
	 * For example, rows for (p1, value a), (p1, value b) and (p2, value c) leave two map entries,
	 * with p1's PropertyData holding two values and p2's holding one.
	 */
	private static void getVersionPropertyAndPropertyAndValueFromResultSet(ResultSet rs,
	HashMap<String,VersionPropertyData> vpMap) throws SQLException {
		int ii = 1;

		// get vp
		String propertyId = rs.getString(ii++);
		// Reuses the entry for an already seen property id; the put is repeated for each row,
		// which is harmless for an existing key.
		VersionPropertyData vpData = (vpMap.containsKey(propertyId) ?
			vpMap.get(propertyId) : new VersionPropertyData());
		vpMap.put(propertyId, vpData);
		// Version, node, name and type come from the same join keys on every row of one property,
		// so overwriting them with each row keeps the same values.
		vpData.setVersionId(rs.getString(ii++));
		vpData.setNodeId(rs.getString(ii++));
		vpData.setPropertyId(propertyId);
		
		// get property
		PropertyData propData = (vpData.getProperty() != null) ? vpData.getProperty() : new PropertyData();
		vpData.setProperty(propData);
		propData.setPropertyId(propertyId);
		propData.setName(rs.getString(ii++));
		propData.setType(rs.getInt(ii++));
		
		// get value
		ValueData valueData = new ValueData();
		valueData.setPropertyId(propertyId);
		valueData.setValueId(rs.getString(ii++));
		valueData.setNestedGroupId(rs.getString(ii++));
		valueData.setOrderedPosition(rs.getInt(ii++));
		// getBoolean returns false for SQL NULL, so wasNull is checked to tell a stored false from
		// a missing value; the same is done for the long, double and size columns below.
		boolean booleanValue = rs.getBoolean(ii++);
		if (rs.wasNull()) {
			valueData.setBooleanValue(null);
		}
		else {
			valueData.setBooleanValue(booleanValue);
		}
		Timestamp dateValue = rs.getTimestamp(ii++);
		// A null timestamp leaves the calendar null instead of building one.
		GregorianCalendar cal = null;
		if (dateValue != null) {
			cal = new GregorianCalendar();
			cal.setTime(dateValue);
		}
		valueData.setDateValue(cal);
		long longValue = rs.getLong(ii++);
		if (rs.wasNull()) {
			valueData.setLongValue(null);
		}
		else {
			valueData.setLongValue(longValue);
		}
		double doubleValue = rs.getDouble(ii++);
		if (rs.wasNull()) {
			valueData.setDoubleValue(null);
		}
		else {
			valueData.setDoubleValue(doubleValue);
		}
		valueData.setStringValue(rs.getString(ii++));
		String linkNodeTargetRepositoryName = rs.getString(ii++);
		String linkNodeTargetNodeUid = rs.getString(ii++);
		// A link is set only when both the repository name and node uid are present; if either is
		// null the value gets no link.
		if (linkNodeTargetRepositoryName != null && linkNodeTargetNodeUid != null) {
			valueData.setLinkNodeValue(new NodeReferenceData(linkNodeTargetRepositoryName, linkNodeTargetNodeUid));
		}
		else {
			valueData.setLinkNodeValue(null);
		}
		valueData.setBinaryName(rs.getString(ii++));
		int binarySize = rs.getInt(ii++);
		if (rs.wasNull()) {
			valueData.setBinarySize(null);
		}
		else {
			valueData.setBinarySize(binarySize);
		}
		valueData.setBinaryContentType(rs.getString(ii++));
		// The last column is read with ii, not ii++, because no column follows it; ii is 19 here.
		valueData.setBinaryChecksum(rs.getString(ii));
		
		// add value to property
		propData.addValue(valueData);
	}
}
