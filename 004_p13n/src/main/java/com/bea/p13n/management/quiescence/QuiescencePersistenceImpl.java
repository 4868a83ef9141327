package com.bea.p13n.management.quiescence;

import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.util.JndiHelper;
import com.bea.p13n.util.debug.Debug;
import com.bea.p13n.util.jdbc.JdbcHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingException;
import javax.sql.DataSource;

// TODO: Do we really need under the covers methods for this to use the Service?

/**
 * Default implementation of the <code>QuiescencePersistence</code>.
 *
 */
public class QuiescencePersistenceImpl 
    implements QuiescencePersistence
{
    // Logger
    private static final Debug debug = Debug.getInstance(QuiescencePersistenceImpl.class);
    
    // Maps mode name to instance of QuiescenceModeDescriptor.
    protected static final Map<String, QuiescenceModeDescriptor> modeList = new HashMap<String, QuiescenceModeDescriptor>();
    
    // Datasource to use for retrieving connections to the database.
    protected static final String DATA_SOURCE = "p13n.quiescenceDataSource";
    /**
     * Looked up lazily by getDataSource() and shared by every instance once found.
     */
    protected static DataSource dataSource;
   
    // Number of rows to add in one database call
    protected static final int BATCH_SIZE = 100;
    
    // Constants -------------------------------------------------------------  
    
    // Table name
    public static final String TABLE_NAME = "P13N_QUIESCENT_STATE";

    // Columns
    public static final String COL_MODE_NAME = "MODE_NAME";   
    public static final String COL_MODE_ENABLED_USER_NAME = "MODE_ENABLED_USER_NAME";   
    public static final String COL_ENTAPP_NAME = "ENTAPP_NAME";
    public static final String COL_WEBAPP_NAME = "WEBAPP_NAME";
    public static final String COL_RESOURCE_NAME = "RESOURCE_NAME";
    public static final String COL_CAPABILITY_NAME = "CAPABILITY_NAME";
    
    // Static Initializer -----------------------------------------------------
    // ------------------------------------------------------------------------

    static {
        // Fills modeList before any method can run. createStateFromResultSet relies on this to
        // resolve the stored mode names.
        initializeModeDescriptors();
    }

    // QuiescencePersistence methods ------------------------------------------

    /**
     * Saves the current quiescent state.
     *
     * @param state the mode state to save.
     * @throws QuiescencePersistenceException an error in persisting the mode state.
     */
    public void saveState(QuiescenceState state)
    throws QuiescencePersistenceException
    {
        debug.out("Persistence is saving quiescence state.");
        
        // Call deleteState() in case there is state around for this 
        // application already. This will force the current state to 
        // be set.
        deleteState();       
        Connection conn = null;
        PreparedStatement stmt = null;
        
        try {
            
            conn = getConnection();
            // The order of the columns must match parameter indexes 1 to 6 as set in the loop
            // below.
            stmt = conn.prepareStatement("INSERT INTO " + TABLE_NAME +
                " (" + 
                COL_MODE_NAME + ", " +
                COL_MODE_ENABLED_USER_NAME + ", " +
                COL_ENTAPP_NAME + ", " +
                COL_WEBAPP_NAME + ", " +
                COL_RESOURCE_NAME + ", " +
                COL_CAPABILITY_NAME +
                ") VALUES ( ?, ?, ?, ?, ?, ?)");

            // Counts the rows added to the batch since the last executeBatch().
            int count = 0;
            Collection<QuiescenceMode> modes = state.getCurrentModes();
            
            for (QuiescenceMode mode : modes) {
                
                // Extract metadata.
                String modeId = mode.getModeDescriptor().getIdentifier();
                String modeOwner = mode.getOwner();
                
                // Step through locked resource info.
                Collection<QuiescenceResource> resources = mode.getAffectedResources();
                for (QuiescenceResource resource : resources) {
                    
                    count++;

                    // Add to the prepared statement.
                    int n = 1;
                    stmt.setString(n++, modeId);
                    stmt.setString(n++, modeOwner);
                    stmt.setString(n++, resource.getNonNullEntAppName());
                    stmt.setString(n++, resource.getNonNullWebAppName());
                    stmt.setString(n++, resource.getNonNullResourceId());
                    stmt.setString(n++, resource.getNonNullCapability());
                    // Rows are queued here and only sent to the database by executeBatch().
                    stmt.addBatch();
                    
                    // Time to execute the batch?
                    if (count == BATCH_SIZE) {
                        
                        // With BATCH_SIZE 100, a mode with 250 resources is sent in batches of 100
                        // and 100, and the last 50 are flushed after its loop.
                        int[] results = stmt.executeBatch();
                        // Only the first update count is compared with EXECUTE_FAILED. A
                        // BatchUpdateException is a SQLException, so it goes to the catch below
                        // instead.
                        if (results[0] == Statement.EXECUTE_FAILED) {
                            throw new QuiescencePersistenceException("Error encountered while persisting quiescence state: executeBatch() failed");
                        }
                       
                        count = 0;
                        
                    }

                }
                
                // Sends whatever is left at the end of each mode. A batch therefore never holds
                // rows from two modes, and count starts from 0 for the next mode.
                if (count > 0) {
                
                    int[] results = stmt.executeBatch();
                    if (results[0] == Statement.EXECUTE_FAILED) {
                        throw new QuiescencePersistenceException("Error encountered while persisting quiescence state: executeBatch() failed");
                    }   
                    
                    count = 0;
                    
                }
                
            }
            
        } catch (SQLException sqle) {
            throw new QuiescencePersistenceException("Error encountered while persisting quiescence state",sqle);
        } finally {
            // No ResultSet was opened, so only the statement and the connection are closed.
            JdbcHelper.close(null, stmt, conn);
        }
        
    } // method: saveState(QuiescentState)
    

    /**
     * Returns the current quiescent mode state.
     *
     * @return the current quiescent mode state.
     * @throws QuiescencePersistenceException an error in persisting the mode state.
     */
    public QuiescenceState getState()
    throws QuiescencePersistenceException
    {
        debug.out("Persistence is retrieving quiescence state.");
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        try {
            
            conn = getConnection();
            stmt = conn.prepareStatement("SELECT "
                + COL_MODE_NAME + ", " 
                + COL_MODE_ENABLED_USER_NAME + ", "
                + COL_ENTAPP_NAME + ", "
                + COL_WEBAPP_NAME + ", " 
                + COL_RESOURCE_NAME + ", " 
                + COL_CAPABILITY_NAME
                + " FROM " + TABLE_NAME
                + " WHERE " + COL_ENTAPP_NAME + " = ? " 
                + " ORDER BY " + COL_MODE_NAME);            

            // Only rows for this application's non-versioned name are read, which is the same key
            // that deleteState() clears.
            stmt.setString(1, ApplicationHelper.getNonVersionedAppName());
            rs = stmt.executeQuery();            
            // All rows are read before the finally block closes rs, so the state that is returned
            // does not depend on the open cursor.
            return createStateFromResultSet(rs);
            
        } catch (SQLException sqle) {
            throw new QuiescencePersistenceException("Error encountered while retrieving" +
                "quiescence state",sqle);
        } finally {
            JdbcHelper.close(rs, stmt, conn);
        }
    }
 
    /**
     * Deletes existing quiescence state for this application.
     *
     * @throws QuiescencePersistenceException an error in persisting the mode state.
     */    
    public void deleteState()
    throws QuiescencePersistenceException
    {
        debug.out("Persistence is deleting previous quiescence state.");
        Connection conn = null;
        PreparedStatement stmt = null;

        try {
            conn = getConnection();
            stmt = conn.prepareStatement("DELETE FROM " + TABLE_NAME + " WHERE " + COL_ENTAPP_NAME + " = ?");
            stmt.setString(1, ApplicationHelper.getNonVersionedAppName());
            // The number of deleted rows is ignored. Zero rows is not an error.
            stmt.executeUpdate();
        } catch (SQLException sqle) {
            throw new QuiescencePersistenceException("Unable to delete state for application: " + ApplicationHelper.getNonVersionedAppName(),sqle);
        } finally {
            JdbcHelper.close(null, stmt, conn);
        }
        
    } // method: deleteState()

    /**
     * Returns all defined quiescence mode descriptors.
     *
     * @return Collection of QuiescenceModeDescriptor instances.
     */
    public Collection<QuiescenceModeDescriptor> getModeDescriptors()
    throws QuiescencePersistenceException
    {
        // Returns the live values view of the static map, in HashMap order. Callers see all four
        // modes and no others.
        return QuiescencePersistenceImpl.modeList.values();
    }
    
    /**
     *
     * @param resource the resource the descriptors apply to.
     * @return Collection of QuiescenceModeDescriptor instances.
     */
    public Collection<QuiescenceModeDescriptor> getModeDescriptors(QuiescenceResource resource)
    throws QuiescencePersistenceException {
        // A new list is built on each call. It is empty when no mode allows the resource.
        Collection<QuiescenceModeDescriptor> applicableModes = new ArrayList<QuiescenceModeDescriptor>();
        // Check each defined mode to see if it's allowed for the resource.
        // Add it to the set of applicable modes if it can be applied to the resource.
        for (QuiescenceModeDescriptor descriptor : QuiescencePersistenceImpl.modeList.values()) {
            if (descriptor.isResourceAllowed(resource) == true) {
                applicableModes.add(descriptor);
            }
        }
        return applicableModes;
    }
    
    /**
     * Retrieves a quiescence mode descriptor based upon the passed mode identifier

     * @param modeName the Strong identifier for the mode to retrieve.
     * @return a valid descriptor or null if none exists.
     */
    public QuiescenceModeDescriptor getModeDescriptor(String modeName)
    throws QuiescencePersistenceException
    {
        // Returns null for a name that was not registered in initializeModeDescriptors().
        return QuiescencePersistenceImpl.modeList.get(modeName);
    }        

    // Private methods --------------------------------------------------------
    
    /**
     * Creeates an implementation of an <code>QuiescenceState</code> interface from the contents 
     * of a <code>java.sql.ResultSet</code>.
     *
     * @param rs a recordset containing quiescent state information.
     * @return a QuiescenceState instancew for the contents of the result set.
     */
    private QuiescenceState createStateFromResultSet(ResultSet rs)
    throws QuiescencePersistenceException
    {
        // Groups rows by mode. The first row of a mode sets its owner, and the owners on later
        // rows for that mode are ignored.
        Map<String, QuiescenceMode> modes = new HashMap<String, QuiescenceMode>();
        try {
            // State of current mode.
            while (rs.next()) {
                
                // Pull out mode info from recordset.
                String modeName = rs.getString(COL_MODE_NAME);                
                String modeOwner = rs.getString(COL_MODE_ENABLED_USER_NAME);
                
                // Pull out resource info from recordset.
                String entAppName = rs.getString(COL_ENTAPP_NAME);
                String webAppName = rs.getString(COL_WEBAPP_NAME);
                String resourceName = rs.getString(COL_RESOURCE_NAME);
                String capabilityName = rs.getString(COL_CAPABILITY_NAME);            
                
                // Do we already have state for this mode name?                  
                QuiescenceMode mode = modes.get(modeName);
                if (mode == null) {
                    mode = new QuiescenceMode();
                    // A name in the table that is not one of the registered modes aborts the whole
                    // read, not just that row.
                    QuiescenceModeDescriptor descriptor = getModeDescriptor(modeName);
                    if (descriptor == null) {
                        throw new QuiescencePersistenceException("QuiescenceModeDesctiptor " 
                            + modeName + " could not be found while building quiescence state from persitent store. ");
                    }
                    mode.setModeDescriptor(descriptor);
                    mode.setOwner(modeOwner);
                    // Stored under the descriptor identifier, which equals modeName because
                    // modeList is keyed by identifier. Later rows for the same mode are therefore
                    // found by the lookup above.
                    modes.put(descriptor.getIdentifier(),mode);
                }
                
                QuiescenceResource resource = new QuiescenceResource(entAppName, webAppName, resourceName, capabilityName);
                // Each row adds one resource. Duplicate rows are passed to addResource unchanged.
                mode.addResource(resource);
                
            }
            
        } catch (SQLException sqle) {
            throw new QuiescencePersistenceException("Error encountered while retrieving quiescence state: " +
                    "creating state from ResultSet", sqle);
        }
        
        // The order of the modes follows the HashMap, not the ORDER BY in the query.
        return new QuiescenceStateImpl(modes.values());        
        
    } // method: createStateFromResultSet(ResultSet)

    /**
     * Loads the initial state of the available mode descriptors.
     */
    private static void initializeModeDescriptors() {

        // Handful of declarations for use during initialization.
        QuiescenceModeDescriptor mode = null;
        String modeIdentifier = null;
        String modeDescription = null;
        boolean isDefault = false;
        // These locals are reused for every mode. extraData and catalog stay null for all four
        // modes.
        boolean surviveRedeploy = true;
        boolean accessAllowed = false;
        boolean enableOwnerWrites = false;
        Map extraData = null;
        QuiescenceModeMessageCatalog catalog = null;

        // Mode: Normal ----------------------------------------------------------------------------        
        modeIdentifier = "Normal";
        modeDescription = "The Normal mode allows all read and write activity. This is the standard mode for the application.";
        accessAllowed = true;
        enableOwnerWrites = false;
        // Normal is the only mode flagged default, and getDefaultModeDescriptor() depends on that.
        isDefault  = true;
        surviveRedeploy = true;
       
        mode = new QuiescenceModeDescriptor(modeIdentifier, 
            modeDescription, 
            isDefault, 
            surviveRedeploy,
            accessAllowed, 
            enableOwnerWrites, 
            extraData, 
            catalog);
                
        // Keyed by identifier. Reusing an identifier would replace the earlier descriptor.
        modeList.put(modeIdentifier, mode);
        
        // Mode: Prepare --------------------------------------------------------------------------
        
        modeIdentifier = "Prepare";
        modeDescription = "The Prepare mode allows all read and write activity. However, this resource will soon be set into Blocked mode.";
        accessAllowed = true;
        enableOwnerWrites = false;
        isDefault  = false;
        surviveRedeploy = true;
        
        mode = new QuiescenceModeDescriptor(modeIdentifier,
            modeDescription, 
            isDefault,  
            surviveRedeploy,
            accessAllowed,
            enableOwnerWrites,
            extraData,
            catalog);
                
        modeList.put(modeIdentifier, mode);
        
        // Mode: Blocked --------------------------------------------------------------------------
           
        modeIdentifier = "Blocked";
        modeDescription = "The Blocked mode prevents administrative activity on the resource."; 
        // Blocked and ConsoleLock are the only modes that deny access.
        accessAllowed = false;
        enableOwnerWrites = false;
        isDefault  = false;
        surviveRedeploy = true;
        
        mode = new QuiescenceModeDescriptor(modeIdentifier,
            modeDescription, 
            isDefault, 
            surviveRedeploy,
            accessAllowed, 
            enableOwnerWrites, 
            extraData, 
            catalog);
        
        modeList.put(modeIdentifier, mode);
        
        // Mode: ConsoleLock ----------------------------------------------------------------------
        
        modeIdentifier = "ConsoleLock";
        modeDescription = "The Console Lock mode prevents administrative activity on the resource for all users except the user that set the lock.";
        accessAllowed = false;
        enableOwnerWrites = true;
        isDefault  = false;
        // ConsoleLock is the only mode that does not survive a redeploy and the only one that lets
        // its owner write.
        surviveRedeploy = false;
        
        mode = new QuiescenceModeDescriptor(modeIdentifier, 
            modeDescription, 
            isDefault, 
            surviveRedeploy, 
            accessAllowed,
            enableOwnerWrites,
            extraData,
            catalog);   
        
        modeList.put(modeIdentifier, mode);   
        
    } // method: initializeModeDescriptors()
    
    /**
     * Retrieves a connection from the datasource
     * @return a JDBC connection.
     * @throws QuiescencePersistenceException a problem retrieving the connection.
     */
    private static Connection getConnection()
    throws QuiescencePersistenceException
    {
        try {
            // Each call opens a new connection. The caller must close it, as each method does in
            // its finally block.
            return QuiescencePersistenceImpl.getDataSource().getConnection();
        } catch (SQLException sqle) {
            throw new QuiescencePersistenceException("Unable to fetch database connection", sqle);            
        }
    }

    /**
     * Retrieves a reference to the datasctruce used for this component.
     *
     * @return a reference to the datasource used by the component.
     * @throws QuiescencePersistenceException an error looking up the datasource.
     */
    private static DataSource getDataSource()
    throws QuiescencePersistenceException
    {
        // A failed lookup is not cached, so the next call tries again.
        if (QuiescencePersistenceImpl.dataSource == null) {
            try {
                QuiescencePersistenceImpl.dataSource = 
                    (DataSource) JndiHelper.lookupDataSource(DATA_SOURCE);                
            } catch (NamingException ne) {
                throw new QuiescencePersistenceException("Unable to fetch DataSource: "
                    + DATA_SOURCE,ne);
            }
        }
        return QuiescencePersistenceImpl.dataSource;
    }    
}
