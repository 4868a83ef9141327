/*
 * Validates the parameters and nested values that VCR-facing calls receive: nodes, object classes,
 * property definitions, IDs, ID and property arrays, repository configs, searches, query criteria,
 * names and paths. Each check throws RepositoryRuntimeException, with text from the shared
 * formatter, at the first rule that fails. Compound checks are built from smaller ones. They
 * usually start with the not-null check and then descend into getters, appending the accessor
 * (".getId()", "[i]") to paramStructure so the message names the exact field. Checks run in order,
 * so a later step may safely dereference a value an earlier step proved non-null.
 */
package com.bea.content.manager.internal.delegate;

import com.bea.content.ID;
import com.bea.content.Node;
import com.bea.content.ObjectClass;
import com.bea.content.Property;
import com.bea.content.PropertyDefinition;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.expression.Search;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.manager.i18n.ManagerExceptionTextFormatter;
import com.bea.content.spi.flexspi.common.QueryCriteria;

import java.util.HashSet;
import java.util.Set;

/**
 * This is the "full" implementation of the VCRValidator class. It checks all incoming parameters.
 * 
 */
final class FullVCRValidator extends VCRValidator
{

    /**
     * A single formatter shared by every instance builds the localized message for every exception
     * thrown here; the class holds no other state.
     */
    private static final ManagerExceptionTextFormatter textFormatter = new ManagerExceptionTextFormatter();

    // note: don't let clients instantiate this directly;
    // clients must call the getInstance() method to get the instance
    FullVCRValidator()
    {
        super(true);
    }

    /**
     * The base check that nearly every other method here calls first; method.toString() and
     * paramStructure name the call and the field in the message.
     */
    @Override
    public void verifyObjectFromVCRNotNull(String repositoryName, String interfaceName, Enum method,
                                           String paramStructure, Object paramVal)
        throws RepositoryRuntimeException
    {
        if (paramVal == null) {
            final String msg = textFormatter.invalidNullValueInVCRParameter(repositoryName, interfaceName,
                                                                      method.toString(), paramStructure);
            throw new RepositoryRuntimeException(msg);
        }
    }

    @Override
    public void verifyStringFromVCRNotEmptyString(String repositoryName, String interfaceName, Enum method,
                                                  String paramStructure, String paramVal)
        throws RepositoryRuntimeException
    {
        // The null test runs first so that length() below cannot throw NullPointerException, and a
        // null value gets the null message rather than the empty-string one. A whitespace-only
        // value such as " " passes, since only length 0 is rejected.
        verifyObjectFromVCRNotNull(repositoryName, interfaceName, method, paramStructure, paramVal);
        if (paramVal.length() == 0) {
            final String msg = textFormatter.invalidEmptyStringInVCRParameter(repositoryName, interfaceName,
                                                                        method.toString(), paramStructure);
            throw new RepositoryRuntimeException(msg);
        }
    }

    /**
     * The reverse of the not-null check: it fails when the parameter carries any value at all.
     */
    @Override
    public void verifyParamFromVCRNull(String repositoryName, String interfaceName, Enum method,
                                       String paramStructure, Object paramVal)
        throws RepositoryRuntimeException
    {
        if (paramVal != null) {
            final String msg = textFormatter.invalidNonNullValueInVCRParameter(repositoryName, interfaceName,
                                                                         method.toString(), paramStructure);
            throw new RepositoryRuntimeException(msg);
        }
    }

    @Override
    public void verifyObjectClassFromVCR(String repositoryName, String interfaceName, Enum method,
                                         String paramStructure, ObjectClass objectClass, boolean unsetUidOK,
                                         boolean isObjectClassCreate)
        throws RepositoryRuntimeException
    {
        // Checks run in order: the class itself, then its ID, which must name this repository,
        // with unsetUidOK deciding whether a missing UID is allowed. Then comes its name, which
        // must be non-empty and contain no "/".
        verifyObjectFromVCRNotNull(repositoryName, interfaceName, method, paramStructure, objectClass);
        verifyIdFromVCR(repositoryName, interfaceName, method,
                        paramStructure + ".getId()", objectClass.getId(), unsetUidOK, true);
        verifyObjectClassNameFromVCR(repositoryName, interfaceName, method, paramStructure + ".getName()",
                                 objectClass.getName());
        // A parent ID is optional; when one is present it must name this repository, but its UID
        // may be unset.
        if (objectClass.getParentObjectClassId() != null) {
            verifyIdFromVCR(repositoryName, interfaceName, method,
                            paramStructure + ".getParentObjectClassId()", objectClass.getParentObjectClassId(),
                            true, true);
        }
        // a path is only required for object classes that already exist
        if (!isObjectClassCreate) {
            verifyObjectFromVCRNotNull(repositoryName, interfaceName, method, paramStructure + ".getPath()",
                                 objectClass.getPath());
        }
    }

    @Override
    public void verifyPropertyDefinitionFromVCR(String repositoryName, String interfaceName, Enum method,
                                                String paramStructure, PropertyDefinition propertyDefinition, 
                                                boolean unsetUidOK)
        throws RepositoryRuntimeException
    {
        // A property definition needs a non-null ID in this repository and a non-empty name;
        // unlike object class names, the name is not checked for "/".
        verifyObjectFromVCRNotNull(repositoryName, interfaceName, method, paramStructure, propertyDefinition);
        verifyIdFromVCR(repositoryName, interfaceName, method, 
                        paramStructure + ".getId()", propertyDefinition.getId(), unsetUidOK, true);
        verifyStringFromVCRNotEmptyString(repositoryName, interfaceName, method, 
                                          paramStructure + ".getName()", propertyDefinition.getName());
    }

    /**
     * Uses a substring test via contains, so invalidCharacter may be longer than one character;
     * the failure message includes the whole offending value. The value is checked for null first
     * so contains cannot fail.
     */
    private void verifyCharacterNotPresentInParamFromVCR(String repositoryName, String interfaceName,
                                                         Enum method, String paramStructure, String paramVal,
                                                         String invalidCharacter)
        throws RepositoryRuntimeException
    {
        verifyObjectFromVCRNotNull(repositoryName, interfaceName, method, paramStructure, paramVal);
        if (paramVal.contains(invalidCharacter)) {
            final String msg = textFormatter.invalidCharacterInVCRParameter(repositoryName, interfaceName,
                                                                      method.toString(), paramStructure,
                                                                      paramVal, invalidCharacter);
            throw new RepositoryRuntimeException(msg);
        }
    }

    /**
     * A helper method to compare two (possibly null) objects. If they are, logically, equivalent, then the method
     * returns without error.
     */
    @Override
    public final void verifyValuesEqualInParamsFromVCR(String repositoryName, String interfaceName, Enum method,
                                                       String paramStructure1, String paramStructure2,
                                                       Object paramVal1, Object paramVal2)
        throws RepositoryRuntimeException

    {
        // Two nulls count as equal; if exactly one side is null, control falls through to the
        // failure below.
        if (paramVal1 == null && paramVal2 == null) {
            return;
        }
        // Equality uses paramVal1.equals. For example, a boxed Boolean.FALSE from hasUid()
        // compared with Boolean.TRUE fails and throws.
        if ((paramVal1 != null && paramVal2 != null) && paramVal1.equals(paramVal2)) {
            return;
        }
        final String msg = textFormatter.invalidNonEqualValueInVCRParameter(repositoryName, interfaceName,
                                                                      method.toString(), paramStructure1, 
                                                                      paramStructure2, paramVal1, paramVal2);
        throw new RepositoryRuntimeException(msg);
    }

    @Override
    public final void verifyRepoNameInParamsFromVCR(String repositoryName, String interfaceName, Enum method,
                                                    String paramStructure, String repoName)
        throws RepositoryRuntimeException
    {
        // the given repository name must match the repository being validated
        if ((repoName != null) && repoName.equals(repositoryName)) {
            return;
        }
        final String msg = textFormatter.invalidRepoNameInVCRParameter(repositoryName, interfaceName,
                                                                 method.toString(), paramStructure, repoName);
        throw new RepositoryRuntimeException(msg);
    }

    /**
     * Same as verifyIdFromVCR with the repository match always enforced, except that a null ID is
     * accepted outright when nullIdOk is true. Property arrays use this so a property may carry no
     * ID.
     */
    public void verifyPropertyIdFromVCR(String repositoryName, String interfaceName, Enum method,
                                        String paramStructure, ID id, boolean nullIdOk,
                                        boolean unsetUidOK)
        throws RepositoryRuntimeException
    {
        // Returning here skips every later check, so a null ID never reaches the
        // getRepositoryName() calls below.
        if (nullIdOk && (id == null)) {
            return;
        }
        verifyObjectFromVCRNotNull(repositoryName, interfaceName, method, paramStructure, id);
        verifyObjectFromVCRNotNull(repositoryName, interfaceName, method,
                             paramStructure + ".getRepositoryName()", id.getRepositoryName());
        verifyRepoNameInParamsFromVCR(repositoryName, interfaceName, method,
                                      paramStructure + ".getRepositoryName()", id.getRepositoryName());

        // check unset ID
        if (!unsetUidOK) {
            // hasUid() is autoboxed to a Boolean and compared with Boolean.TRUE; the string "true"
            // is only the label for the expected side in the message.
            verifyValuesEqualInParamsFromVCR(repositoryName, interfaceName, method,
                                             paramStructure + ".hasUid()", "true", id.hasUid(), true);
        }
    }

    @Override
    public void verifyIdFromVCR(String repositoryName, String interfaceName, Enum method,
                                String paramStructure, ID id, boolean unsetUidOK,
                                boolean verifyIdMatchesRepoId)
        throws RepositoryRuntimeException
    {
        // The ID must be non-null before getRepositoryName() is called, and the repository name
        // must be present even when the match check below is off.
        verifyObjectFromVCRNotNull(repositoryName, interfaceName, method, paramStructure, id);
        verifyObjectFromVCRNotNull(repositoryName, interfaceName, method, 
                                   paramStructure + ".getRepositoryName()", id.getRepositoryName()); 
        // When verifyIdMatchesRepoId is false, an ID naming any other repository is accepted here.
        if (verifyIdMatchesRepoId) {
            verifyRepoNameInParamsFromVCR(repositoryName, interfaceName, method, 
                                          paramStructure + ".getRepositoryName()", id.getRepositoryName());
        }
        // check unset ID
        if (!unsetUidOK) {
            verifyValuesEqualInParamsFromVCR(repositoryName, interfaceName, method, 
                                             paramStructure + ".hasUid()", "true", id.hasUid(), true);
        }
    }

    @Override
    public void verifyFederatedIdFromVCR(String repositoryName, String interfaceName, Enum method,
                                         String paramStructure, ID id, boolean unsetUidOK)
        throws RepositoryRuntimeException
    {
        // Equivalent to verifyIdFromVCR with the repository match disabled: the ID may name any
        // repository, but it must name one.
        verifyObjectFromVCRNotNull(repositoryName, interfaceName, method, paramStructure, id);
        verifyObjectFromVCRNotNull(repositoryName, interfaceName, method, 
                             paramStructure + ".getRepositoryName()", id.getRepositoryName());
        // check unset ID
        if (!unsetUidOK) {
            verifyValuesEqualInParamsFromVCR(repositoryName, interfaceName, method, 
                                             paramStructure + ".hasUid()", "true", id.hasUid(),
                                             true);
        }
    }

    @Override
    public void verifyRepoConfigFromVCR(String repositoryName, String interfaceName, Enum method, String paramStructure,
                                        RepositoryConfig repoConfig)
        throws RepositoryRuntimeException
    {
        // The config's name and class name must be non-empty, and its properties must be non-null.
        // The contents of the properties are not examined, and the name is not compared with
        // repositoryName.
        verifyObjectFromVCRNotNull(repositoryName, interfaceName, method, paramStructure, repoConfig);
        verifyStringFromVCRNotEmptyString(repositoryName, interfaceName, method, 
                                          paramStructure + ".getName()", repoConfig.getName()); 
        verifyStringFromVCRNotEmptyString(repositoryName, interfaceName, method, 
                                          paramStructure + ".getClassName()", repoConfig.getClassName()); 
        verifyObjectFromVCRNotNull(repositoryName, interfaceName, method, 
                                   paramStructure + ".getProperties()", repoConfig.getProperties());
    }

    @Override
    public void verifySearchFromVCR(String repositoryName, String interfaceName, Enum method, String paramStructure, 
                                    Search search)
        throws RepositoryRuntimeException
    {
        // Only presence is checked; the search expression itself is not inspected.
        verifyObjectFromVCRNotNull(repositoryName, interfaceName, method, paramStructure, search);
    }

    @Override
    public void verifyNodeFromVCR(String repositoryName, String interfaceName, Enum method, String paramStructure, 
                                  Node node, boolean expectFederatedPath)
        throws RepositoryRuntimeException
    {
        // Note: Don't check the size of the content
        verifyObjectFromVCRNotNull(repositoryName, interfaceName, method, paramStructure, node);
        // The node's own ID must belong to this repository and must have its UID set, since
        // unsetUidOK is false.
        verifyIdFromVCR(repositoryName, interfaceName, method, paramStructure + ".getId()", node.getId(), false, true);
        verifyNodeNameFromVCR(repositoryName, interfaceName, method, 
                              paramStructure + ".getName()", node.getName());

        // expectFederatedPath selects the path rule: a federated path must begin with the
        // repository name as its first segment, and a repository path must not.
        if (expectFederatedPath) {
            verifyFederatedNodePathFromVCR(repositoryName, interfaceName, method, 
                                           paramStructure + ".getPath()", node.getPath());
        } else {
            verifyRepositoryNodePathFromVCR(repositoryName, interfaceName, method,
                                            paramStructure + ".getPath()", node.getPath());
        }

        // The object class is optional. When present, it is checked as an existing class: its UID
        // must be set and its path must be non-null.
        if (node.getObjectClass() != null) {
            verifyObjectClassFromVCR(repositoryName, interfaceName, method,
                                     paramStructure + ".getObjectClass()",
                                     node.getObjectClass(), false, false);
        }

        // The parent ID must be non-null and name this repository, but its UID may be unset.
        verifyIdFromVCR(repositoryName, interfaceName, method, paramStructure + ".getParentId()", 
                        node.getParentId(), true, true);
    }

    /**
     * Object class names reject "/" but, unlike node names, allow "\".
     */
    public final void verifyObjectClassNameFromVCR(String repositoryName, String interfaceName, 
                                                   Enum method, String paramStructure, String name)
        throws RepositoryRuntimeException
    {
        verifyStringFromVCRNotEmptyString(repositoryName, interfaceName, method, paramStructure, name);
        verifyCharacterNotPresentInParamFromVCR(repositoryName, interfaceName, method, 
                                                paramStructure, name, "/");
    }

    @Override
    public final void verifyNodeNameFromVCR(String repositoryName, String interfaceName, 
                                            Enum method, String paramStructure, String nodeName)
        throws RepositoryRuntimeException
    {
        // Node names must be non-empty and contain neither "/" nor "\". This same rule is applied
        // to every segment of a node path, so a name such as "a/b" is rejected.
        verifyStringFromVCRNotEmptyString(repositoryName, interfaceName, method, 
                                          paramStructure, nodeName);
        verifyCharacterNotPresentInParamFromVCR(repositoryName, interfaceName, method, 
                                                paramStructure, nodeName, "/");
        verifyCharacterNotPresentInParamFromVCR(repositoryName, interfaceName, method, 
                                                paramStructure, nodeName, "\\");
    }

    @Override
    public final void verifyQueryCriteriaFromVCR(String repositoryName, String interfaceName, 
                                                 Enum method, String paramStructure, QueryCriteria queryCriteria)
        throws RepositoryRuntimeException
    {
        // after this check, caller may call getSortCriteria, getFilterCriteria
        verifyObjectFromVCRNotNull(repositoryName, interfaceName, method, paramStructure, queryCriteria);
        // Only the presence of the filter and sort criteria is checked, not their contents.
        verifyObjectFromVCRNotNull(repositoryName, interfaceName, method, 
                                   paramStructure + ".getFilterCriteria()", queryCriteria.getFilterCriteria());
        verifyObjectFromVCRNotNull(repositoryName, interfaceName, method, 
                                   paramStructure + ".getSortCriteria()", queryCriteria.getSortCriteria());
    }

    @Override
    public final void verifyFederatedNodePathFromVCR(String repositoryName, String interfaceName, 
                                                     Enum method, String paramStructure, String nodePath)
        throws RepositoryRuntimeException
    {
        // Thin entry point that selects the federated rule, under which the path's first segment
        // must equal repositoryName.
        verifyNodePathFromVCRImpl(repositoryName, interfaceName, method, paramStructure, nodePath, true);
    }

    @Override
    public final void verifyRepositoryNodePathFromVCR(String repositoryName, String interfaceName, 
                                                      Enum method, String paramStructure, String nodePath)
        throws RepositoryRuntimeException
    {
        // Thin entry point that selects the repository rule, under which the path's first segment
        // must not equal repositoryName.
        verifyNodePathFromVCRImpl(repositoryName, interfaceName, method, paramStructure, nodePath, false);
    }

    private void verifyNodePathFromVCRImpl(String repositoryName, String interfaceName, Enum method,
                                           String paramStructure, String nodePath, 
                                           boolean expectFederatedPath)
        throws RepositoryRuntimeException
    {
        // The path must be non-empty before its first and last characters are examined.
        verifyStringFromVCRNotEmptyString(repositoryName, interfaceName, method, paramStructure, nodePath);

        final String delimiter = "/";
        // The path must start with "/" and must not end with it, so "/" alone and "/a/" both fail
        // and take the invalid-path branch at the bottom.
        if (nodePath.startsWith(delimiter) && !nodePath.endsWith(delimiter)) {
            // Because the leading "/" produces an empty token 0, real segments start at index 1.
            // An interior empty segment, as in "/a//b" giving ["", "a", "", "b"], later fails the
            // node-name check as an empty string.
            String[] tokens = nodePath.split(delimiter);
            int num = tokens.length;
            // note: <0> should be empty
            for (int i=1; i<num; ++i) {
                String token = tokens[i];
                // The label records the segment index and the full path, so a failure points at
                // the exact segment rather than the whole parameter.
                String newStruct = paramStructure + "[token " + i + " in path '" + nodePath + "']";
                if (i == 1) {
                    // The first segment decides federation. With repositoryName "docs", a
                    // federated path "/a/b" fails, and a repository path "/docs/a" also fails,
                    // while the federated path "/docs/a" and the repository path "/a/b" both pass.
                    final boolean isEqual = token.equals(repositoryName);
                    if (!isEqual && expectFederatedPath) {
                        final String msg = textFormatter.invalidMissingRepoNameAtPathStartInVCRParameter(repositoryName,
                                                                                                   interfaceName,
                                                                                                   method.toString(),
                                                                                                   newStruct, nodePath);
                        throw new RepositoryRuntimeException(msg);
                    } else if (isEqual && !expectFederatedPath) {
                        final String msg = textFormatter.invalidRepoNameAtPathStartInVCRParameter(repositoryName,
                                                                                            interfaceName,
                                                                                            method.toString(),
                                                                                            newStruct, nodePath);
                        throw new RepositoryRuntimeException(msg);
                    }
                }
                // Every segment, including a leading repository name, must also satisfy the
                // node-name rule.
                verifyNodeNameFromVCR(repositoryName, interfaceName, method, newStruct, token);
            }
        } else {
            // Reached for any path that lacks the leading "/" or has a trailing one; the message
            // names the expected delimiter.
            final String msg = textFormatter.invalidPathInVCRParameter(repositoryName, interfaceName,
                                                                 method.toString(), paramStructure, nodePath, delimiter);
            throw new RepositoryRuntimeException(msg);
        }
    }

    @Override
    public void verifyIdArrayFromVCR(String repositoryName, String interfaceName, Enum method,
                                     String paramStructure, 
                                     ID[] ids, boolean unsetUidOK)
        throws RepositoryRuntimeException
    {
        // An empty array passes; otherwise each element must be a non-null ID naming this
        // repository, and a failure is labelled with its index, such as "ids[2]".
        verifyObjectFromVCRNotNull(repositoryName, interfaceName, method, paramStructure, ids);
        int count = ids.length;
        for (int i=0; i<count; ++i) {
            ID id = ids[i];
            String newStruct = paramStructure + "[" + i + "]";
            verifyIdFromVCR(repositoryName, interfaceName, method, 
                               newStruct, id, unsetUidOK, true);
        }
    }

    @Override
    public void verifyPropertiesArrayFromVCR(String repositoryName, String interfaceName, Enum method,
                                             String paramStructure,
                                             Property[] properties, boolean nullIdOk, boolean unsetUidOk)
        throws RepositoryRuntimeException
    {
        verifyObjectFromVCRNotNull(repositoryName, interfaceName, method, paramStructure, properties);
        // Names seen so far are kept to detect duplicates; matching is exact and case-sensitive
        // through String equality.
        Set<String> propNames = new HashSet<>();
        int num = properties.length;
        for (int i=0; i<num; ++i) {
            Property prop = properties[i];
            String newStruct = paramStructure + "[" + i + "]";
            // Per element, the order is: element non-null, then a non-empty name, then uniqueness,
            // then the ID. The name is therefore known to be non-null before it goes into the set.
            verifyObjectFromVCRNotNull(repositoryName, interfaceName, method, newStruct, prop);
            verifyStringFromVCRNotEmptyString(repositoryName, interfaceName, method, 
                                              newStruct + ".getName()", prop.getName());
            // There should be no duplicate property NAMES in a property array
            String propName = prop.getName();
            // For names ["a", "b", "a"], the check fails at index 2. The message reports the
            // array's paramStructure and the name "a", not the element's index.
            if (propNames.contains(propName)) {
                final String msg = textFormatter.invalidDuplicatePropertyNameInInVCRParameter(repositoryName, interfaceName,
                                                                                        method.toString(),
                                                                                        paramStructure, propName);
                throw new RepositoryRuntimeException(msg);
            }
            // The name is added only after the check, so the first occurrence of a name is never
            // reported as a duplicate.
            propNames.add(propName);
            // Property IDs in a property array need not be unique across-properties.
            verifyPropertyIdFromVCR(repositoryName, interfaceName, method, 
                                    newStruct + ".getId()", prop.getId(), nullIdOk, unsetUidOk);
        }
    }
}
