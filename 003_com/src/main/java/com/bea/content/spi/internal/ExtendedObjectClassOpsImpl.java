/*
 * Stores and reads the repository's content types through SQL on CM_OBJECT_CLASS,
 * CM_PROPERTY_DEFINITION and CM_PROPERTY_CHOICE. Public operations that touch the tables run their
 * steps inside store.tx, all on the one connection c it supplies. Writes follow one path:
 * existing() checks the class, checkNameFree() guards the name, insertDefinition() or
 * updateDefinition() write a definition row and pass its choices to saveChoices(), and stored rows
 * the caller no longer lists are deleted. Reads go through query() and load() into
 * toObjectClass(), which uses definitions() to merge the parent chain and toDefinition() and
 * choices() to build each definition. Writes that return a class or definition re-read it from the
 * tables, so the caller gets the IDs store.nextId() assigned.
 */
package com.bea.content.spi.internal;

import com.bea.content.BinaryValue;
import com.bea.content.ID;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.NoSuchPropertyChoiceException;
import com.bea.content.NoSuchPropertyDefinitionException;
import com.bea.content.NoSuchPropertyException;
import com.bea.content.ObjectClass;
import com.bea.content.ObjectClassExistsException;
import com.bea.content.ObjectClassInUseException;
import com.bea.content.Property;
import com.bea.content.PropertyChoice;
import com.bea.content.PropertyDefinition;
import com.bea.content.PropertyDefinitionExistsException;
import com.bea.content.RepositoryException;
import com.bea.content.spi.ExtendedObjectClassOps;
import com.bea.content.spi.FilterCriteria;
import com.bea.content.spi.QueryCriteria;
import com.bea.content.spi.QueryResult;
import com.bea.content.spi.SortCriteria;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The content types of the repository: object classes (CM_OBJECT_CLASS) with their property
 * definitions (CM_PROPERTY_DEFINITION) and choices (CM_PROPERTY_CHOICE). A class inherits the
 * definitions of its parent class that it does not define again. Sorting and filtering of lists are
 * left to the caller (no native sortable or filterable properties).
 */
public class ExtendedObjectClassOpsImpl implements ExtendedObjectClassOps {
    private static final long serialVersionUID = 1L;

    /**
     * Ends with the FROM clause, so query() only appends a WHERE or ORDER BY part that starts with
     * a space. The column order fixes the indexes toObjectClass reads: 0 ID, 1 name, 2 parent, 3
     * description, 4 abstract, 5 searchable, 6 and 7 dates, 8 workflow.
     */
    private static final String CLASS_COLUMNS = "OBJECT_CLASS_ID, OBJECT_CLASS_NAME, PARENT_OBJECT_CLASS_ID, "
        + "DESCRIPTION, IS_ABSTRACT, IS_SEARCHABLE, CM_CREATION_DATE, CM_MODIFIED_DATE, WORKFLOW_ID FROM CM_OBJECT_CLASS";
    /**
     * Column order fixes the indexes in toDefinition: 0 ID, 1 name, 2 type, 3 reference, 4
     * description, 5 nested class, 6 read-only, 7 restricted, 8 mandatory, 9 multi-valued, 10
     * primary, 11 searchable.
     */
    private static final String DEFINITION_COLUMNS = "PROPERTY_DEFINITION_ID, PROPERTY_NAME, PROPERTY_TYPE, "
        + "REFERENCE, DESCRIPTION, NESTED_OBJECT_CLASS_ID, IS_READ_ONLY, IS_RESTRICTED, IS_MANDATORY, "
        + "IS_MULTI_VALUED, IS_PRIMARY, IS_SEARCHABLE FROM CM_PROPERTY_DEFINITION";

    /**
     * Source of the connections, the new IDs, the ID objects built from stored numbers and the
     * repository name used in error messages.
     */
    private final RepositoryStore store;

    ExtendedObjectClassOpsImpl(RepositoryStore store) {
        this.store = store;
    }

    public ObjectClass createObjectClass(ObjectClass objectClass) throws RepositoryException {
        return store.tx(c -> {
            // Names must be unique across all classes; the same check guards rename and save
            // through checkNameFree.
            if (!query(c, " WHERE OBJECT_CLASS_NAME = ?", objectClass.getName()).isEmpty()) {
                throw new ObjectClassExistsException("Object class " + objectClass.getName() + " exists in "
                                                     + store.repositoryName);
            }
            // The ID comes from the store rather than the table, so the definitions inserted below
            // can use it as their OBJECT_CLASS_ID before anything is read back.
            long id = store.nextId();
            // Creation and modified dates both start at now; WORKFLOW_ID is not written here, and
            // parent() turns a missing parent into a NULL column, which makes a root class.
            RepositoryStore.update(c, "INSERT INTO CM_OBJECT_CLASS (OBJECT_CLASS_ID, OBJECT_CLASS_NAME, "
                + "PARENT_OBJECT_CLASS_ID, DESCRIPTION, IS_ABSTRACT, IS_SEARCHABLE, CM_CREATION_DATE, "
                + "CM_MODIFIED_DATE) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", id, objectClass.getName(),
                parent(objectClass), objectClass.getDescription(), RepositoryStore.flag(objectClass.isAbstract()),
                RepositoryStore.flag(objectClass.isSearchable()), RepositoryStore.now(), RepositoryStore.now());
            int position = 0;
            // Only the caller's own definitions are stored; inherited ones stay with the parent.
            // Their order in the array becomes ORDERED_POSITION 0, 1, 2 and so on.
            for (PropertyDefinition pd : ownDefinitions(objectClass)) {
                insertDefinition(c, id, pd, position++);
            }
            // Re-reading gives the caller the stored IDs and the merged inherited definitions.
            return load(c, id);
        });
    }

    public ObjectClass renameObjectClass(ID id, String newName) throws RepositoryException {
        return store.tx(c -> {
            long uid = existing(c, id);
            // The class's own uid is excluded, so renaming a class to the name it already has
            // succeeds.
            checkNameFree(c, newName, uid);
            RepositoryStore.update(c, "UPDATE CM_OBJECT_CLASS SET OBJECT_CLASS_NAME = ?, CM_MODIFIED_DATE = ? "
                + "WHERE OBJECT_CLASS_ID = ?", newName, RepositoryStore.now(), uid);
            return load(c, uid);
        });
    }

    public ObjectClass getObjectClass(ID id) throws NoSuchObjectClassException {
        // load throws NoSuchObjectClassException when no row has this uid.
        return store.tx(c -> load(c, RepositoryStore.uid(id)));
    }

    public ObjectClass getObjectClass(String objectClassName) throws RepositoryException {
        return store.tx(c -> {
            List<Object[]> rows = query(c, " WHERE OBJECT_CLASS_NAME = ?", objectClassName);
            if (rows.isEmpty()) {
                throw new NoSuchObjectClassException("No object class " + objectClassName + " in "
                                                     + store.repositoryName);
            }
            // Takes the first row; createObjectClass and checkNameFree keep names unique, so there
            // is only one.
            return toObjectClass(c, rows.get(0));
        });
    }

    public void deleteObjectClass(ID id) throws RepositoryException {
        store.tx(c -> {
            long uid = existing(c, id);
            // Refuses the delete while any node uses the class, any class names it as parent, or
            // any definition nests it; all three are checked before a row is removed.
            if (!RepositoryStore.query(c, "SELECT NODE_ID FROM CM_NODE WHERE OBJECT_CLASS_ID = ?", uid).isEmpty()
                || !query(c, " WHERE PARENT_OBJECT_CLASS_ID = ?", uid).isEmpty()
                || !RepositoryStore.query(c, "SELECT PROPERTY_DEFINITION_ID FROM CM_PROPERTY_DEFINITION "
                                          + "WHERE NESTED_OBJECT_CLASS_ID = ?", uid).isEmpty()) {
                throw new ObjectClassInUseException("Object class " + uid + " of " + store.repositoryName
                                                    + " is used by nodes, subclasses or nested properties");
            }
            // Each definition is removed with its choices before the class row goes, so no
            // definition is left naming a deleted class.
            for (Object[] def : RepositoryStore.query(c, "SELECT PROPERTY_DEFINITION_ID FROM "
                                                      + "CM_PROPERTY_DEFINITION WHERE OBJECT_CLASS_ID = ?", uid)) {
                deleteDefinition(c, RepositoryStore.num(def[0]));
            }
            RepositoryStore.update(c, "DELETE FROM CM_OBJECT_CLASS WHERE OBJECT_CLASS_ID = ?", uid);
            return null;
        });
    }

    public ObjectClass[] getObjectClasses() {
        return store.tx(c -> {
            List<ObjectClass> list = new ArrayList<ObjectClass>();
            // Each row is turned into a full class, so every class also walks its own parent chain
            // in definitions().
            for (Object[] row : query(c, " ORDER BY OBJECT_CLASS_NAME")) {
                list.add(toObjectClass(c, row));
            }
            return list.toArray(new ObjectClass[list.size()]);
        });
    }

    public ObjectClass[] getObjectClasses(QueryCriteria queryCriteria) {
        // Returns the same name-ordered list of every class as the call without criteria.
        return getObjectClasses();
    }

    public QueryResult<ObjectClass> getChildObjectClasses(ID objectClassId, QueryCriteria queryCriteria)
        throws RepositoryException {
        return store.tx(c -> {
            long uid = existing(c, objectClassId);
            List<ObjectClass> list = new ArrayList<ObjectClass>();
            // Only direct children match; grandchildren name the child, not this class, as parent.
            for (Object[] row : query(c, " WHERE PARENT_OBJECT_CLASS_ID = ? ORDER BY OBJECT_CLASS_NAME", uid)) {
                list.add(toObjectClass(c, row));
            }
            // The list is in name order from the SQL, yet it is reported as unsorted and
            // unfiltered so the caller applies its own criteria.
            return new QueryResult<ObjectClass>(list, SortCriteria.UNSORTED, FilterCriteria.UNFILTERED);
        });
    }

    public ObjectClass save(ObjectClass objectClass) throws RepositoryException {
        return store.tx(c -> {
            // The class must already be stored; a class without a stored ID gets
            // NoSuchObjectClassException, not an insert.
            long uid = existing(c, objectClass.getId());
            checkNameFree(c, objectClass.getName(), uid);
            RepositoryStore.update(c, "UPDATE CM_OBJECT_CLASS SET OBJECT_CLASS_NAME = ?, PARENT_OBJECT_CLASS_ID = ?, "
                + "DESCRIPTION = ?, IS_ABSTRACT = ?, IS_SEARCHABLE = ?, CM_MODIFIED_DATE = ? WHERE OBJECT_CLASS_ID = ?",
                objectClass.getName(), parent(objectClass), objectClass.getDescription(),
                RepositoryStore.flag(objectClass.isAbstract()), RepositoryStore.flag(objectClass.isSearchable()),
                RepositoryStore.now(), uid);
            // Collects the IDs of the definitions the caller still lists, so the loop below can
            // drop the rest.
            Set<Long> kept = new HashSet<Long>();
            int position = 0;
            for (PropertyDefinition pd : ownDefinitions(objectClass)) {
                long defId = RepositoryStore.uid(pd.getId());
                // A definition is updated in place only when its ID belongs to this class; an
                // unknown ID, a negative one, or one of another class gets a new row. Example:
                // stored 7 and 8, caller lists 8 and a new one, so 8 is updated at position 0, the
                // new one inserted at 1, and 7 deleted.
                if (defId >= 0 && !RepositoryStore.query(c, "SELECT PROPERTY_DEFINITION_ID FROM CM_PROPERTY_DEFINITION "
                    + "WHERE PROPERTY_DEFINITION_ID = ? AND OBJECT_CLASS_ID = ?", defId, uid).isEmpty()) {
                    updateDefinition(c, defId, pd, position++);
                    kept.add(defId);
                } else {
                    kept.add(insertDefinition(c, uid, pd, position++));
                }
            }
            // Runs after all inserts, so the rows just added are in kept and survive. A class
            // whose definitions are null yields an empty own list, and then every stored
            // definition of it is deleted here.
            for (Object[] def : RepositoryStore.query(c, "SELECT PROPERTY_DEFINITION_ID FROM CM_PROPERTY_DEFINITION "
                                                      + "WHERE OBJECT_CLASS_ID = ?", uid)) {
                if (!kept.contains(RepositoryStore.num(def[0]))) {
                    deleteDefinition(c, RepositoryStore.num(def[0]));
                }
            }
            return load(c, uid);
        });
    }

    public PropertyDefinition getPropertyDefinition(ID propertyDefinitionId) throws NoSuchPropertyDefinitionException {
        return store.tx(c -> {
            List<Object[]> rows = RepositoryStore.query(c, "SELECT " + DEFINITION_COLUMNS
                + " WHERE PROPERTY_DEFINITION_ID = ?", RepositoryStore.uid(propertyDefinitionId));
            if (rows.isEmpty()) {
                throw new NoSuchPropertyDefinitionException("No property definition " + propertyDefinitionId);
            }
            // toDefinition alone does not set the NATIVE, INHERITED or OVERRIDDEN type; only
            // definitions() does.
            return toDefinition(c, rows.get(0));
        });
    }

    public PropertyDefinition[] getPropertyDefinitions(ID objectClassId) throws NoSuchObjectClassException {
        // Includes the inherited definitions, not just the rows held by this class.
        return store.tx(c -> definitions(c, existing(c, objectClassId)));
    }

    public PropertyDefinition createPropertyDefinition(ID objectClassId, PropertyDefinition propertyDefinition)
        throws RepositoryException {
        return store.tx(c -> {
            long uid = existing(c, objectClassId);
            // The name is checked only against this class's own rows, so reusing a parent's name
            // is allowed and the new row becomes an override.
            if (!RepositoryStore.query(c, "SELECT PROPERTY_DEFINITION_ID FROM CM_PROPERTY_DEFINITION WHERE "
                + "OBJECT_CLASS_ID = ? AND PROPERTY_NAME = ?", uid, propertyDefinition.getName()).isEmpty()) {
                throw new PropertyDefinitionExistsException("Property definition " + propertyDefinition.getName()
                                                            + " exists in object class " + uid);
            }
            // Appends at the end: with three own definitions at positions 0, 1 and 2 the new one
            // gets 3.
            int position = RepositoryStore.query(c, "SELECT PROPERTY_DEFINITION_ID FROM CM_PROPERTY_DEFINITION "
                                                 + "WHERE OBJECT_CLASS_ID = ?", uid).size();
            long id = insertDefinition(c, uid, propertyDefinition, position);
            // The class's modified date moves with any change to its definitions.
            touch(c, uid);
            return toDefinition(c, RepositoryStore.query(c, "SELECT " + DEFINITION_COLUMNS
                + " WHERE PROPERTY_DEFINITION_ID = ?", id).get(0));
        });
    }

    public PropertyDefinition updatePropertyDefinition(PropertyDefinition propertyDefinition)
        throws RepositoryException {
        return store.tx(c -> {
            long id = RepositoryStore.uid(propertyDefinition.getId());
            // The owning class and the stored position are read first: the position is kept as it
            // is, and the class is needed for touch.
            List<Object[]> rows = RepositoryStore.query(c, "SELECT OBJECT_CLASS_ID, ORDERED_POSITION FROM "
                + "CM_PROPERTY_DEFINITION WHERE PROPERTY_DEFINITION_ID = ?", id);
            if (rows.isEmpty()) {
                throw new NoSuchPropertyException("No property definition " + propertyDefinition.getId());
            }
            // OBJECT_CLASS_ID is not in the update, so a definition can't move to another class
            // this way.
            updateDefinition(c, id, propertyDefinition, (int) RepositoryStore.num(rows.get(0)[1]));
            touch(c, RepositoryStore.num(rows.get(0)[0]));
            return toDefinition(c, RepositoryStore.query(c, "SELECT " + DEFINITION_COLUMNS
                + " WHERE PROPERTY_DEFINITION_ID = ?", id).get(0));
        });
    }

    public void deletePropertyDefinition(ID propertyDefinitionId) throws RepositoryException {
        store.tx(c -> {
            long id = RepositoryStore.uid(propertyDefinitionId);
            // The owning class must be read before deleteDefinition removes the row, or touch
            // would have no ID to update.
            List<Object[]> rows = RepositoryStore.query(c, "SELECT OBJECT_CLASS_ID FROM CM_PROPERTY_DEFINITION "
                                                        + "WHERE PROPERTY_DEFINITION_ID = ?", id);
            if (rows.isEmpty()) {
                throw new NoSuchPropertyException("No property definition " + propertyDefinitionId);
            }
            deleteDefinition(c, id);
            touch(c, RepositoryStore.num(rows.get(0)[0]));
            return null;
        });
    }

    public InputStream getPropertyChoiceBytes(ID choiceId) throws NoSuchPropertyChoiceException {
        return store.tx(c -> {
            List<Object[]> rows = RepositoryStore.query(c, "SELECT BLOB_VALUE FROM CM_PROPERTY_CHOICE "
                + "WHERE PROPERTY_CHOICE_ID = ?", RepositoryStore.uid(choiceId));
            if (rows.isEmpty()) {
                throw new NoSuchPropertyChoiceException("No property choice " + choiceId);
            }
            // The stored blob value is handed to RepositoryStore.stream, which builds the stream
            // the caller reads.
            return RepositoryStore.stream(rows.get(0)[0]);
        });
    }

    public Set<String> getNativeSortableProperties(String objectClass) {
        // The same empty set for any class name; Collections.emptySet can't be added to.
        return Collections.emptySet();
    }

    public Set<String> getNativeFilterableProperties(String objectClass) {
        return Collections.emptySet();
    }

    /** The object class with the ID, with all its property definitions. */
    ObjectClass load(Connection c, long id) throws SQLException, NoSuchObjectClassException {
        // Shared by the writes, which re-read the class after changing it, and by
        // getObjectClass(ID).
        List<Object[]> rows = query(c, " WHERE OBJECT_CLASS_ID = ?", id);
        if (rows.isEmpty()) {
            throw new NoSuchObjectClassException("No object class " + id + " in " + store.repositoryName);
        }
        return toObjectClass(c, rows.get(0));
    }

    /** The definitions of the class: its parent's that it does not define again, then its own. */
    PropertyDefinition[] definitions(Connection c, long objectClassId) throws SQLException {
        // A LinkedHashMap keeps insertion order, and the remove before put moves a redefined name
        // to the end.
        Map<String, PropertyDefinition> byName = new LinkedHashMap<String, PropertyDefinition>();
        Set<Long> seen = new HashSet<Long>();
        List<Long> lineage = new ArrayList<Long>();
        // Walks up from the class to the root, putting each ID at the front, so lineage runs root
        // first. The seen set stops a loop: with A's parent B and B's parent A, lineage is B then
        // A and the walk ends.
        for (Long id = objectClassId; id != null && seen.add(id); ) {
            lineage.add(0, id);
            List<Object[]> row = RepositoryStore.query(c, "SELECT PARENT_OBJECT_CLASS_ID FROM CM_OBJECT_CLASS "
                                                       + "WHERE OBJECT_CLASS_ID = ?", id);
            // A missing class row or a NULL parent ends the walk.
            id = row.isEmpty() || row.get(0)[0] == null ? null : RepositoryStore.num(row.get(0)[0]);
        }
        for (long classId : lineage) {
            // Only rows of the asked-for class count as its own; a middle ancestor's override
            // still comes out as INHERITED.
            boolean own = classId == objectClassId;
            for (Object[] row : RepositoryStore.query(c, "SELECT " + DEFINITION_COLUMNS
                + " WHERE OBJECT_CLASS_ID = ? ORDER BY ORDERED_POSITION", classId)) {
                PropertyDefinition pd = toDefinition(c, row);
                boolean redefined = byName.remove(pd.getName()) != null;
                // Example: root defines x and y, the class defines y and z; the result is x
                // INHERITED, then y OVERRIDDEN and z NATIVE, the class's y replacing the root's.
                pd.setPropertyDefinitionType(!own ? PropertyDefinition.INHERITED
                    : redefined ? PropertyDefinition.OVERRIDDEN : PropertyDefinition.NATIVE);
                byName.put(pd.getName(), pd);
            }
        }
        return byName.values().toArray(new PropertyDefinition[byName.size()]);
    }

    private ObjectClass toObjectClass(Connection c, Object[] row) throws SQLException {
        long id = RepositoryStore.num(row[0]);
        PropertyDefinition[] defs = definitions(c, id);
        // Definitions are built before the class because the constructor takes them.
        ObjectClass oc = new ObjectClass(store.id(id), (String) row[1], null, defs, defs.length > 0);
        // NULL parent and workflow columns stay null rather than becoming IDs.
        oc.setParentObjectClassId(row[2] == null ? null : store.id(row[2]));
        oc.setDescription((String) row[3]);
        oc.setAbstract(RepositoryStore.flag(row[4]));
        oc.setSearchable(RepositoryStore.flag(row[5]));
        oc.setCreationDate(RepositoryStore.calendar(row[6]));
        oc.setModifiedDate(RepositoryStore.calendar(row[7]));
        oc.setWorkflowId(row[8] == null ? null : store.id(row[8]));
        return oc;
    }

    private PropertyDefinition toDefinition(Connection c, Object[] row) throws SQLException {
        long id = RepositoryStore.num(row[0]);
        int type = (int) RepositoryStore.num(row[2]);
        PropertyDefinition pd;
        // A NESTED_OBJECT_CLASS_ID marks a nested definition: it is built from the nested class,
        // mandatory, multi-valued and description only, and no choices are loaded for it.
        if (row[5] != null) {
            pd = new PropertyDefinition(store.id(row[5]), store.id(id), (String) row[1], type,
                                        RepositoryStore.flag(row[8]), RepositoryStore.flag(row[9]), (String) row[4]);
            pd.setNested(true);
        } else {
            // Other definitions carry their choices, read with the definition's own type so the
            // right value column is used.
            pd = new PropertyDefinition(choices(c, id, type), store.id(id), (String) row[1], (String) row[3], type,
                                        RepositoryStore.flag(row[6]), RepositoryStore.flag(row[7]),
                                        RepositoryStore.flag(row[8]), RepositoryStore.flag(row[9]),
                                        RepositoryStore.flag(row[10]), (String) row[4]);
        }
        pd.setSearchable(RepositoryStore.flag(row[11]));
        return pd;
    }

    private PropertyChoice[] choices(Connection c, long definitionId, int type) throws SQLException {
        List<PropertyChoice> list = new ArrayList<PropertyChoice>();
        for (Object[] row : RepositoryStore.query(c, "SELECT PROPERTY_CHOICE_ID, IS_DEFAULT, ORDERED_POSITION, "
            + RepositoryStore.VALUE_COLUMNS + " FROM CM_PROPERTY_CHOICE WHERE PROPERTY_DEFINITION_ID = ? "
            + "ORDER BY ORDERED_POSITION", definitionId)) {
            // The value columns start at index 3, after the ID, default flag and position selected
            // before them.
            Object v = RepositoryStore.readValue(type, row, 3);
            // Only the argument matching the definition type gets the value; the rest are null, so
            // a STRING choice fills only the string slot.
            PropertyChoice choice = new PropertyChoice(store.id(row[0]),
                type == Property.BINARY ? (BinaryValue) v : null, type == Property.BOOLEAN ? (Boolean) v : null,
                type == Property.CALENDAR ? (Calendar) v : null, type == Property.DOUBLE ? (Double) v : null,
                RepositoryStore.flag(row[1]), type == Property.LONG ? (Long) v : null,
                type == Property.STRING ? (String) v : null);
            choice.setOrderedPosition((int) RepositoryStore.num(row[2]));
            list.add(choice);
        }
        // No choices gives null, not an empty array.
        return list.isEmpty() ? null : list.toArray(new PropertyChoice[list.size()]);
    }

    private long insertDefinition(Connection c, long objectClassId, PropertyDefinition pd, int position)
        throws SQLException {
        // A fresh definition has no stored choices, so saveChoices inserts every choice it is
        // given.
        long id = store.nextId();
        RepositoryStore.update(c, "INSERT INTO CM_PROPERTY_DEFINITION (PROPERTY_DEFINITION_ID, OBJECT_CLASS_ID, "
            + "PROPERTY_NAME, PROPERTY_TYPE, ORDERED_POSITION, REFERENCE, DESCRIPTION, NESTED_OBJECT_CLASS_ID, "
            + "IS_READ_ONLY, IS_RESTRICTED, IS_MANDATORY, IS_MULTI_VALUED, IS_PRIMARY, IS_SEARCHABLE) "
            + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", id, objectClassId, pd.getName(), pd.getType(),
            position, pd.getReference(), pd.getDescription(), nested(pd), RepositoryStore.flag(pd.isReadOnly()),
            RepositoryStore.flag(pd.isRestricted()), RepositoryStore.flag(pd.isMandatory()),
            RepositoryStore.flag(pd.isMultiValued()), RepositoryStore.flag(pd.isPrimary()),
            RepositoryStore.flag(pd.isSearchable()));
        saveChoices(c, id, pd);
        return id;
    }

    private void updateDefinition(Connection c, long id, PropertyDefinition pd, int position) throws SQLException {
        RepositoryStore.update(c, "UPDATE CM_PROPERTY_DEFINITION SET PROPERTY_NAME = ?, PROPERTY_TYPE = ?, "
            + "ORDERED_POSITION = ?, REFERENCE = ?, DESCRIPTION = ?, NESTED_OBJECT_CLASS_ID = ?, IS_READ_ONLY = ?, "
            + "IS_RESTRICTED = ?, IS_MANDATORY = ?, IS_MULTI_VALUED = ?, IS_PRIMARY = ?, IS_SEARCHABLE = ? "
            + "WHERE PROPERTY_DEFINITION_ID = ?", pd.getName(), pd.getType(), position, pd.getReference(),
            pd.getDescription(), nested(pd), RepositoryStore.flag(pd.isReadOnly()),
            RepositoryStore.flag(pd.isRestricted()), RepositoryStore.flag(pd.isMandatory()),
            RepositoryStore.flag(pd.isMultiValued()), RepositoryStore.flag(pd.isPrimary()),
            RepositoryStore.flag(pd.isSearchable()), id);
        saveChoices(c, id, pd);
    }

    /**
     * Makes the definition's choices those of pd: a choice with the ID of one it has is updated (a
     * binary one without a stream keeps its bytes), the others are added, and missing ones go.
     */
    private void saveChoices(Connection c, long definitionId, PropertyDefinition pd) throws SQLException {
        // Null choices in the array are skipped and take no position, so positions stay 0, 1, 2
        // over the choices kept.
        PropertyChoice[] choices = pd.getPropertyChoices() == null ? new PropertyChoice[0] : pd.getPropertyChoices();
        Set<Long> kept = new HashSet<Long>();
        int position = 0;
        for (PropertyChoice choice : choices) {
            if (choice == null) {
                continue;
            }
            // v[0] to v[7] fill the eight value columns and v[8] is the blob; the insert has 4 + 8
            // + 1 = 13 placeholders to match.
            Object[] v = RepositoryStore.valueParams(pd.getType(), choice.getValueByType(pd.getType()));
            long id = RepositoryStore.uid(choice.getId());
            // A choice is updated only when its ID belongs to this definition; any other,
            // including one from another definition, is inserted as a new row with a new ID.
            if (id >= 0 && !RepositoryStore.query(c, "SELECT PROPERTY_CHOICE_ID FROM CM_PROPERTY_CHOICE WHERE "
                + "PROPERTY_CHOICE_ID = ? AND PROPERTY_DEFINITION_ID = ?", id, definitionId).isEmpty()) {
                RepositoryStore.update(c, "UPDATE CM_PROPERTY_CHOICE SET ORDERED_POSITION = ?, IS_DEFAULT = ?, "
                    + "BOOLEAN_VALUE = ?, LONG_VALUE = ?, DOUBLE_VALUE = ?, DATETIME_VALUE = ?, TEXT_VALUE = ?, "
                    + "BLOB_FILE_NAME = ?, BLOB_FILE_SIZE = ?, BLOB_CONTENT_TYPE = ? WHERE PROPERTY_CHOICE_ID = ?",
                    position++, RepositoryStore.flag(choice.isDefault()), v[0], v[1], v[2], v[3], v[4], v[5], v[6],
                    v[7], id);
                // BLOB_VALUE is written in its own statement and only when there is a new value.
                if (v[8] != null) {
                    RepositoryStore.update(c, "UPDATE CM_PROPERTY_CHOICE SET BLOB_VALUE = ? WHERE PROPERTY_CHOICE_ID = ?",
                                           v[8], id);
                }
            } else {
                id = store.nextId();
                RepositoryStore.update(c, "INSERT INTO CM_PROPERTY_CHOICE (PROPERTY_CHOICE_ID, PROPERTY_DEFINITION_ID, "
                    + "ORDERED_POSITION, IS_DEFAULT, " + RepositoryStore.VALUE_COLUMNS + ", BLOB_VALUE) "
                    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", id, definitionId, position++,
                    RepositoryStore.flag(choice.isDefault()), v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8]);
            }
            kept.add(id);
        }
        // Runs after the inserts, so only stored choices absent from pd are deleted.
        for (Object[] row : RepositoryStore.query(c, "SELECT PROPERTY_CHOICE_ID FROM CM_PROPERTY_CHOICE "
                                                  + "WHERE PROPERTY_DEFINITION_ID = ?", definitionId)) {
            if (!kept.contains(RepositoryStore.num(row[0]))) {
                RepositoryStore.update(c, "DELETE FROM CM_PROPERTY_CHOICE WHERE PROPERTY_CHOICE_ID = ?", row[0]);
            }
        }
    }

    private static void deleteDefinition(Connection c, long id) throws SQLException {
        // Choices go first since they point at the definition by its ID; deleting the definition
        // first would leave them naming a removed row.
        RepositoryStore.update(c, "DELETE FROM CM_PROPERTY_CHOICE WHERE PROPERTY_DEFINITION_ID = ?", id);
        RepositoryStore.update(c, "DELETE FROM CM_PROPERTY_DEFINITION WHERE PROPERTY_DEFINITION_ID = ?", id);
    }

    private static void touch(Connection c, long objectClassId) throws SQLException {
        // Called after definition changes so the class's modified date shows them.
        RepositoryStore.update(c, "UPDATE CM_OBJECT_CLASS SET CM_MODIFIED_DATE = ? WHERE OBJECT_CLASS_ID = ?",
                               RepositoryStore.now(), objectClassId);
    }

    private long existing(Connection c, ID id) throws SQLException, NoSuchObjectClassException {
        long uid = RepositoryStore.uid(id);
        // Turns the ID into its stored number and proves a row has it; the writes call this before
        // changing anything.
        if (query(c, " WHERE OBJECT_CLASS_ID = ?", uid).isEmpty()) {
            throw new NoSuchObjectClassException("No object class " + id + " in " + store.repositoryName);
        }
        return uid;
    }

    /** Refuses the name when a class other than the one with the uid has it. */
    private void checkNameFree(Connection c, String name, long uid) throws SQLException, ObjectClassExistsException {
        List<Object[]> same = query(c, " WHERE OBJECT_CLASS_NAME = ?", name);
        // Only the first match is checked; names are kept unique, so there is at most one.
        if (!same.isEmpty() && RepositoryStore.num(same.get(0)[0]) != uid) {
            throw new ObjectClassExistsException("Object class " + name + " exists in " + store.repositoryName);
        }
    }

    private static List<Object[]> query(Connection c, String where, Object... params) throws SQLException {
        // The where part must begin with a space, since CLASS_COLUMNS ends with the table name.
        return RepositoryStore.query(c, "SELECT " + CLASS_COLUMNS + where, params);
    }

    /** The definitions the class itself holds (not those inherited from its parent). */
    private static List<PropertyDefinition> ownDefinitions(ObjectClass objectClass) throws RepositoryException {
        List<PropertyDefinition> own = new ArrayList<PropertyDefinition>();
        // A class whose definitions are null gives an empty list, not an error.
        if (!objectClass.isPropertyDefinitionsNull()) {
            for (PropertyDefinition pd : Arrays.asList(objectClass.getPropertyDefinitions())) {
                // Inherited definitions are left out so they are not copied into this class's
                // rows.
                if (pd.getPropertyDefinitionType() != PropertyDefinition.INHERITED) {
                    own.add(pd);
                }
            }
        }
        return own;
    }

    private static Long parent(ObjectClass objectClass) {
        long parent = RepositoryStore.uid(objectClass.getParentObjectClassId());
        // A negative uid stands for no parent and becomes NULL.
        return parent < 0 ? null : parent;
    }

    private static Long nested(PropertyDefinition pd) {
        long nested = RepositoryStore.uid(pd.getNestedObjectClassId());
        // The nested class is stored only for a NESTED type with an ID; on any other type it is
        // dropped to NULL.
        return pd.getType() == Property.NESTED && nested >= 0 ? nested : null;
    }
}
