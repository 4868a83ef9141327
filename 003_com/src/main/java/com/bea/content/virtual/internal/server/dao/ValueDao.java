/*
 * Static JDBC data access for property values, held in the CMV_VALUE table, with any overflow text
 * kept in CMV_VALUE_TEXT. insert and update turn each ValueData into an ordered array of parameter
 * setters. They size-check every string column through TableSchemaHelper and feed the rows to a
 * Batcher. The text overflow that splitString cuts off is queued in a list and written to the
 * extension table in a second pass. update first deletes the old extension rows, then rewrites the
 * main rows, then inserts the new fragments. Each public method gets its own connection from the
 * "contentVersioningDataSource" data source. The BLOB column is handled only by getBlob and
 * setBlob, separately from the row inserts and updates.
 */
package com.bea.content.virtual.internal.server.dao;

import com.bea.content.NoSuchPropertyException;
import com.bea.content.RepositoryException;
import com.bea.content.internal.server.common.NodeReferenceData;
import com.bea.content.internal.server.common.dbaction.AddBatchAction;
import com.bea.content.internal.server.common.dbaction.Batcher;
import com.bea.content.internal.server.common.dbaction.ExecuteAction;
import com.bea.content.internal.server.common.dbaction.IDatabaseAction;
import com.bea.content.internal.server.common.dbaction.IParameterSetter;
import com.bea.content.internal.server.common.dbaction.IRowDataHandler;
import com.bea.content.internal.server.common.dbaction.SqlStatementAction;
import com.bea.content.internal.server.common.dbaction.paramtypes.BlobSetter;
import com.bea.content.internal.server.common.dbaction.paramtypes.DateSetter;
import com.bea.content.internal.server.common.dbaction.paramtypes.FloatSetter;
import com.bea.content.internal.server.common.dbaction.paramtypes.IntegerSetter;
import com.bea.content.internal.server.common.dbaction.paramtypes.SmallIntSetter;
import com.bea.content.internal.server.common.dbaction.paramtypes.VarcharSetter;
import com.bea.content.internal.server.dao.DaoBase;
import com.bea.content.internal.server.dao.Environ;
import com.bea.content.manager.ContentHelper;
import com.bea.content.repo.internal.server.common.schema.TableSchemaHelper;
import com.bea.content.virtual.i18n.VirtualExceptionTextFormatter;
import com.bea.content.virtual.internal.client.common.ValueData;
import com.bea.p13n.util.debug.Debug;
import com.bea.p13n.util.jdbc.JdbcHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds only static members, so it is never instantiated for its state; the query and execute
 * helpers it calls, such as doQueryActionAndCloseConnection, doExecuteActionAndCloseConnection and
 * doDatabaseAction, come from DaoBase.
 */
public class ValueDao extends DaoBase {

	public static final String TABLE_NAME = "CMV_VALUE";
	/**
	 * Receives the part of a string value beyond the TEXT_VALUE split position, one row per
	 * property and value ID pair.
	 */
	public static final String EXTENSION_TABLE_NAME = "CMV_VALUE_TEXT";
	/**
	 * In this class the read view name is used only to look up the TEXT_VALUE column size, which
	 * caps the total length a string value may have.
	 */
	public static final String READ_TABLE_NAME = "CMV_VALUE_V";

	// Column names
	public static final String COL_PROPERTY_ID = "PROPERTY_ID";
	/**
	 * Together with PROPERTY_ID, this identifies a single value row: the update and delete
	 * statements match on both columns.
	 */
	public static final String COL_VALUE_ID = "VALUE_ID";

	public static final String COL_BOOLEAN_VALUE = "BOOLEAN_VALUE";
	public static final String COL_DATETIME_VALUE = "DATETIME_VALUE";
	public static final String COL_LONG_VALUE = "LONG_VALUE";
	public static final String COL_DOUBLE_VALUE = "DOUBLE_VALUE";

	/**
	 * Holds the whole string when it fits within the split position, otherwise only its leading
	 * part.
	 */
	public static final String COL_TEXT_VALUE = "TEXT_VALUE";

	/**
	 * Holds the remainder of a split string, that is, the characters from the split position to
	 * the end.
	 */
	public static final String COL_TEXT_VALUE_EXT = "TEXT_VALUE_EXT";

	public static final String COL_LINKEDNODE_REPOSITORYNAME =
		"LINKED_NODE_REPOSITORY_NAME";
	public static final String COL_LINKEDNODE_NODEUID = "LINKED_NODE_UID";

	/**
	 * Neither the insert nor the update statement lists this column; it is written only by setBlob
	 * and read only by getBlob.
	 */
	public static final String COL_BLOB_VALUE = "BLOB_VALUE";
	public static final String COL_BLOB_FILE_NAME = "BLOB_FILE_NAME";
	public static final String COL_BLOB_FILE_SIZE = "BLOB_FILE_SIZE";
	public static final String COL_BLOB_CONTENT_TYPE = "BLOB_CONTENT_TYPE";
	public static final String COL_BLOB_CHECKSUM = "BLOB_VALUE_CHECKSUM_HEX";

	public static final String COL_NESTEDGROUPID = "NESTED_GROUP_ID";
	/**
	 * Written as a small integer by both insert and update.
	 */
	public static final String COL_ORDERED_POSITION = "ORDERED_POSITION";

	// DB vendor names
	public static final String ORACLE_THIN_DRIVER = "Oracle JDBC driver";

	/**
	 * Every DEBUG.out call in this class goes through this instance, and the fragment logging is
	 * additionally guarded by DEBUG.ON.
	 */
	private static final Debug DEBUG = Debug.getInstance(ValueDao.class);
	private static final VirtualExceptionTextFormatter textFormatter
	= new VirtualExceptionTextFormatter();


	/**
	 * All reads and writes here use the named versioning data source; the caller owns the returned
	 * connection and must close it, which insert, update, delete and deleteForProperties do in
	 * their finally blocks.
	 */
	private static Connection getConnection(Environ env) throws SQLException, RepositoryException {
		return env.getConnection("contentVersioningDataSource");
	}

	/**
	 * This is the split position used when TableSchemaHelper reports -1 (unknown) for the base
	 * TEXT_VALUE column size.
	 */
	public static final int MAX_STRINGVALUE_LENGTH = 254;

	/**
	 * This method takes a string value to be inserted into the db and
	 * returns it as a pair of strings, one to be inserted into the
	 * main TEXT_VALUE column and the other to be inserted into the
	 * TEXT_VALUE_EXT column.
	 *
	 * If the text value isn't long enough to need splitting, the main
	 * TEXT_VALUE column will contain the full string and the
	 * TEXT_VALUE_EXT will be null.
	 *
	 * If the string requires the TEXT_VALUE_EXT column, it is
	 * expected that the caller will perform an additional insert
	 * into the TEXT_VALUE_EXT table, relying on whether the returned
	 * member is non-null.
	 */
	private static Pair<String, String> splitString(String textValue)
	throws RepositoryException {

		// With a null value both halves are null, so TEXT_VALUE is written as null and no
		// extension row is queued.
		if (textValue == null) {
			return new Pair<String, String>(null, null);
		}

		// Column size of TEXT_VALUE in the base table.
		int baseColumnSize  = TableSchemaHelper.getInstance().getVirtualStringColumnSize(TABLE_NAME, COL_TEXT_VALUE);

		// Column size of TEXT_VALUE in the read view.
		int viewColumnSize = TableSchemaHelper.getInstance().getVirtualStringColumnSize(READ_TABLE_NAME, COL_TEXT_VALUE);

		// Column size of the extended text column.
		int extColumnSize = TableSchemaHelper.getInstance().getVirtualStringColumnSize(EXTENSION_TABLE_NAME, COL_TEXT_VALUE_EXT);

		// Split at the base column size, or at the default length if it is unknown.
		int splitPos = baseColumnSize == -1 ? MAX_STRINGVALUE_LENGTH : baseColumnSize;
		// The length is counted in Java chars, and that count is compared against the column sizes
		// reported by the schema helper.
		int textValueLength = textValue.length();

		DEBUG.out("viewColumnSize, baseColumnSize, extColumnSize: " + viewColumnSize + ", " + baseColumnSize + ", " + extColumnSize);
		DEBUG.out("textValueLength: " + textValueLength);

		// The length limit is enforced only when all three column sizes are known; if any lookup
		// returns -1, the value is split but never rejected here.
		if (viewColumnSize > -1 && extColumnSize > -1 && baseColumnSize > -1) {
			// The value must fit both the view column and the base plus
			// extension columns, and never exceed 4000 characters.
			int schemaMax = Math.min(viewColumnSize, baseColumnSize + extColumnSize);
			// For example, with a view size of 4000, a base size of 254 and an extension size of
			// 3746, schemaMax is min(4000, 4000) = 4000 and the cap is 4000. With an extension
			// size of 2000 the cap drops to 2254, and a 3000-char value throws.
			int maxAllowed = Math.min(4000, schemaMax);
			if (textValueLength > maxAllowed) {
			 throw new RepositoryException(textFormatter.splitStringValueTooLarge(maxAllowed,
					 textValueLength,
					 textValue));
			}
		}

		String baseFragment;
		String extendedFragment = null;
		// With splitPos 254, a 254-char value stays whole; a 300-char value yields chars 0 to 253
		// as the base and 46 chars as the extension.
		if (textValueLength <= splitPos) {
			baseFragment = textValue;
		}
		else {
			// split into TEXT_VALUE and TEXT_VALUE_EXT
			baseFragment        = textValue.substring(0, splitPos);
			extendedFragment    = textValue.substring(splitPos);
		}

		return new Pair<String, String>(baseFragment, extendedFragment);
	}

	/**
	 * Inserts a list of value objects into the DB.
	 */
	public static void insert(Environ env, List<ValueData> datas)
	throws RepositoryException {

		// A null or empty list returns before any connection is opened.
		if (datas == null || datas.size() == 0) {
			DEBUG.out("insert values was null or 0: ", datas);
			return;
		}

		/**
		 * The extended string values are collected here to be
		 * inserted into the table CMV_VALUE_TEXT in a separate step.
		 */
		List<Triplet<String, String, String>> extendedStringFragments
		= new ArrayList<Triplet<String, String, String>>();

		// The same message is handed to both batchers and reused when a SQLException is wrapped
		// below.
		final String BATCH_ERROR_MESSAGE = textFormatter.createMultipleValuesError();

		Connection conn = null;
		try {
			conn = getConnection(env);

			/*
			 * Insert into the main values table which includes
			 * the TEXT_VALUE column
			 */
			final String sql =
				"insert into "
				+ TABLE_NAME
				+ " ("
				+ COL_PROPERTY_ID
				+ ", "
				+ COL_VALUE_ID
				+ ", "
				+ COL_NESTEDGROUPID
				+ ", "
				+ COL_ORDERED_POSITION
				+ ", "
				+ COL_BOOLEAN_VALUE
				+ ", "
				+ COL_DATETIME_VALUE
				+ ", "
				+ COL_LONG_VALUE
				+ ", "
				+ COL_DOUBLE_VALUE
				+ ", "
				+ COL_TEXT_VALUE
				+ ", "
				+ COL_BLOB_FILE_NAME
				+ ", "
				+ COL_BLOB_FILE_SIZE
				+ ", "
				+ COL_BLOB_CONTENT_TYPE
				+ ", "
				+ COL_BLOB_CHECKSUM
				+ ", "
				+ COL_LINKEDNODE_REPOSITORYNAME
				+ ", "
				+ COL_LINKEDNODE_NODEUID
				+ ") values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";

			// The batcher lives in its own try so it is closed before the extension pass starts,
			// or before the outer finally closes the connection on failure.
			Batcher batcher = null;
			try {
				SqlStatementAction da = new AddBatchAction(sql);
				batcher = new Batcher(conn, da, BATCH_ERROR_MESSAGE,
						100);

				// A RepositoryException from any size check or from splitString leaves the loop at
				// once; the inner finally still closes the batcher and the outer finally closes
				// the connection.
				for (ValueData data : datas) {
					DEBUG.out("about to batch insert value: " + data);

					// link node prep
					String linkNodeRepositoryName = null;
					String linkNodeUid = null;
					// A link is stored only when both parts are present: a repository name with a
					// null UID, or the reverse, writes null to both link columns.
					NodeReferenceData linkValue = data.getLinkNodeValue();
					if (linkValue != null) {
						linkNodeRepositoryName = linkValue.getRepositoryName();
						linkNodeUid = linkValue.getNodeUid();
					}
					if (linkNodeUid == null || linkNodeRepositoryName == null) {
						linkNodeUid = null;
						linkNodeRepositoryName = null;
					}

					// splitString may throw here if the whole text exceeds the schema cap, which
					// aborts the entire insert call.
					Pair<String, String> stringFragments = splitString(data.getStringValue());
					String stringBaseFragment     = stringFragments.o1;
					String stringExtendedFragment = stringFragments.o2;

					// Only values that actually overflowed get an extension row, keyed by the same
					// property and value IDs as the main row.
					if (stringExtendedFragment != null) {
						// Add to list of extended values to be inserted
						// in a separate step
						extendedStringFragments.add(
								new Triplet<String,String,String>(data.getPropertyId(),
										data.getValueId(),
										stringExtendedFragment));
					}

					String valueId       = data.getValueId();
					String propertyId    = data.getPropertyId();

					// Setters are appended in exactly the column order of the insert statement
					// above, 15 in all; reordering either side would write values into the wrong
					// columns.
					List <IParameterSetter> params = new ArrayList<IParameterSetter>();

					String propertyIdValue = data.getPropertyId();
					// A non-null check result means the value is longer than the column; its
					// schemaSize and valueSize go into the error message.
					TableSchemaHelper.CheckValueResult propertyIdCheck = TableSchemaHelper.checkVirtualStringValueSize(TABLE_NAME, COL_PROPERTY_ID, propertyIdValue);
					if (propertyIdCheck != null) {
						throw new RepositoryException(textFormatter.insertUpdateVirtualValuePropertyIdStringValueTooLarge(valueId, propertyId, propertyIdCheck.schemaSize, propertyIdCheck.valueSize, propertyIdValue));
					} else {
						params.add(new VarcharSetter(propertyIdValue));
					}

					String valueIdValue = data.getValueId();
					TableSchemaHelper.CheckValueResult valueIdCheck = TableSchemaHelper.checkVirtualStringValueSize(TABLE_NAME, COL_VALUE_ID, valueIdValue);
					if (valueIdCheck != null) {
						throw new RepositoryException(textFormatter.insertUpdateVirtualValueValueIdStringValueTooLarge(valueId, propertyId, valueIdCheck.schemaSize, valueIdCheck.valueSize, valueIdValue));
					} else {
						params.add(new VarcharSetter(valueIdValue));
					}

					String nestedGroupIdValue = data.getNestedGroupId();
					TableSchemaHelper.CheckValueResult nestedGroupIdCheck = TableSchemaHelper.checkVirtualStringValueSize(TABLE_NAME, COL_NESTEDGROUPID, nestedGroupIdValue);
					if (nestedGroupIdCheck != null) {
						throw new RepositoryException(textFormatter.insertUpdateVirtualValueNestedGroupIdStringValueTooLarge(valueId, propertyId, nestedGroupIdCheck.schemaSize, nestedGroupIdCheck.valueSize, nestedGroupIdValue));
					} else {
						params.add(new VarcharSetter(nestedGroupIdValue));
					}

					// Ordered position and boolean are bound as small integers, the long value
					// through IntegerSetter and the double through FloatSetter.
					params.add(new SmallIntSetter(data.getOrderedPosition()));
					params.add(new SmallIntSetter(data.getBooleanValue()));
					params.add(new DateSetter(data.getDateValue()));
					params.add(new IntegerSetter(data.getLongValue()));
					params.add(new FloatSetter(data.getDoubleValue()));
					String textValueFragment = stringBaseFragment;
					// Only the base fragment is checked against TEXT_VALUE; the overflow part is
					// checked later against the extension column.
					TableSchemaHelper.CheckValueResult textValueCheck =  TableSchemaHelper.checkVirtualStringValueSize(TABLE_NAME, COL_TEXT_VALUE, textValueFragment);
					if (textValueCheck != null) {
						throw new RepositoryException(textFormatter.insertUpdateVirtualValueTextValueStringValueTooLarge(valueId, propertyId, textValueCheck.schemaSize, textValueCheck.valueSize, textValueFragment));
					} else {
						params.add(new VarcharSetter(textValueFragment));
					}
					String binaryNameValue = data.getBinaryName();
					TableSchemaHelper.CheckValueResult binaryNameCheck = TableSchemaHelper.checkVirtualStringValueSize(TABLE_NAME, COL_BLOB_FILE_NAME, binaryNameValue);
					if (binaryNameCheck != null) {
						throw new RepositoryException(textFormatter.insertUpdateVirtualValueBinaryNameStringValueTooLarge(valueId, propertyId, binaryNameCheck.schemaSize, binaryNameCheck.valueSize, binaryNameValue));
					} else {
						params.add(new VarcharSetter(binaryNameValue));
					}
					params.add(new IntegerSetter(data.getBinarySize()));
					String binaryContentTypeValue = data.getBinaryContentType();
					TableSchemaHelper.CheckValueResult binaryContentTypeCheck = TableSchemaHelper.checkVirtualStringValueSize(TABLE_NAME, COL_BLOB_CONTENT_TYPE, binaryContentTypeValue);
					if (binaryContentTypeCheck != null) {
						throw new RepositoryException(textFormatter.insertUpdateVirtualValueBinaryContentTypeStringValueTooLarge(valueId,
								propertyId,
								binaryContentTypeCheck.schemaSize,
								binaryContentTypeCheck.valueSize,
								binaryContentTypeValue));
					} else {
						params.add(new VarcharSetter(binaryContentTypeValue));
					}

					String binaryChecksumValue = data.getBinaryChecksum();
					TableSchemaHelper.CheckValueResult binaryChecksumCheck = TableSchemaHelper.checkVirtualStringValueSize(TABLE_NAME, COL_BLOB_CHECKSUM, binaryChecksumValue);
					if (binaryChecksumCheck != null) {
						throw new RepositoryException(textFormatter.insertUpdateVirtualValueBinaryChecksumStringValueTooLarge(valueId, propertyId, binaryChecksumCheck.schemaSize, binaryChecksumCheck.valueSize, binaryChecksumValue));
					} else {
						params.add(new VarcharSetter(binaryChecksumValue));
					}

					// These are the link values after the both-or-neither normalization above.
					TableSchemaHelper.CheckValueResult linkRepositoryNameCheck = TableSchemaHelper.checkVirtualStringValueSize(TABLE_NAME, COL_LINKEDNODE_REPOSITORYNAME, linkNodeRepositoryName);
					if (linkRepositoryNameCheck != null) {
						throw new RepositoryException(textFormatter.insertUpdateVirtualValueLinkNodeRepositoryNameStringValueTooLarge(valueId, propertyId, linkRepositoryNameCheck.schemaSize, linkRepositoryNameCheck.valueSize, linkNodeRepositoryName));
					} else {
						params.add(new VarcharSetter(linkNodeRepositoryName));
					}

					TableSchemaHelper.CheckValueResult linkUidCheck = TableSchemaHelper.checkVirtualStringValueSize(TABLE_NAME, COL_LINKEDNODE_NODEUID, linkNodeUid);
					if (linkUidCheck != null) {
						throw new RepositoryException(textFormatter.insertUpdateVirtualValueLinkNodeIdStringValueTooLarge(valueId, propertyId, linkUidCheck.schemaSize, linkUidCheck.valueSize, linkNodeUid));
					} else {
						params.add(new VarcharSetter(linkNodeUid));
					}

					IParameterSetter[] parms = params.toArray(new IParameterSetter[params.size()]);

					// Each call hands one complete row of 15 setters to the batcher.
					batcher.add(parms);

				}
				// This must run after the loop so that rows added to the batcher since its last
				// execution are processed before it is closed.
				batcher.processAnyRemainingItems();
			}
			finally {
				if (batcher != null) {
					batcher.close();
					batcher = null;
				}
			}

			/*
			 * Now see if any extended values were created during the
			 * above insert.  If there are none, we can go ahead and
			 * return.
			 */
			if (extendedStringFragments.size() == 0) {
				// Returning here still runs the outer finally, so the connection is closed.
				DEBUG.out("no extended string values to insert -- returning");
				return;
			}

			Batcher extBatcher = null;
			final String extSql =
				"insert into "
				+ EXTENSION_TABLE_NAME
				+ " ("
				+ COL_PROPERTY_ID
				+ ", "
				+ COL_VALUE_ID
				+ ", "
				+ COL_TEXT_VALUE_EXT
				+ ") values ( ?, ?, ? )";
			// Extension rows are written only after every main row has gone through the first
			// batcher.
			try {
				SqlStatementAction da = new AddBatchAction(extSql);
				extBatcher = new Batcher(conn, da, BATCH_ERROR_MESSAGE,
						100);

				for (Triplet<String, String, String> rowData : extendedStringFragments) {
					String propId              = rowData.o1;
					String valueId             = rowData.o2;
					String stringFragmentVal   = rowData.o3;

					// These asserts are evaluated only when the JVM runs with assertions enabled.
					assert propId != null;
					assert valueId != null;
					assert stringFragmentVal != null;

					if (DEBUG.ON) {
						DEBUG.out("Inserting string value fragment with length "
								+ stringFragmentVal.length()
								+ " for prop id=" + propId + ", value id=",
								valueId);
					}

					List <IParameterSetter> params = new ArrayList<IParameterSetter>();

					// Each call appends its setter in call order, so these three calls must follow
					// the column order of extSql: property ID, value ID, fragment.
					checkAndValidateVirtualStringValueSize(propId, EXTENSION_TABLE_NAME, COL_PROPERTY_ID, valueId, propId, params);
					checkAndValidateVirtualStringValueSize(valueId, EXTENSION_TABLE_NAME, COL_VALUE_ID, valueId, propId, params);
					checkAndValidateVirtualStringValueSize(stringFragmentVal, EXTENSION_TABLE_NAME, COL_TEXT_VALUE_EXT, valueId, propId, params);

					IParameterSetter[] parms = params.toArray(new IParameterSetter[params.size()]);

					extBatcher.add(parms);
				}

				extBatcher.processAnyRemainingItems();
			}
			finally {
				if (extBatcher != null) {
					extBatcher.close();
					extBatcher = null;
				}
			}
		}
		catch (SQLException sqle) {
			// Only SQLExceptions are wrapped here; RepositoryExceptions from the size checks
			// propagate unchanged.
			throw new RepositoryException(textFormatter.createMultipleValuesError(), sqle);
		}
		finally {
			// The connection is closed on every exit path, including the early return when there
			// are no fragments.
			JdbcHelper.close(conn);
		}
	}

	/*
	 * Updates a list of values.
	 */
	public static void update(Environ env, List<ValueData> datas)
	throws RepositoryException {

		// A null or empty list returns before a connection is opened.
		if (datas == null || datas.size() == 0) {
			DEBUG.out("update values was null or 0: ", datas);
			return;
		}

		final String BATCH_ERROR_MESSAGE = textFormatter.updateMultipleValuesError();

		Connection conn = null;
		try {
			conn = getConnection(env);

			/*
			 * Delete old extension rows, if any exist for any of the
			 * target values.
			 */
			Batcher batcher = null;
			// Deleting every existing extension row first means a value that no longer overflows
			// keeps no stale tail text, and a value that still overflows can be re-inserted below
			// without a second row for the same key.
			final String sql = "delete from " + EXTENSION_TABLE_NAME + " where " +
			COL_PROPERTY_ID + " = ? and " + COL_VALUE_ID + " = ?";
			try {
				SqlStatementAction da = new AddBatchAction(sql);
				batcher = new Batcher(conn, da, BATCH_ERROR_MESSAGE, 100);

				for (ValueData data : datas) {
					IParameterSetter[] parms = {new VarcharSetter(data.getPropertyId()),
							new VarcharSetter(data.getValueId())};
					batcher.add(parms);
				}
				batcher.processAnyRemainingItems();
			}
			finally {
				if (batcher != null) {
					batcher.close();
					batcher = null;
				}
			}

			/*
			 * Now update the main table.
			 */
			/*
			 * The extended string values are collected here to be
			 * inserted into the table CMV_VALUE_TEXT in a separate step.
			 */
			List<Triplet<String, String, String>> extendedStringFragments
			= new ArrayList<Triplet<String, String, String>>();

			// The placeholders run as 13 SET columns followed by property ID and value ID;
			// buildUpdateInputParamaters must produce its setters in this order, which differs
			// from the insert statement's column order.
			final String sql2 =
				"update "
				+ TABLE_NAME
				+ " set "
				+ COL_NESTEDGROUPID + " = ?, "
				+ COL_ORDERED_POSITION + " = ?, "
				+ COL_BOOLEAN_VALUE + " = ?, "
				+ COL_DATETIME_VALUE + " = ?, "
				+ COL_LONG_VALUE + " = ?, "
				+ COL_DOUBLE_VALUE + " = ?, "
				+ COL_TEXT_VALUE + " = ?, "
				+ COL_LINKEDNODE_REPOSITORYNAME + " = ?, "
				+ COL_LINKEDNODE_NODEUID + " = ?, "
				+ COL_BLOB_FILE_NAME + " = ?, "
				+ COL_BLOB_FILE_SIZE + " = ?, "
				+ COL_BLOB_CONTENT_TYPE + " = ?, "
				+ COL_BLOB_CHECKSUM + " = ? where "
				+ COL_PROPERTY_ID + " = ? and " + COL_VALUE_ID + " = ? ";

			Batcher batcher2 = null;
			try {
				// For Oracle 9, execute each update on its own
				// instead of batching.
				String driverName =  conn.getMetaData().getDriverName();
				int ver  =  conn.getMetaData().getDatabaseMajorVersion();
				if (driverName.equalsIgnoreCase(ORACLE_THIN_DRIVER) && 9 == ver)  {
					for (ValueData data : datas) {
						DEBUG.out("about to batch update value: ", data);

						// Besides returning the setters, this call appends any text overflow to
						// extendedStringFragments, which the pass below consumes.
						IParameterSetter[] parms = buildUpdateInputParamaters(data, extendedStringFragments);
						IDatabaseAction da = new ExecuteAction(sql2, parms);
						// Each update runs as its own ExecuteAction on the shared connection.
						doDatabaseAction(da, conn);
					}

				} else {
					SqlStatementAction da = new AddBatchAction(sql2);
					batcher2 = new Batcher(conn, da, BATCH_ERROR_MESSAGE, 100);

					for (ValueData data : datas) {
						DEBUG.out("about to batch update value: ", data);

						IParameterSetter[] parms = buildUpdateInputParamaters(data, extendedStringFragments);
						batcher2.add(parms);
					}

					// This flushes the rows added to the batcher before the finally block closes
					// it.
					batcher2.processAnyRemainingItems();
				}
			}
			finally {
				if (batcher2 != null) {
					batcher2.close();
					batcher2 = null;
				}
			}

			/*
			 * Now see if any extended values were created during the
			 * above update.  If there are none, we can go ahead and
			 * return.
			 */
			if (extendedStringFragments.size() == 0) {
				// The old extension rows were already deleted above, so returning here leaves no
				// extension text for these values.
				DEBUG.out("no extended string values to insert -- returning");
				return;
			}

			Batcher extBatcher = null;
			final String extSql =
				"insert into " + EXTENSION_TABLE_NAME +
				" (" + COL_PROPERTY_ID + ", " + COL_VALUE_ID + ", " + COL_TEXT_VALUE_EXT +
				") values ( ?, ?, ? )";
			try {
				SqlStatementAction da = new AddBatchAction(extSql);
				extBatcher = new Batcher(conn, da, BATCH_ERROR_MESSAGE, 100);

				// The fragments were collected by buildUpdateInputParamaters, in the same order as
				// the input list.
				for (Triplet<String, String, String> rowData : extendedStringFragments) {
					String propId              = rowData.o1;
					String valueId             = rowData.o2;
					String stringFragmentVal   = rowData.o3;

					assert propId != null;
					assert valueId != null;
					assert stringFragmentVal != null;

					if (DEBUG.ON) {
						DEBUG.out("Inserting string value fragment with length "
								+ stringFragmentVal.length()
								+ " for prop id=" + propId + ", value id=" + valueId);
					}

					List <IParameterSetter> params = new ArrayList<IParameterSetter>();

					checkAndValidateVirtualStringValueSize(propId, EXTENSION_TABLE_NAME, COL_PROPERTY_ID, valueId, propId, params);
					checkAndValidateVirtualStringValueSize(valueId, EXTENSION_TABLE_NAME, COL_VALUE_ID, valueId, propId, params);
					checkAndValidateVirtualStringValueSize(stringFragmentVal, EXTENSION_TABLE_NAME, COL_TEXT_VALUE_EXT, valueId, propId, params);

					IParameterSetter[] parms = params.toArray(new IParameterSetter[params.size()]);

					extBatcher.add(parms);
				}

				extBatcher.processAnyRemainingItems();
			}
			finally {
				if (extBatcher != null) {
					extBatcher.close();
					extBatcher = null;
				}
			}
		}
		catch (SQLException sqle) {
			// Only SQLExceptions are wrapped with the update message; size-check failures keep
			// their own RepositoryException.
			throw new RepositoryException(textFormatter.updateMultipleValuesError(), sqle);
		}
		finally {
			JdbcHelper.close(conn);
		}
	}

    /**
     * The size check uses EXTENSION_TABLE_NAME with the given column. On success it appends a
     * VarcharSetter to params, and on overflow it throws with the extended-text error message,
     * passing the value and property IDs for context.
     */
    private static void checkAndValidateVirtualStringValueSize(String stringValue, String tableName, String columnName, String valueId, String propId, List <IParameterSetter> params) throws RepositoryException {
		TableSchemaHelper.CheckValueResult result = TableSchemaHelper.checkVirtualStringValueSize(EXTENSION_TABLE_NAME, columnName, stringValue);
		if (result != null) {
			throw new RepositoryException(textFormatter.insertUpdateVirtualValueExtensionExtendedTextValueStringValueTooLarge(valueId, propId,
					result.schemaSize,
					result.valueSize,
					stringValue));
		} else {
			params.add(new VarcharSetter(stringValue));
		}
	}

	/**
	 * Builds the 15 setters for the update statement: nested group, position, boolean, date, long,
	 * double, text, link repository, link UID, BLOB name, size, content type and checksum, then
	 * the where keys. Unlike insert, it does not size-check the property and value IDs.
	 */
	private static IParameterSetter[] buildUpdateInputParamaters(ValueData data, List<Triplet<String, String, String>> extendedStringFragments)
			throws RepositoryException {

		// link node prep
		String linkNodeRepositoryName = null;
		String linkNodeUid = null;
		NodeReferenceData linkValue = data.getLinkNodeValue();
		if (linkValue != null) {
			linkNodeRepositoryName = linkValue.getRepositoryName();
			linkNodeUid = linkValue.getNodeUid();
		}
		// Both link fields become null unless both are present, matching the rule used by insert.
		if (linkNodeUid == null || linkNodeRepositoryName == null) {
			linkNodeUid = null;
			linkNodeRepositoryName = null;
		}

		// A text value over the schema cap throws from splitString before any setter is built.
		Pair<String, String> stringFragments = splitString(data.getStringValue());
		String stringBaseFragment     = stringFragments.o1;
		String stringExtendedFragment = stringFragments.o2;
		// This append is a side effect on the caller's list, and update depends on it to write the
		// extension rows.
		if (stringExtendedFragment != null) {
			extendedStringFragments.add(new Triplet<String,String,String>(data.getPropertyId(), data.getValueId(),
					stringExtendedFragment));
		}

		List <IParameterSetter> params = new ArrayList<IParameterSetter>();
		String propertyId = data.getPropertyId();
		String valueId = data.getValueId();

		String nestedGroupIdValue = data.getNestedGroupId();
		TableSchemaHelper.CheckValueResult nestedGroupIdCheck = TableSchemaHelper.checkVirtualStringValueSize(TABLE_NAME, COL_NESTEDGROUPID, nestedGroupIdValue);
		if (nestedGroupIdCheck != null) {
			throw new RepositoryException(textFormatter.insertUpdateVirtualValueNestedGroupIdStringValueTooLarge(valueId, propertyId, nestedGroupIdCheck.schemaSize, nestedGroupIdCheck.valueSize, nestedGroupIdValue));
		} else {
			params.add(new VarcharSetter(nestedGroupIdValue));
		}
		params.add(new SmallIntSetter(data.getOrderedPosition()));
		params.add(new SmallIntSetter(data.getBooleanValue()));
		params.add(new DateSetter(data.getDateValue()));
		params.add(new IntegerSetter(data.getLongValue()));
		params.add(new FloatSetter(data.getDoubleValue()));
		String textValueFragment = stringBaseFragment;
		TableSchemaHelper.CheckValueResult textValueCheck =  TableSchemaHelper.checkVirtualStringValueSize(TABLE_NAME, COL_TEXT_VALUE, textValueFragment);
		if (textValueCheck != null) {
			throw new RepositoryException(textFormatter.insertUpdateVirtualValueTextValueStringValueTooLarge(valueId, propertyId, textValueCheck.schemaSize, textValueCheck.valueSize, textValueFragment));
		} else {
			params.add(new VarcharSetter(textValueFragment));
		}

		// The link columns come before the BLOB columns here because the update statement lists
		// them in that order.
		String linkRepositoryNameValue = linkNodeRepositoryName;
		TableSchemaHelper.CheckValueResult linkRepositoryNameCheck = TableSchemaHelper.checkVirtualStringValueSize(TABLE_NAME, COL_LINKEDNODE_REPOSITORYNAME, linkRepositoryNameValue);
		if (linkRepositoryNameCheck != null) {
			throw new RepositoryException(textFormatter.insertUpdateVirtualValueLinkNodeRepositoryNameStringValueTooLarge(valueId, propertyId, linkRepositoryNameCheck.schemaSize, linkRepositoryNameCheck.valueSize, linkRepositoryNameValue));
		} else {
			params.add(new VarcharSetter(linkRepositoryNameValue));
		}

		String linkUidValue = linkNodeUid;
		TableSchemaHelper.CheckValueResult linkUidCheck = TableSchemaHelper.checkVirtualStringValueSize(TABLE_NAME, COL_LINKEDNODE_NODEUID, linkUidValue);
		if (linkUidCheck != null) {
			throw new RepositoryException(textFormatter.insertUpdateVirtualValueLinkNodeIdStringValueTooLarge(valueId, propertyId, linkUidCheck.schemaSize, linkUidCheck.valueSize, linkUidValue));
		} else {
			params.add(new VarcharSetter(linkUidValue));
		}

		String binaryNameValue = data.getBinaryName();
		TableSchemaHelper.CheckValueResult binaryNameCheck = TableSchemaHelper.checkVirtualStringValueSize(TABLE_NAME, COL_BLOB_FILE_NAME, binaryNameValue);
		if (binaryNameCheck != null) {
			throw new RepositoryException(textFormatter.insertUpdateVirtualValueBinaryNameStringValueTooLarge(valueId, propertyId, binaryNameCheck.schemaSize, binaryNameCheck.valueSize, binaryNameValue));
		} else {
			params.add(new VarcharSetter(binaryNameValue));
		}

		params.add(new IntegerSetter(data.getBinarySize()));

		String binaryContentTypeValue = data.getBinaryContentType();
		TableSchemaHelper.CheckValueResult binaryContentTypeCheck = TableSchemaHelper.checkVirtualStringValueSize(TABLE_NAME, COL_BLOB_CONTENT_TYPE, binaryContentTypeValue);
		if (binaryContentTypeCheck != null) {
			throw new RepositoryException(textFormatter.insertUpdateVirtualValueBinaryContentTypeStringValueTooLarge(valueId, propertyId, binaryContentTypeCheck.schemaSize, binaryContentTypeCheck.valueSize, binaryContentTypeValue));
		} else {
			params.add(new VarcharSetter(binaryContentTypeValue));
		}

		String binaryChecksumValue = data.getBinaryChecksum();
		TableSchemaHelper.CheckValueResult binaryChecksumCheck = TableSchemaHelper.checkVirtualStringValueSize(TABLE_NAME, COL_BLOB_CHECKSUM, binaryChecksumValue);
		if (binaryChecksumCheck != null) {
			throw new RepositoryException(textFormatter.insertUpdateVirtualValueBinaryChecksumStringValueTooLarge(valueId, propertyId, binaryChecksumCheck.schemaSize, binaryChecksumCheck.valueSize, binaryChecksumValue));
		} else {
			params.add(new VarcharSetter(binaryChecksumValue));
		}

		// The property and value IDs bind the where clause, so they must be the last two setters.
		params.add(new VarcharSetter(data.getPropertyId()));
		params.add(new VarcharSetter(data.getValueId()));

		return params.toArray(new IParameterSetter[params.size()]);
	}

	/**
	 * Delete all values for the property
	 */
	public static void deleteForProperty(Environ env, String propertyId)
	throws RepositoryException {
		// This deletes only main-table rows; matching extension rows are not touched by this
		// statement.
		final String sql =
			"delete from " + TABLE_NAME + " where " + COL_PROPERTY_ID + " = ?";
		try {
			doExecuteActionAndCloseConnection(
					getConnection(env), sql,
					new IParameterSetter[]{new VarcharSetter(propertyId)});
		}
		catch (SQLException e) {
			throw new RepositoryException(textFormatter.deleteValuesForPropertyError(propertyId), e);
		}
	}

	/**
	 * Delete all values for the given list of properties.
	 */
	public static void deleteForProperties(Environ env, Collection <String> propertyIds)
	throws RepositoryException {
		// The same single-key delete is executed once per property ID through the batcher.
		final String sql =
			"delete from " + TABLE_NAME + " where " + COL_PROPERTY_ID + " = ?";
		final String BATCH_ERROR_MESSAGE = textFormatter.deleteValuesForPropertiesError();

		Connection conn = null;
		Batcher batcher = null;
		try {
			conn = getConnection(env);

			SqlStatementAction da = new AddBatchAction(sql);
			batcher = new Batcher(conn, da, BATCH_ERROR_MESSAGE, 100);

			// A null collection throws NullPointerException from this loop, and an empty one adds
			// no rows; in both cases the finally block closes the batcher if one was created, and
			// the connection.
			for (String propertyId : propertyIds) {
				IParameterSetter [] parms = {new VarcharSetter(propertyId)};
				batcher.add(parms);
			}
			batcher.processAnyRemainingItems();
		}
		catch (SQLException e) {
			// The SQLException is wrapped in the general multi-property delete message, without
			// any single property ID.
			throw new RepositoryException(textFormatter.deleteValuesForPropertiesError(), e);
		}
		finally {
			if (batcher != null) {
				batcher.close();
			}
			JdbcHelper.close(conn);
		}
	}


	/**
	 * Get a binary value for the given property ID.
	 *
	 * @param env
	 *            context to use
	 * @param propertyId
	 *            the id of the property
	 * @param shouldStream
	 *            true to return the BLOB stream directly; false to
	 *            copy the bytes into an in-memory stream.
	 *
	 * @return the value or null, if it is missing.
	 */
	public static InputStream getBlob(Environ env, String propertyId,
			final boolean shouldStream)
	throws RepositoryException {

		DEBUG.out("getting binary value for propertyId: ", propertyId);

		// A null or empty ID is rejected with NoSuchPropertyException before any connection is
		// requested.
		if (propertyId == null || propertyId.length() == 0) {
			throw new NoSuchPropertyException(textFormatter.noSuchPropertyError(propertyId));
		}

		// One-element arrays let the anonymous row handler pass results out, since it may capture
		// only final locals.
		final InputStream [] bytes = new InputStream[1];
		final InputStream [] tempBytes = new InputStream[1];
		try {
			Connection conn = getConnection(env);
			final String sql = "select " + COL_BLOB_VALUE + " from " + TABLE_NAME + " where " +
			COL_PROPERTY_ID + " = ?";
			doQueryActionAndCloseConnection(
					conn, sql,
					new IParameterSetter[]{new VarcharSetter(propertyId)},
					new IRowDataHandler () {
						public boolean processRow(ResultSet rs)
						throws SQLException, RepositoryException {
							// Only the first selected column is read; when no row matches or the
							// BLOB is SQL null, bytes[0] stays null.
							Blob blob = rs.getBlob(1);
							if (blob != null) {
								tempBytes [0] = blob.getBinaryStream();
								// In streaming mode the BLOB's own stream is returned to the
								// caller; otherwise its bytes are copied into memory through
								// ContentHelper.toByteArray and wrapped in a ByteArrayInputStream.
								if (shouldStream) {
									bytes [0] = tempBytes [0];
								} else {
									DEBUG.out("Not streaming BLOB, copying to new array.");
									byte [] temp = ContentHelper.toByteArray(tempBytes [0]);
									bytes [0] = new ByteArrayInputStream (temp);
								}
							}
							return false;
						}
					});
		}
		catch (SQLException sqle) {
			throw new RepositoryException(
					textFormatter.getPropertyBytesError(propertyId),
					sqle);
		}
		finally {
			try {
				// Only the source stream that was copied is closed here; a streamed result is left
				// open for the caller, and close failures are ignored.
				if (tempBytes [0] != null && !shouldStream) {
					tempBytes [0].close ();
				}
			} catch (Exception e) {
				// Ignore
			}
		}
		// Returns null when no BLOB was found.
		return bytes[0];
	}

	/**
	 * Write to the BLOB for the given property ID.
	 *
	 * @param env
	 *            context to use
	 * @param propertyId
	 *            the id of the property
	 * @param is
	 *            the byte stream to be written.  Closed before
	 *            returning.
	 */
	public static void setBlob(Environ env, String propertyId, InputStream is)
	throws RepositoryException {
		OutputStream os = null;
		try {
			DEBUG.out("setting binary value for propertyId: ", propertyId);
			DEBUG.out("setting binary value for is: ", is);

			// Weird case -- but assume that someone means
			// not to set the value if is is null
			if (is == null) {
				return;
			}

			Connection conn = getConnection(env);
			final String sql = "update " + TABLE_NAME + " set " + COL_BLOB_VALUE +
			" =  ? where " + COL_PROPERTY_ID + " = ?";
			// The update matches on property ID alone, so every value row of that property
			// receives the same BLOB.
			doExecuteActionAndCloseConnection(
					conn, sql,
					new IParameterSetter[]{new BlobSetter(is), new VarcharSetter(propertyId)});
		} catch (Exception sqle) {
			throw new RepositoryException(
					textFormatter.setPropertyBytesError(propertyId),
					sqle);
		} finally {
			try {
				// The input stream is closed on every path once it is non-null, as the method's
				// contract states.
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				// ignore
			}
			try {
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
				// ignore
			}
		}
	}

	/**
	 * Delete the given values.
	 */
	public static void delete(Environ env, List<ValueData> datas)
	throws RepositoryException {

		// A null or empty list returns without opening a connection.
		if (datas == null || datas.size() == 0) {
			DEBUG.out("delete values was null or 0: ", datas);
			return;
		}

		// Only main-table rows are removed; extension rows that share the same keys are not
		// deleted by this method.
		final String sql = "delete from " + TABLE_NAME + " where " +
		COL_PROPERTY_ID + " = ? and " + COL_VALUE_ID + " = ?";
		final String BATCH_ERROR_MESSAGE = textFormatter.deleteMultipleValuesError();

		Connection conn = null;
		Batcher batcher = null;
		try {
			conn = getConnection(env);

			SqlStatementAction da = new AddBatchAction(sql);
			batcher = new Batcher(conn, da, BATCH_ERROR_MESSAGE, 100);

			for (ValueData data : datas) {
				DEBUG.out("about to batch delete value: ", data);

				// Each row binds property ID then value ID, matching the two placeholders in the
				// delete statement.
				IParameterSetter[] parms = {new VarcharSetter(data.getPropertyId()),
						new VarcharSetter(data.getValueId())};
				batcher.add(parms);
			}
			batcher.processAnyRemainingItems();
		}
		catch (SQLException e) {
			throw new RepositoryException(textFormatter.deleteMultipleValuesError(), e);
		}
		finally {
			// The batcher is closed before the connection, and both run even when building or
			// executing the batch fails.
			if (batcher != null) {
				batcher.close();
			}
			JdbcHelper.close(conn);
		}
	}

}
