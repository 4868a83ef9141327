/*
 * Builds the message strings for exceptions raised by the library services, one method per
 * message. Each method passes its own name, spelled as declared, as the key to Messages.text,
 * followed by its arguments in declared order. The class has no fields and no other logic, so
 * callers can use any instance. Renaming a method without changing its key string, or the reverse,
 * would make the two disagree.
 */
package com.bea.content.virtual.i18n;

import static com.bea.content.manager.i18n.Messages.text;

/**
 * Texts of the library services' exceptions. The message catalogue's texts are lost: each method
 * gives a plain message made of its name and its arguments.
 */
public class VirtualExceptionTextFormatter
{
    /**
     * Methods without parameters pass the key alone, so their message cannot include any detail of
     * the failing call.
     */
    public String changeObjectClassError() { return text("changeObjectClassError"); }
    /**
     * Arguments go to text as a and then b. Callers must supply values in the position the key's
     * message expects, because nothing here names or checks them.
     */
    public String checkInNodeWithNoTypeError(Object a, Object b) {
        return text("checkInNodeWithNoTypeError", a, b);
    }
    public String createChecksumError() { return text("createChecksumError"); }
    /**
     * Single-argument methods forward the one value unchanged; no null check or conversion happens
     * here.
     */
    public String createJobError(Object a) { return text("createJobError", a); }
    public String createMultipleAssignedToRoleError() {
        return text("createMultipleAssignedToRoleError");
    }
    public String createMultiplePropertiesError() { return text("createMultiplePropertiesError"); }
    public String createMultipleValuesError() { return text("createMultipleValuesError"); }
    public String createMultipleVersionsError() { return text("createMultipleVersionsError"); }
    public String createNodeError(Object a) { return text("createNodeError", a); }
    public String createPropertyError(Object a) { return text("createPropertyError", a); }
    public String createPropertyWithNullObjectClassError(Object a) {
        return text("createPropertyWithNullObjectClassError", a);
    }
    public String createVersionError(Object a) { return text("createVersionError", a); }
    public String createVersionPropertyError(Object a, Object b) {
        return text("createVersionPropertyError", a, b);
    }
    public String deleteAssignedToRoleForNodeError(Object a) {
        return text("deleteAssignedToRoleForNodeError", a);
    }
    public String deleteMultiplePropertiesError() { return text("deleteMultiplePropertiesError"); }
    public String deleteMultipleValuesError() { return text("deleteMultipleValuesError"); }
    public String deleteMultipleVersionPropertiesError() {
        return text("deleteMultipleVersionPropertiesError");
    }
    public String deleteMultipleVersionsError() { return text("deleteMultipleVersionsError"); }
    public String deleteNodeError(Object a) { return text("deleteNodeError", a); }
    public String deletePropertyError(Object a) { return text("deletePropertyError", a); }
    public String deleteValuesForPropertiesError() {
        return text("deleteValuesForPropertiesError");
    }
    public String deleteValuesForPropertyError(Object a) {
        return text("deleteValuesForPropertyError", a);
    }
    public String deleteVersionError(Object a) { return text("deleteVersionError", a); }
    public String deleteVersionPropertyError(Object a, Object b) {
        return text("deleteVersionPropertyError", a, b);
    }
    public String findAssignedToRoleError(Object a) { return text("findAssignedToRoleError", a); }
    public String findLatestVersionError(Object a) { return text("findLatestVersionError", a); }
    public String findPropertiesByNodeAndVersionError(Object a, Object b) {
        return text("findPropertiesByNodeAndVersionError", a, b);
    }
    public String findPropertyError(Object a) { return text("findPropertyError", a); }
    public String findVersionForNodeError(Object a, Object b) {
        return text("findVersionForNodeError", a, b);
    }
    public String findVersionPropertiesByNodeError(Object a) {
        return text("findVersionPropertiesByNodeError", a);
    }
    public String findVersionPropertiesForNodeAndPropertyError(Object a, Object b) {
        return text("findVersionPropertiesForNodeAndPropertyError", a, b);
    }
    public String findVersionPropertiesForNodeError(Object a) {
        return text("findVersionPropertiesForNodeError", a);
    }
    public String findVersionsForNodeError(Object a) { return text("findVersionsForNodeError", a); }
    /**
     * The key string is kept exactly as the method name is written, so the two must change
     * together.
     */
    public String getLastUpdateUserErrror(Object a) { return text("getLastUpdateUserErrror", a); }
    public String getNodeError(Object a) { return text("getNodeError", a); }
    public String getNodesByRolesError() { return text("getNodesByRolesError"); }
    public String getNodesError() { return text("getNodesError"); }
    public String getPropertyBytesError(Object a) { return text("getPropertyBytesError", a); }
    public String getVirtualOpsError() { return text("getVirtualOpsError"); }
    public String getWorkingVersionsError() { return text("getWorkingVersionsError"); }
    public String incorrectStatus() { return text("incorrectStatus"); }
    public String insertMultipleVersionPropertiesError() {
        return text("insertMultipleVersionPropertiesError");
    }
    /**
     * The TooLarge methods forward four, five or six values in order. Their meaning is set only by
     * the callers, so a new argument must be inserted in the same position at the call site and in
     * the key's message.
     */
    public String insertUpdateJobDescriptionTooLarge(Object a, Object b, Object c, Object d) {
        return text("insertUpdateJobDescriptionTooLarge", a, b, c, d);
    }
    public String insertUpdateVirtualAssignedToRoleNodeIdStringValueTooLarge(
        Object a, Object b, Object c, Object d) {
        return text("insertUpdateVirtualAssignedToRoleNodeIdStringValueTooLarge", a, b, c, d);
    }
    public String insertUpdateVirtualAssignedToRoleRoleNameStringValueTooLarge(
        Object a, Object b, Object c, Object d) {
        return text("insertUpdateVirtualAssignedToRoleRoleNameStringValueTooLarge", a, b, c, d);
    }
    public String insertUpdateVirtualNodeAssignedToUserNameStringValueTooLarge(
        Object a, Object b, Object c, Object d) {
        return text("insertUpdateVirtualNodeAssignedToUserNameStringValueTooLarge", a, b, c, d);
    }
    public String insertUpdateVirtualNodeLastAssignedToUserNameStringValueTooLarge(
        Object a, Object b, Object c, Object d) {
        return text("insertUpdateVirtualNodeLastAssignedToUserNameStringValueTooLarge", a, b, c, d);
    }
    public String insertUpdateVirtualNodeNodeIdStringValueTooLarge(
        Object a, Object b, Object c, Object d) {
        return text("insertUpdateVirtualNodeNodeIdStringValueTooLarge", a, b, c, d);
    }
    public String insertUpdateVirtualNodeNodeNameStringValueTooLarge(
        Object a, Object b, Object c, Object d) {
        return text("insertUpdateVirtualNodeNodeNameStringValueTooLarge", a, b, c, d);
    }
    public String insertUpdateVirtualNodeRepositoryNameStringValueTooLarge(
        Object a, Object b, Object c, Object d) {
        return text("insertUpdateVirtualNodeRepositoryNameStringValueTooLarge", a, b, c, d);
    }
    public String insertUpdateVirtualNodeTypeIdStringValueTooLarge(
        Object a, Object b, Object c, Object d) {
        return text("insertUpdateVirtualNodeTypeIdStringValueTooLarge", a, b, c, d);
    }
    public String insertUpdateVirtualPropertyPropertyIdStringValueTooLarge(
        Object a, Object b, Object c, Object d) {
        return text("insertUpdateVirtualPropertyPropertyIdStringValueTooLarge", a, b, c, d);
    }
    public String insertUpdateVirtualPropertyPropertyNameStringValueTooLarge(
        Object a, Object b, Object c, Object d) {
        return text("insertUpdateVirtualPropertyPropertyNameStringValueTooLarge", a, b, c, d);
    }
    /**
     * From here the value-level TooLarge messages take five arguments instead of four, and text
     * receives all five in declared order.
     */
    public String insertUpdateVirtualValueBinaryChecksumStringValueTooLarge(
        Object a, Object b, Object c, Object d, Object e) {
        return text("insertUpdateVirtualValueBinaryChecksumStringValueTooLarge", a, b, c, d, e);
    }
    public String insertUpdateVirtualValueBinaryContentTypeStringValueTooLarge(
        Object a, Object b, Object c, Object d, Object e) {
        return text("insertUpdateVirtualValueBinaryContentTypeStringValueTooLarge", a, b, c, d, e);
    }
    public String insertUpdateVirtualValueBinaryNameStringValueTooLarge(
        Object a, Object b, Object c, Object d, Object e) {
        return text("insertUpdateVirtualValueBinaryNameStringValueTooLarge", a, b, c, d, e);
    }
    /**
     * The key is split over two lines only for width; it is the same single string as the method
     * name.
     */
    public String insertUpdateVirtualValueExtensionExtendedTextValueStringValueTooLarge(
        Object a, Object b, Object c, Object d, Object e) {
        return text("insertUpdateVirtualValueExtensionExtendedTextValueStringValueTooLarge",
            a, b, c, d, e);
    }
    public String insertUpdateVirtualValueLinkNodeIdStringValueTooLarge(
        Object a, Object b, Object c, Object d, Object e) {
        return text("insertUpdateVirtualValueLinkNodeIdStringValueTooLarge", a, b, c, d, e);
    }
    public String insertUpdateVirtualValueLinkNodeRepositoryNameStringValueTooLarge(
        Object a, Object b, Object c, Object d, Object e) {
        return text("insertUpdateVirtualValueLinkNodeRepositoryNameStringValueTooLarge",
            a, b, c, d, e);
    }
    public String insertUpdateVirtualValueNestedGroupIdStringValueTooLarge(
        Object a, Object b, Object c, Object d, Object e) {
        return text("insertUpdateVirtualValueNestedGroupIdStringValueTooLarge", a, b, c, d, e);
    }
    public String insertUpdateVirtualValuePropertyIdStringValueTooLarge(
        Object a, Object b, Object c, Object d, Object e) {
        return text("insertUpdateVirtualValuePropertyIdStringValueTooLarge", a, b, c, d, e);
    }
    public String insertUpdateVirtualValueTextValueStringValueTooLarge(
        Object a, Object b, Object c, Object d, Object e) {
        return text("insertUpdateVirtualValueTextValueStringValueTooLarge", a, b, c, d, e);
    }
    public String insertUpdateVirtualValueValueIdStringValueTooLarge(
        Object a, Object b, Object c, Object d, Object e) {
        return text("insertUpdateVirtualValueValueIdStringValueTooLarge", a, b, c, d, e);
    }
    public String insertUpdateVirtualVersionModifiedByStringValueTooLarge(
        Object a, Object b, Object c, Object d, Object e) {
        return text("insertUpdateVirtualVersionModifiedByStringValueTooLarge", a, b, c, d, e);
    }
    public String insertUpdateVirtualVersionNodeIdStringValueTooLarge(
        Object a, Object b, Object c, Object d, Object e) {
        return text("insertUpdateVirtualVersionNodeIdStringValueTooLarge", a, b, c, d, e);
    }
    public String insertUpdateVirtualVersionNodeVersionIdStringValueTooLarge(
        Object a, Object b, Object c, Object d, Object e) {
        return text("insertUpdateVirtualVersionNodeVersionIdStringValueTooLarge", a, b, c, d, e);
    }
    /**
     * The three version-property TooLarge messages take six arguments, the most of any method
     * here, all forwarded in declared order.
     */
    public String insertUpdateVirtualVersionPropertyNodeIdStringValueTooLarge(
        Object a, Object b, Object c, Object d, Object e, Object f) {
        return text("insertUpdateVirtualVersionPropertyNodeIdStringValueTooLarge",
            a, b, c, d, e, f);
    }
    public String insertUpdateVirtualVersionPropertyPropertyIdStringValueTooLarge(
        Object a, Object b, Object c, Object d, Object e, Object f) {
        return text("insertUpdateVirtualVersionPropertyPropertyIdStringValueTooLarge",
            a, b, c, d, e, f);
    }
    public String insertUpdateVirtualVersionPropertyVersionIdStringValueTooLarge(
        Object a, Object b, Object c, Object d, Object e, Object f) {
        return text("insertUpdateVirtualVersionPropertyVersionIdStringValueTooLarge",
            a, b, c, d, e, f);
    }
    public String insertUpdateVirtualVersionVersionCommentStringValueTooLarge(
        Object a, Object b, Object c, Object d, Object e) {
        return text("insertUpdateVirtualVersionVersionCommentStringValueTooLarge", a, b, c, d, e);
    }
    public String invalidFilterMethod(Object a) { return text("invalidFilterMethod", a); }
    public String invalidFilterProperty(Object a) { return text("invalidFilterProperty", a); }
    /**
     * Three values are forwarded in order a, b, c. Their meaning is fixed only at the call sites.
     */
    public String invalidFilterPropertyDataType(Object a, Object b, Object c) {
        return text("invalidFilterPropertyDataType", a, b, c);
    }
    public String invalidNodeList() { return text("invalidNodeList"); }
    /**
     * Three arguments, passed through in order to text with this key.
     */
    public String invalidUserForJobCancelDelete(Object a, Object b, Object c) {
        return text("invalidUserForJobCancelDelete", a, b, c);
    }
    public String jobNotActive(Object a) { return text("jobNotActive", a); }
    public String jobNotFound(Object a) { return text("jobNotFound", a); }
    /**
     * The key keeps the lower-case "is" exactly as the method name writes it.
     */
    public String jobisStillActive(Object a) { return text("jobisStillActive", a); }
    public String lastUpdateUserNotFound() { return text("lastUpdateUserNotFound"); }
    public String noPropertiesError() { return text("noPropertiesError"); }
    public String noSuchPropertyError(Object a) { return text("noSuchPropertyError", a); }
    public String nodeAlreadyCheckedOut(Object a) { return text("nodeAlreadyCheckedOut", a); }
    public String nodeAlreadyScheduled(Object a, Object b) {
        return text("nodeAlreadyScheduled", a, b);
    }
    public String nodeCheckinDisallowed(Object a, Object b) {
        return text("nodeCheckinDisallowed", a, b);
    }
    public String nodeFindByIdFailed(Object a) { return text("nodeFindByIdFailed", a); }
    public String nodeNotCheckedOutByUser(Object a, Object b) {
        return text("nodeNotCheckedOutByUser", a, b);
    }
    public String nodeScheduledCheckinNotAllowed(Object a) {
        return text("nodeScheduledCheckinNotAllowed", a);
    }
    public String nonSerializableProperty() { return text("nonSerializableProperty"); }
    public String notLockedByUser(Object a) { return text("notLockedByUser", a); }
    public String pathsNotSupported() { return text("pathsNotSupported"); }
    public String revertNodeNoVersionError(Object a) { return text("revertNodeNoVersionError", a); }
    public String scheduleTimeInPast() { return text("scheduleTimeInPast"); }
    public String setPropertyBytesError(Object a) { return text("setPropertyBytesError", a); }
    /**
     * One of the few three-argument messages outside the TooLarge group; the values are forwarded
     * unchanged.
     */
    public String splitStringValueTooLarge(Object a, Object b, Object c) {
        return text("splitStringValueTooLarge", a, b, c);
    }
    public String statusChangeOnSave() { return text("statusChangeOnSave"); }
    /**
     * A key-only message, like the other methods that take no parameters.
     */
    public String systemError() { return text("systemError"); }
    public String updateMultiplePropertiesError() { return text("updateMultiplePropertiesError"); }
    public String updateMultipleValuesError() { return text("updateMultipleValuesError"); }
    public String updateMultipleVersionsError() { return text("updateMultipleVersionsError"); }
    public String updateNodeError(Object a) { return text("updateNodeError", a); }
    public String updateVersionError(Object a) { return text("updateVersionError", a); }
    public String userNotAuthorized() { return text("userNotAuthorized"); }
    public String userNotAuthorizedCheckin() { return text("userNotAuthorizedCheckin"); }
    public String versionDoesNotExists(Object a) { return text("versionDoesNotExists", a); }
    /**
     * Takes no arguments, so the message cannot say which versions failed to load.
     */
    public String virtualLoadVersionsFailed() { return text("virtualLoadVersionsFailed"); }
}
