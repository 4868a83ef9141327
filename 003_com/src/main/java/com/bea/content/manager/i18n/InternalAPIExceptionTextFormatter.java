/*
 * Produces the texts of the content API's internal exceptions by handing Messages.text a key and
 * the caller's arguments. Every method's key is a string equal to the method's own name, and its
 * parameters, all typed Object, are passed on in declaration order with no checks or conversion.
 * The class has no fields, so instances carry no state between calls.
 */
package com.bea.content.manager.i18n;

import static com.bea.content.manager.i18n.Messages.text;

/**
 * Texts of the content API's internal checks. The message catalogue's texts are lost: each method
 * gives a plain message made of its name and its arguments.
 */
public class InternalAPIExceptionTextFormatter
{
    /**
     * With no parameters only the key reaches text; each method with an empty parameter list
     * follows this form.
     */
    public String accessBlobError() { return text("accessBlobError"); }
    /**
     * The single argument is passed as given, null included, since nothing here tests it.
     */
    public String changeOnImmutableKeyError(Object a) {
        return text("changeOnImmutableKeyError", a);
    }
    public String cloneCreationError(Object a) { return text("cloneCreationError", a); }
    public String containNullIDError(Object a) { return text("containNullIDError", a); }
    /**
     * Two arguments reach text in the declared order, so a caller that swaps them swaps their
     * places in the message.
     */
    public String containerNotMultiValuedError(Object a, Object b) {
        return text("containerNotMultiValuedError", a, b);
    }
    public String createChecksumError() { return text("createChecksumError"); }
    public String dataSourceNotFound(Object a) { return text("dataSourceNotFound", a); }
    /**
     * deadlockError and deadlockErrorWithCount use different keys, so the count form is a separate
     * message, not this one with added arguments.
     */
    public String deadlockError() { return text("deadlockError"); }
    public String deadlockErrorWithCount(Object a, Object b) {
        return text("deadlockErrorWithCount", a, b);
    }
    /**
     * Three arguments go to text unchanged and in order; the same three-argument form appears in
     * propTypeError, propValueTypeError and others below.
     */
    public String featureCapabilityNotSupported(Object a, Object b, Object c) {
        return text("featureCapabilityNotSupported", a, b, c);
    }
    public String fetchNodeInternalError(Object a, Object b) {
        return text("fetchNodeInternalError", a, b);
    }
    /**
     * findNextItemError and findPreviousItemError share the form but not the key, so each yields
     * its own message.
     */
    public String findNextItemError() { return text("findNextItemError"); }
    public String findPreviousItemError() { return text("findPreviousItemError"); }
    public String getLatestNodeOpsError(Object a) { return text("getLatestNodeOpsError", a); }
    public String getLatestObjectClassOpsError(Object a) {
        return text("getLatestObjectClassOpsError", a);
    }
    public String getLatestWorkflowOpsError(Object a) {
        return text("getLatestWorkflowOpsError", a);
    }
    /**
     * The key repeats the method name letter for letter, spelling included; renaming either one
     * alone breaks that match.
     */
    public String intropectBeanError(Object a) { return text("intropectBeanError", a); }
    public String invalidContainerIndexError(Object a) {
        return text("invalidContainerIndexError", a);
    }
    public String invalidMethodUseError(Object a) { return text("invalidMethodUseError", a); }
    public String invalidNestedPropertyName(Object a, Object b) {
        return text("invalidNestedPropertyName", a, b);
    }
    public String invalidNestingTree(Object a, Object b) {
        return text("invalidNestingTree", a, b);
    }
    public String invalidObjectClassError() { return text("invalidObjectClassError"); }
    /**
     * Distinct from invalidPropertyNameError below: each passes its own key, though both take a
     * single argument.
     */
    public String invalidPropDefNameError(Object a) { return text("invalidPropDefNameError", a); }
    public String invalidPropertyContainerType() { return text("invalidPropertyContainerType"); }
    public String invalidPropertyNameError(Object a) { return text("invalidPropertyNameError", a); }
    public String invalidResourceType(Object a) { return text("invalidResourceType", a); }
    public String libraryServicesNotEnabled() { return text("libraryServicesNotEnabled"); }
    public String linkPropertyNodeUidMissingError(Object a) {
        return text("linkPropertyNodeUidMissingError", a);
    }
    public String linkPropertyRepoMissingError(Object a) {
        return text("linkPropertyRepoMissingError", a);
    }
    /**
     * multiValuedBinaryError and multiValuedBooleanError differ only in the key; both forward one
     * argument.
     */
    public String multiValuedBinaryError(Object a) { return text("multiValuedBinaryError", a); }
    public String multiValuedBooleanError(Object a) { return text("multiValuedBooleanError", a); }
    public String noNodeNameError(Object a) { return text("noNodeNameError", a); }
    public String noNodeTypeError(Object a) { return text("noNodeTypeError", a); }
    /**
     * This method and the others ending in AuthError below take no arguments, so only their keys
     * reach text.
     */
    public String nodeCreateAuthError() { return text("nodeCreateAuthError"); }
    public String nodeDeleteAuthError() { return text("nodeDeleteAuthError"); }
    public String nodeDeleteRootError() { return text("nodeDeleteRootError"); }
    public String nodeSaveBeforeFirstCheckinError() {
        return text("nodeSaveBeforeFirstCheckinError");
    }
    public String nodeUpdateAuthError() { return text("nodeUpdateAuthError"); }
    public String nodeValidTypeError() { return text("nodeValidTypeError"); }
    public String nodeViewAuthError() { return text("nodeViewAuthError"); }
    public String nonremovableRepositoryError(Object a) {
        return text("nonremovableRepositoryError", a);
    }
    /**
     * Keys need not end in Error: each is the method's name, whatever its form, as here.
     */
    public String notAdminRole() { return text("notAdminRole"); }
    public String notMultiValuedError(Object a) { return text("notMultiValuedError", a); }
    public String notRestrictedValueError(Object a) { return text("notRestrictedValueError", a); }
    public String nullCapabilityError() { return text("nullCapabilityError"); }
    public String nullContextParmError() { return text("nullContextParmError"); }
    public String nullDataSourceNameFound() { return text("nullDataSourceNameFound"); }
    public String nullIdArrayError() { return text("nullIdArrayError"); }
    /**
     * nullPropDefError, nullPropertyNameError and nullPropertyValueError are separate keys, none
     * taking arguments.
     */
    public String nullPropDefError() { return text("nullPropDefError"); }
    public String nullPropertyInPropertyArrayError() {
        return text("nullPropertyInPropertyArrayError");
    }
    public String nullPropertyNameError() { return text("nullPropertyNameError"); }
    public String nullPropertyValueError() { return text("nullPropertyValueError"); }
    public String objectClassRetrievalException(Object a) {
        return text("objectClassRetrievalException", a);
    }
    /**
     * outOfBoundsError takes one argument, while valuesOutOfBoundsError below takes three; their
     * keys differ, so each has its own message.
     */
    public String outOfBoundsError(Object a) { return text("outOfBoundsError", a); }
    public String propTypeError(Object a, Object b, Object c) {
        return text("propTypeError", a, b, c);
    }
    public String propValueTypeError(Object a, Object b, Object c) {
        return text("propValueTypeError", a, b, c);
    }
    public String propertyDefinitionWithoutObjectClassOpsError(Object a) {
        return text("propertyDefinitionWithoutObjectClassOpsError", a);
    }
    public String propertyRequiredError(Object a) { return text("propertyRequiredError", a); }
    public String readOnlyRepositoryError(Object a) { return text("readOnlyRepositoryError", a); }
    public String removeRepoNullNameError() { return text("removeRepoNullNameError"); }
    public String repoManageAuthError() { return text("repoManageAuthError"); }
    /**
     * Passes the same key as ManagerExceptionTextFormatter.repositoryConfigurationError, so both
     * reach text with one key and no arguments.
     */
    public String repositoryConfigurationError() { return text("repositoryConfigurationError"); }
    public String repositoryCredentialInternalError(Object a) {
        return text("repositoryCredentialInternalError", a);
    }
    /**
     * repositoryCredentialNullError and repositoryCredentialInternalError each forward one
     * argument under their own keys.
     */
    public String repositoryCredentialNullError(Object a) {
        return text("repositoryCredentialNullError", a);
    }
    public String repositoryNameNullError() { return text("repositoryNameNullError"); }
    public String resetNotAllowedError() { return text("resetNotAllowedError"); }
    /**
     * sizeMismatchError takes two arguments, forwarded in the declared order.
     */
    public String sizeMismatchError(Object a, Object b) { return text("sizeMismatchError", a, b); }
    public String typeCreateAuthError() { return text("typeCreateAuthError"); }
    public String typeDeleteAuthError() { return text("typeDeleteAuthError"); }
    public String typeInstantiateAuthError() { return text("typeInstantiateAuthError"); }
    public String typeUpdateAuthError() { return text("typeUpdateAuthError"); }
    public String typeValidIDError() { return text("typeValidIDError"); }
    public String typeValidPathError() { return text("typeValidPathError"); }
    public String typeViewAuthError() { return text("typeViewAuthError"); }
    /**
     * The longest key here is still the full method name, passed with its one argument unchanged.
     */
    public String unableToSetActiveCredentialScopeMissingUserCredentialError(Object a) {
        return text("unableToSetActiveCredentialScopeMissingUserCredentialError", a);
    }
    /**
     * Three arguments are forwarded in declared order; text receives them as given, nulls
     * included.
     */
    public String unavailableExtendedRepoMethod(Object a, Object b, Object c) {
        return text("unavailableExtendedRepoMethod", a, b, c);
    }
    public String unsupportedPropertyTypeFilterMethod(Object a) {
        return text("unsupportedPropertyTypeFilterMethod", a);
    }
    public String updateRepoNullNameError() { return text("updateRepoNullNameError"); }
    public String validContextError() { return text("validContextError"); }
    /**
     * validDACapabilities and validEntitlementCapabilities take no arguments; the key alone is
     * passed.
     */
    public String validDACapabilities() { return text("validDACapabilities"); }
    public String validEntitlementCapabilities() { return text("validEntitlementCapabilities"); }
    public String validFullIdError() { return text("validFullIdError"); }
    public String validIdError() { return text("validIdError"); }
    public String validNameError(Object a) { return text("validNameError", a); }
    public String validNameSeparatorError() { return text("validNameSeparatorError"); }
    public String validTaxonomy() { return text("validTaxonomy"); }
    public String valueNotFoundError(Object a) { return text("valueNotFoundError", a); }
    /**
     * Three arguments, kept in order: swapping them at a call site moves them within the message
     * text.
     */
    public String valuesOutOfBoundsError(Object a, Object b, Object c) {
        return text("valuesOutOfBoundsError", a, b, c);
    }
    /**
     * The workflow methods ending in AuthError pass only their keys.
     */
    public String workflowAssociateAuthError() { return text("workflowAssociateAuthError"); }
    public String workflowCreateAuthError() { return text("workflowCreateAuthError"); }
    public String workflowNodeAssociateAuthError() {
        return text("workflowNodeAssociateAuthError");
    }
    public String workflowUpdateAuthError() { return text("workflowUpdateAuthError"); }
    public String workflowViewAuthError() { return text("workflowViewAuthError"); }
    /**
     * The last method follows the same rule as all the others: its own name as the key, then its
     * arguments in order.
     */
    public String wrongParmTypeError(Object a, Object b, Object c) {
        return text("wrongParmTypeError", a, b, c);
    }
}
