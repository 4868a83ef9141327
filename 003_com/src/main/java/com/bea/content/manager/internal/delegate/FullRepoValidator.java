/*
 * Checks objects returned by a content repository (nodes, object classes, property definitions,
 * workflows, IDs, paths, property arrays, query results and sets) and throws a
 * RepositoryRuntimeException at the first value that is null, empty, malformed or different from
 * what the caller expected. Each check carries repoName, ifName, methodName and a paramStructure
 * string that grows as checks descend, for example "nodes[2].getObjectClass().getId()", so the
 * message names the failing value. Array and query-result checks loop over their elements and call
 * the single-object checks. The node check calls the name, path, ID, object-class and
 * property-array checks, and the object-class check calls the property-definition check for each
 * expected definition. Expected values come either from separate arguments or from an expected
 * object that overrides them, and any expectation left null is skipped.
 */
package com.bea.content.manager.internal.delegate;

import com.bea.content.AuthorizationException;
import com.bea.content.ID;
import com.bea.content.Node;
import com.bea.content.ObjectClass;
import com.bea.content.PathHelper;
import com.bea.content.Property;
import com.bea.content.PropertyChoice;
import com.bea.content.PropertyDefinition;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.manager.i18n.ManagerExceptionTextFormatter;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.virtual.workflow.Workflow;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fully validates the data returned from the repo.
 */
final class FullRepoValidator extends RepoValidator {
    /**
     * One formatter shared by all instances builds the text of every RepositoryRuntimeException
     * this class throws; each message gets repoName, ifName, the method name as a string and the
     * paramStructure path of the failing value.
     */
    private static final ManagerExceptionTextFormatter textFormatter = new ManagerExceptionTextFormatter();

    FullRepoValidator() {
        super(true);
    }

    /**
     * Checks a returned property definition in two layers: rules every definition must meet
     * (non-null, an ID with a uid, a non-empty name), then equality with each expected value that
     * is not null. When expectedPropertyDefinition is given, all expectations come from it and its
     * ID replaces the expectedId argument; otherwise only expectedId can apply and every other
     * expectation stays null and is skipped. The two flags let a caller skip the ID match and the
     * definition-type check.
     */
    @Override
    public void verifyPropertyDefinitionFromRepo(String repoName,
                                                 String ifName,
                                                 Enum methodName,
                                                 String paramStructure,
                                                 PropertyDefinition propertyDefinition,
                                                 PropertyDefinition expectedPropertyDefinition,
                                                 ID expectedId,
                                                 boolean verifyIDMatch,
                                                 boolean verifyPropertyDefinitionType) throws RepositoryRuntimeException {
        // Must come first: every later step calls getters on propertyDefinition, so a null
        // definition is reported here as a null value instead of surfacing as a
        // NullPointerException.
        verifyObjectFromRepoNotNull(repoName, ifName, methodName, paramStructure, propertyDefinition);
        
        // Each expectation starts as null, meaning "not checked"; only fields filled from
        // expectedPropertyDefinition below are compared.
        String expectedDescription = null;
        String expectedName = null;
        ID expectedNestedObjectClassId = null;
        ObjectClass expectedNestedObjectClassInternal = null;
        PropertyChoice[] expectedPropertyChoices = null;
        Integer expectedPropertyDefinitionType = null;
        String expectedReference = null;
        Integer expectedType = null;
        Boolean expectedIsMandatory = null;
        Boolean expectedIsMultiValued = null;
        Boolean expectedIsNested = null;
        Boolean expectedIsPrimary = null;
        Boolean expectedIsReadOnly = null;
        Boolean expectedIsRestricted = null;
        Boolean expectedIsSearchable = null;
        if (expectedPropertyDefinition != null) {
            expectedDescription = expectedPropertyDefinition.getDescription();
            // This overwrites the expectedId parameter, so with an expected definition the
            // argument is ignored, even when the expected definition's own ID is null.
            expectedId = expectedPropertyDefinition.getId();
            expectedName = expectedPropertyDefinition.getName();
            expectedNestedObjectClassId = expectedPropertyDefinition.getNestedObjectClassId();
            expectedNestedObjectClassInternal = expectedPropertyDefinition.getNestedObjectClassInternal();
            expectedPropertyChoices = expectedPropertyDefinition.getPropertyChoices();
            expectedPropertyDefinitionType = expectedPropertyDefinition.getPropertyDefinitionType();
            expectedReference = expectedPropertyDefinition.getReference();
            expectedType = expectedPropertyDefinition.getType();
            expectedIsMandatory = expectedPropertyDefinition.isMandatory();
            expectedIsMultiValued = expectedPropertyDefinition.isMultiValued();
            expectedIsNested = expectedPropertyDefinition.isNested();
            expectedIsPrimary = expectedPropertyDefinition.isPrimary();
            expectedIsReadOnly = expectedPropertyDefinition.isReadOnly();
            expectedIsRestricted = expectedPropertyDefinition.isRestricted();
            expectedIsSearchable = expectedPropertyDefinition.isSearchable();
        }

        // The returned ID must be non-null and carry a uid (unsetUidOK is false); the repository
        // name inside it is not checked (unsetRepoNameOK is true).
        verifyIdFromRepo(repoName, ifName, methodName, paramStructure + ".getId()", propertyDefinition.getId(), false, true);
        // verifyUIDValuesEqualFromRepo compares only uids, so two IDs with the same uid but other
        // differing fields still pass.
        if (expectedId != null && verifyIDMatch) {
            verifyUIDValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".getId()", "propertyDefinitionId", propertyDefinition.getId(), expectedId);
        }
        if (expectedDescription != null) {
            verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".getDescription()", "propertyDefinition.getDescription()", propertyDefinition.getDescription(), expectedDescription);
        }
        // The name is required even without an expectation; a null name fails with the null-value
        // message and "" with the empty-string message.
        verifyStringFromRepoNotEmptyString(repoName, ifName, methodName, paramStructure + ".getName()", propertyDefinition.getName());
        if (expectedName != null) {
            verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".getName()", "propertyDefinition.getName()", propertyDefinition.getName(), expectedName);
        }
        
        if (expectedNestedObjectClassId != null) {
            verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".getNestedObjectClassId()", "propertyDefinition.getNestedObjectClassId()", propertyDefinition.getNestedObjectClassId(), expectedNestedObjectClassId);
        }
        if (expectedNestedObjectClassInternal != null) {
            verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".getNestedObjectClassInternal()", "propertyDefinition.getNestedObjectClassInternal()", propertyDefinition.getNestedObjectClassInternal(), expectedNestedObjectClassInternal);
        }
        
        // The type rule is asymmetric. An expected 1 must be matched exactly; any other expected
        // value is satisfied by a returned 2 or 3. So expected 3 with returned 2 passes, while
        // expected 1 with returned 2 fails, and expected 2 with returned 1 also fails.
        if (verifyPropertyDefinitionType && expectedPropertyDefinitionType != null) {
            if (expectedPropertyDefinitionType.equals(1)) {
                verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".getPropertyDefinitionType()", "propertyDefinition.getPropertyDefinitionType()", propertyDefinition.getPropertyDefinitionType(), expectedPropertyDefinitionType);
            }
            else {
                // Any other expected type only has to be one of types 2 or 3
                Set<Integer> set = new HashSet<Integer>();
                set.add(2);
                set.add(3);
                // The returned type is the value looked up, so a null type fails the null check
                // inside verifyValueInSetFromRepo before the set lookup.
                verifyValueInSetFromRepo(repoName, ifName, methodName, paramStructure + ".getPropertyDefinitionType()", "propertyDefinition.getPropertyDefinitionType()", propertyDefinition.getPropertyDefinitionType(), set);
            }
        }
        if (expectedReference != null) {
            verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".getReference()", "propertyDefinition.getReference()", propertyDefinition.getReference(), expectedReference);
        }
        
        // This and the checks below use verifyValuesEqualFromRepo, so values compare by equals and
        // a null returned value fails against any non-null expectation.
        if (expectedType != null) {
            verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".getType()", "propertyDefinition.getType()", propertyDefinition.getType(), expectedType);
        }
        if (expectedIsMandatory != null) {
            verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".isMandatory()", "propertyDefinition.isMandatory()", propertyDefinition.isMandatory(), expectedIsMandatory);
        }
        if (expectedIsMultiValued != null) {
            verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".isMultiValued()", "propertyDefinition.isMultiValued()", propertyDefinition.isMultiValued(), expectedIsMultiValued);
        }
        if (expectedIsNested != null) {
            verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".isNested()", "propertyDefinition.isNested()", propertyDefinition.isNested(), expectedIsNested);
        }
        if (expectedIsPrimary != null) {
            verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".isPrimary()", "propertyDefinition.isPrimary()", propertyDefinition.isPrimary(), expectedIsPrimary);
        }
        if (expectedIsReadOnly != null) {
            verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".isReadOnly()", "propertyDefinition.isReadOnly()", propertyDefinition.isReadOnly(), expectedIsReadOnly);
        }
        if (expectedIsRestricted != null) {
            verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".isRestricted()", "propertyDefinition.isRestricted()", propertyDefinition.isRestricted(), expectedIsRestricted);
        }
        if (expectedIsSearchable != null) {
            verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".isSearchable()", "propertyDefinition.isSearchable()", propertyDefinition.isSearchable(), expectedIsSearchable);
        }
    }

    /**
     * Checks a returned node against structural rules and any expectations. An expectedNode, when
     * given, overrides expectedId, expectedName, expectedParentId and expectedPath, and also
     * expectedProperties when its properties are loaded; expectedObjectClassId is taken only from
     * its argument. Flags switch off particular checks: validateFullPath false compares only
     * parent paths, validateNodeName, validateIsRetired and validateWorkflowStatus gate those
     * equality checks, validateIsRepoPath forbids repoName as the first path token, and
     * unsetPropertyUidsOK lets returned property IDs lack uids.
     */
    @Override
    public void verifyNodeFromRepo(String repoName,
                                   String ifName,
                                   Enum methodName,
                                   String paramStructure,
                                   Node node,
                                   Node expectedNode,
                                   String expectedPath,
                                   ID expectedId,
                                   ID expectedParentId,
                                   String expectedName,
                                   ID expectedObjectClassId,
                                   Property[] expectedProperties,
                                   boolean unsetPropertyUidsOK,
                                   boolean validateFullPath,
                                   boolean validateNodeName,
                                   boolean validateIsRetired,
                                   boolean validateIsRepoPath,
                                   boolean validateWorkflowStatus) throws RepositoryRuntimeException {
        // Checked first because every following step reads node.
        verifyObjectFromRepoNotNull(repoName, ifName, methodName, paramStructure, node);
        String expectedCreatedBy = null;
        Calendar expectedCreatedDate = null;
        ObjectClass expectedObjectClass = null;
        ID expectedWorkflowId = null;
        Integer expectedWorkflowStatus = null;
        Boolean expectedIsRetired = null;

        Property[] nodeProps = null;
        // Properties are read only when the node reports them loaded; otherwise nodeProps stays
        // null and the property section at the end is skipped. An AuthorizationException from
        // getProperties is wrapped in a RepositoryRuntimeException so callers see the one
        // exception type the method declares.
        if (!node.isPropertiesNull()) {
            try {
                nodeProps = node.getProperties();
            }
            catch (AuthorizationException e) {
                throw new RepositoryRuntimeException(e);
            }
        }
        
        // An expected node's values replace the matching arguments even when they are null, so a
        // null name on expectedNode disables the name comparison despite a non-null expectedName
        // argument.
        if (expectedNode != null) {
            expectedCreatedBy = expectedNode.getCreatedBy();
            expectedCreatedDate = expectedNode.getCreatedDate();
            expectedId = expectedNode.getId();
            expectedName = expectedNode.getName();
            expectedObjectClass = expectedNode.getObjectClass();
            expectedParentId = expectedNode.getParentId();
            expectedPath = expectedNode.getPath();
            // expectedProperties keeps the argument's value when the expected node has no loaded
            // properties.
            if (!expectedNode.isPropertiesNull()) {
                try {
                    expectedProperties = expectedNode.getProperties();
                }
                catch (AuthorizationException e) {
                    throw new RepositoryRuntimeException(e);
                }
            }
            expectedWorkflowId = expectedNode.getWorkflowId();
            expectedWorkflowStatus = expectedNode.getWorkflowStatus();
            expectedIsRetired = expectedNode.isRetired();
        }
        
        // The node ID must exist and have a uid, whatever the expectations.
        verifyIdFromRepo(repoName, ifName, methodName, paramStructure + ".getId()", node.getId(), false, true);
        if (expectedId != null) {
            verifyUIDValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".getId()", "nodeId argument", node.getId(), expectedId);
        }
        // Name rules always apply: non-empty and free of "/" and "\"; only the equality with
        // expectedName depends on validateNodeName.
        verifyNodeNameFromRepo(repoName, ifName, methodName, paramStructure + ".getName()", node.getName());
        if (validateNodeName && expectedName != null) {
            verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".getName()", "nodename argument", node.getName(), expectedName);
        }
        // The path must start with "/", not end with "/", and consist of valid node names; with
        // validateIsRepoPath its first token must not equal repoName.
        verifyRepoNodePathFromRepo(repoName, ifName, methodName, paramStructure + ".getPath()", node.getPath(), validateIsRepoPath);
        if (expectedPath != null) {
            if (validateFullPath) {
                verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".getPath()", "path argument", node.getPath(), expectedPath);
            }
            else {
                // With validateFullPath false only what PathHelper.removeLast returns for each
                // path is compared, so expected "/a/b" and returned "/a/c" pass when removeLast
                // gives the same result for both.
                String expectedParentPath = PathHelper.removeLast(expectedPath);
                String actualParentPath = PathHelper.removeLast(node.getPath());
                verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".getPath() of parent", "path of parent", actualParentPath, expectedParentPath);
            }
        }
        
        // Creator, creation date, modifier and modification date must be present on every node
        // checked here; only the creator and creation date are also compared with expectations.
        verifyObjectFromRepoNotNull(repoName, ifName, methodName, paramStructure + ".getCreatedBy()", node.getCreatedBy());
        if (expectedCreatedBy != null) {
            verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".getCreatedBy()", "node created by", node.getCreatedBy(), expectedCreatedBy);
        }
        verifyObjectFromRepoNotNull(repoName, ifName, methodName, paramStructure + ".getCreatedDate()", node.getCreatedDate());
        if (expectedCreatedDate != null) {
            // Dates are compared in milliseconds with a tolerance of 1000 in either direction,
            // since Math.abs drops the sign. Example: expected 5000 and returned 5800 differ by
            // 800 and pass; returned 6200 differs by 1200 and fails; a difference of exactly 1000
            // passes because the test is strictly greater.
            long nodeCreatedDateMsec = node.getCreatedDate().getTimeInMillis();
            long expectedCreatedDateMsec = expectedCreatedDate.getTimeInMillis();
            long tDelta = Math.abs(expectedCreatedDateMsec - nodeCreatedDateMsec);
            // The message is built here rather than through verifyValuesEqualFromRepo, since
            // Calendar equality would fail on any millisecond difference.
            if (tDelta > 1000) {
                String msg = textFormatter.invalidNonEqualValueInRepoResponse(repoName, ifName, methodName.toString(), paramStructure + ".getCreatedDate()", "node created date", node.getCreatedDate(), expectedCreatedDate);
                throw new RepositoryRuntimeException(msg);
            }
        }
        verifyObjectFromRepoNotNull(repoName, ifName, methodName, paramStructure + ".getModifiedBy()", node.getModifiedBy());
        verifyObjectFromRepoNotNull(repoName, ifName, methodName, paramStructure + ".getModifiedDate()", node.getModifiedDate());
        
        // The workflow ID is compared with ID.equals through verifyValuesEqualFromRepo, not by uid
        // as the node and parent IDs are.
        if (expectedWorkflowId != null) {
            verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".getWorkflowId()", "node workflow id", node.getWorkflowId(), expectedWorkflowId);
        }
        if (validateWorkflowStatus && expectedWorkflowStatus != null) {
            verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".getWorkflowStatus()", "node workflow status", node.getWorkflowStatus(), expectedWorkflowStatus);
        }
        
        if (validateIsRetired && expectedIsRetired != null) {
            verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".isRetired()", "node isRetired", node.isRetired(), expectedIsRetired);
        }
        
        // The name must equal the last token of the node's own path as PathHelper.getLast returns
        // it, so a node named "b" needs a path such as "/a/b".
        verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".getName()", "last token in path=" + node.getPath(), node.getName(), PathHelper.getLast(node.getPath()));
        
        // The parent ID must be present but may lack a uid (unsetUidOK is true); a null parent ID
        // still fails.
        verifyIdFromRepo(repoName, ifName, methodName, paramStructure + ".getParentId()", node.getParentId(), true, true);
        if (expectedParentId != null) {
            verifyUIDValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".getParentId()", "parent id argument", node.getParentId(), expectedParentId);
        }
        
        // The object class is null-checked before getId() so a missing class is reported as a null
        // value rather than a NullPointerException.
        if (expectedObjectClassId != null) {
            verifyObjectFromRepoNotNull(repoName, ifName, methodName, paramStructure + ".getObjectClass()", node.getObjectClass());
            verifyUIDValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".getObjectClass().getId()", "objectClassId argument", node.getObjectClass().getId(), expectedObjectClassId);
        }
        
        // Any object class on the node is validated on its own with no expectations, which still
        // requires it to have an ID with a uid.
        if (node.getObjectClass() != null) {
            verifyObjectClassFromRepo(repoName, ifName, methodName, paramStructure + ".getObjectClass()", node.getObjectClass(),
                                      null, null, null, null);
        }
        // Object classes are compared by name only, not by equals.
        if (expectedObjectClass != null) {
            verifyObjectFromRepoNotNull(repoName, ifName, methodName, paramStructure + ".getObjectClass()", node.getObjectClass());
            verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".getObjectClass().getName()", "node objectClass.getName()", node.getObjectClass().getName(), expectedObjectClass.getName());
        }
        
        // Runs only when the node's properties were loaded; verifyPropertiesArrayFromRepo rejects
        // a null array and null elements, so the loop over nodeProps below never meets null.
        if (!node.isPropertiesNull()) {

            verifyPropertiesArrayFromRepo(repoName, ifName, methodName, paramStructure + ".getProperties()", nodeProps, unsetPropertyUidsOK);
            
            // If there are some expected properties
            if (expectedProperties != null) {
                // Verify that every expected property exists.
                // Note: nodeProps may hold more properties than expectedProperties.
                Map<String, Property> expectedProps = new HashMap<String, Property>();
                // Both maps are keyed by property name; duplicate expected names collapse to the
                // last one, while duplicates among returned properties were already rejected
                // above.
                Map<String, Property> actualProps = new HashMap<String, Property>();
                for (Property ep : expectedProperties) {
                    expectedProps.put(ep.getName(), ep);
                }
                for (Property ap : nodeProps) {
                    actualProps.put(ap.getName(), ap);
                }
                // Containment by name: every expected name must occur among the returned names.
                // Example: expected {title} against returned {title, body} passes; expected
                // {title, size} against returned {title} fails on "size".
                for (String expectedPropName : expectedProps.keySet()) {
                    verifyValueInSetFromRepo(repoName, ifName, methodName, paramStructure + ".getProperties() names", "properties names", expectedPropName, actualProps.keySet());
                    Property expectedProp = expectedProps.get(expectedPropName);
                    Property actualProp = actualProps.get(expectedPropName);
                }
                
            }
            
        }
    }

    /**
     * Checks a returned object class. expectedObjectClass, when given, overrides
     * expectedParentObjectClassId and expectedName and supplies a description and property
     * definitions; expectedId comes only from its argument. Each non-null expectation is compared,
     * and expected property definitions are matched to returned ones by name.
     */
    @Override
    public void verifyObjectClassFromRepo(String repoName,
                                          String ifName,
                                          Enum methodName,
                                          String paramStructure,
                                          ObjectClass objectClass,
                                          ObjectClass expectedObjectClass,
                                          ID expectedId,
                                          ID expectedParentObjectClassId,
                                          String expectedName) throws RepositoryRuntimeException {
        // A null object class fails before any getter is called.
        verifyObjectFromRepoNotNull(repoName, ifName, methodName, paramStructure, objectClass);
        
        String expectedDescription = null;
        PropertyDefinition[] expectedPropertyDefinitions = null;
        if (expectedObjectClass != null) {
            expectedParentObjectClassId = expectedObjectClass.getParentObjectClassId();
            expectedName = expectedObjectClass.getName();
            expectedDescription = expectedObjectClass.getDescription();
            // Definitions are taken only when the expected class has them loaded; otherwise no
            // definition comparison happens.
            if (!expectedObjectClass.isPropertyDefinitionsNull()) {
                try {
                    expectedPropertyDefinitions = expectedObjectClass.getPropertyDefinitions();
                } catch (AuthorizationException e) {
                    throw new RepositoryRuntimeException(e);
                }
            }
        }
        
        if (expectedName != null) {
            verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".getName()", "name argument", objectClass.getName(), expectedName);
        }
                
        // The ID must exist and carry a uid; its repository name is not checked.
        verifyIdFromRepo(repoName, ifName, methodName, paramStructure + ".getId()", objectClass.getId(), false, true);        
        if (expectedId != null) {
            verifyUIDValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".getId()", "id argument", objectClass.getId(), expectedId);
        }
        
        // An expected parent ID without a uid is compared against null, so it passes only when the
        // returned parent ID is itself null. An expected parent with a uid must be matched by a
        // returned parent ID with the same uid.
        if (expectedParentObjectClassId != null) {
            if (!expectedParentObjectClassId.hasUid()) {
                verifyUIDValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".getParentObjectClassId()", "parentObjectClassID argument (with no uid)", objectClass.getParentObjectClassId(), null);
            }
            else {
                verifyUIDValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".getParentObjectClassId()", "parentObjectClassID argument", objectClass.getParentObjectClassId(), expectedParentObjectClassId);
            }
        }
        
        if (expectedDescription != null) {
            verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".getDescription()", "objectClass description", objectClass.getDescription(), expectedDescription);
        }
        
        // Skipped when the returned class has no loaded definitions, so definition expectations
        // are enforced only when both sides have them; returned definitions with no expected
        // counterpart are ignored.
        if (expectedPropertyDefinitions != null && !objectClass.isPropertyDefinitionsNull()) {
            PropertyDefinition[] ocPropDefs;
            try {
                ocPropDefs = objectClass.getPropertyDefinitions();
            } catch (AuthorizationException e) {
                throw new RepositoryRuntimeException(e);
            }
            // PropertyDefinition has no equals, so each expected definition is checked field by
            // field against the returned definition of the same name; a missing one fails.
            for (PropertyDefinition expectedPropDef : expectedPropertyDefinitions) {
                PropertyDefinition ocPropDef = null;
                // Linear search by exact name, first match wins; a returned definition with a null
                // name never matches.
                for (PropertyDefinition pd : ocPropDefs) {
                    if (pd.getName() != null && pd.getName().equals(expectedPropDef.getName())) {
                        ocPropDef = pd;
                        break;
                    }
                }
                // Passing false for verifyIDMatch and verifyPropertyDefinitionType leaves IDs and
                // definition types out of this comparison; name, description, nesting, reference,
                // type and the boolean flags are still compared.
                verifyPropertyDefinitionFromRepo(repoName, ifName, methodName, paramStructure + ".getPropertyDefinitions()", ocPropDef, expectedPropDef, null, false, false);
            }
        }
    }

    /**
     * Checks a returned workflow: non-null, a non-empty name and an ID with a uid, plus equal
     * comment, name and uid for each expectation given. The two date flags make the creation and
     * modification dates mandatory; the dates are never compared with a value.
     */
    @Override
    public void verifyWorkflowFromRepo(String repoName,
                                       String ifName,
                                       Enum methodName,
                                       String paramStructure,
                                       Workflow workflow,
                                       ID expectedId,
                                       String expectedName,
                                       String expectedComment,
                                       boolean validateCreatedDate,
                                       boolean validateModifiedDate) throws RepositoryRuntimeException {
        verifyObjectFromRepoNotNull(repoName, ifName, methodName, paramStructure, workflow);
        
        if (expectedComment != null) {
            verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".getComment()", "comment argument", workflow.getComment(), expectedComment);
        }
        
        if (validateCreatedDate) {
            verifyObjectFromRepoNotNull(repoName, ifName, methodName, paramStructure + ".getCreatedDate()", workflow.getCreatedDate());
        }
        if (validateModifiedDate) {
            verifyObjectFromRepoNotNull(repoName, ifName, methodName, paramStructure + ".getModifiedDate()", workflow.getModifiedDate());
        }
                
        verifyStringFromRepoNotEmptyString(repoName, ifName, methodName, paramStructure + ".getName()", workflow.getName());
        if (expectedName != null) {
            verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".getName()", "name argument", workflow.getName(), expectedName);
        }
        
        verifyIdFromRepo(repoName, ifName, methodName, paramStructure + ".getId()", workflow.getId(), false, true);
        if (expectedId != null) {
            verifyUIDValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".getId()", "id argument", workflow.getId(), expectedId);
        }
    }
    
    /**
     * Inverse of verifyObjectFromRepoNotNull: passes only for null and otherwise throws with the
     * formatter's non-null message.
     */
    public void verifyObjectFromRepoNull(String repoName,
                                         String ifName,
                                         Enum methodName,
                                         String paramStructure,
                                         Object o) throws RepositoryRuntimeException {
        if (o != null) {
            String msg = textFormatter.invalidNonNullValueInRepoResponse(repoName, ifName, methodName.toString(), paramStructure);
            throw new RepositoryRuntimeException(msg);
        }
    }
    
    /**
     * Each element is checked with no expectations but with both date flags set, so every workflow
     * must have creation and modification dates. Element paths add the index, e.g. "workflows[1]",
     * and an empty array passes.
     */
    @Override
    public void verifyWorkflowArrayFromRepo(String repoName,
                                               String ifName,
                                               Enum methodName,
                                               String paramStructure,
                                               Workflow[] workflows) throws RepositoryRuntimeException {
        verifyObjectFromRepoNotNull(repoName, ifName, methodName, paramStructure, workflows);
        int num = workflows.length;
        for (int i = 0; i < num; i++) {
            Workflow workflow = workflows[i];
            String newStruct = paramStructure + "[" + i + "]";
            verifyWorkflowFromRepo(repoName, ifName, methodName, newStruct, workflow, null, null, null, true, true);
        }
    }

    /**
     * Each definition gets only the expectation-free checks: with no expected definition and a
     * null expectedId, the true flags have nothing to compare, leaving non-null, an ID with a uid
     * and a non-empty name.
     */
    @Override
    public void verifyPropertyDefinitionArrayFromRepo(String repoName,
                                                      String ifName,
                                                      Enum methodName,
                                                      String paramStructure,
                                                      PropertyDefinition[] propertyDefinitions) throws RepositoryRuntimeException {
        verifyObjectFromRepoNotNull(repoName, ifName, methodName, paramStructure, propertyDefinitions);
        int num = propertyDefinitions.length;
        for (int i = 0; i < num; i++) {
            PropertyDefinition propertyDefinition = propertyDefinitions[i];
            String newStruct = paramStructure + "[" + i + "]";
            verifyPropertyDefinitionFromRepo(repoName, ifName, methodName, newStruct, propertyDefinition, null, null, true, true);
        }
    }

    /**
     * Every element must be non-null and have an ID with a uid; no name, parent or definitions are
     * required because all expectations passed on are null.
     */
    @Override
    public void verifyObjectClassArrayFromRepo(String repoName,
                                               String ifName,
                                               Enum methodName,
                                               String paramStructure,
                                               ObjectClass[] objectClasses) throws RepositoryRuntimeException {
        verifyObjectFromRepoNotNull(repoName, ifName, methodName, paramStructure, objectClasses);
        int num = objectClasses.length;
        for (int i = 0; i < num; i++) {
            ObjectClass objectClass = objectClasses[i];
            String newStruct = paramStructure + "[" + i + "]";
            verifyObjectFromRepoNotNull(repoName, ifName, methodName, newStruct, objectClass);
            verifyObjectClassFromRepo(repoName, ifName, methodName, newStruct, objectClass, null, null, null, null);
        }
    }

    /**
     * Validates returned nodes, optionally aligned index by index with expectedIds and all
     * expected under expectedParentId.
     */
    @Override
    public void verifyNodeArrayFromRepo(String repoName,
                                        String ifName,
                                        Enum methodName,
                                        String paramStructure,
                                        Node[] nodes,
                                        ID[] expectedIds,
                                        ID expectedParentId,
                                        boolean nullNodesOK) throws RepositoryRuntimeException {
        verifyObjectFromRepoNotNull(repoName, ifName, methodName, paramStructure, nodes);
        // The length check must precede the loop: it throws before expectedIds[i] could run past
        // the end of a shorter array. Example: three nodes and two expected IDs fail here rather
        // than at index 2.
        if (expectedIds != null) {
            verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".length", "nodeIds length", nodes.length, expectedIds.length);
        }
        
        int num = nodes.length;
        for (int i = 0; i < num; i++) {
            Node node = nodes[i];
            // Node i is compared with expectedIds[i] by uid; a null entry in expectedIds skips
            // that node's ID comparison.
            ID expectedId = expectedIds == null ? null : expectedIds[i];
            
            String newStruct = paramStructure + "[" + i + "]";
            // With nullNodesOK, null entries are allowed and skipped, yet they still count toward
            // the length match with expectedIds.
            if (!nullNodesOK) {
                verifyObjectFromRepoNotNull(repoName, ifName, methodName, newStruct, node);
            }
            if (node != null) {
                // No expected path, name, class or properties are passed, so the name, retired and
                // workflow flags find nothing to compare; besides the structural checks, only
                // validateIsRepoPath (first path token must not be repoName) and
                // unsetPropertyUidsOK false (every loaded property ID needs a uid) change
                // behaviour.
                verifyNodeFromRepo(repoName, ifName, methodName, newStruct, node, null, null, expectedId,
                                   expectedParentId, null, null, null, false, false, true, true, true, true);
            }
        }
    }
    
    /**
     * Validates an object class query result: the result, its list and its criteria must be
     * non-null, then each listed class must be non-null and, when expectedParentObjectClassId is
     * given, have that parent, or a null parent if the expected parent has no uid.
     */
    @Override
    public void verifyObjectClassQueryResultFromRepo(String repoName,
                                                     String ifName,
                                                     Enum methodName,
                                                     String paramStructure,
                                                     QueryResult<ObjectClass> objectClasses,
                                                     ID expectedParentObjectClassId) throws RepositoryRuntimeException {
        verifyQueryResultFromRepo(repoName, ifName, methodName, paramStructure, objectClasses);
        List<ObjectClass> ocList = objectClasses.results();
        int num = ocList.size();
        for (int i = 0; i < num; i++) {
            ObjectClass oc = ocList.get(i);
            // Element paths read like code, e.g. "result.results().get(0)", so messages name the
            // list position.
            String newStruct = paramStructure + ".results().get(" + i + ")";
            verifyObjectFromRepoNotNull(repoName, ifName, methodName, newStruct, oc);
            verifyObjectClassFromRepo(repoName, ifName, methodName, newStruct, oc, null, null, expectedParentObjectClassId, null);
        }
    }
    
    /**
     * Query-result form of verifyNodeArrayFromRepo with the same per-node rules; the size check
     * runs before the loop so expectedIds[i] stays within bounds.
     */
    @Override
    public void verifyNodeQueryResultFromRepo(String repoName,
                                              String ifName,
                                              Enum methodName,
                                              String paramStructure,
                                              QueryResult<Node> nodes,
                                              ID[] expectedIds,
                                              ID expectedParentId,
                                              boolean nullNodesOK) throws RepositoryRuntimeException {
        verifyQueryResultFromRepo(repoName, ifName, methodName, paramStructure, nodes);
        if (expectedIds != null) {
            verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".results().size()", "nodeIds length", nodes.results().size(), expectedIds.length);
        }
        
        List<Node> nodeList = nodes.results();
        int num = nodeList.size();
        for (int i = 0; i < num; i++) {
            Node node = nodeList.get(i);
            // The i-th result is matched with expectedIds[i], so result order must follow the
            // order of the expected IDs.
            ID expectedId = expectedIds == null ? null : expectedIds[i];
            
            String newStruct = paramStructure + ".results().get(" + i + ")";
            if (!nullNodesOK) {
                verifyObjectFromRepoNotNull(repoName, ifName, methodName, newStruct, node);
            }
            if (node != null) {
                verifyNodeFromRepo(repoName, ifName, methodName, newStruct, node, null, null, expectedId,
                                   expectedParentId, null, null, null, false, false, true, true, true, true);
            }
        }
    }
    
    /**
     * Every ID in the array must be non-null and have a uid; repository names inside the IDs are
     * not checked. An empty array passes.
     */
    @Override
    public void verifyIdArrayFromRepo(String repoName,
                                      String ifName,
                                      Enum methodName,
                                      String paramStructure,
                                      ID[] ids) throws RepositoryRuntimeException {
        verifyObjectFromRepoNotNull(repoName, ifName, methodName, paramStructure, ids);
        int num = ids.length;
        for (int i = 0; i < num; i++) {
            ID id = ids[i];
            String newStruct = paramStructure  + "[" + i + "]";
            verifyObjectFromRepoNotNull(repoName, ifName, methodName, newStruct, id);
            verifyIdFromRepo(repoName, ifName, methodName, newStruct, id, false, true);
        }
    }
    
    /**
     * Rejects a null or empty name and any name containing "/" or a backslash, so a name such as
     * "a/b" fails; path checks apply this to each path segment.
     */
    @Override
    public final void verifyNodeNameFromRepo(String repoName,
                                             String ifName,
                                             Enum methodName,
                                             String paramStructure,
                                             String nodeName) throws RepositoryRuntimeException {
        verifyStringFromRepoNotEmptyString(repoName, ifName, methodName, paramStructure, nodeName);
        // Order matters for the message: null and empty names are reported before a forbidden
        // character.
        verifyCharacterNotPresentInParamFromRepo(repoName, ifName, methodName, paramStructure, nodeName, "/");
        verifyCharacterNotPresentInParamFromRepo(repoName, ifName, methodName, paramStructure, nodeName, "\\");
    }

    /**
     * Null fails with the null-value message, then "" fails with the empty-string message;
     * whitespace such as " " passes.
     */
    @Override
    public void verifyStringFromRepoNotEmptyString(String repoName,
                                                   String ifName,
                                                   Enum methodName,
                                                   String paramStructure,
                                                   String paramVal) throws RepositoryRuntimeException {
        verifyObjectFromRepoNotNull(repoName, ifName, methodName, paramStructure, paramVal);
        if (paramVal.length() == 0) {
            String msg = textFormatter.invalidEmptyStringInRepoResponse(repoName, ifName, methodName.toString(), paramStructure);
            throw new RepositoryRuntimeException(msg);
        }
    }

    /**
     * Substring test through String.contains, so invalidCharacter may be longer than one
     * character; the offending value and the character go into the message.
     */
    private void verifyCharacterNotPresentInParamFromRepo(String repoName,
                                                          String ifName,
                                                          Enum methodName,
                                                          String paramStructure,
                                                          String paramVal,
                                                          String invalidCharacter) throws RepositoryRuntimeException {
        verifyObjectFromRepoNotNull(repoName, ifName, methodName, paramStructure, paramVal);
        if (paramVal.contains(invalidCharacter)) {
            String msg = textFormatter.invalidCharacterInRepoResponse(repoName, ifName, methodName.toString(), paramStructure,
                                                                      paramVal, invalidCharacter);
            throw new RepositoryRuntimeException(msg);
        }
    }

    /**
     * Checks a node path: non-empty, starting with "/", not ending with "/", and every segment
     * after the leading "/" a valid node name. With validateIsRepoPath, repoName may not be the
     * first segment.
     */
    public final void verifyRepoNodePathFromRepo(String repoName,
                                           String ifName,
                                           Enum methodName,
                                           String paramStructure,
                                           String nodePath,
                                           boolean validateIsRepoPath) throws RepositoryRuntimeException {
        verifyStringFromRepoNotEmptyString(repoName, ifName, methodName, paramStructure, nodePath);
        String delimiter = "/";
        // A lone "/" fails here because it both starts and ends with the delimiter.
        if (nodePath.startsWith(delimiter) && !nodePath.endsWith(delimiter)) {
            // Splitting on "/" yields an empty first token for the leading slash, so the loop
            // starts at 1: "/a/b" gives ["", "a", "b"] and checks "a" and "b". A doubled slash, as
            // in "/a//b", yields an empty token that fails the name check. split treats its
            // argument as a regular expression, in which "/" matches itself.
            String[] tokens = nodePath.split(delimiter);
            int num = tokens.length;
            for (int i = 1; i < num; i++) {
                String token = tokens[i];
                String newStruct = paramStructure + "[token " + i + " in path '" + nodePath + "']";
                // Example with repoName "R": "/R/x" fails when validateIsRepoPath is true and
                // passes when it is false; "/x/R" passes either way since only token 1 is tested.
                if (validateIsRepoPath && (i == 1) && token.equals(repoName)) {
                    // Non-federated repo; first token cannot be the repo name
                    String msg = textFormatter.invalidRepoNameAtPathStartInRepoResponse(repoName, ifName, methodName.toString(),
                                                                                        newStruct, nodePath);
                    throw new RepositoryRuntimeException(msg);
                }
                verifyNodeNameFromRepo(repoName, ifName, methodName, newStruct, token);
            }
        }
        else {
            String msg = textFormatter.invalidPathInRepoResponse(repoName, ifName, methodName.toString(), paramStructure,
                                                                 nodePath, delimiter);
            throw new RepositoryRuntimeException(msg);
        }
    }

    /**
     * Same shape rules as verifyRepoNodePathFromRepo, but the first segment must equal repoName:
     * with repoName "R", "/R/x" passes while "/x" and "/S/x" fail.
     */
    @Override
    public final void verifyFederatedNodePathFromRepo(String repoName,
                                           String ifName,
                                           Enum methodName,
                                           String paramStructure,
                                           String nodePath) throws RepositoryRuntimeException {
        verifyStringFromRepoNotEmptyString(repoName, ifName, methodName, paramStructure, nodePath);
        String delimiter = "/";
        if (nodePath.startsWith(delimiter) && !nodePath.endsWith(delimiter)) {
            String[] tokens = nodePath.split(delimiter);
            int num = tokens.length;
            for (int i = 1; i < num; i++) {
                String token = tokens[i];
                String newStruct = paramStructure + "[token " + i + " in path '" + nodePath + "']";
                // A path that starts with "/" and does not end with it always yields a token 1, so
                // every accepted path begins with the repository name.
                if ((i == 1) && !token.equals(repoName)) {
                    // Federated repos require first token is the repo name
                    String msg = textFormatter.invalidMissingRepoNameAtPathStartInRepoResponse(repoName, ifName, methodName.toString(),
                                                                                               newStruct, nodePath);
                    throw new RepositoryRuntimeException(msg);
                }
                verifyNodeNameFromRepo(repoName, ifName, methodName, newStruct, token);
            }
        }
        else {
            String msg = textFormatter.invalidPathInRepoResponse(repoName, ifName, methodName.toString(), paramStructure,
                                                                 nodePath, delimiter);
            throw new RepositoryRuntimeException(msg);
        }
    }

    /**
     * ID check used throughout: the ID must be non-null; unless unsetUidOK, hasUid() must be true;
     * unless unsetRepoNameOK, its repository name must be non-null and equal repoName. Every call
     * in this class passes true for unsetRepoNameOK.
     */
    @Override
    public void verifyIdFromRepo(String repoName,
                                 String ifName,
                                 Enum methodName,
                                 String paramStructure,
                                 ID id,
                                 boolean unsetUidOK,
                                 boolean unsetRepoNameOK) throws RepositoryRuntimeException {
        verifyObjectFromRepoNotNull(repoName, ifName, methodName, paramStructure, id);
        if (!unsetUidOK) {
            // hasUid() is compared with Boolean true through verifyValuesEqualFromRepo, so a
            // missing uid is reported as a non-equal value with the text "true" as the other side.
            verifyValuesEqualFromRepo(repoName, ifName, methodName, paramStructure + ".hasUid()", "true", id.hasUid(), true);
        }
        if (!unsetRepoNameOK) {
            verifyObjectFromRepoNotNull(repoName, ifName, methodName, paramStructure + ".getRepositoryName()", id.getRepositoryName());
            verifyRepoNameInParamFromRepo(repoName, ifName, methodName, paramStructure + ".getRepositoryName()", id.getRepositoryName());
        }
    }

    /**
     * Passes only when paramVal equals repoName exactly, case included; null or a different name
     * throws with the received value in the message.
     */
    public final void verifyRepoNameInParamFromRepo(String repoName,
                                              String ifName,
                                              Enum methodName,
                                              String paramStructure,
                                              String paramVal) throws RepositoryRuntimeException {
        if (paramVal != null) {
            if (paramVal.equals(repoName)) {
                return;
            }
        }
        String msg = textFormatter.invalidRepoNameInRepoResponse(repoName, ifName, methodName.toString(), paramStructure, paramVal);
        throw new RepositoryRuntimeException(msg);
    }

    /**
     * The message carries only the paramStructure of the null value, so callers append getter
     * names or indexes to point at it.
     */
    @Override
    public void verifyObjectFromRepoNotNull(String repoName,
                                            String ifName,
                                            Enum methodName,
                                            String paramStructure,
                                            Object o) throws RepositoryRuntimeException {
        if (o == null) {
            String msg = textFormatter.invalidNullValueInRepoResponse(repoName, ifName, methodName.toString(), paramStructure);
            throw new RepositoryRuntimeException(msg);
        }
    }

    /**
     * Both null pass, exactly one null fails, otherwise o1.equals(o2) decides. Example: Integer 2
     * against Integer 2 passes, while Integer 2 against Long 2 fails because Integer.equals
     * requires the same class.
     */
    @Override
    public final void verifyValuesEqualFromRepo(String repoName,
                                          String ifName,
                                          Enum methodName,
                                          String paramStructure1,
                                          String paramStructure2,
                                          Object o1,
                                          Object o2) throws RepositoryRuntimeException {
        if (o1 == null && o2 == null) {
            return;
        }
        else if (o1 != null && o2 != null) {
            if (o1.equals(o2)) {
                return;
            }
        }
        String msg = textFormatter.invalidNonEqualValueInRepoResponse(repoName, ifName, methodName.toString(), paramStructure1, paramStructure2, o1, o2);
        throw new RepositoryRuntimeException(msg);
    }

    /**
     * Compares IDs by uid only: both null pass; both without a uid pass whatever their other
     * fields; both with a uid pass when the uid strings are equal; one with and one without a uid,
     * or exactly one null, fails. Passing null as o2 therefore requires o1 to be null.
     */
    public final void verifyUIDValuesEqualFromRepo(String repoName,
                                             String ifName,
                                             Enum methodName,
                                             String paramStructure1,
                                             String paramStructure2,
                                             ID o1,
                                             ID o2) throws RepositoryRuntimeException {
        if (o1 == null && o2 == null) {
            return;
        }
        else if (o1 != null && o2 != null) {
            if (!o1.hasUid() && !o2.hasUid()) {
                return;   
            }
            else if (o1.hasUid() && o2.hasUid()) {
                // getUid is called only after both hasUid() checks, and the message here shows the
                // two uid strings rather than the whole IDs.
                String o1uid = o1.getUid();
                String o2uid = o2.getUid();
                if (!o1uid.equals(o2uid)) {
                    String msg = textFormatter.invalidNonEqualValueInRepoResponse(repoName, ifName, methodName.toString(), paramStructure1 + ".getUid()", paramStructure2 + ".getUid()", o1uid, o2uid);
                    throw new RepositoryRuntimeException(msg);
                }
                return;
            }
            else {
                String msg = textFormatter.invalidNonEqualValueInRepoResponse(repoName, ifName, methodName.toString(), paramStructure1, paramStructure2, o1, o2);
                throw new RepositoryRuntimeException(msg);
            }
        }
        String msg = textFormatter.invalidNonEqualValueInRepoResponse(repoName, ifName, methodName.toString(), paramStructure1, paramStructure2, o1, o2);
        throw new RepositoryRuntimeException(msg);
    }

    /**
     * expectedVal is the value looked up in valueSet; callers pass a returned definition type or
     * an expected property name checked against returned names. Null fails before the lookup, and
     * membership uses equals and hashCode, so a returned Integer 3 is found in a HashSet holding 2
     * and 3.
     */
    public final void verifyValueInSetFromRepo(String repoName,
                                         String ifName,
                                         Enum methodName,
                                         String paramStructure1,
                                         String paramStructure2,
                                         Object expectedVal,
                                         Set valueSet) throws RepositoryRuntimeException {
        verifyObjectFromRepoNotNull(repoName, ifName, methodName, paramStructure1, expectedVal);
        if (!valueSet.contains(expectedVal)) {
            String msg = textFormatter.invalidMissingValueInRepoResponse(repoName, ifName, methodName.toString(), paramStructure1, paramStructure2, expectedVal, valueSet);
            throw new RepositoryRuntimeException(msg);
        }
    }

    /**
     * A query result must be non-null and return non-null results, query criteria, filter criteria
     * and sort criteria; callers run this before reading any list element.
     */
    private void verifyQueryResultFromRepo(String repoName,
                                           String ifName,
                                           Enum methodName,
                                           String paramStructure,
                                           QueryResult queryResult) throws RepositoryRuntimeException {
        verifyObjectFromRepoNotNull(repoName, ifName, methodName, paramStructure, queryResult);
        verifyObjectFromRepoNotNull(repoName, ifName, methodName, paramStructure + ".results()", queryResult.results());
        verifyObjectFromRepoNotNull(repoName, ifName, methodName, paramStructure + ".queryCriteria()", queryResult.queryCriteria());
        verifyObjectFromRepoNotNull(repoName, ifName, methodName, paramStructure + ".filterCriteria()", queryResult.filterCriteria());        
        verifyObjectFromRepoNotNull(repoName, ifName, methodName, paramStructure + ".sortCriteria()", queryResult.sortCriteria());
    }

    /**
     * Each property must be non-null, have a non-empty name not used by an earlier element, and a
     * non-null ID; the uid is required unless unsetPropertyUidsOK. An empty array passes.
     */
    @Override
    public void verifyPropertiesArrayFromRepo(String repoName,
                                              String ifName,
                                              Enum methodName,
                                              String paramStructure,
                                              Property[] properties,
                                              boolean unsetPropertyUidsOK) throws RepositoryRuntimeException {
        verifyObjectFromRepoNotNull(repoName, ifName, methodName, paramStructure, properties);

        Set<String> propNames = new HashSet<String>();
        int num = properties.length;
        for (int i = 0; i < num; i++) {
            Property prop = properties[i];
            String newStruct = paramStructure + "[" + i + "]";
            verifyObjectFromRepoNotNull(repoName, ifName, methodName, newStruct, prop);
            verifyStringFromRepoNotEmptyString(repoName, ifName, methodName, paramStructure + ".getName()", prop.getName());
            String propName = prop.getName();
            // Names are compared exactly through a HashSet of strings, so "Title" and "title" are
            // distinct, while names "a", "b", "a" fail at the third element.
            if (propNames.contains(propName)) {
                String msg = textFormatter.invalidDuplicatePropertyNameInRepoResponse(repoName, ifName, methodName.toString(), paramStructure, propName);
                throw new RepositoryRuntimeException(msg);
            }
            else {
                propNames.add(propName);
            }
            // Repository names in property IDs are not checked, since unsetRepoNameOK is true.
            verifyIdFromRepo(repoName, ifName, methodName, newStruct + ".getId()", prop.getId(), unsetPropertyUidsOK, true);
        }

    }

    /**
     * Requires a non-null set whose elements are all non-null; the element check embeds the set's
     * toString in its paramStructure, so a failure message shows the whole set instead of a
     * position.
     */
    @Override
    public void verifySetFromRepo(String repoName, String ifName, Enum methodName, String paramStructure, Set set) throws RepositoryRuntimeException {
        verifyObjectFromRepoNotNull(repoName, ifName, methodName, paramStructure, set);
        for (Object o : set) {
            verifyObjectFromRepoNotNull(repoName, ifName, methodName, "(element in set='" + set + "')", o);
        }
    }



}
