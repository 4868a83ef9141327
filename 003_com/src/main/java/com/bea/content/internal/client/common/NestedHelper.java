package com.bea.content.internal.client.common;

import com.bea.content.ID;
import com.bea.content.ObjectClass;
import com.bea.content.Property;
import com.bea.content.PropertyDefinition;
import com.bea.content.RepositoryException;
import com.bea.content.Value;
import com.bea.content.ValueOutOfBoundsException;
import com.bea.content.federated.internal.PropertyValidator;
import com.bea.content.internal.server.common.StringComparator;
import com.bea.content.manager.i18n.InternalAPIExceptionTextFormatter;
import com.bea.content.manager.internal.delegate.SPIObjectHelper;
import com.bea.content.virtual.VirtualNode;
import com.bea.content.virtual.internal.client.common.PropertyData;
import com.bea.content.virtual.internal.client.common.ValueData;
import com.bea.content.virtual.internal.client.common.VersionPropertyData;
import com.bea.content.virtual.internal.client.common.Virtual;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Helpers for the nested prop naming convention. Since nested props can be a couple of objects deep in terms of
 * referencing them, there tends to be a lot of string parsing going on. There are more than a few useful
 * methods that do varied strategies of string extraction or parsing.
 */
public class NestedHelper {
    /** message formatter **/
    private static final InternalAPIExceptionTextFormatter textFormatter = new InternalAPIExceptionTextFormatter();

    /**
     * Look for a property by name. This method can take a boolean to determine the search to be done. If single property is true, only olook for top level props
     * If single property is false, it is ok for multiple props to be found, though if the prop we are looking for currently being looped over is singleValued not containers
     * @param name the name to search for
     * @param allProperties the current props to search over
     * @param singleProperty the boolean
     * @return the Property for this name
     * @throws RepositoryException if there was no prop for this name
     */
    public static Property[] getProperties(String name, Property[] allProperties, String repoName,
                                         ObjectClass objectClass, VirtualNode virtualNode, boolean singleProperty)
        throws RepositoryException {

        // Make sure we have a name
        if (name == null) {
            throw new RepositoryException(textFormatter.nullPropertyNameError());
        }

        // The single-name branches always produce a one-element array, and that element may be
        // null. The nested branch can return any length, including zero.
        Property[] foundProperties = null;
        Property foundProperty = null;

        // Are we looking for an indexed container prop?
        if (isIndexedContainer(name)) {

            // An indexed name needs an object class to tell containers from single-valued parents.
            // Fall back to the node's class when none was given.
            if (objectClass == null && virtualNode != null) {
                objectClass = virtualNode.getObjectClass();
            }

            // The result is a per-index clone, never the container itself.
            foundProperty = getIndexedContainerProperty(name, allProperties, repoName, objectClass);
            foundProperties = new Property[1];
            foundProperties[0] = foundProperty;

        } else if (!isNested(name)) {
            // Looking for a non-nested prop
            for (int i = 0; i < allProperties.length; i++) {
                // A non-nested name is matched exactly against top-level names only. The first
                // match wins.
                foundProperty = allProperties[i];

                if (foundProperty.getName().equals(name)) {
                    // populate id incase it is missing
                    populatePropertyRepoId(foundProperty, repoName);
                    break;
                } else {
                    // This reset makes a loop that finds no match leave null, not the last
                    // property it looked at. An empty or unmatched array therefore gives a
                    // one-element array holding null rather than an exception.
                    foundProperty = null;
                }
            }

            foundProperties = new Property[1];
            foundProperties[0] = foundProperty;

        } else {
            // This must be a nested prop

            if (objectClass == null && virtualNode != null) {
                objectClass = virtualNode.getObjectClass();
            }

            // When singleProperty is false, every matching value across containers is returned.
            // The array can then be empty or longer than one.
            foundProperties = getNestedProperty(name, allProperties, repoName, objectClass, singleProperty);
        }

        return foundProperties;
    }

    /**
     * Look for a property by name.
     * @param name the name to search for
     * @param properties the current props to search over
     * @param objectClass the objectclass to resolve the nested name
     * @return the Property for this name
     * @throws RepositoryException if there was no prop for this name
     */
    public static Property getProperty(String name, Property[] properties, String repoName, ObjectClass objectClass)
        throws RepositoryException {
        // singleProperty true always yields a one-element array, so [0] is in range. The element
        // may be null.
        return getProperties(name, properties, repoName, objectClass, null, true)[0];
    }

    /**
     * Look for a property by name
     * @param name the name to search for
     * @param properties the current props to search over
     * @param virtualNode the parent node
     * @return the Property for this name
     * @throws RepositoryException if there was no prop for this name
     */
    public static Property getProperty(String name, Property[] properties, VirtualNode virtualNode) throws RepositoryException {
        // The repository name comes from the node's ID. The object class is taken from the node
        // inside getProperties.
        return getProperties(name, properties, virtualNode.getId().getRepositoryName(), null, virtualNode, true)[0];
    }

    /**
     * Look for all properties by name
     * @param name the name to search for
     * @param properties the current props to search over
     * @param objectClass the objectclass to resolve the nested name
     * @return the Property for this name
     * @throws RepositoryException if there was no prop for this name
     */
    public static Property[] getProperties(String name, Property[] properties, String repoName, ObjectClass objectClass)
        throws RepositoryException {
        return getProperties(name, properties, repoName, objectClass, null, false);
    }

    /**
     * Look for all properties by name
     * @param name the name to search for
     * @param properties the current props to search over
     * @param virtualNode the parent node
     * @return the Property for this name
     * @throws RepositoryException if there was no prop for this name
     */
    public static Property[] getProperties(String name, Property[] properties, VirtualNode virtualNode) throws RepositoryException {
        return getProperties(name, properties, virtualNode.getId().getRepositoryName(), null, virtualNode, false);
    }

    /**
     * Get a nested property value by its full nested name
     * @param fullName name of the property in full nested name
     * @param allProperties the current props to search over
     * @return the value with property definiton...last PD in the nested chain
     * @throws RepositoryException if there was no prop for this name
     */
    public static Property[] getNestedProperty(String fullName, Property[] allProperties, String repoName,
                                             ObjectClass objectClass, boolean singleProperty) throws RepositoryException {
        List<Property> foundProperties = new ArrayList<Property>();

        // get the nested name without the last indexed value
        StringTokenizer st = new StringTokenizer(fullName, ".");
        // fullName must hold at least one non-dot token, or nextToken throws
        // NoSuchElementException. Example: color[2].length.width gives color[2] here and
        // containerName color.
        String name = st.nextToken();
        String containerName = trimLastIndex(name);

        if (singleProperty) {
            // get the container prop
            Property property = getProperty(containerName, allProperties, repoName, objectClass);

            if (property != null) {
                // instead of looping the nested props again, use the nested props from the property we found already
                // these will be cloned props
                while (st.hasMoreTokens()) {
                    // name grows with the untrimmed tokens, e.g. color[2] and then
                    // color[2].length. loopNested therefore sees the index the caller wrote at
                    // each level.
                    name += "." + st.nextToken();
                    // This relies on loopNested returning one entry, possibly null, for a parent
                    // that has values.
                    property = loopNested(property, name, objectClass, singleProperty).get(0);

                    if (property == null) {
                        break;
                    }

                }

                if (property != null) {
                    // Only the last property of the chain gets its ID configured.
                    populatePropertyRepoId(property, repoName);
                }
            }

            // A failed lookup at any level adds null, so this branch always returns exactly one
            // element.
            foundProperties.add(property);

        } else {
            // not looking fo rsingle so pull all original props from the name
            Property[] properties = getProperties(containerName, allProperties, repoName, objectClass);

            // loop over the props and find the nested props by name
            for (Property property : properties) {
                List<Property> loopedProps = null;

                // a missing container has nothing nested to search
                if (property == null) {
                    continue;
                }

                // instead of looping the nested props again, use the nested props from the property we found already
                // these will be cloned props
                while (st.hasMoreTokens()) {
                    name += "." + st.nextToken();

                    if (loopedProps == null) {
                        // The first level expands the container itself. Each later level fans out
                        // from every match of the level before.
                        loopedProps = loopNested(property, name, objectClass, singleProperty);
                    } else {
                        List<Property> tmpProps = new ArrayList<Property>();

                        for (Property loopedProp : loopedProps) {
                            tmpProps.addAll(loopNested(loopedProp, name, objectClass, singleProperty));
                        }

                        loopedProps = tmpProps;
                    }

                    // Stop as soon as a level matches nothing. The empty list then adds nothing to
                    // the result.
                    if (loopedProps == null || loopedProps.size() == 0) {
                        break;
                    }

                }

                if (loopedProps != null) {
                    for (Property loopedProp : loopedProps) {
                        // Unlike the single-property branch, every match at the last level gets
                        // its ID configured.
                        populatePropertyRepoId(loopedProp, repoName);
                        foundProperties.add(loopedProp);
                    }
                }

                // The loop above consumed every token, so the tokenizer, name and containerName
                // are rebuilt for the next container. Without this, later containers would see no
                // tokens and contribute nothing.
                st = new StringTokenizer(fullName, ".");
                name = st.nextToken();
                containerName = trimLastIndex(name);
            }
        }

        return foundProperties.toArray(new Property[foundProperties.size()]);
    }

    /**
     * This will return an indexed container prop value with property definiton
     * @param name name of the property in full nested FQN
     * @param properties to find the indexed container in
     * @return the value with property definition and populated PropertyId
     * @throws RepositoryException if there was no prop for this name
     */
    public static Property getIndexedContainerProperty(String name, Property[] properties, String repoName,
                                                     ObjectClass objectClass) throws RepositoryException {
        // The index is the last [n] of the whole name, e.g. color.length[3] gives 3.
        int index = getContainerIndex(name, true);

        // The trailing '.' adds no token, so the path resolves with its final index still
        // attached, e.g. color and then color.length[3].
        Property property = getNestedProperty(name.concat("."), properties, repoName, objectClass, true)[0];

        // no container by this name, so there is no indexed value either
        if (property == null) {
            return null;
        }

        try {
            // use one of the other representations
            //TODO the container clones are a cache, this still uses a cache pattern but simply uses them to cache the read props
            //TODO move it somewhere useful
            Property[] clones = property.getContainerClones();
            // An index past the clone array, or a negative one, throws
            // ArrayIndexOutOfBoundsException. It is reported below as an out-of-bounds error
            // naming the property.
            Property clone = clones[index];

            // A clone is built once per index and stored back into the container's clone array.
            // Later lookups of the same index return the same object.
            if (clone == null) {
                clone = (Property) property.clone();
                clone.setIndexedContainer(true);
                clone.setParentOfClone(property);
                clone.setContainerIndex(index);

                // and only set the value useful to that prop
                clone.setValue(property.getValues()[index]);
                clone.setIndexedName(name);

                clones[index] = clone;
            }

            return clone;

        } catch (ArrayIndexOutOfBoundsException e) {
            throw new RepositoryException(textFormatter.outOfBoundsError(property.getName()), e);
        } catch (CloneNotSupportedException e) {
            throw new RepositoryException(textFormatter.cloneCreationError(property.getName()), e);
        }
    }

    /**
     * Get the value index for a container prop.
     * The last value will be the one found, i.e. property[0].property[1].mypropname[3], the code will parse this as an index of 3.
     * @param name the name to check for an index
     * @param isContainer true if the name itself is the container, otherwise the last name part is dropped first
     * @return the found index of the prop value
     * @throws RepositoryException if the container index was not in the name
     */
    public static int getContainerIndex(String name, boolean isContainer) throws RepositoryException {
        // drop the part after the last period, leaving the container
        if (!isContainer) {
            // When isContainer is false, the name must contain '.'; otherwise substring throws
            // StringIndexOutOfBoundsException. Example: color.length[3].width becomes
            // color.length[3].
            name = name.substring(0, name.lastIndexOf("."));
        }

        int open = name.lastIndexOf("[");
        int close = name.lastIndexOf("]");

        // Only a bracket pair that ends the name counts, so a[3].b fails here and throws.
        if (open >= 0 && close >= 0 && close >= open && close + 1 == name.length()) {
            String index = name.substring(open + 1, close);

            try {
                // Non-numeric or empty brackets, as in a[x] or a[], raise NumberFormatException,
                // which becomes a RepositoryException. A negative number such as a[-1] parses and
                // is returned.
                int valueIndex = new Integer(index);

                return valueIndex;

            } catch (NumberFormatException e) {
                throw new RepositoryException(textFormatter.invalidContainerIndexError(name), e);
            }
        }

        throw new RepositoryException(textFormatter.invalidContainerIndexError(name));
    }

    /**
     * This will loop the nested structures looking for a prop by name
     * @param parentProperty property from which nested properties will be found
     * @param name the name to find along the nested props
     * @param objectClass the objectclass if known to resolve the nested prop names
     * @return the Property for this name
     * @throws RepositoryException if there was no prop for this name
     */
    public static List<Property> loopNested(Property parentProperty, String name, ObjectClass objectClass, boolean singleProperty)
        throws RepositoryException {
        List<Property> properties = new ArrayList<Property>();
        Property property = null;
        // A parent with null values yields an empty list.
        Value[] values = parentProperty.getValues();

        if (values != null) {

            boolean isMultiValued = false;

            // resolve if the property is a container or not by looking it up in the objectClass
            // if there is no objectclass assume it is not a container prop
            if (objectClass != null) {
                // Without an object class, the parent is treated as single-valued.
                PropertyDefinition parentPropDef = objectClass.getPropertyDefinition(parentProperty.getName());

                isMultiValued = parentPropDef.isMultiValued();
            }

            // Only the bounds are checked here. The search below still walks every value.
            if (isMultiValued && singleProperty) {
                // we know the parent property is a container and that we only want one
                // so get the index of that container only
                // this will consist of the ending [#]
                int containerIndex = getContainerIndex(name, false);

                // if the index is larger than the possible values it indicates an error in the code
                if (values.length <= containerIndex) {

                    // Example: index 3 needs at least four values.
                    throw new ValueOutOfBoundsException(textFormatter.valuesOutOfBoundsError("" + containerIndex,
                                                                                             parentProperty
                                                                                                 .getIndexedName(),
                                                                                             "" + values.length));
                }

            } else if (!isMultiValued) {
                // require the index to be 0 -- if the prop is actually nesting the whole way down the index
                // requested should be 0
                String parentName = getParentName(name);

                // A single-valued parent may still be addressed as name[0], and any other index is
                // rejected. The [0] is dropped, so color[0].width is searched as color.width.
                if (isIndexedContainer(parentName)) {
                    if (getContainerIndex(parentName, true) != 0) {

                        throw new RepositoryException(textFormatter.containerNotMultiValuedError(parentProperty
                                                                                                     .getName(),
                                                                                                 parentName));
                    } else {
                        // check to make sure we move down to the new parent to continue the search
                        name = trimLastIndex(parentName) + "." + getChildName(name);
                    }
                }
            }

            // A multi-valued parent with singleProperty false collects matches from every value.
            // Every other case looks for one property.
            if (isMultiValued && !singleProperty) {
                // loop the nested values and the props as well because we may have containers with nested props

                for (Value value : values) {
                    // for the prop in the values, we know it is a container property as representated by the values
                    // so we need to match names...color.length[3].width == color.answer.width[1]
                    // or color.length.width == color.length.width[2] or color.length[2].width == color.length.width[3]

                    Property[] props = value.getNestedValue();

                    if (props != null) {
                        for (Property prop : props) {
                            // first of all, if the index of the name exactly matches a named prop in the nested props
                            // then we definitely want it...the array of props should contain the color.length.width
                            // example from comments above and that is what we want

                            //still need to trim the index off the wanted name to allow the val to be found
                            name = trimLastIndex(name);

                            // Three ways to match: the exact name, the indexed name, or, when the
                            // parent part of name has no index, the parent's name plus the last
                            // segment of name.
                            if (prop.getName().equals(name) || (prop.getIndexedName() != null && prop.getIndexedName().equals(name))
                                || (!isIndexedContainer(trimLast(name)) && (parentProperty.getName() + "." + trimAllButLast(name)).equals(prop
                                                                                                                                              .getName()))) {
                                // include the prop into the found props
                                properties.add(prop);
                                // At most one nested property is taken from each value, so the
                                // list holds up to one entry per value.
                                break;
                            }

                        }
                    }
                }

            } else {
                // its not a container so move down to the prop in the found value
                for (Value value : values) {
                    Property[] props = value.getNestedValue();
                    if (props != null) {
                        for (Property prop : props) {
                            // check to see if the name matches this prop
                            name = trimLastIndex(name);

                            // The break only leaves the inner loop, so a match in a later value
                            // replaces an earlier one.
                            if (prop.getName().equals(name) || (prop.getIndexedName() != null && prop.getIndexedName().equals(name))) {
                                property = prop;
                                break;
                            }
                        }
                    }
                }

                // This is added even when nothing matched, so callers get a one-element list
                // holding null.
                properties.add(property);
            }
        }

        return properties;
    }

    /**
     * Helper method to populate the populate the id for the property
     * @param property that needs the name in id
     * @param repoName to use for the id
     */
    public static void populatePropertyRepoId(Property property, String repoName) {
        // Create an ID first so configureId always receives one.
        if (property.getId() == null) {
            property.setId(new ID());
        }

        SPIObjectHelper.configureId(property.getId(), repoName);
    }

    /**
     * This method tests if a property is a nested property, by its type or by its nested values.
     * 
     * @param property property to inspect
     * @return true if the property is nested
     */
    public static boolean hasNested(Property property) {
        // type 6 is the nested type, -1 an undefined type
        return property.getType() == Property.NESTED
            || (property.getValue() != null &&
                property.getValue().getNestedValue() != null &&
                property.getValue().getNestedValue().length != 0 &&
                (property.getType() == Property.UNDEFINED || property.getType() == Property.NESTED));
    }

    /**
     * This is a special method for VPD that checks if the property definiton is nested.
     * It is largely a copy of the core method above used for the PropertyData
     * @param propDefs PropertyDefinitions to inspect
     * @param prop PropertyData to inspect
     * @return true if the prop def is nested
     */
    public static boolean hasNested(PropertyDefinition[] propDefs, PropertyData prop) {
        // The first definition with the same name that points to a nested object class decides.
        // Names are compared exactly.
        boolean hasNested = false;
        for (int i = 0; i < propDefs.length; i++) {
            if (propDefs[i].getName().equals(prop.getName())) {
                if (hasNested(propDefs[i])) {
                    hasNested = true;
                    break;
                }
            }
        }
        return hasNested;
    }

    /**
     * A definition counts as nested only when it has a nested object class id.
     */
    public static boolean hasNested(PropertyDefinition propertyDefinition) {
        return propertyDefinition.getNestedObjectClassId() != null;
    }

    /**
     * This method will check the name for a . (not at the start or end) and return boolean isNested
     * @param name of the prop to check
     * @return true if the prop def is nested
     */
    public static boolean isNested(String name) {
        boolean isNested = false;
        // color.width is nested, but .color, color. and color.. are not. The first '.' must follow
        // a character and the last must not end the name.
        if (name.indexOf(".") > 0 && !(name.lastIndexOf(".") == name.length() - 1)) {
            isNested = true;
        }

        return isNested;
    }

    /**
     * This method will determine if the prop path is is for an indexed container 
     * The method will check if the last char is a ] and that there is something before original 
     * error: (multi-prop.nestedprop[4], multi-prop[3]) for this the default path to nested prop must be passed.
     * @param name of the prop path to check
     * @return true if the prop def is nested
     */
    public static boolean isIndexedContainer(String name) {
        boolean isIndexed = false;
        // This needs a trailing ']' and a '[' after the first character. color[3] and a.b[2]
        // match; [3] and color[3].width do not. The bracket content is not checked.
        if (name.lastIndexOf("]") + 1 == name.length() && name.indexOf("[") > 0) {
            isIndexed = true;
        }

        return isIndexed;
    }

    /**
     * Get the nestedgroupid for the prop passed in
     * @param propData to inspect
     * @return the group id for the prop
     */
    public static String getParentGroupId(PropertyData propData) {
        String parentGroupId = "";

        // The value's nested group id must be non-null. Example: 1.2.3 gives 1.2, while an id
        // without a '.' keeps the empty string.
        String nestedGroupId = propData.getValue().getNestedGroupId();
        if (isNested(nestedGroupId)) {
            parentGroupId = getParentName(nestedGroupId);
        }

        return parentGroupId;
    }

    /**
     * Get the parent name of the name. For multi value containers the parent of color.length[3].width, would be color.length[3]
     * For nested props color.length.width would be color.length
     * @param name the name of the prop
     * @return parent name
     */
    public static String getParentName(String name) {
        // Null or empty input gives null. A name with no '.', or only a leading one, gives the
        // empty string.
        String parentName = null;

        if (name != null && !name.equals("")) {
            int index = name.lastIndexOf(".");

            if (index > 0) {
                parentName = name.substring(0, index);
            } else {
                parentName = "";
            }
        }

        return parentName;
    }

    /**
     * Get the name at the end of the path for the prop. For nested props color.length.width name would be width.
     * For indexed container props color.length[3].width nwhere width is a container prop, name width will be returned.
     * Names without a nesting are returned as they are.
     * @param name of the prop to check
     * @return child name
     */
    public static String getChildName(String name) {
        String childName = null;

        if (name != null) {
            int index = name.lastIndexOf(".");

            // A name whose only '.' is its first character is returned whole, e.g. .width.
            if (index > 0) {
                childName = name.substring(name.lastIndexOf(".") + 1);
            } else {
                childName = name;
            }
        }

        return childName;
    }

    /**
     * Take the original string and place the array value index in the correct place
     * for the index.
     * TODO this doesn't account for repeated items within the list.
     * @param index index postition
     * @param propertyName of the prop to be worked on
     * @param isMultiValued assuming multi valued property, construction rules take use of known PD to save checking prop value length
     * @return indexed name
     */
    public static String constructIndexedName(int index, String propertyName, boolean isMultiValued) {
        StringBuffer sb = new StringBuffer(propertyName);

        if (isMultiValued) {
            // The index goes before the last '.', so (3, color.length.width) gives
            // color.length[3].width. A name without '.' makes insert at -1 throw
            // StringIndexOutOfBoundsException.
            int i = sb.lastIndexOf(".");
            sb.insert(i, "[" + index + "]");
        }

        return sb.toString();
    }

    /**
     * Add the indices back into nested props.
     * This will use that above method and drill down the structure and build them.
     * @param index to put back into the names for previously read props
     * @param property property to inpsect for or to construct
     * @param isMultiValued to aid the construction of indexed names if it is known
     * @return property with names and building
     */
    public static Property constructIndexedNames(int index, Property property, boolean isMultiValued) {
        // check the name
        property.setIndexedName(constructIndexedName(index, property.getName(), isMultiValued));

        // now reconstruct the nestedtree
        constructNestedIndexedNames(property);

        return property;
    }

    /**
     * When loop a nested tree and we need to reset the names, this is where it happens
     * @param property that needs nestign done
     */
    public static void constructNestedIndexedNames(Property property) {
        // Only properties whose value holds nested properties are walked.
        if (PropertyValidator.hasValue(property) && property.getValue().getNestedValue() != null) {
            loopNestedForIndexedName(property, property.getIndexedName(), property.getName());
        }
    }

    /**
     * Used in constructNestedIndexedNames above to loop the properties and reset the names
     * @param parentProperty to read new nested props from
     * @param parentIndexedName new index name to work off
     * @param parentName of the old index names, basically index.length and parent.length may be different
     *            so we replace the index with the old name so it keeps parsing.
     */
    public static void loopNestedForIndexedName(Property parentProperty, String parentIndexedName, String parentName) {
        Value[] values = parentProperty.getValues();

        // Every value must have a nested array, and every non-null child an indexed name. A null
        // in either place throws NullPointerException.
        for (int i = 0; i < values.length; i++) {
            Property[] props = values[i].getNestedValue();

            for (int j = 0; j < props.length; j++) {

                if (props[j] != null) {
                    // add the grand parent index to the child name
                    StringBuffer sb = new StringBuffer(props[j].getIndexedName());
                    // Swap the old parent prefix for the indexed one. Example: child
                    // color.length.width, with parent color.length indexed as color.length[3],
                    // becomes color.length[3].width. The child's indexed name is expected to start
                    // with parentName.
                    sb = sb.replace(0, parentName.length(), parentIndexedName);
                    props[j].setIndexedName(sb.toString());

                    // now do any grand children
                    if (PropertyValidator.hasValue(props[j]) && props[j].getValue().getNestedValue() != null) {
                        // Grandchildren get the same prefix swap, since the top-level names are
                        // passed down unchanged.
                        loopNestedForIndexedName(props[j], parentIndexedName, parentName);
                    }
                }
            }
        }
    }

    
    /**
     * This method will find the PropertyDefinitons directly nested below the named container. For
     * example, a container with a name of "employees" will return the PropertyDefinitions one level
     * below "employees.".
     * @param propDefs all the props being worked with
     * @param containerName the name of the container
     * @return a Collection of the PropertyDefintions directly below a certain node
     */
    public static Collection<PropertyDefinition> getNestedPropertyDefinitions(PropertyDefinition[] propDefs,
                                                                              String containerName) {
        Collection<PropertyDefinition> nestedPropDefs = new ArrayList<PropertyDefinition>();

        Collection<PropertyDefinition> allPropDefs = getAllNestedPropertyDefinitions(propDefs, containerName);

        for (PropertyDefinition propDef : allPropDefs) {
            // With container employees, employees.name is kept and employees.address.city is
            // dropped.
            if (isDirectlyNestedBy(propDef.getName(), containerName)) {
                nestedPropDefs.add(propDef);
            }
        }

        return nestedPropDefs;

    }
    
    /**
     * Get all the nested propdefs.
     * @param propDefs all the props being worked with
     * @param containerName the name of parent container we want to filter
     * @return all the nested propdefs
     */
    public static Collection<PropertyDefinition> getAllNestedPropertyDefinitions(PropertyDefinition[] propDefs,
                                                                              String containerName) {
        Collection<PropertyDefinition> nestedPropDefs = new ArrayList<PropertyDefinition>();
        for (int i = 0; i < propDefs.length; i++) {
            //in the odd event that one of the PD _is_ the root node PD, this needs to be filtered out, 
            //otherwise an infinite recursion can occur 
            if (propDefs[i].getName().startsWith(containerName + ".")) {
                nestedPropDefs.add(propDefs[i]);
            }
        }

        return nestedPropDefs;

    }

    /**
     * this method remove nested propDefs
     * @param propDefs all the existing propDefs in the objectclass 
     * @return PropertyDefinition array excluding the nested props
     */
    public static Collection<PropertyDefinition> removeNestedPropertyDefinitions(PropertyDefinition[] propDefs) {
        List<PropertyDefinition> filteredDefs = new ArrayList<PropertyDefinition>();
        for (PropertyDefinition def : propDefs) {
            // Any '.' marks a nested definition, so only top-level names survive.
            if (!def.getName().contains(".")) {
                filteredDefs.add(def);
            }
        }
        return filteredDefs;
    }

    /**
     * This simple code will check if there are any propDefs that have the passed in name as the root. 
     * For example passing in "Employees" would exec on all the PD names with "Employess." as the root.
     * Thsi is useful for checking if an objectClass has nested prop defs without having to check each
     * individual nested chain
     * @param defs all the props to work with
     * @param name of the name to test
     * @return true if theer are any nested props
     */
    public static boolean nestedDefsPresent(PropertyDefinition[] defs, String name) {
        if (defs == null) {
            return false;
        }

        for (PropertyDefinition def : defs) {
            // Only the name plus '.' counts, so Employees.name matches but EmployeesX does not.
            if (!def.getName().equals(name)) {
                if (def.getName().startsWith(name + ".")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * name has [n] on the end, get rid of it
     */
    public static String trimLastIndex(String name) {
        String trimmedName = name;

        // a[1][2] loses only its last index. A name ending in ']' with no '[' makes substring
        // throw StringIndexOutOfBoundsException.
        if (name.endsWith("]")) {
            trimmedName = name.substring(0, name.lastIndexOf("["));
        }

        return trimmedName;
    }

    /**
     * Take an indexed name and rebuild the nested name
     * @param indexedName original name with indices
     * @return name without indices
     */
    public static String getNameFromIndexedName(String indexedName) {
        StringBuilder sb = new StringBuilder();

        // move through the loops
        StringTokenizer tok = new StringTokenizer(indexedName, ".");

        while (tok.hasMoreTokens()) {
            // color[2].length[3].width becomes color.length.width. Empty segments from repeated
            // dots vanish, so a..b becomes a.b.
            String trimmed = trimLastIndex(tok.nextToken());

            if (sb.length() > 0) {
                sb.append(".").append(trimmed);
            } else {
                sb.append(trimmed);
            }
        }

        // nothing was tokenized, keep the name as given
        if (sb.length() == 0) {
            // An empty or all-dot name yields no tokens and comes back unchanged.
            sb.append(indexedName);
        }

        return sb.toString();
    }

    /**
     * Check if the name is nested exactly one level below the container, i.e. the last "." of the name is
     * the first one found from the length of the container name on.
     * @param name the prop name to check
     * @param containerName the container name
     * @return true if the name is directly nested by the container
     */
    public static boolean isDirectlyNestedBy(String name, String containerName) {
        StringBuffer defName = new StringBuffer(name);

        int index = defName.lastIndexOf(".");

        // The first '.' at or after containerName.length() must also be the last one. With
        // employees, employees.name is direct and employees.address.city is not. The prefix itself
        // is not compared.
        return (index > -1 && index == defName.indexOf(".", containerName.length()));
    }

    /**
     * Check if the name has a nesting from the length of the container name on
     * @param name the prop name to check
     * @param containerName the container name
     * @return true if the name is nested by the container
     */
    public static boolean isNestedBy(String name, String containerName) {
        StringBuffer defName = new StringBuffer(name);

        int index = defName.indexOf(".");

        // True when any '.' appears at or after containerName.length(). The prefix itself is not
        // compared.
        return (index > -1 && defName.indexOf(".", containerName.length()) > -1);
    }

    /**
     * for the all nested props for this node, get the root name and see if it meets the name defined
     * @param name the name that will be tested per prop
     * @param rootName will be compared with the nestedrootname
     * @return true if it is a match so that we can populate the prop data
     */
    public static boolean isRootNameEqual(String name, String rootName) {
        boolean sameRoot = false;
        StringBuffer defName = new StringBuffer(name);

        // The root is everything before the first '.', e.g. color.length has root color. A name
        // without '.' must equal rootName exactly.
        int index = defName.indexOf(".");

        if (index > -1) {
            String defRoot = defName.substring(0, index);

            if (defRoot.equals(rootName)) {
                sameRoot = true;
            }
        } else {
            if (name.equals(rootName)) {
                sameRoot = true;
            }
        }

        return sameRoot;
    }

    /**
     * Get the nested group id data from the nestedGroupIdMap. On first try we will lookup the group id for the
     * property name. If not found it means then the nested group id may not be present or its an old nested group id format.
     * We will get the prop id from the data and see if we have the needed info in the map.
     * @param nestedGroupIds map of nested group ids
     * @param property to inspect for nestedgroupid
     * @return the group id
     */
    public static String getNestedGroupId(HashMap<String, String> nestedGroupIds, Property property) {
        String nestedGroupId = null;

        // for new props check on the name
        nestedGroupId = nestedGroupIds.get(property.getName());

        // The map can hold null values, since getNestedGroupIds stores them. A key mapped to null
        // therefore falls through exactly like a missing key.
        if (nestedGroupId == null) {
            // the nested group id has not been found, check to see if it stored as an old /aa/bb/cc value
            // orr with the new id as .123.234.234
            ID propertyId = property.getId();

            if (propertyId != null) {
                nestedGroupId = nestedGroupIds.get(propertyId.getUid());

                String path = propertyId.getUid();

                if (nestedGroupId == null && path.contains("/")) {
                    //resolve the property id now, shoudl be after the last /
                    path = path.substring(path.lastIndexOf("/"));

                    // A uid like /aa/bb/cc is retried as cc. A uid ending in '/' leaves only '/'
                    // and is not retried.
                    if (path.length() > 1) {
                        path = path.substring(1);

                        nestedGroupId = nestedGroupIds.get(path);
                    }
                }
            }
        }

        return nestedGroupId;
    }

    /**
     * Figure out the final nestedGroupId. If the nestedgroupid and incrementedGroupId are not fully formed, we need to set them up.
     * If the nested group id passed in is not null, it will always be used.
     * @param nestedGroupIds to use for lookups on the nestedgroupid for the value
     * @param existingNestedGroupId to use if it already exists
     * @param incrementedId a non-existent nestedGroupId for a value that need sre-rendering.
     * @return a valid group id
     */
    public static String calculateNestedGroupId(HashMap<String, String> nestedGroupIds, String existingNestedGroupId, String incrementedId) {
        String nestedGroupId;
        int leafCount = 0;

        // if we don't have an existing NestedGroupId read from a prop, we will need to set one up
        if (existingNestedGroupId != null) {
            // we found it, just reset this to be our new nested group id
            nestedGroupId = existingNestedGroupId;

        } else {
            // check if there is nothing in the map. If so we will be creating a new set fo values, so just use the incrementedgroupid
            if (nestedGroupIds.size() == 0 || incrementedId == null) {
                // incrementedId is returned unchanged here, even when it is null.
                nestedGroupId = incrementedId;
            } else {
                // we will be calculating the group id based on the group ids set and the max tree depth
                int level = 0;

                // get the level
                while (incrementedId.indexOf(".", level + 1) > -1) {
                    level++;
                }

                Integer leafId = null;

                // get the leafid and its parent
                // this is an easy way to tell if it is the first value in the new tree
                String iidParent = getParentName(incrementedId);

                // Null and empty group ids are skipped below, because getParentName returns null
                // for both.
                List<String> ngiIds = new ArrayList<String>(nestedGroupIds.values());

                // sort the group ids
                Collections.sort(ngiIds, new StringComparator());

                for (String ngi : ngiIds) {
                    String ngiParent = getParentName(ngi);

                    // the group ids may not have any tree depth, so avoid NPEs
                    if (ngiParent != null && iidParent != null) {
                        if (ngiParent.equals(iidParent)) {
                            // Sibling ids must end in a number, or this throws
                            // NumberFormatException.
                            Integer tmpId = new Integer(getChildName(ngi));

                            // leafCount counts how often the maximum rises in sorted order, not
                            // how many siblings there are.
                            if (leafId == null || tmpId.compareTo(leafId) > 0) {
                                leafId = tmpId;
                                leafCount++;
                            }
                        }
                    }
                }

                if (leafId != null) {
                    // add 1 to the last leafId because it needs new value
                    leafId++;
                } else {
                    leafId = 0;
                }

                // add the leafId to the existing Id name and subtract the number of leaves counted
                int newLeafValue = leafId + (new Integer(getChildName(incrementedId))) - leafCount;

                // An incrementedId without '.' has an empty parent, so the result is the bare
                // number.
                if (iidParent != null && !iidParent.equals("")) {
                    nestedGroupId = iidParent + "." + newLeafValue;
                } else {
                    nestedGroupId = "" + newLeafValue;
                }
            }
        }

        return nestedGroupId;
    }

    /**
     * Get the nested group ids based on the prop data or if it doesn't exist with any name.
     * This method is pretty slow.
     * When a nested group id is missing, we will map the key as something like a name
     * 
     * @param nodeId to lookup the props
     * @param propDefs to use for nested updating
     * @param createNewId if true, no ids are looked up and the map stays empty
     * @return the nested group ids to be applied
     */
    public static HashMap<String, String> getNestedGroupIds(String nodeId, PropertyDefinition[] propDefs, boolean createNewId)
        throws RepositoryException {
        HashMap<String, String> nestedGroupIds = new HashMap<String, String>();

        // With createNewId or no node id, the map stays empty, and calculateNestedGroupId then
        // falls back to the incremented id.
        if (nodeId != null && !createNewId) {

            Virtual virtual = new Virtual();
            virtual = virtual.findByPrimaryKey(nodeId);

            Collection<VersionPropertyData> versionPropertyDatas = virtual.getCurrentVersion(true).getVersionProperties();

            // First loop and get each VersionPropertyData
            for (VersionPropertyData versionPropertyData : versionPropertyDatas) {
                // Then get the underlying PropertyData
                PropertyData propData = versionPropertyData.getProperty();
                Collection<ValueData> valueDatas = propData.getValues();

                for (ValueData valueData : valueDatas) {
                    // Keys are value property ids. A later value with the same key overwrites the
                    // earlier entry.
                    String key = valueData.getPropertyId();
                    String ngi = valueData.getNestedGroupId();

                    // with new creation format, the ids are not defined, so get the nesed ids
                    // based on known object class data instead
                    if (NestedHelper.hasNested(propDefs, propData) && ngi == null) {
                        // there are nested content items, so lookup the prop
                        if (nestedExist(versionPropertyDatas, propData.getName())) {
                            // set the dummy key as the name for now
                            key = propData.getName();
                            // A nested container value without a group id is keyed by the property
                            // name with an empty id, which getNestedGroupId finds by its lookup on
                            // the name. All such values of one property collapse onto this single
                            // key.
                            ngi = "";
                        }
                    }

                    nestedGroupIds.put(key, ngi);
                }
            }
        }

        return nestedGroupIds;
    }

    /**
     * Checks VPD set for nested props under the name.
     * @param versionPropertyDatas to test against
     * @param containerName name to look for
     * @return true if a prop nested under the name is found
     */
    private static boolean nestedExist(Collection<VersionPropertyData> versionPropertyDatas, String containerName) {
        // Appending '.' keeps a sibling like colors.width from counting as nested under color.
        String name = containerName + ".";
        boolean exists = false;

        // loop the props and see if any match the prop def name with nested props
        for (VersionPropertyData versionPropertyData : versionPropertyDatas) {
            // Then get the underlying PropertyData 
            if (versionPropertyData.getProperty().getName().startsWith(name)) {
                exists = true;
                break;
            }
        }

        return exists;
    }
    
    /**
     * This method checks if the name and NGI set distate a valid nesting level when passed into RRM
     * 
     * @param name of the node with nested names 
     * @param nestedGroupId root NGI for the list level
     */
    public static void validatePropertyNestingLayer(String name, String nestedGroupId) throws RepositoryException {
        // if there are no nestings in the NGI, its at a top level
        int ngiOccurrences = occurrencesOfDelimiter(nestedGroupId);

        // and if there are no nestings in the name, its at a topt level
        int nameOccurrences = occurrencesOfDelimiter(name);

        // Examples: a needs a null group id, a.b needs the empty id, and a.b.c needs an id with
        // one '.', such as 0.1.
        switch (nameOccurrences) {
            // if there are no nestings in the property name and nestedGroupId NOT null (top level)
            case 0:
                if (nestedGroupId != null) { throw new RepositoryException(textFormatter.invalidNestingTree(name, ngiOccurrences + 1)); }
                break;
            // there is 1 occurrence of delimiter in the nested name which is the root of the value being talked about
            case 1:
                // if there is a delimiter in the nested name, and the nestedGroupId is null
                if (nestedGroupId == null) { throw new RepositoryException(textFormatter.invalidNestingTree(name,
                                                                                                            ngiOccurrences)); }

                // if there is a delimiter in the nested name, and the nestedGroupId is NOT null
                else {
                    // the nestedGroupId must be "" since it is its parent
                    if (!nestedGroupId.equals("")) { throw new RepositoryException(textFormatter.invalidNestingTree(name,
                                                                                                                      ngiOccurrences + 1)); }
                }
                break;
            // > 1 occurrences of the delimiter
            default: // this will be one nesting level deeper than the ngi, 1 based
                // Names with two or more dots must sit exactly one level below the group id.
                if (nameOccurrences != ngiOccurrences + 1) { throw new RepositoryException(textFormatter.invalidNestingTree(name,
                                                                                                                            ngiOccurrences + 1)); }
        }
    }
    
    /**
     * Make sure the name passed in is nested by the name proeprty, meaning that the 
     * name starts with the containerPropertyName
     * @param containerPropertyName name of the propname to nest under
     * @param nestedPropertyName nested name
     * @throws RepositoryException if the nested name doesnt follow the containerPropertyName
     */
    public static void validateNestedName(String containerPropertyName, String nestedPropertyName) throws RepositoryException {
        // For container color, color.width passes, while colors.width and color itself are
        // rejected.
        if (nestedPropertyName.indexOf(containerPropertyName + ".") != 0)
            throw new RepositoryException(textFormatter.invalidNestedPropertyName(nestedPropertyName, containerPropertyName));
    }

    /**
     * Counts how many "." are present in a given string after its first character. A null string also
     * gives a count of 0.
     * @param aString the string to parse for delimiters
     * @return an int count of delimiters
     */
    private static int occurrencesOfDelimiter(String aString) {
        int occurrences = -1; // the last search that finds nothing is counted too

        if (aString == null) {
            occurrences = 0;
        } else {
            int i = 0;

            // Searches start at index 1, so a leading '.' is not counted. Example: a.b.c finds
            // dots at 1 and 3 and then fails, giving 2. An empty string gives 0.
            while (i > -1) {
                i = aString.indexOf(".", i + 1);
                occurrences++;
            }
        }

        return occurrences;
    }

    /**
     * given a nested property name, remove the first layer
     * i.e. service.foo.bar would become foo.bar 
     * @param nestedPropName
     * @return the name without its first layer
     */
    public static String trimFirst(String nestedPropName) {
        String retVal = nestedPropName;

        // this will return null for legacy methods of passing in null
        if (retVal == null) return retVal;

        int idx = retVal.indexOf(".");

        // if there was no period present that indicates this is a top level prop def 
        if (idx == -1) return retVal;

        retVal = retVal.substring(idx + 1);

        return retVal;

    }
    
    /**
     * given a nested property name, return just the name of the first layer
     * i.e. service.foo.bar would become service
     * @param nestedPropName
     * @return the first layer of the nested property name
     */
    public static String trimAllButFirst(String nestedPropName) {
        String retVal = nestedPropName;

        // this will return null for legacy methods of passing in null
        if (retVal == null) return retVal;

        int idx = retVal.indexOf(".");

        // if there was no period present that indicates this is a top level prop def 
        if (idx == -1) return retVal;

        retVal = retVal.substring(0, idx);

        return retVal;

    }
    
    /**
     * given a nested property name, return last name in the chain
     * i.e. service.foo.bar would become bar
     * @param nestedName
     * @return the last name in the chain
     */
    public static String trimAllButLast(String nestedName) {
        
        // this will return null for legacy methods of passing in null
        if (nestedName == null)
            return null;
        
        //if there are no "." present, return the original name
        if (!nestedName.contains("."))
            return nestedName;
        
        int index = nestedName.lastIndexOf(".");
        return nestedName.substring(index + 1, nestedName.length()); 
        
    }

    /**
     * trim the nesting from the front of the nested name
     * @param nestedName nested name
     * @param propDefName name to get rid of
     * @return the remaining broken parts of the name
     */
    public static String trimNestedName(String nestedName, String propDefName) {
        if (propDefName == null || nestedName == null) {
            return propDefName;
        }

        // Only a match at the start counts. Example: (color, color.width) gives width. When
        // propDefName equals nestedName, substring past the end throws
        // StringIndexOutOfBoundsException.
        int idx = propDefName.indexOf(nestedName);

        if (idx != 0) {
            return propDefName;
        }

        return propDefName.substring(nestedName.length() + 1);
    }
    
    /**
     * Removes everything from the last "." on
     * Note this means that name which end with a "." like color. will be returned as color
     * @param nestedName nested name to remove last portion from
     * @return name with last element removed
     */
    public static String trimLast(String nestedName) {

        // this will return null for legacy methods of passing in null
        if (nestedName == null)
            return null;

        //if there are no "." present, return the original name
        if (!nestedName.contains("."))
            return nestedName;

        int index = nestedName.lastIndexOf(".");
        return nestedName.substring(0, index); 

    }

}
