/*
 * Stores and reads credential entries, their metadata and the application IDs they are scoped to,
 * in a relational database reached through a DataSource found in JNDI. Each operation opens its
 * own connection with auto-commit off and runs SQL looked up by key in a resource bundle. It
 * commits on success, rolls back on SQLException, and always passes its resources to cleanup,
 * which closes them and rethrows the first error. Creating an entry first resolves an application
 * ID and a master entry ID, inserting either row from a sequencer when the lookup finds none, and
 * then inserts the per-user credential row under that master. Empty strings are written as a NUL
 * character, and empty binary columns are read back as null.
 */
package com.bea.p13n.security.management.credentials.internal;

import com.bea.p13n.security.management.credentials.Scope;
import com.bea.p13n.util.JndiHelper;
import com.bea.p13n.util.debug.Debug;
import com.bea.p13n.util.jdbc.Sequencer;
import com.bea.p13n.util.jdbc.SequencerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * All members are static. The state shared across calls is the cached DataSource, the three
 * sequencers and the SQL bundle; no connection is kept between calls.
 */
public class RDBMSCredentialPersistence {

    /**
     * Value that escapeEmptyString writes in place of an empty string.
     */
    private final static String NUL_STRING = "\0";

    private static Debug debug = Debug.getInstance(RDBMSCredentialPersistence.class);

    /**
     * Only getAppID reads and assigns this, and only when no application row matches.
     */
    private static Sequencer appSequencer; // created lazily on first use
    /**
     * Supplies IDs for new master rows in getMasterEntryID. The long it returns is narrowed to int
     * there.
     */
    private static Sequencer masterSequencer = SequencerFactory.createSequencer("CREDENTIAL_MASTER_ID_SEQUENCE");

    /**
     * Supplies the ID for each credential row inserted by createEntry, narrowed from long to int.
     */
    private static Sequencer credentialSequencer = SequencerFactory.createSequencer("CREDENTIAL_ID_SEQUENCE");

    /**
     * The bundle name is the package name plus ".credential-rdbms-persistence". Every SQL
     * statement here is fetched from it by key, and an unknown key makes getPreparedStatement
     * throw MissingResourceException.
     */
    private static ResourceBundle sqlBundle = ResourceBundle.getBundle(RDBMSCredentialPersistence.class.getPackage().getName() + ".credential-rdbms-persistence");

    private static final String DATASOURCE_NAME = "p13n.credentialsDataSource";

    /**
     * Filled by the first successful JNDI lookup in getConnection and reused for every later
     * connection.
     */
    private static DataSource dataSource = null;

    static RDBMSCredentialEntry createEntry(String entryName,
                                            int type, Scope scope,
                                            String desc,
                                            String creator,
                                            String resourceId)
            throws SQLException {
        // Runs and commits on a separate connection before the insert below, so the master row
        // stays committed even if the credential insert then fails. Its errors are rethrown by its
        // own cleanup, so any value that reaches the next line is a real row ID.
        int masterID = getMasterEntryID(entryName, type, scope, resourceId, desc);


        Connection connection = null;
        PreparedStatement statement = null;
        SQLException tryException = null;
        // The ID is drawn before the try, so a failed connection or insert still consumes a
        // sequence value.
        int entryID =  Long.valueOf(credentialSequencer.getNext()).intValue();
        try {
            connection = getConnection();
            statement = getPreparedStatement(connection, "create.credential.entry");
            statement.setInt(1, entryID);
            statement.setInt(2, masterID);
            // Escaped so that an empty creator is stored as NUL. getEntry, getEntries, removeEntry
            // and purgeEntriesForUser bind the user the same way, so they can match it.
            statement.setString(3, escapeEmptyString(creator));

            if (debug.ON) debug.out("Create a new credential entry for: " + resourceId + ", user=" + creator);
            statement.executeUpdate();

            // getConnection turns auto-commit off, so the insert only becomes durable at this
            // commit.
            connection.commit();
            if (debug.ON) debug.out("Create new credential entry successfully.");
        }
        catch (SQLException se) {
            entryID = -1;
            tryException = se;

            try {
                if (connection != null) {
                    debug.out("Rollback create credential entry, because: ", se);
                    connection.rollback();
                }
            }
            catch (Throwable ignore) {
                debug.out("Exception rolling back connection: ", ignore);
            }
        }
        finally {
            // When tryException is set, cleanup rethrows it after closing, so the return below
            // runs only after a successful insert.
            cleanup(connection, null, statement, tryException);
        }

        // The entry is built from the arguments and the new ID, not read back from the database,
        // and carries no credential bytes.
        return new RDBMSCredentialEntry(entryID, entryName, type, scope, desc, resourceId, creator);
    }

    static RDBMSCredentialEntry getEntry(String entryName,
                                         int type,
                                         String entAppName, String webAppName,
                                         String username,
                                         String resourceId)
            throws SQLException {
        RDBMSCredentialEntry rtnValue = null;
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        SQLException tryException = null;

        try {
            connection = getConnection();
            statement  = getPreparedStatement(connection, "select.credential.entry");
            // getAppID runs on its own connection and commits a new application row if none
            // exists, so even this read can insert a row.
            statement.setInt(1, getAppID(entAppName, webAppName));
            statement.setString(2, escapeEmptyString(resourceId));
            statement.setString(3, entryName);
            statement.setInt(4, type);
            statement.setString(5, escapeEmptyString(username));

            if (debug.ON) debug.out("Retrieve credential entry named: " + entryName + " in scope: " + entAppName + "," + webAppName
                                  + " for user: " + username + " and resource: " + resourceId);
            resultSet = statement.executeQuery();
            // Only the first matching row is used. With no row, null is returned.
            if (resultSet.next()) {
                int id = resultSet.getInt(1);
                String desc = resultSet.getString(2);
                // Either binary column reads as null when it is SQL NULL or holds zero bytes (see
                // streamToBytes).
                byte[] un = streamToBytes(resultSet.getBinaryStream(3));
                byte[] pw = streamToBytes(resultSet.getBinaryStream(4));

                // Only the id, description and credential bytes come from the row. Name, scope,
                // resource and user are the caller's arguments, with the user unescaped.
                rtnValue = new RDBMSCredentialEntry(id, entryName, type, entAppName, webAppName, desc, resourceId, username);
                rtnValue.setCredentialInternal(un, pw);
            }
        }
        catch (SQLException se) {
            tryException = se;
        }
        catch (IOException ieo) {
            // Wrapped so that cleanup can rethrow it under the declared SQLException. Only the
            // message text is carried over.
            tryException = new SQLException(ieo.getMessage());
        }
        finally {
            cleanup(connection, resultSet, statement, tryException);
        }

        return rtnValue;
    }

    static Collection<RDBMSCredentialEntry> getEntries(int type,
                                                       String entAppName, String webAppName,
                                                       String username, String rcId) throws SQLException {
        // With no matching rows the result is an empty list, never null.
        ArrayList<RDBMSCredentialEntry> rtnValue = new ArrayList<RDBMSCredentialEntry>();
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        SQLException tryException = null;

        try {
            connection = getConnection();
            statement  = getPreparedStatement(connection, "list.credential.entries");
            // The bind order here (app, type, resource, user) differs from getEntry, and it must
            // match the SQL under this key.
            statement.setInt(1, getAppID(entAppName, webAppName));
            statement.setInt(2, type);
            statement.setString(3, escapeEmptyString(rcId));
            statement.setString(4, escapeEmptyString(username));

            if (debug.ON) debug.out("list credential entries of scope: " + type + ",creator: " + username);
            resultSet = statement.executeQuery();
            // Columns are id, name, description, principal bytes and password bytes. This is one
            // more leading column than getEntry reads, because the name comes from the row.
            while (resultSet.next()) {
                int id = resultSet.getInt(1);
                String entryName = resultSet.getString(2);
                String desc = resultSet.getString(3);
                byte[] un = streamToBytes(resultSet.getBinaryStream(4));
                byte[] pw = streamToBytes(resultSet.getBinaryStream(5));

                // Every entry shares the caller's type, scope, resource and user. Only the per-row
                // columns vary.
                RDBMSCredentialEntry another = new RDBMSCredentialEntry(id, entryName, type, entAppName, webAppName, desc, rcId, username);
                another.setCredentialInternal(un, pw);
                rtnValue.add(another);
            }
        }
        catch (SQLException se) {
            tryException = se;
        }
        catch (IOException ieo) {
            tryException = new SQLException(ieo.getMessage());
        }
        finally {
            cleanup(connection, resultSet, statement, tryException);
        }

        return rtnValue;
    }

    static int updateDescription(int id, String newDescription ) throws SQLException {
        Connection connection = null;
        PreparedStatement statement = null;
        SQLException tryException = null;
        // Stays 0 if the update fails or if no row has this ID. On failure cleanup throws, so only
        // a successful update count is returned.
        int updatedRowCount = 0;

        try {
            connection = getConnection();
            statement = getPreparedStatement(connection, "update.description");
            // Unlike the user and resource values, the description is bound as given, without NUL
            // escaping.
            statement.setString(1, newDescription);
            statement.setInt(2, id);

            if (debug.ON) debug.out("Set/Update credential with id: " + id);
            updatedRowCount = statement.executeUpdate();

            connection.commit();
            if (debug.ON) debug.out("Set/Update credential successfully.");
        }
        catch (SQLException se) {
            tryException = se;

            try {
                if (connection != null) {
                    debug.out("Rollback update credential, because: ", se);
                    connection.rollback();
                }
            }
            catch (Throwable ignore) {
                debug.out("Exception rolling back connection: ", ignore);
            }
        }
        finally {
            cleanup(connection, null, statement, tryException);
        }
        return updatedRowCount;
    }

    static int updateCredential(int id, byte[] principal, byte[] password) throws SQLException {
        Connection connection = null;
        PreparedStatement statement = null;
        SQLException tryException = null;
        int updatedRowCount = 0;

        try {
            connection = getConnection();
            statement = getPreparedStatement(connection, "update.credential");
            // Both arrays must be non-null. A null one throws NullPointerException here, which no
            // catch handles, though finally still closes the connection before it propagates.
            statement.setBinaryStream(1, new ByteArrayInputStream(principal), principal.length);
            statement.setBinaryStream(2, new ByteArrayInputStream(password), password.length);
            statement.setInt(3, id);
            if (debug.ON) debug.out("Set/Update credential with id: " + id);
            // Returns the driver's count. 0 means no row had this ID, and nothing is rolled back
            // for that.
            updatedRowCount = statement.executeUpdate();

            connection.commit();
            if (debug.ON) debug.out("Set/Update credential successfully.");
        }
        catch (SQLException se) {
            tryException = se;

            try {
                if (connection != null) {
                    debug.out("Rollback update credential, because: ", se);
                    connection.rollback();
                }
            }
            catch (Throwable ignore) {
                debug.out("Exception rolling back connection: ", ignore);
            }
        }
        finally {
            cleanup(connection, null, statement, tryException);
        }
        return updatedRowCount;
    }

    /**
     * removeEntry
     * remove credential entry
     */
    static int removeEntry(String entryName,
                           int type,
                           Scope scope, String bindingRcId,
                           String owner) throws SQLException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        SQLException tryException = null;
        int removedRowCount = 0;

        try {
            connection = getConnection();
            // This is step one of two: find the master ID matching name, type, application,
            // resource and owner. The second statement then acts on that ID alone.
            statement = getPreparedStatement(connection, "remove.credential.entry.1");
            statement.setString(1, entryName);
            statement.setInt(2, type);
            statement.setInt(3, getAppID(scope.getApplicationName(), scope.getWebAppName()));
            statement.setString(4, escapeEmptyString(bindingRcId));
            statement.setString(5, escapeEmptyString(owner));

            if (debug.ON) debug.out("Delete credential entry \"" + entryName + "," + scope + "\" for resource: "
                                  + bindingRcId + ",user=" + owner);
            resultSet = statement.executeQuery();
            // With no match the method commits nothing and returns 0, which is not an error.
            if (resultSet.next()) {
                int masterID = resultSet.getInt(1);
                // Closed before the variable is reused, because cleanup only closes the statement
                // the variable holds at the end.
                statement.close();

                statement = getPreparedStatement(connection, "remove.credential.entry.2");
                statement.setInt(1, masterID);
                // Only the result of this second statement is returned as the removed count.
                removedRowCount = statement.executeUpdate();

                connection.commit();
            }

            if (debug.ON) debug.out("Delete credential entry successfully.");
        }
        catch (SQLException se) {
            tryException = se;

            try {
                if (connection != null) {
                    debug.out("Rollback delete credential entry, because: ", se);
                    connection.rollback();
                }
            }
            catch (Throwable ignore) {
                debug.out("Exception rolling back connection: ", ignore);
            }
        }
        finally {
            // resultSet still refers to the first query. It is closed here along with the current
            // statement.
            cleanup(connection, resultSet, statement, tryException);
        }
        return removedRowCount;
    }

    /**
     * removeMasterEntry
     * remove credential entries for one resource
     */
    static int removeMasterEntry(String entryName, int type, Scope scope, String bindingRcId)
            throws SQLException {
        Connection connection = null;
        PreparedStatement statement = null;
        SQLException tryException = null;
        int rowCount = 0;

        try {
            connection = getConnection();
            // without an entry name, all master entries of the resource are removed
            if (entryName != null && entryName.trim().length() != 0) {
                // A name that is null, empty or only whitespace takes the else branch.
                statement = getPreparedStatement(connection, "remove.master.entry");
                statement.setString(1, entryName);
                statement.setInt(2, type);
                statement.setInt(3, getAppID(scope.getApplicationName(), scope.getWebAppName()));
                statement.setString(4, escapeEmptyString(bindingRcId));
            }
            else {
                // The two keys bind in different orders (name, type, app, resource versus
                // resource, type, app). Each branch must keep its own order.
                statement = getPreparedStatement(connection, "remove.master.entries");
                statement.setString(1, escapeEmptyString(bindingRcId));
                statement.setInt(2, type);
                statement.setInt(3, getAppID(scope.getApplicationName(), scope.getWebAppName()));
            }

            if (debug.ON) debug.out("Delete master credential entry name: " + entryName + " for resource: " + bindingRcId);
            rowCount = statement.executeUpdate();
            // rowCount is the driver's count for whichever statement ran. 0 means nothing matched.
            connection.commit();

            if (debug.ON) debug.out("Delete master credential entry successfully.");
        }
        catch (SQLException se) {
            tryException = se;

            try {
                if (connection != null) {
                    debug.out("Rollback delete credential entry, because: ", se);
                    connection.rollback();
                }
            }
            catch (Throwable ignore) {
                debug.out("Exception rolling back connection: ", ignore);
            }
        }
        finally {
            cleanup(connection, null, statement, tryException);
        }
        return rowCount;
    }

    /**
     * Public, unlike the other operations. Nothing is returned, so the caller cannot tell how many
     * rows were removed.
     */
    public static void purgeEntriesForUser(String owner) throws SQLException {
        Connection connection = null;
        PreparedStatement statement = null;
        SQLException tryException = null;

        try {
            connection = getConnection();
            statement = getPreparedStatement(connection, "remove.user.credential.entries");
            // An empty owner becomes NUL, so it matches entries created with an empty creator. A
            // null owner is bound as null.
            statement.setString(1, escapeEmptyString(owner));

            if (debug.ON) debug.out("Delete all credential entries for user: " + owner);
            statement.executeUpdate();

            connection.commit();
            if (debug.ON) debug.out("Purge user credential entries successfully.");
        }
        catch (SQLException se) {
            tryException = se;

            try {
                if (connection != null) {
                    debug.out("Rollback purge credential entries, because: ", se);
                    connection.rollback();
                }
            }
            catch (Throwable ignore) {
                debug.out("Exception rolling back connection: ", ignore);
            }
        }
        finally {
            cleanup(connection, null, statement, tryException);
        }
    }

    /**
     * Inserts one row per call without checking for an existing name. How a duplicate name is
     * handled is left to the database.
     */
    static void insertMetadata(int credentialId, String metadataName, String metadataValue) throws SQLException {
      Connection connection = null;
      PreparedStatement statement = null;
      SQLException tryException = null;

      try {
        connection = getConnection();
        statement  = getPreparedStatement(connection, "insert.metadata");
        statement.setInt(1, credentialId);
        statement.setString(2, metadataName);
        statement.setString(3, metadataValue);

        if (debug.ON) debug.out("Set credential metadata [" + metadataName + ", " + metadataValue + "] with id: " + credentialId);

        statement.executeUpdate();
        connection.commit();
        if (debug.ON) debug.out("Set credential metadata successfully.");
      }
      catch (SQLException se) {
          tryException = se;

          try {
              if (connection != null) {
                  debug.out("Rollback insert credential metadata, because: ", se);
                  connection.rollback();
              }
          }
          catch (Throwable ignore) {
              debug.out("Exception rolling back connection: ", ignore);
          }
      }
      finally {
          cleanup(connection, null, statement, tryException);
      }
    }

    static Map<String, String> getMetadata(int credentialId) throws SQLException {
        // Stays null only if the query fails, and in that case cleanup throws, so callers always
        // receive a map.
        Map<String, String> metadata = null;
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        SQLException tryException = null;

        try {
            connection = getConnection();
            statement  = getPreparedStatement(connection, "select.metadata");
            statement.setInt(1, credentialId);

            if (debug.ON) debug.out("Retrieve credential metadata with id: " + credentialId);
            resultSet = statement.executeQuery();
            // Created only after the query succeeds. If no metadata exists for the ID, an empty
            // map is returned.
            metadata = new HashMap<String, String>();
            while (resultSet.next()) {
                // Column 1 is the name and column 2 the value. If a name repeats, the later row
                // overwrites the earlier one.
                metadata.put(resultSet.getString(1), resultSet.getString(2));
            }
        }
        catch (SQLException se) {
            tryException = se;
        }
        finally {
            cleanup(connection, resultSet, statement, tryException);
        }

        return metadata;
    }

    static void updateMetadata(int credentialId, String metadataName, String metadataValue) throws SQLException {
      Connection connection = null;
      PreparedStatement statement = null;
      SQLException tryException = null;

      try {
        connection = getConnection();
        statement  = getPreparedStatement(connection, "update.metadata");
        // The binding order is value, then ID, then name, which follows the key's SQL rather than
        // the argument order.
        statement.setString(1, metadataValue);
        statement.setInt(2, credentialId);
        statement.setString(3, metadataName);

        if (debug.ON) debug.out("Update credential metadata [" + metadataName + ", " + metadataValue + "] with id: " + credentialId);

        // The update count is ignored, so an update that matches no row completes silently.
        statement.executeUpdate();
        connection.commit();
        if (debug.ON) debug.out("Update credential metadata successfully.");
      }
      catch (SQLException se) {
          tryException = se;

          try {
              if (connection != null) {
                  debug.out("Rollback update credential metadata, because: ", se);
                  connection.rollback();
              }
          }
          catch (Throwable ignore) {
              debug.out("Exception rolling back connection: ", ignore);
          }
      }
      finally {
          cleanup(connection, null, statement, tryException);
      }
    }

    static void removeMetadata(int credentialId, String metadataName) throws SQLException {
      Connection connection = null;
      PreparedStatement statement = null;
      SQLException tryException = null;

      try {
        connection = getConnection();
        // A null name removes every metadata row for the ID. Any other value, including an empty
        // string, removes just that name.
        if (metadataName != null) {
          statement  = getPreparedStatement(connection, "remove.metadata");
          statement.setInt(1, credentialId);
          statement.setString(2, metadataName);
        } else {
          statement  = getPreparedStatement(connection, "remove.all.metadata");
          statement.setInt(1, credentialId);          
        }

        if (debug.ON) debug.out("Remove credential metadata [" + metadataName + "] with id: " + credentialId);

        statement.executeUpdate();
        connection.commit();
        if (debug.ON) debug.out("Remove credential metadata successfully.");
      }
      catch (SQLException se) {
          tryException = se;

          try {
              if (connection != null) {
                  debug.out("Rollback remove credential metadata, because: ", se);
                  connection.rollback();
              }
          }
          catch (Throwable ignore) {
              debug.out("Exception rolling back connection: ", ignore);
          }
      }
      finally {
          cleanup(connection, null, statement, tryException);
      }
    }

    private static int getMasterEntryID(String name, int type, Scope scope,
                                        String rcId, String desc) throws SQLException {
        Connection connection = null;
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        SQLException tryException = null;
        // -1 marks "not found". A stored master ID of -1 would therefore be treated as missing.
        int masterID = -1;

        try {
            // Resolved before this method opens its connection. Any new application row is
            // committed separately, before the master lookup.
            int appID = getAppID(scope.getApplicationName(), scope.getWebAppName());
            connection = getConnection();
            statement = getPreparedStatement(connection, "select.master.entry");
            statement.setString(1, escapeEmptyString(rcId));
            statement.setInt(2, appID);
            statement.setString(3, name);
            statement.setInt(4, type);

            if (debug.ON) debug.out("Check if credential master: [" + name + "," + type + "," + scope + "," + rcId + "] exists");
            resultSet = statement.executeQuery();
            // When several masters match, the first row returned wins.
            if (resultSet.next()) {
                masterID = resultSet.getInt(1);
            }

            if (masterID == -1) {
                if (debug.ON) debug.out("Create new credential master entry: [" + name + "," + type + "," + scope + "," + rcId + "]");

                // Closed before the variable is reassigned, because cleanup only closes the last
                // statement held in it.
                statement.close();
                // The next sequence value becomes the new master ID. It is narrowed from long to
                // int.
                masterID = Long.valueOf(masterSequencer.getNext()).intValue();
                statement = getPreparedStatement(connection, "create.master.entry");
                statement.setInt(1, masterID);
                statement.setString(2, escapeEmptyString(rcId));
                statement.setInt(3, appID);
                statement.setString(4, name);
                statement.setInt(5, type);
                // The description is written only when the master is created. An existing master
                // keeps the description it already has.
                statement.setString(6, desc);

                statement.executeUpdate();
                connection.commit();
            }
            if (debug.ON) debug.out("Created new master entry with id: " + masterID);
        }
        catch (SQLException se) {
            tryException = se;

            try {
                debug.out("Rollback create credential master entry, because: ", se);
                connection.rollback();
            }
            catch (Throwable ignore) {
                debug.out("Exception rolling back connection: ", ignore);
            }
        }
        finally {
            // When an error occurred, cleanup rethrows it, so -1 is never returned to createEntry.
            cleanup(connection, resultSet, statement, tryException);
        }
        return masterID;
    }

    private static int getAppID(String entAppName, String webAppName) throws SQLException {
        Connection connection = null;
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        int appID = -1;
        SQLException tryException = null;

        try {
            connection = getConnection();
            // A null enterprise application takes this branch whatever webAppName is. For example,
            // (null, "web") runs the parameterless null-application query, while ("shop", null)
            // runs select.entapp.id with one parameter.
            if (entAppName == null) {
                statement = getPreparedStatement(connection, "select.nullapp.id");
            }
            else if (webAppName == null) {
                statement = getPreparedStatement(connection, "select.entapp.id");
                statement.setString(1, entAppName);
            }
            else {
                statement = getPreparedStatement(connection, "select.app.id");
                statement.setString(1, entAppName);
                statement.setString(2, webAppName);
            }
            if (debug.ON) debug.out("Check if application: [" + entAppName + "," + webAppName + "] created");
            resultSet = statement.executeQuery();
            // When several rows match, the first one supplies the ID.
            if (resultSet.next()) {
                appID = resultSet.getInt(1);
            }

            if (appID == -1) {
                if (debug.ON) debug.out("Create new app ID for application: [" + entAppName + "," + webAppName + "]");

                // Created the first time an application row must be inserted, then reused.
                if (appSequencer == null)
                  appSequencer = SequencerFactory.createSequencer("CREDENTIAL_APPLICATION_ID_SEQUENCE");
                appID = Long.valueOf(appSequencer.getNext()).intValue();
                statement.close();
                statement = getPreparedStatement(connection, "create.app.id");
                statement.setInt(1, appID);
                // Null names are bound as given, so a new row keeps null for an absent enterprise
                // or web application.
                statement.setString(2, entAppName);
                statement.setString(3, webAppName);
                statement.executeUpdate();
                // Committed here, separately from any caller's work, so the new application row
                // persists even if the caller's own statement later fails.
                connection.commit();
            }

            if (debug.ON) debug.out("Create new app id: " + appID);
        }
        catch (SQLException se) {
            tryException = se;

            try {
                debug.out("Rollback create credential application id, because: ", se);
                connection.rollback();
            }
            catch (Throwable ignore) {
                debug.out("Exception rolling back connection: ", ignore);
            }
        }
        finally {
            cleanup(connection, resultSet, statement, tryException);
        }
        return appID;
    }

    // -- Utility methods -----------------------------------------------------

    private static Connection getConnection() throws SQLException {
        // The DataSource is looked up once and then cached. A NamingException becomes an
        // IllegalArgumentException, which is unchecked, so no caller's SQLException handler
        // catches it.
        if (dataSource == null) {
            //lookup the dataSource in jndi. If not found, fail with an IllegalArgumentException.
            try {
                dataSource = JndiHelper.lookupDataSource(DATASOURCE_NAME);
            } catch (NamingException ne) {
                throw new IllegalArgumentException("Could not find DataSource JDBC Persistence Manager in JNDI: " + DATASOURCE_NAME);
            }
        }
        Connection connection = dataSource.getConnection();
        // Auto-commit is off, so each writing method must call commit itself. Rollback in the
        // catch blocks relies on this as well.
        connection.setAutoCommit(false);

        return connection;
    }

    private static PreparedStatement getPreparedStatement(Connection conn, String key) throws MissingResourceException, SQLException {
        // Throws MissingResourceException, which is unchecked, for an unknown key. Callers' catch
        // blocks do not handle it, but their finally blocks still close the connection.
        return conn.prepareStatement(sqlBundle.getString(key));
    }

    /**
     * Closes the given resources and rethrows the first SQLException,
     * preferring the one passed in.
     */
    private static void cleanup(Connection connection,
                                ResultSet resultSet,
                                Statement statement,
                                SQLException sqlException)
            throws SQLException {
        // Resources are closed in order: result set, statement, connection. The passed exception
        // takes priority. Otherwise the first close failure is thrown, so if only the statement
        // and the connection both fail to close, the statement's exception is the one raised.
        SQLException throwMe = sqlException;

        if (resultSet != null) {
            try {
                resultSet.close();
            }
            catch (SQLException e) {
                // Later failures are dropped once an exception is held.
                if (throwMe == null) {
                    throwMe = e;
                }
            }
        }

        if (statement != null) {
            try {
                statement.close();
            }
            catch (SQLException e) {
                if (throwMe == null) {
                    throwMe = e;
                }
            }
        }

        // The connection is closed last, after the objects created from it.
        if (connection != null) {
            try {
                connection.close();
            }
            catch (SQLException e) {
                if (throwMe == null) {
                    throwMe = e;
                }
            }
        }

        // Throwing here is how every caller reports its failure. The value is the passed exception
        // or the first close failure.
        if (throwMe != null) {
            throw throwMe;
        }
    }

    private static byte[] streamToBytes(InputStream in) throws IOException {
        int n;
        int count = 0;
        // The stream is read in chunks of up to 4096 bytes. The output buffer starts at 1024 bytes
        // and grows as needed.
        byte[] buff = new byte[4096];
        ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);

        // A null stream, as returned for an SQL NULL column, yields null.
        if (in == null)
            return null;

        // Reads to end of stream. For example, 10000 bytes could arrive as 4096, 4096 and 1808,
        // leaving count at 10000. The stream is not closed here.
        while ((n = in.read(buff)) != -1) {
            bos.write(buff, 0, n);
            // count is kept so the zero-length case below can be told apart without copying the
            // buffer.
            count += n;
        }

        if (count == 0) { // an empty stream is treated the same as a null stream
            return null;
        }
        else {
            return bos.toByteArray();
        }

    }

    // An empty string is stored as a NUL character so that it stays
    // distinguishable from null in the database.
    private static String escapeEmptyString(String s) {
        // Only the exact empty string is replaced. For example, "" becomes NUL_STRING, null stays
        // null, and " " and "a" are unchanged.
        if ("".equals(s)) {
            return NUL_STRING;
        }
        else
            return s;
    }

}
