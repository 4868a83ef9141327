/*
 * Presents content repository object classes as p13n property sets, alongside two fixed standard
 * sets built once in the static block. Object classes are fetched through getObjectClasses.
 * convert turns each one into a new set named "repositoryName/className", holding one definition
 * per property with its choices split into allowed and default values. The lookup methods check
 * the standard sets first and still return them when fetching object classes fails. add, remove
 * and clear always throw UnsupportedOperationException, so callers cannot change the sets through
 * this class.
 */
package com.bea.content.manager.propertysets;

import com.bea.content.AuthenticationException;
import com.bea.content.AuthorizationException;
import com.bea.content.ObjectClass;
import com.bea.content.PropertyChoice;
import com.bea.content.PropertyDefinition;
import com.bea.content.RepositoryException;
import com.bea.content.manager.NoRepositoriesDefinedException;
import com.bea.content.manager.RepositoryManager;
import com.bea.content.manager.internal.RepositoryHelper;
import com.bea.p13n.property.PropertySet;
import com.bea.p13n.property.PropertySetRepository;
import com.bea.p13n.property.internal.PropertyDefinitionImpl;
import com.bea.p13n.util.debug.Debug;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Implements a repository of property sets based on the ObjectClasses defined
 */
public class PropertySetRepositoryImpl
    implements PropertySetRepository
{
    /**
     * Used only by getPropertySets, which logs fetch and conversion failures here instead of
     * throwing them.
     */
    private final static Debug debug = Debug.getInstance(PropertySetRepositoryImpl.class);

    /**
     * Separator between the repository name and the ObjectClass name in a property set name
     */
    public final static String SEPERATOR = "/";


    /**
     * Names of the two fixed sets. Neither contains SEPERATOR while every name from
     * getPropertySetName does, so an object class set can never share a name with them;
     * "Repo1/Standard" differs from "Standard".
     */
    public static final String STANDARD_NAME = "Standard";
    public static final String STANDARD_VERSIONED_NAME = "Standard Versioned";

    /**
     * Assigned exactly once in the static block, after all their definitions are added; every
     * lookup returns these same instances.
     */
    public static final PropertySet stdPropertySet ;
    public static final PropertySet stdVersionedPropertySet ;

    static {
        // The first set gets sixteen definitions, each single-valued and unrestricted with no
        // allowed values or default; def is reassigned before every add, so no two keys share a
        // definition object.
        PropertySetImpl psImpl = new PropertySetImpl("Content", STANDARD_NAME, "Standard content properties");

        // uid
        PropertyDefinitionImpl def =
                new PropertyDefinitionImpl("Unique identifier of the node in its repository",
                              3, false, false, null, null);

        psImpl.addPropertyDefinition("cm_uid", def);
        // parent uid
        def = new PropertyDefinitionImpl("Unique identifier of the parent node in its repository",
                              3, false, false, null, null);

        psImpl.addPropertyDefinition("cm_parent_uid", def);
        // created date
        def = new PropertyDefinitionImpl("Timestamp when the node was created",
                              4, false, false, null, null);

        psImpl.addPropertyDefinition("cm_createdDate", def);
        // created by
        def = new PropertyDefinitionImpl("User who created the node",
                              3, false, false, null, null);

        psImpl.addPropertyDefinition("cm_createdBy", def);
        // modified date
        def = new PropertyDefinitionImpl("Timestamp when the node was last modified",
                              4, false, false, null, null);

        psImpl.addPropertyDefinition("cm_modifiedDate", def);
        // modified by
        def = new PropertyDefinitionImpl("User who last modified the node",
                              3, false, false, null, null);

        psImpl.addPropertyDefinition("cm_modifiedBy", def);
        // name
        def = new PropertyDefinitionImpl("The node's name",
                              3, false, false, null, null);

        psImpl.addPropertyDefinition("cm_nodeName", def);
        // path
        def = new PropertyDefinitionImpl("The node's path",
                              3, false, false, null, null);

        psImpl.addPropertyDefinition("cm_path", def);
        // is hierarchy
        def = new PropertyDefinitionImpl("Is the node a hierarchy node",
                              0, false, false, null, null);

        psImpl.addPropertyDefinition("cm_isHierarchy", def);

        // is content
        def = new PropertyDefinitionImpl("Is the node a content node",
                              0, false, false, null, null);

        psImpl.addPropertyDefinition("cm_isContent", def);

        // object class
        def = new PropertyDefinitionImpl("The name of the Node's ObjectClass (Type)",
                              3, false, false, null, null);

        psImpl.addPropertyDefinition("cm_objectClass", def);

        // object class instances
        def = new PropertyDefinitionImpl("Search for the Node's ObjectClass and it's children (Type)",
                              3, false, false, null, null);

        psImpl.addPropertyDefinition("cm_objectClassInstance", def);

        // content type
        def = new PropertyDefinitionImpl("The content type of the Node's primary binary content, which includes the mimeType and chararctet set",
                3, false, false, null, null);

        psImpl.addPropertyDefinition("cm_contentType", def);

        // binary size
        def = new PropertyDefinitionImpl("The size of the node's primary binary content",
                1, false, false, null, null);

        psImpl.addPropertyDefinition("cm_binarySize", def);

        // binary name
        def = new PropertyDefinitionImpl("The name of the node's primary binary content",
                3, false, false, null, null);

        psImpl.addPropertyDefinition("cm_binaryName", def);

        // cm_value
        def = new PropertyDefinitionImpl("A metadata search for any property with a given value. This property is similar to a wildcard search.",
                3, false, false, null, null);

        psImpl.addPropertyDefinition("cm_value", def);

        stdPropertySet = psImpl;


        // The versioned set gets eleven definitions; keys also present in the first set, such as
        // cm_uid and cm_value, get separate definition objects, so the two sets share none.
        PropertySetImpl psImpl1 =
                new PropertySetImpl("Content", STANDARD_VERSIONED_NAME,
                                    "Standard versioned content properties ");
        // uid
        PropertyDefinitionImpl def1 =
                new PropertyDefinitionImpl("Unique identifier of the node in its repository",
                                       3, false, false, null, null);

        psImpl1.addPropertyDefinition("cm_uid", def1);

        // name
        def1 = new PropertyDefinitionImpl("The node's name",
                                    3, false, false, null, null);

        psImpl1.addPropertyDefinition("cm_nodeName", def1);

        // modified date
        def1 = new PropertyDefinitionImpl("Timestamp when the node was last modified",
                                      4, false, false, null, null);

        psImpl1.addPropertyDefinition("cm_modifiedDate", def1);
        // modified by
        def1 = new PropertyDefinitionImpl("User who last modified the node",
                                      3, false, false, null, null);

        psImpl1.addPropertyDefinition("cm_modifiedBy", def1);

        // version
        def1 = new PropertyDefinitionImpl("Version name",
                                       3, false, false, null, null);

        psImpl1.addPropertyDefinition("cm_version", def1);

        // role
        def1 = new PropertyDefinitionImpl("Role associated with the Node.",
                                       3, false, false, null, null);

        psImpl1.addPropertyDefinition("cm_role", def1);

        // checked out
        def1 = new PropertyDefinitionImpl("Flag to determine if Node is checked-out.",
                                       0, false, false, null, null);

        psImpl1.addPropertyDefinition("cm_checkedOut", def1);

        // version_comment
        def1 = new PropertyDefinitionImpl("Comment associated with version",
                                      3, false, false, null, null);

        psImpl1.addPropertyDefinition("cm_versionComment", def1);

        // assigned_to_user
        def1 = new PropertyDefinitionImpl("The User to which the Node is assigned.",
                                      3, false, false, null, null);

        psImpl1.addPropertyDefinition("cm_assignedToUser", def1);

        // latest_version
        def1 = new PropertyDefinitionImpl("Limits search to only the latest version for a Node.",
                                      0, false, false, null, null);

        psImpl1.addPropertyDefinition("cm_latestVersion", def1);

        // cm_value
        def1 = new PropertyDefinitionImpl("A metadata search for any property with a given value. This property is similar to a wildcard search.",
                3, false, false, null, null);

        psImpl1.addPropertyDefinition("cm_value", def1);

        stdVersionedPropertySet = psImpl1;
    }


    ///////////////////////////////////////////////////////////////
    // Public API
    ///////////////////////////////////////////////////////////////

    /**
     * Gets all ObjectClasses, or an empty array if no repositories are defined
     * @throws RepositoryException
     */
    public ObjectClass[] getObjectClasses()
        throws RepositoryException
    {
        RepositoryManager rmgr = RepositoryHelper.selectRepositoryManager();
        // A NoRepositoriesDefinedException becomes an empty array, so callers see zero object
        // classes. Any other RepositoryException reaches the caller: getPropertySet ignores it,
        // getPropertySets logs it and getPropertySetNames answers with the two standard names.
        try {
            return rmgr.getObjectClassOps().getObjectClasses();
        } catch (NoRepositoriesDefinedException e) {
            return new ObjectClass[0];
        }
    }

    /**
     * Gets a PropertySet by name.
     * The standard property sets are always defined.
     * @param name
     */
    public PropertySet getPropertySet(String name)
    {

        // Standard names are matched before the repository is touched, so "Standard" or "Standard
        // Versioned" resolve even when no repository is reachable.
        if (stdPropertySet.getName().equals(name)) {
            return stdPropertySet;
        } else if (stdVersionedPropertySet.getName().equals(name)) {
            return stdVersionedPropertySet;
        } else {
            try {
                // get the ObjectClass with matching name
                ObjectClass[] ocs = getObjectClasses();
                // Linear scan in the order the repository returns classes; the first class whose
                // formatted name matches is converted anew on each call, so callers get a fresh
                // set rather than a cached one.
                for (int i = 0; ocs != null && i < ocs.length; i++) {
                    if (name.equals(getPropertySetName(ocs[i]))) {
                        return convert(ocs[i]);
                    }
                }
            } catch (RepositoryException ex) {
                // ignore
            }
            // Reached when no class matches or a RepositoryException was swallowed above, so null
            // covers both unknown names and repository failures.
            return null;
        }
    }

    /**
     * Returns a Map of PropertySets where key is the PropertySet name and the value is the PropertySet
     */

    public Map getPropertySets()
    {
        Map propertySetMap = new HashMap();

        try {
            ObjectClass[] oclassArray = getObjectClasses();

            for (int i=0; oclassArray != null && i < oclassArray.length; i++){
                ObjectClass oc = oclassArray[i];
                PropertySet ps = convert(oc);
                // Keyed by set name; a later object class with the same formatted name replaces
                // the earlier entry.
                propertySetMap.put(ps.getName(), ps);
            }

        } catch (AuthenticationException ex) {
            // On any caught failure the entries added before it stay in the map, the message is
            // logged and execution continues to the standard sets, so a returned map always holds
            // those two.
            debug.out("*************** Cannot authenticate :", ex.getMessage());
        } catch (AuthorizationException ex) {
            debug.out("*************** Cannot authorize :", ex.getMessage());
        } catch (RepositoryException ex) {

            // No objectclasses
            debug.out("*************** Cannot retrieve object classes :", ex.getMessage());
        }

        // ensure the standard and standard_versioned
        // property sets defined
        propertySetMap.put(stdPropertySet.getName(), stdPropertySet);
        // Put after the object classes so the two standard entries are present even when the
        // lookup above failed.
        propertySetMap.put(stdVersionedPropertySet.getName(), stdVersionedPropertySet);

        return(propertySetMap);
    }

    /**
     * Returns an array of PropertySet names
     */
    public String[] getPropertySetNames()
    {
        try {
            ObjectClass[] ocs = getObjectClasses();
            // A null result is treated like no classes, giving just the two standard names.
            if (ocs == null) {
                ocs = new ObjectClass[0];
            }
            // Two slots are reserved up front for the standard names; three object classes give a
            // five-element array with the standard names at 0 and 1 and the classes at 2 to 4 in
            // repository order.
            String[] names = new String[ocs.length+2];
            names[0] = stdPropertySet.getName();
            names[1] = stdVersionedPropertySet.getName();


            for (int i = 0; i < ocs.length; i++) {
                names[i+2] = getPropertySetName(ocs[i]);
            }

            return names;

        } catch (RepositoryException ex) {
            // On error the result holds only the two standard set names.
            return new String[] {stdPropertySet.getName(), stdVersionedPropertySet.getName()};
        }
    }

    /**
     * Adds a new property set
     * @param name
     * @param ps
     * @throws UnsupportedOperationException
     */
    public boolean addPropertySet(String name, PropertySet ps)
        throws UnsupportedOperationException
    {
        // Always throws, as do removePropertySet and clear; the sets here come only from the
        // repository and the static block.
        throw new UnsupportedOperationException();
    }

    /**
     * Removes an existing property set
     * @param name
     * @throws UnsupportedOperationException
     */
    public void removePropertySet(String name)
        throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Removes all existing property sets
     * @throws UnsupportedOperationException
     */
    public void clear()
        throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException();
    }

    ///////////////////////////////////////////////////////////////
    // Non-API
    ///////////////////////////////////////////////////////////////
    /**
     * Returns the formated PropertySet name
     * @param oc
     */
    public String getPropertySetName(ObjectClass oc)
    {
        // Builds names like "Repo1/Article" from repository "Repo1" and class "Article";
        // getPropertySet and getPropertySetNames rely on this same format to match and list sets.
        return (oc.getId().getRepositoryName() + SEPERATOR + oc.getName());
    }

    /**
     * Converts a CTF ObjectClass into a PropertySet object
     * @param oc
     */
    public PropertySet convert(ObjectClass oc)
        throws RepositoryException
    {

        // Same "Content" type as the standard sets, with an empty description; a new set is built
        // on every call.
        PropertySetImpl psImpl =
            new PropertySetImpl("Content", getPropertySetName(oc), "");

        // load the PropertyDefinitions for the property type and
        // add them to the property set

        PropertyDefinition pdArray[] = oc.getPropertyDefinitions();
        int type;

        // A null definitions array yields a set with no definitions.
        for (int j=0; pdArray!=null && j < pdArray.length; j++) {

           PropertyDefinitionImpl pdImpl = null;
            String propName = pdArray[j].getName();

            // Type code mapping: codes 5, 0, 4, 2, 1 and 3 are copied unchanged, -1 becomes 5, and
            // any other code keeps this initial 5; a raw code of 7 and one of -1 both produce 5.
            type = 5;

            if (pdArray[j].getType() == 5) {
                type = 5;
            } else if (pdArray[j].getType() == 0) {
                type = 0;
            } else if (pdArray[j].getType() == 4) {
                type = 4;
            } else if (pdArray[j].getType() == 2) {
                type = 2;
            } else if (pdArray[j].getType() == 1) {
                type = 1;
            } else if (pdArray[j].getType() == 3) {
                type = 3;
            } else if (pdArray[j].getType() == -1) {
                type = 5;
            }

            // load the choices
            PropertyChoice[] choices = pdArray[j].getPropertyChoices();

            // Fresh vectors per property, so choices never leak between properties; both stay
            // empty when there are no choices.
            Vector restrictedValues = new Vector();
            Vector defaultValues = new Vector();


            for (int k=0; choices != null && k < choices.length; k++) {

                // The choice value is read with the property's raw type code, not the mapped one,
                // so a -1 property is queried with -1.
                Object value = choices[k].getValueByType(pdArray[j].getType());

                if (value instanceof Calendar) {
                    // Calendar values become a Timestamp at the same millisecond instant; other
                    // value types pass through as returned.
                    value = new Timestamp(((Calendar)value).getTime().getTime());
                }

                // Null values are dropped from both lists.
                if (value != null) {
                    // Allowed values are collected only for restricted properties; an unrestricted
                    // property keeps an empty vector even when it has choices.
                    if (pdArray[j].isRestricted()) {
                        restrictedValues.add(value);
                    }

                    // Independent of the restricted check, so one choice can land in both vectors,
                    // and every default choice is kept, not just the first.
                    if (choices[k].isDefault()) {
                        defaultValues.add(value);
                    }
                }
            }

            // The default argument receives the whole vector of default values, even for a
            // single-valued property, and an empty vector when no choice is marked default.
            pdImpl = new PropertyDefinitionImpl(pdArray[j].getDescription(),
                                                type, pdArray[j].isMultiValued(),
                                                pdArray[j].isRestricted(),
                                                restrictedValues, defaultValues);

            psImpl.addPropertyDefinition(propName, pdImpl);

        }

        // Not cached; each call returns a new set built from the class's current definitions.
        return psImpl;
    }
}
