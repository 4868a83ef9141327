/*
 * Produces the texts of the repository manager's exceptions by handing Messages.text a key and the
 * caller's arguments. Each method's key equals its own name, and its Object parameters, from none
 * up to seven, are forwarded in declaration order with no checks. The class has no fields; the one
 * overloaded name, transitionNotFound, sends a single key with either three or four arguments.
 */
package com.bea.content.manager.i18n;

import static com.bea.content.manager.i18n.Messages.text;

/**
 * Texts of the repository manager's exceptions. The message catalogue's texts are lost: each
 * method gives a plain message made of its name and its arguments.
 */
public class ManagerExceptionTextFormatter
{
    /**
     * One argument, passed as given; authenticationErrorWithMessage below uses its own key and
     * adds a second argument.
     */
    public String authenticationError(Object a) { return text("authenticationError", a); }
    public String authenticationErrorWithMessage(Object a, Object b) {
        return text("authenticationErrorWithMessage", a, b);
    }
    /**
     * The key repeats the method name exactly as spelled, so the two must change together to keep
     * matching.
     */
    public String binaryMuliPropertyChoiceError(Object a) {
        return text("binaryMuliPropertyChoiceError", a);
    }
    /**
     * binaryMultiValuedError and binaryRestrictedError each pass one argument under their own key.
     */
    public String binaryMultiValuedError(Object a) { return text("binaryMultiValuedError", a); }
    public String binaryRestrictedError(Object a) { return text("binaryRestrictedError", a); }
    public String booleanMultiValuedError(Object a) { return text("booleanMultiValuedError", a); }
    /**
     * configCacheError, createCacheError and getConfigCacheError each take one argument under
     * separate keys.
     */
    public String configCacheError(Object a) { return text("configCacheError", a); }
    public String createCacheError(Object a) { return text("createCacheError", a); }
    /**
     * Four arguments reach text in declared order; a caller that reorders them reorders them in
     * the message.
     */
    public String createNodeError(Object a, Object b, Object c, Object d) {
        return text("createNodeError", a, b, c, d);
    }
    /**
     * No arguments, so only the key is passed to text.
     */
    public String createRepoNullNameError() { return text("createRepoNullNameError"); }
    public String createRepositoryError(Object a) { return text("createRepositoryError", a); }
    /**
     * Two arguments in declared order; createRepositoryError above takes one under its own key.
     */
    public String createRepositoryManagerError(Object a, Object b) {
        return text("createRepositoryManagerError", a, b);
    }
    public String deleteError(Object a, Object b) { return text("deleteError", a, b); }
    /**
     * differentRepositoryCopyError and differentRepositoryMoveError share the no-argument form
     * under separate keys.
     */
    public String differentRepositoryCopyError() { return text("differentRepositoryCopyError"); }
    public String differentRepositoryMoveError() { return text("differentRepositoryMoveError"); }
    public String documentNotInitialized() { return text("documentNotInitialized"); }
    /**
     * One argument, passed through unchecked, so null reaches text as null.
     */
    public String duplicateRepositoryNameError(Object a) {
        return text("duplicateRepositoryNameError", a);
    }
    /**
     * Two arguments in declared order, forwarded with no checks.
     */
    public String exceptionInvokingSPIMethod(Object a, Object b) {
        return text("exceptionInvokingSPIMethod", a, b);
    }
    /**
     * findRepositoryError forwards one argument; the getRepo and getRepositories methods below
     * take none.
     */
    public String findRepositoryError(Object a) { return text("findRepositoryError", a); }
    public String getConfigCacheError(Object a) { return text("getConfigCacheError", a); }
    public String getObjectClassForSearchError() { return text("getObjectClassForSearchError"); }
    public String getRepoNullNameError() { return text("getRepoNullNameError"); }
    public String getRepositoriesError() { return text("getRepositoriesError"); }
    public String illegalNodeCopyError() { return text("illegalNodeCopyError"); }
    public String indexByPathError(Object a) { return text("indexByPathError", a); }
    public String indexByTypeError(Object a) { return text("indexByTypeError", a); }
    /**
     * Six arguments, forwarded in order; the VCRParameter counterpart below has the same count but
     * its own key.
     */
    public String invalidCharacterInRepoResponse(
        Object a, Object b, Object c, Object d, Object e, Object f) {
        return text("invalidCharacterInRepoResponse", a, b, c, d, e, f);
    }
    /**
     * Same six-argument shape as the RepoResponse form above, with a different key.
     */
    public String invalidCharacterInVCRParameter(
        Object a, Object b, Object c, Object d, Object e, Object f) {
        return text("invalidCharacterInVCRParameter", a, b, c, d, e, f);
    }
    public String invalidClassNameError(Object a) { return text("invalidClassNameError", a); }
    /**
     * Five arguments in declared order; this key and the RepoResponse one below are distinct
     * strings.
     */
    public String invalidDuplicatePropertyNameInInVCRParameter(
        Object a, Object b, Object c, Object d, Object e) {
        return text("invalidDuplicatePropertyNameInInVCRParameter", a, b, c, d, e);
    }
    public String invalidDuplicatePropertyNameInRepoResponse(
        Object a, Object b, Object c, Object d, Object e) {
        return text("invalidDuplicatePropertyNameInRepoResponse", a, b, c, d, e);
    }
    /**
     * Four arguments; the InRepoResponse and InVCRParameter forms of each empty, null and non-null
     * check come in pairs with matching counts.
     */
    public String invalidEmptyStringInRepoResponse(Object a, Object b, Object c, Object d) {
        return text("invalidEmptyStringInRepoResponse", a, b, c, d);
    }
    public String invalidEmptyStringInVCRParameter(Object a, Object b, Object c, Object d) {
        return text("invalidEmptyStringInVCRParameter", a, b, c, d);
    }
    /**
     * Two arguments; invalidRepositoryNodePathError further down has the same two-argument form.
     */
    public String invalidFederatedNodePathError(Object a, Object b) {
        return text("invalidFederatedNodePathError", a, b);
    }
    public String invalidMissingRepoNameAtPathStartInRepoResponse(
        Object a, Object b, Object c, Object d, Object e) {
        return text("invalidMissingRepoNameAtPathStartInRepoResponse", a, b, c, d, e);
    }
    public String invalidMissingRepoNameAtPathStartInVCRParameter(
        Object a, Object b, Object c, Object d, Object e) {
        return text("invalidMissingRepoNameAtPathStartInVCRParameter", a, b, c, d, e);
    }
    /**
     * Seven arguments, the most any method here forwards, passed in declared order.
     */
    public String invalidMissingValueInRepoResponse(
        Object a, Object b, Object c, Object d, Object e, Object f, Object g) {
        return text("invalidMissingValueInRepoResponse", a, b, c, d, e, f, g);
    }
    /**
     * invalidNonEqualValueInRepoResponse and invalidNonEqualValueInVCRParameter both take seven
     * arguments under separate keys.
     */
    public String invalidNonEqualValueInRepoResponse(
        Object a, Object b, Object c, Object d, Object e, Object f, Object g) {
        return text("invalidNonEqualValueInRepoResponse", a, b, c, d, e, f, g);
    }
    public String invalidNonEqualValueInVCRParameter(
        Object a, Object b, Object c, Object d, Object e, Object f, Object g) {
        return text("invalidNonEqualValueInVCRParameter", a, b, c, d, e, f, g);
    }
    /**
     * Four arguments passed in declared order; the VCRParameter form just after takes four as
     * well.
     */
    public String invalidNonNullValueInRepoResponse(Object a, Object b, Object c, Object d) {
        return text("invalidNonNullValueInRepoResponse", a, b, c, d);
    }
    public String invalidNonNullValueInVCRParameter(Object a, Object b, Object c, Object d) {
        return text("invalidNonNullValueInVCRParameter", a, b, c, d);
    }
    public String invalidNullValueInRepoResponse(Object a, Object b, Object c, Object d) {
        return text("invalidNullValueInRepoResponse", a, b, c, d);
    }
    public String invalidNullValueInVCRParameter(Object a, Object b, Object c, Object d) {
        return text("invalidNullValueInVCRParameter", a, b, c, d);
    }
    /**
     * invalidPathError takes one argument, while the InRepoResponse and InVCRParameter path forms
     * below take six.
     */
    public String invalidPathError(Object a) { return text("invalidPathError", a); }
    public String invalidPathInRepoResponse(
        Object a, Object b, Object c, Object d, Object e, Object f) {
        return text("invalidPathInRepoResponse", a, b, c, d, e, f);
    }
    public String invalidPathInVCRParameter(
        Object a, Object b, Object c, Object d, Object e, Object f) {
        return text("invalidPathInVCRParameter", a, b, c, d, e, f);
    }
    /**
     * The invalidRepoConfig methods take between one and three arguments, each set forwarded
     * unchanged under the method's own key.
     */
    public String invalidRepoConfigInterfaceOverloadedMethod(Object a, Object b, Object c) {
        return text("invalidRepoConfigInterfaceOverloadedMethod", a, b, c);
    }
    public String invalidRepoConfigInterfaces(Object a, Object b) {
        return text("invalidRepoConfigInterfaces", a, b);
    }
    public String invalidRepoConfigInvalidInterfaceImpl(Object a, Object b, Object c) {
        return text("invalidRepoConfigInvalidInterfaceImpl", a, b, c);
    }
    public String invalidRepoConfigNoInterfaceImpl(Object a, Object b) {
        return text("invalidRepoConfigNoInterfaceImpl", a, b);
    }
    public String invalidRepoConfigNullInterfaces(Object a) {
        return text("invalidRepoConfigNullInterfaces", a);
    }
    public String invalidRepoConfigUnknownCapability(Object a, Object b) {
        return text("invalidRepoConfigUnknownCapability", a, b);
    }
    /**
     * Five arguments; the InRepoResponse and InVCRParameter variants of the repository-name checks
     * each take five.
     */
    public String invalidRepoNameAtPathStartInRepoResponse(
        Object a, Object b, Object c, Object d, Object e) {
        return text("invalidRepoNameAtPathStartInRepoResponse", a, b, c, d, e);
    }
    public String invalidRepoNameAtPathStartInVCRParameter(
        Object a, Object b, Object c, Object d, Object e) {
        return text("invalidRepoNameAtPathStartInVCRParameter", a, b, c, d, e);
    }
    public String invalidRepoNameInRepoResponse(Object a, Object b, Object c, Object d, Object e) {
        return text("invalidRepoNameInRepoResponse", a, b, c, d, e);
    }
    public String invalidRepoNameInVCRParameter(Object a, Object b, Object c, Object d, Object e) {
        return text("invalidRepoNameInVCRParameter", a, b, c, d, e);
    }
    /**
     * Two arguments, in the same order as invalidFederatedNodePathError above.
     */
    public String invalidRepositoryNodePathError(Object a, Object b) {
        return text("invalidRepositoryNodePathError", a, b);
    }
    /**
     * No arguments; only the key goes to text.
     */
    public String invalidworkflowAddParamsError() { return text("invalidworkflowAddParamsError"); }
    /**
     * linkAsPrimaryPropertyError, linkOnNonExtendedOpsRepoError and linkWithPropertyChoicesError
     * each forward one argument.
     */
    public String linkAsPrimaryPropertyError(Object a) {
        return text("linkAsPrimaryPropertyError", a);
    }
    public String linkOnNonExtendedOpsRepoError(Object a) {
        return text("linkOnNonExtendedOpsRepoError", a);
    }
    public String linkWithPropertyChoicesError(Object a) {
        return text("linkWithPropertyChoicesError", a);
    }
    /**
     * Two arguments in the declared order; loadFileError below also takes two, under its own key.
     */
    public String loadDirectoryError(Object a, Object b) {
        return text("loadDirectoryError", a, b);
    }
    public String loadFileError(Object a, Object b) { return text("loadFileError", a, b); }
    public String managedRepositoryError(Object a) { return text("managedRepositoryError", a); }
    /**
     * Two arguments passed in order, with no check that either is set.
     */
    public String missingInputStreamError(Object a, Object b) {
        return text("missingInputStreamError", a, b);
    }
    /**
     * The nested error methods each forward one argument under their own key.
     */
    public String nestedAsPrimaryPropertyError(Object a) {
        return text("nestedAsPrimaryPropertyError", a);
    }
    public String nestedAsReadOnlyError(Object a) { return text("nestedAsReadOnlyError", a); }
    public String nestedAsRestrictedError(Object a) { return text("nestedAsRestrictedError", a); }
    public String nestedOnNonExtendedOpsRepoError(Object a) {
        return text("nestedOnNonExtendedOpsRepoError", a);
    }
    /**
     * One argument, forwarded even when null, since nothing here tests it.
     */
    public String nestedWithNullIdError(Object a) { return text("nestedWithNullIdError", a); }
    public String nestedWithPropertyChoicesError(Object a) {
        return text("nestedWithPropertyChoicesError", a);
    }
    public String nestedWithReferenceError(Object a) { return text("nestedWithReferenceError", a); }
    public String noVersionNameError(Object a) { return text("noVersionNameError", a); }
    /**
     * nodeNotFoundError takes no arguments, so text receives the key alone.
     */
    public String nodeNotFoundError() { return text("nodeNotFoundError"); }
    public String nodeWithAbstractTypeError(Object a) {
        return text("nodeWithAbstractTypeError", a);
    }
    public String nodeWithPropertiesNoTypeError() { return text("nodeWithPropertiesNoTypeError"); }
    /**
     * The null checks from here to nullVirtualNodeError take no arguments and pass only their
     * keys.
     */
    public String nullIdError() { return text("nullIdError"); }
    public String nullObjectClassError() { return text("nullObjectClassError"); }
    public String nullPropertyChoiceError() { return text("nullPropertyChoiceError"); }
    public String nullPropertyDefinitionError() { return text("nullPropertyDefinitionError"); }
    public String nullVersionError() { return text("nullVersionError"); }
    public String nullVirtualNodeError() { return text("nullVirtualNodeError"); }
    /**
     * No arguments; objectClassNoUidError below forwards one, unlike this method and
     * objectClassNoIdError.
     */
    public String objectClassMissingRepositoryUidError() {
        return text("objectClassMissingRepositoryUidError");
    }
    /**
     * objectClassNameError forwards one argument, objectClassNameMissingError none.
     */
    public String objectClassNameError(Object a) { return text("objectClassNameError", a); }
    public String objectClassNameMissingError() { return text("objectClassNameMissingError"); }
    public String objectClassNoIdError() { return text("objectClassNoIdError"); }
    public String objectClassNoUidError(Object a) { return text("objectClassNoUidError", a); }
    public String objectClassNullError() { return text("objectClassNullError"); }
    /**
     * Two arguments in declared order, under a key distinct from propertyDefinitionNameError
     * below.
     */
    public String propertyDefNameError(Object a, Object b) {
        return text("propertyDefNameError", a, b);
    }
    public String propertyDefinitionNameError(Object a) {
        return text("propertyDefinitionNameError", a);
    }
    /**
     * propertyDefinitionNestedTypeError and propertyDefinitionTypeError each pass one argument.
     */
    public String propertyDefinitionNestedTypeError(Object a) {
        return text("propertyDefinitionNestedTypeError", a);
    }
    public String propertyDefinitionTypeError(Object a) {
        return text("propertyDefinitionTypeError", a);
    }
    /**
     * referenceBinaryPropertyDefinitionError and referenceMultiValuePropertyDefinitionError
     * forward one argument each.
     */
    public String referenceBinaryPropertyDefinitionError(Object a) {
        return text("referenceBinaryPropertyDefinitionError", a);
    }
    public String referenceMultiValuePropertyDefinitionError(Object a) {
        return text("referenceMultiValuePropertyDefinitionError", a);
    }
    public String repositoryConfigurationChangeError() {
        return text("repositoryConfigurationChangeError");
    }
    /**
     * Uses the same key as InternalAPIExceptionTextFormatter.repositoryConfigurationError, also
     * with no arguments.
     */
    public String repositoryConfigurationError() { return text("repositoryConfigurationError"); }
    public String repositoryConfigurationIsNotRemovableError(Object a) {
        return text("repositoryConfigurationIsNotRemovableError", a);
    }
    /**
     * Two arguments forwarded in order; the three repositoryGetNodesWithIDs methods below take one
     * each.
     */
    public String repositoryDoesNotImplementSPIMethod(Object a, Object b) {
        return text("repositoryDoesNotImplementSPIMethod", a, b);
    }
    public String repositoryGetNodesWithIDsFilterCriteriaNotSupported(Object a) {
        return text("repositoryGetNodesWithIDsFilterCriteriaNotSupported", a);
    }
    public String repositoryGetNodesWithIDsNotSupported(Object a) {
        return text("repositoryGetNodesWithIDsNotSupported", a);
    }
    public String repositoryGetNodesWithIDsSortCriteriaNotSupported(Object a) {
        return text("repositoryGetNodesWithIDsSortCriteriaNotSupported", a);
    }
    public String repositoryNotFoundError(Object a) { return text("repositoryNotFoundError", a); }
    public String searchCacheError() { return text("searchCacheError"); }
    /**
     * Three arguments in order; transitionNotFound below shares this arity in one of its two
     * overloads.
     */
    public String statusNotFound(Object a, Object b, Object c) {
        return text("statusNotFound", a, b, c);
    }
    public String systemError() { return text("systemError"); }
    /**
     * The systemPropertyChange methods take no arguments, so only their keys reach text.
     */
    public String systemPropertyChangeCreatedByError() {
        return text("systemPropertyChangeCreatedByError");
    }
    public String systemPropertyChangeCreatedDateError() {
        return text("systemPropertyChangeCreatedDateError");
    }
    public String systemPropertyChangeModifiedByError() {
        return text("systemPropertyChangeModifiedByError");
    }
    public String systemPropertyChangeModifiedDateError() {
        return text("systemPropertyChangeModifiedDateError");
    }
    public String systemPropertyChangePathError() { return text("systemPropertyChangePathError"); }
    /**
     * This overload and the next send the same key, one with three arguments and one with four;
     * Java picks the overload by how many arguments the caller passes.
     */
    public String transitionNotFound(Object a, Object b, Object c) {
        return text("transitionNotFound", a, b, c);
    }
    public String transitionNotFound(Object a, Object b, Object c, Object d) {
        return text("transitionNotFound", a, b, c, d);
    }
    /**
     * Two arguments in declared order under this method's own key.
     */
    public String typeNotDefinedError(Object a, Object b) {
        return text("typeNotDefinedError", a, b);
    }
    /**
     * One argument, forwarded unchanged.
     */
    public String typeWithMultiplePrimaryPropDefsError(Object a) {
        return text("typeWithMultiplePrimaryPropDefsError", a);
    }
    /**
     * Two arguments, passed in the declared order like every other method here.
     */
    public String unableToGetSPIOpsForRepo(Object a, Object b) {
        return text("unableToGetSPIOpsForRepo", a, b);
    }
    /**
     * No arguments; only the key reaches text.
     */
    public String unsupportedChildNodeOrderingOperation() {
        return text("unsupportedChildNodeOrderingOperation");
    }
    /**
     * unsupportedRepoMethod and unsupportedRepoOperation both forward three arguments under
     * separate keys.
     */
    public String unsupportedRepoMethod(Object a, Object b, Object c) {
        return text("unsupportedRepoMethod", a, b, c);
    }
    public String unsupportedRepoOperation(Object a, Object b, Object c) {
        return text("unsupportedRepoOperation", a, b, c);
    }
    /**
     * Two arguments; validNodeError and validPropertyNameError below take none.
     */
    public String updateNodeError(Object a, Object b) { return text("updateNodeError", a, b); }
    public String validNodeError() { return text("validNodeError"); }
    public String validPropertyNameError() { return text("validPropertyNameError"); }
    /**
     * Two arguments in order; virtualNodeFindByIdFailed below takes one under its own key.
     */
    public String versionFindByIdFailed(Object a, Object b) {
        return text("versionFindByIdFailed", a, b);
    }
    public String virtualNodeFindByIdFailed(Object a) {
        return text("virtualNodeFindByIdFailed", a);
    }
    /**
     * The last method forwards its one argument under its own name as the key, as every method in
     * this class does.
     */
    public String workflowStatusNotDefinedError(Object a) {
        return text("workflowStatusNotDefinedError", a);
    }
}
