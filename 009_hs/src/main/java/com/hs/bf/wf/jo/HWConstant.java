package com.hs.bf.wf.jo;

/**
 * Codes of the workflow object model and the validators the objects run before they accept a
 * code. Each check* answers whether the value is one of the codes of its kind.
 */
public class HWConstant {

    /** Organisation state of a unit or user just created. */
    public static final char D_ORGANIZATION_STATE_NEW = 'N';
    /** Participant types: a user, an organisation unit (department), a user group. */
    public static final char D_PARTICIPANT_TYPE_USER = 'U';
    public static final char D_PARTICIPANT_TYPE_ORGUNIT = 'D';
    public static final char D_PARTICIPANT_TYPE_GROUP = 'G';
    /** The tool folder of project administration. */
    public static final int FOLDERID_TOOL_PROJECT_ADMINISTRATION = 3000;
    /** Lists running process instances only: archived states 'A', 'T' and 'C' are left out. */
    public static final HWFilter PRESETFILTER_PROCESS_INSTANCE = new HWFilter("STATE", 7, "A,T,C");

    private static boolean in(char value, String codes) {
        return value != 0 && codes.indexOf(value) >= 0;
    }

    /** N new, R running, S suspended, E error, D dead, A aborted, T terminated, C completed. */
    public static boolean checkProcessState(char value) {
        return in(value, "NRSEDATC");
    }

    /** How a comment or attachment came in: C created, I input, V viewed, M modified, N none. */
    public static boolean checkInType(char value) {
        return in(value, "CIVMN");
    }

    /** How a comment or attachment goes out: B both, O output, V view, H hidden, N none. */
    public static boolean checkOutType(char value) {
        return in(value, "BOVHN");
    }

    /** Authority inheritance: B both, U upper unit, M manager, N none. */
    public static boolean checkInheritType(char value) {
        return in(value, "BUMN");
    }

    /** Participant types: U user, D organisation unit, G group, R role, J job title, L licence group, A authority group. */
    public static boolean checkParticipantType(char value) {
        return in(value, "UDGRJLA");
    }

    /** Organisation state: N new, A active, L locked, I inactive, D deleted. */
    public static boolean checkOrganizationState(char value) {
        return in(value, "NALID");
    }

    /** Custom attribute object types: P process, A activity, F folder, U user, D definition. */
    public static boolean checkTemplateDefObjType(char value) {
        return in(value, "PAFUD");
    }

    public static boolean checkTemplateDefObjSubType(char value) {
        return in(value, "PAFUDIN");
    }

    /** Custom attribute value types: S string, N number, I integer, D date, E enumeration, B boolean. */
    public static boolean checkTemplateDefValueType(char value) {
        return in(value, "SNIDEB");
    }

    /** Group member types: U user, D unit, G group, J job title. */
    public static boolean checkMemberType(char value) {
        return in(value, "UDGJ");
    }

    /** Work item completion: C complete, P provisional, A complete and go on. */
    public static boolean checkWorkitemCompleteOption(char value) {
        return in(value, "CPA");
    }

    /** Document-management reference: N none, L link, C copy, M moved link, D moved copy, P published. */
    public static boolean checkDMReferenceType(char value) {
        return in(value, "NLCMDP");
    }

    /** Digital signature: N none, Y signed, S sign required. */
    public static boolean checkPKIType(char value) {
        return in(value, "NYS");
    }

    /** Attachment types: G general file, F file, U URL, D document, V document version. */
    public static boolean checkAttachmentType(char value) {
        return in(value, "GFUDV");
    }

    /** Application types: F file, W web page, U URL, X XML form, I internal. */
    public static boolean checkApplicationType(char value) {
        return in(value, "FWUXI");
    }

    public static boolean checkDMIDType(char value) {
        return in(value, "NFDV");
    }

    /** Folder types: D process definitions, I instances, S archives, A applications, V global variables, t tools, L all. */
    public static boolean checkFolderType(char value) {
        return in(value, "DISAVtL");
    }

    /** Application state: N new, M modified, C completed. */
    public static boolean checkApplicationState(char value) {
        return in(value, "NMC");
    }

    /** Check-out object types: W work item, C process, V application definition, P project, U role, F folder, O organisation unit, G group, H hierarchy, S system, D directory; definitions and templates use their environment type (O, P, T). */
    public static boolean checkCheckOutType(char value) {
        return in(value, "WCVPUFOGHSDT");
    }

    /** Custom attribute template types: P process, A activity, F folder, X any object. */
    public static boolean checkTemplateType(char value) {
        return in(value, "PAFX");
    }

    /** Deadline types: N none, D date, P period, V variable. */
    public static boolean checkDeadlineType(char value) {
        return in(value, "NDPV");
    }

    /** Join types: A and, O or, X exclusive. */
    public static boolean checkJoinType(char value) {
        return in(value, "AOX");
    }

    /** Sub-process types: S synchronous, A asynchronous, N none. */
    public static boolean checkSubProcessType(char value) {
        return in(value, "SAN");
    }

    /** Environment types: O operation, P project, T testing. */
    public static boolean checkEnvironmentType(char value) {
        return in(value, "OPT");
    }

    /** Hierarchy check-out: H whole hierarchy, G one group. */
    public static boolean checkHierarchyCheckOutType(char value) {
        return in(value, "HG");
    }

    /** Manager rule of a group hierarchy: U upper group manager, S same group, N none. */
    public static boolean checkManagerRule(char value) {
        return in(value, "USN");
    }

    /** Group hierarchy state: N new, A active, I inactive. */
    public static boolean checkUserGroupHierarchyState(char value) {
        return in(value, "NAI");
    }

    /** Relevant data value types: S string, N number, I integer, D date, F file, A application, P participant, X complex (XML), Y array. */
    public static boolean checkRelDataValueType(char value) {
        return in(value, "SNIDFAPXY");
    }

    /** Single sign-on categories: 1 NT, 2 PKI. */
    public static boolean checkSingleSignOnType(int category) {
        return category == 1 || category == 2;
    }

    /** The default roles every project has: IDs of the form "PRJ_DEFAULT_...". */
    public static boolean checkProjectDefaultRoleID(String id) {
        return id != null && id.startsWith("PRJ_DEFAULT_");
    }
}
