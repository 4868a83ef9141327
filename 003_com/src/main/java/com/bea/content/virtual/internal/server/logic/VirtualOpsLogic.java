/*
 * Server-side logic for virtual content nodes that hands all storage to a persister chosen for the
 * environment and adds the rules around it. Creation checks that the node id is not already
 * stored. An update replaces the node's role assignments, diffs the stored current version against
 * the incoming one into add, remove and update lists, and writes them in delete, create, update
 * order before saving the node row. Binary values are wrapped in digest and size streams before
 * they are written, and their MD5 checksum and size are saved once the persister has read them.
 */
package com.bea.content.virtual.internal.server.logic;

import com.bea.content.BinaryHelper;
import com.bea.content.ID;
import com.bea.content.NoSuchNodeException;
import com.bea.content.NodeExistsException;
import com.bea.content.Property;
import com.bea.content.RepositoryException;
import com.bea.content.expression.Search;
import com.bea.content.federated.ContentJob;
import com.bea.content.internal.server.common.SizeInputStream;
import com.bea.content.internal.server.dao.Environ;
import com.bea.content.internal.server.dao.io.NonResettableDigestInputStream;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.virtual.i18n.VirtualExceptionTextFormatter;
import com.bea.content.virtual.internal.client.common.AssignedToRoleData;
import com.bea.content.virtual.internal.client.common.NodeData;
import com.bea.content.virtual.internal.client.common.PropertyData;
import com.bea.content.virtual.internal.client.common.ValueData;
import com.bea.content.virtual.internal.client.common.VersionData;
import com.bea.content.virtual.internal.client.common.VersionPropertyData;
import com.bea.content.virtual.internal.client.common.Virtual;
import com.bea.content.virtual.internal.server.persister.IVirtualPersister;
import com.bea.content.virtual.internal.server.persister.PersisterFactory;
import com.bea.p13n.util.debug.Debug;

import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VirtualOpsLogic {

    /**
     * Does all the storage; obtained once per instance from the factory for the given environment.
     */
    private IVirtualPersister np;

    private static final Debug DEBUG = Debug.getInstance(VirtualOpsLogic.class);

    private static final VirtualExceptionTextFormatter textFormatter = new VirtualExceptionTextFormatter();

    public VirtualOpsLogic(Environ env) {
        np = PersisterFactory.getVirtualPersister(env);
    }

    public void create(NodeData data) throws RepositoryException, NodeExistsException {
        createNode(data);
    }

    /**
     * findByPrimaryKey throws NoSuchNodeException when nothing is stored under the id, which is
     * the normal path here; only a found node raises NodeExistsException, reported with the data's
     * name.
     */
    private void createNode(NodeData data) throws RepositoryException, NodeExistsException {
        if (DEBUG.ON) {
            DEBUG.out("creating virtual node: " + data);
        }

        try {
            Virtual node = findByPrimaryKey(data.getNodeId());
            if (node != null) {
                throw new NodeExistsException(textFormatter.createNodeError(data.getName()));
            }
        } catch (NoSuchNodeException e) {
            // fall through
        }

        np.createNode(data);
    }

    /**
     * Order matters: roles are replaced first, then versions and properties are reconciled against
     * the stored node, and only then is the node row written. The node must already exist,
     * otherwise findByPrimaryKey throws before anything changes.
     */
    public void update(Virtual virtual) throws RepositoryException, NoSuchNodeException {
        if (DEBUG.ON) {
            DEBUG.out("_______ update virtual called");
        }

        NodeData data = virtual.getData();
        Virtual oldVirtual = findByPrimaryKey(data.getNodeId());

        updateRoles(data.getNodeId(), data.getAssignedRoles());

        VersionData oldVersion = oldVirtual.getCurrentVersion(true);

        if (DEBUG.ON) {
            DEBUG.out("oldVersion: " + oldVersion);
            DEBUG.out("newVersion: " + data.getCurrentVersion());
        }

        updateVersionAndPropertiesAndValues(oldVersion, data.getCurrentVersion());

        updateNode(data);
    }

    /**
     * Wraps the persister's NodeData in a new Virtual; a null result becomes NoSuchNodeException
     * instead of a null return.
     */
    public Virtual findByPrimaryKey(String primaryKey) throws RepositoryException, NoSuchNodeException {
        NodeData data = np.retrieveNodeById(primaryKey);

        if (data == null) {
            throw new NoSuchNodeException(textFormatter.nodeFindByIdFailed(primaryKey));
        }
        Virtual virtual = new Virtual();
        virtual.setData(data);
        return virtual;
    }

    private void updateNode(NodeData data) throws RepositoryException {
        np.updateNode(data);
    }

    private void updateBlobValue(String propertyId, InputStream is) throws RepositoryException {
        np.updateBlobValue(propertyId, is);
    }

    public void updateVersion(VersionData data) throws RepositoryException {
        np.updateVersion(data);
    }

    /**
     * Replaces rather than merges: every role row for the node is deleted, then the given ones
     * inserted, so a null collection leaves the node with no roles.
     */
    private void updateRoles(String nodeId, Collection<AssignedToRoleData> roles) throws RepositoryException {
        this.deleteAssignedRoles(nodeId);
        this.insertAssignedRoles(roles);
    }

    public void delete(String nodeId) throws RepositoryException {
        np.delete(nodeId);
    }

    public Collection<AssignedToRoleData> getAssignedRoles(String nodeId) throws RepositoryException {
        return np.retrieveAssignedRoles(nodeId);
    }

    /**
     * Each returned version gets its properties from a separate persister query, so a page of n
     * versions costs n + 1 queries.
     */
    public QueryResult<VersionData> getVersions(String nodeId, QueryCriteria queryCriteria) throws RepositoryException {
        QueryResult<VersionData> versions = np.retrieveVersions(nodeId, queryCriteria);

        //need to get all version properties
        for (VersionData version : versions.results()) {
            //now set version properties
            Collection<VersionPropertyData> vProperties = getVersionProperties(version);
            version.setVersionProperties(vProperties);
        }
        return versions;
    }

    public int getVersionCount(String nodeId) throws RepositoryException {
        return np.getVersionCount(nodeId);
    }

    /**
     * Unlike the findLatest methods, a missing version is an error here rather than a null result.
     */
    public VersionData findVersion(String nodeId, String versionId) throws RepositoryException {
        VersionData data = np.retrieveVersion(nodeId, versionId);

        if (data == null) {
            throw new RepositoryException(textFormatter.findVersionForNodeError(versionId, nodeId));
        }

        Collection<VersionPropertyData> vProperties = getVersionProperties(data);
        data.setVersionProperties(vProperties);

        return data;
    }

    /**
     * Cheaper check that skips loading the version's properties.
     */
    public boolean versionExists(String nodeId, String versionId) throws RepositoryException {
        VersionData data = np.retrieveVersion(nodeId, versionId);
        return (data != null);
    }

    /**
     * Returns null when the persister finds no version; properties are attached only to a found
     * one. The two methods below follow the same pattern.
     */
    public VersionData findLatestVersionForCheckedOutUser(String nodeId) throws RepositoryException {
        VersionData data = np.retrieveLatestVersionForCheckedOutUser(nodeId);
        if (data != null) {
            Collection<VersionPropertyData> vProperties = getVersionProperties(data);
            data.setVersionProperties(vProperties);
        }
        return data;
    }

    public VersionData findLatestVersionForNonCheckedOutUser(String nodeId) throws RepositoryException {
        VersionData data = np.retrieveLatestVersionForNonCheckedOutUser(nodeId);
        if (data != null) {

            Collection<VersionPropertyData> vProperties = getVersionProperties(data);
            data.setVersionProperties(vProperties);
        }
        return data;
    }

    public VersionData findLatestPublishedVersion(String nodeId) throws RepositoryException {
        VersionData data = np.retrieveLatestPublishedVersion(nodeId);
        if (data != null) {
            Collection<VersionPropertyData> vProperties = getVersionProperties(data);
            data.setVersionProperties(vProperties);
        }
        return data;
    }

    public Collection<NodeData> getNodes() throws RepositoryException {

        return np.retrieveNodes();
    }

    public String findLastUpdateUser(String nodeId) throws RepositoryException {

        return np.getLastUpdateUser(nodeId);
    }

    public QueryResult<NodeData> getNodesForAssignedRolesOrUser(List<String> roles, String username, QueryCriteria queryCriteria) throws RepositoryException {
        return np.retrieveNodesForAssignedRolesOrUser(roles, username, queryCriteria);
    }

    public QueryResult<NodeData> getCheckedOutNodesForUser(String username, QueryCriteria queryCriteria) throws RepositoryException {
        return np.retrieveCheckedOutNodesForUser(username, queryCriteria);
    }

    public QueryResult<NodeData> getNodesForOnlyAssignedRolesOrUser(List<String> roles, String username, QueryCriteria queryCriteria) throws RepositoryException {
        return np.retrieveNodesForOnlyAssignedRolesOrUser(roles, username, queryCriteria);
    }

    public Collection<PropertyData> getPropertiesForVersion(String nodeId, String versionId) throws RepositoryException {
        return np.retrievePropertiesForNodeAndVersion(nodeId, versionId);
    }

    public Collection<VersionPropertyData> getVersionPropertiesForProperty(String nodeId, String propertyId) throws RepositoryException {
        return np.retrieveVersionPropertiesForProperty(nodeId, propertyId);
    }

    /**
     * Any search path makes the call fail; only a search with no paths, or an empty path list,
     * reaches the persister.
     */
    public List<VersionData> search(Search search) throws RepositoryException {
        if (search.getSearchPaths() != null && search.getSearchPathsIterator().hasNext()) {
            throw new RepositoryException(textFormatter.pathsNotSupported());
        }
        List<VersionData> results = np.search(search);
        
        return results;
    }

    public InputStream getPropertyValueBytes(String propertyId, boolean shouldStream) throws RepositoryException {
        return np.getPropertyValueBytes(propertyId, shouldStream);
    }

    /**
     * Null means there are no roles to insert, so the delete done before it leaves none.
     */
    private void insertAssignedRoles(Collection<AssignedToRoleData> roles) throws RepositoryException {
        if (roles != null) {
            np.createAssignedRoles(roles);
        }
    }

    private void deleteAssignedRoles(String nodeId) throws RepositoryException {
        np.deleteAssignedRoles(nodeId);
    }

    /**
     * Diffs the stored current version against the incoming one by comparing version ids as
     * integers, so both ids must be decimal strings. Equal ids update the version and diff its
     * property links; a higher new id, e.g. old 3 and new 4, inserts version 4 with all its links
     * and leaves 3 in place; a null new version or a lower new id deletes the old version and its
     * links. The links are then turned into property and value rows and written.
     */
    private void updateVersionAndPropertiesAndValues(VersionData oldVersion, VersionData newVersion) throws RepositoryException {

        Collection<VersionData> addVersions = new ArrayList<VersionData>();
        Collection<VersionData> removeVersions = new ArrayList<VersionData>();
        Collection<VersionData> updateVersions = new ArrayList<VersionData>();
        Collection<VersionPropertyData> addVersionProperties = new ArrayList<VersionPropertyData>();
        Collection<VersionPropertyData> removeVersionProperties = new ArrayList<VersionPropertyData>();
        Collection<VersionPropertyData> updateVersionProperties = new ArrayList<VersionPropertyData>();
        Collection<PropertyData> addProperties = new ArrayList<PropertyData>();
        Collection<String> removeProperties = new ArrayList<String>();
        Collection<PropertyData> updateProperties = new ArrayList<PropertyData>();
        List<ValueData> addValues = new ArrayList<ValueData>();
        List<ValueData> updateValues = new ArrayList<ValueData>();

        // Starts at 1 so that a null new version falls through to the delete branch.
        int result = 1; // assume it's greater than, i.e. the old version needs to be deleted

        // without a new version the old version is removed
        if (newVersion != null) {
            Integer oldId = Integer.valueOf(oldVersion.getVersionId());
            Integer newId = Integer.valueOf(newVersion.getVersionId());

            result = oldId.compareTo(newId);
        }

        if (result == 0) {
            updateVersions.add(newVersion);
            Collection<VersionPropertyData> oldVersionProperties = oldVersion.getVersionProperties();
            Collection<VersionPropertyData> newVersionProperties = newVersion.getVersionProperties();

            // Splits the old and new links into remove, update and add lists.
            populateUpdatedVersionProperties(oldVersionProperties,
                    newVersionProperties,
                    addVersionProperties,
                    removeVersionProperties,
                    updateVersionProperties);
                
        } else if (result < 0) { // less than, so carry out an insert
            addVersions.add(newVersion);
            // for our version properties, we need to add all that exist,
            // no need to do any update checks
            if (newVersion != null) {
                addVersionProperties.addAll(newVersion.getVersionProperties());
            }
        } else { // greater than so do a delete of the old version
            removeVersions.add(oldVersion);
            removeVersionProperties.addAll(oldVersion.getVersionProperties());
        }

        // before we remove or add properties, check if they don't already exist for another version
        // now check which properties we need to remove and which properties are being added or updated.
        // separate added versionProperties from updated versionProperties and then update the properties
        // based upon this.
        checkRemoveProperties(oldVersion.getNodeId(), removeProperties, removeVersionProperties);
        // Runs once for the added links and once for the kept ones, into the same lists; whether a
        // property is inserted or updated depends on the old version, not on which list its link
        // came from.
        checkAddUpdateProperties(oldVersion, addProperties, addValues, updateProperties, updateValues, addVersionProperties);
        checkAddUpdateProperties(oldVersion, addProperties, addValues, updateProperties, updateValues, updateVersionProperties);

        // first remove the versions, versionProperties and properties (and values)
        np.deleteVersionProperties(removeVersionProperties);
        // Rows go links first, then values, then the properties found to be unused, then versions,
        // so the links referring to a property or version are gone before it is.
        np.deleteValuesForProperties(removeProperties);
        np.deleteProperties(removeProperties);
        np.deleteVersions(removeVersions);

        // add the versions, versionProperties and properties (and values)
        np.createVersionsPropertiesAndValues(oldVersion.getNodeId(), addVersions, addProperties, addValues, addVersionProperties);
        // Blob contents are streamed only after their rows exist, and checksums come after that
        // because the size and digest streams hold their totals only once the persister has read
        // the data through them.
        updateBlobValues(addValues);
        updateBinaryPropertyChecksums(addProperties);


        //update the versions, versionProperties, properties (and values)
        np.updateVersions(updateVersions);
        np.updateProperties(updateProperties);
        np.updateValues(updateValues);
        // Same order for updated values: rows first, then blob contents, then checksums from the
        // streams just read.
        updateBlobValues(updateValues);
        updateBinaryPropertyChecksums(updateProperties);
    }

    /**
     * Loads every stored link for the node and, for each link being removed, counts the links with
     * the same property id. A count of exactly one means that link is the property's last, so the
     * property id is queued for deletion; a property shared by versions 3 and 4 counts 2 and
     * stays. This counts what is in storage, so it must run before the links are deleted.
     */
    private void checkRemoveProperties(String nodeId, Collection<String> removeProperties,
            Collection<VersionPropertyData> removeVersionProperties) throws RepositoryException {

        Collection<VersionPropertyData> currentVersionProperties =
                np.retrieveVersionPropertiesForNode(nodeId);
        for (VersionPropertyData versionProperty : removeVersionProperties) {
            int count = 0;
            for (VersionPropertyData currentVersionProperty : currentVersionProperties) {
                if (versionProperty.getPropertyId().equals(currentVersionProperty.getPropertyId())) {
                    count++;
                }
            }

            if (count == 1) {
                //should be no more left, only to be removed version property
                removeProperties.add(versionProperty.getPropertyId());
            }
        }
    }

    /**
     * Only dirty properties are written. A property is an update when the old version already has
     * a link with its id, otherwise an insert; e.g. new version 4 reusing property p7 of version 3
     * updates p7. Binary streams are wrapped first so their size and checksum can be read after
     * they are written.
     */
    private void checkAddUpdateProperties(VersionData oldVersion,
            Collection<PropertyData> addProperties,
            List<ValueData> addValues,
            Collection<PropertyData> updateProperties,
            List<ValueData> updateValues,
            Collection<VersionPropertyData> versionProperties) throws RepositoryException {
        for (VersionPropertyData versionProperty : versionProperties) {

            PropertyData property = versionProperty.getProperty();
            if (property.isDirty()) {

                // in case this is a binary property, wrap the data with the appropriate streams
                // to get the size and checksums.
                this.wrapInputStream(property);

                if (oldVersion.getVersionProperty(property.getPropertyId()) == null) {
                    //wasn't there, so add it
                    addProperties.add(property);
                    addValues.addAll(property.getValues());
                } else {
                    // was there, so update it
                    updateProperties.add(property);
                    updateValues.addAll(property.getValues());
                }
            }
        }
    }

    /**
     * Pairs old and new links with equals, which matches on property and version ids. Unmatched
     * old links go to remove, a matched pair puts the new object in update, and unmatched new
     * links go to add; old {A, B} and new {B, C} give remove A, update B, add C. Each pass scans
     * the other collection, so the cost grows with the product of the two sizes.
     */
    private void populateUpdatedVersionProperties(
            Collection<VersionPropertyData> oldVersionProperties,
            Collection<VersionPropertyData> newVersionProperties,
            Collection<VersionPropertyData> addVersionProperties,
            Collection<VersionPropertyData> removeVersionProperties,
            Collection<VersionPropertyData> updateVersionProperties) {

        for (VersionPropertyData oldVersionProperty : oldVersionProperties) {
            // search
            boolean found = false;
            VersionPropertyData newVersionProp = null;
            for (VersionPropertyData newVersionProperty : newVersionProperties) {
                if (newVersionProperty.equals(oldVersionProperty)) {
                    // property still exists, so update
                    found = true;
                    newVersionProp = newVersionProperty;
                    break;
                }
            }

            // if not found then delete
            if (!found) {
                if (DEBUG.ON) {
                    DEBUG.out("!found, oldVersionProperty: " + oldVersionProperty);
                }

                removeVersionProperties.add(oldVersionProperty);
            } else {
                if (DEBUG.ON) {
                    DEBUG.out("found, oldVersionProperty: " + oldVersionProperty);
                    DEBUG.out("found, newVersionProp: " + newVersionProp);
                }

                updateVersionProperties.add(newVersionProp);
            }
        }

        for (VersionPropertyData newVersionProperty : newVersionProperties) {

            boolean found = false;
            for (VersionPropertyData oldVersionProperty : oldVersionProperties) {
                if (oldVersionProperty.equals(newVersionProperty)) {
                    // property was already there, so leave as is
                    found = true;
                    break;
                }
            }

            // if not found then an insert is required.
            if (!found) {
                if (DEBUG.ON) {
                    DEBUG.out("!found, newVersionProperty: " + newVersionProperty);
                }

                addVersionProperties.add(newVersionProperty);
            }
        }
    }

    private Collection<VersionPropertyData> getVersionProperties(VersionData data) throws RepositoryException {
        return np.retrieveVersionPropertiesForVersion(data.getNodeId(), data.getVersionId());
    }

    /**
     * Only values carrying a binary stream are sent as blob content, keyed by their property id.
     */
    private void updateBlobValues(Collection<ValueData> values) throws RepositoryException {
        for (ValueData value : values) {
            if (value.getBinaryValue() != null) {
                updateBlobValue(value.getPropertyId(), value.getBinaryValue());
            }
        }
    }
    
    /**
     * Reads size and MD5 back from the wrapper streams set up in wrapInputStream, so it must run
     * after the blob was written. Only dirty binary properties are considered, and values whose
     * checksum was set manually keep it. Qualifying values are sent in one batch update, and
     * nothing is sent when none qualify.
     */
    private void updateBinaryPropertyChecksums(Collection<PropertyData> properties) throws RepositoryException {
        if (properties == null || properties.size() == 0) {
            return;
        }
        Set<ValueData> binaryValuesSet = new HashSet<ValueData>();
         
        for (PropertyData property : properties) {
            // sanity; type 5 is binary
            if (property == null || !( property.getType() == Property.BINARY ) || !property.isDirty() || property.getValues() == null) {
                continue;
            }
            
            List<ValueData> valueDataList = property.getValues();
            for (ValueData valueData : valueDataList) {
                if (valueData == null || valueData.getBinaryValue() == null ||  valueData.isChecksumManuallySet()) {
                    continue;
                }
                InputStream is = valueData.getBinaryValue();
                // These casts assume wrapInputStream wrapped the value as a size stream around a
                // digest stream.
                SizeInputStream sizeInputStream = (SizeInputStream)is;
                long binarySize = sizeInputStream.getSize();
                DigestInputStream digestInputStream = (DigestInputStream) sizeInputStream.getDecoratedStream();
                MessageDigest digest = digestInputStream.getMessageDigest();
                String checksum = BinaryHelper.getChecksum(digest);
                valueData.setBinaryChecksum(checksum);
                valueData.setBinarySize((int)binarySize);
                binaryValuesSet.add(valueData);
            }
        }
        
        if (binaryValuesSet.size() > 0) {
            List<ValueData> binaryValuesList = new ArrayList<ValueData>(binaryValuesSet);
            np.updateValues(binaryValuesList);
        }
    }
    
    /**
     * Wraps the property's binary value as a size stream over a non-resettable MD5 digest stream,
     * so reading it for storage also counts the bytes and feeds the digest. A value already
     * wrapped this way is left as it is, so a repeat call does not nest the wrappers. Non-binary
     * properties and a null stream are skipped.
     */
    private void wrapInputStream(PropertyData property) throws RepositoryException
    {
        // only binary properties (type 5) are wrapped
        if (property.getType() != Property.BINARY)
            return;

        InputStream stream = property.getValue().getBinaryValue();
        if (stream == null)
            return;

        if (stream  instanceof SizeInputStream)
        {
            InputStream decoratedStream = ((SizeInputStream)stream).getDecoratedStream();
            if (decoratedStream instanceof NonResettableDigestInputStream)
                return;
        }
        
        MessageDigest digest;
        try {
            // A missing MD5 provider becomes a RepositoryException with the checksum-error text.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RepositoryException(textFormatter.createChecksumError(), e);
        }
        // reset just in case
        digest.reset();
        InputStream digestInputStream = new NonResettableDigestInputStream(stream, digest);
        InputStream sizeInputStream = new SizeInputStream(digestInputStream);
        property.getValue().setBinaryValue(sizeInputStream);
    }
    
    /**
     * Sortable and filterable names come from one persister set for versions, and in the same way
     * from one set for nodes below.
     */
    public Set<String> getVersionNativeSortableProperties() throws RepositoryException {
      return np.getVersionNativeSortableFilterableProperties();
    }

    public Set<String> getVersionNativeFilterableProperties() throws RepositoryException {
      return np.getVersionNativeSortableFilterableProperties();
    }

    public Set<String> getVirtualNodeNativeSortableProperties() throws RepositoryException {
      return np.getVirtualNodeNativeSortableFilterableProperties();
    }

    public Set<String> getVirtualNodeNativeFilterableProperties() throws RepositoryException {
        return np.getVirtualNodeNativeSortableFilterableProperties();
    }

    public boolean nodeExistsUsingTypes(Collection<Integer> typeIds) throws RepositoryException {
        return np.nodeExistsUsingTypes(typeIds);
    }

    public boolean nodeExistsUsingType(String repositoryName, Integer typeId) throws RepositoryException {
        return np.nodeExistsUsingType(repositoryName, typeId);
    }

    /**
     * The job methods from here on pass straight through to the persister with no checks of their
     * own.
     */
    public ContentJob createJob(String name, List<ID> nodeIds, String description, int endStatus, Calendar scheduleDate) throws RepositoryException {
        return np.createJob(name, nodeIds, description, endStatus, scheduleDate);
    }

    public QueryResult<ContentJob> getJobList(QueryCriteria queryCriteria) throws RepositoryException {
        return np.getJobList(queryCriteria);
    }

    public String getScheduledJobNameForNode(ID nodeId) throws RepositoryException {
        return np.getScheduledJobNameForNode(nodeId);
    }

    public void deleteJob(String jobName) throws RepositoryException {
        np.deleteJob(jobName);
    }
    
    public void cancelJob(String jobName) throws RepositoryException {
        np.cancelJob(jobName);
    }

    public void updateJob(ContentJob job) throws RepositoryException {
        np.updateJob(job);
    }
}
