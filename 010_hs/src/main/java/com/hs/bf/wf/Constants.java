/*
 * Holds the shared codes of the workflow package as static constants, with no methods and no state
 * to set up: int bit flags for folder, item and attachment authorities, one-letter char codes for
 * states, types and options, date format patterns, temporary file naming, and column name lists.
 * Letters repeat across groups with different meanings, so a char code only means something next
 * to the group it came from; 'P' is a participant kind, a participant variable type, the parent
 * in-type and a server application type.
 */
package com.hs.bf.wf;

/**
 * Each folder and item AUTHID_ value holds one bit, so rights combine with | and are tested with
 * &: item view 0x100 | item create 0x200 gives 0x300, and (0x300 & AUTHID_ITEM_CREATE) != 0 is
 * true while (0x300 & AUTHID_ITEM_DELETE) is 0. The attachment flags reuse the low bits 0x1 to
 * 0x10, the same values as the first five folder flags, so a mask must be read against the right
 * group.
 */
public class Constants {

    /**
     * Folder View Authority(1)
     */
    public static final int  AUTHID_FOLDER_VIEW				= 0x00000001;		
    /**
     * Folder Contents View Authority(2)
     */
    public static final int  AUTHID_FOLDER_CONTENTS_VIEW	= 0x00000002;
    /**
     * Folder Member Management Authority(4)
     */
    public static final int  AUTHID_FOLDER_MEMBER_MANAGE	= 0x00000004;
    /**
     * Folder Modify Authority(8)
     */
    public static final int  AUTHID_FOLDER_MODIFY			= 0x00000008;
    /**
     * Folder Sub-Folder Create Authority(16)
     */
    public static final int  AUTHID_FOLDER_SUBFOLDER_CREATE	= 0x00000010;
    /**
     * Folder Sub-Folder Delete Authority(32)
     */
    public static final int  AUTHID_FOLDER_SUBFOLDER_DELETE	= 0x00000020;
    /**
     * Folder Sub-Folder Modify Authority(64)
     */
    public static final int  AUTHID_FOLDER_SUBFOLDER_MODIFY	= 0x00000040;
    /**
     * Item View Authority(256)
     */
    public static final int  AUTHID_ITEM_VIEW				= 0x00000100;
    /**
     * Item Creation Authority(512)
     */
    public static final int  AUTHID_ITEM_CREATE				= 0x00000200;
    /**
     * Item Delete Authority(1024)
     */
    public static final int  AUTHID_ITEM_DELETE				= 0x00000400;
    /**
     * Item Modify Authority(2048)
     */
    public static final int  AUTHID_ITEM_MODIFY 			= 0x00000800;
    /**
     * Item Initiate Authority(4096)
     */
    public static final int  AUTHID_ITEM_INITIATE			= 0x00001000;
    /**
     * Item Status Change Authority(8192)
     */
    public static final int  AUTHID_ITEM_CHANGE_STATE		= 0x00002000;
    /**
     * Item Re-Creation Authority(16384)
     */
    public static final int  AUTHID_ITEM_RECREATE			= 0x00004000;
    /**
     * Item Complete Authority(32768)
     */
    public static final int  AUTHID_ITEM_COMPLETE			= 0x00008000;
    /**
     * Item Forward Authority(65536)
     */
    public static final int  AUTHID_ITEM_FORWARD			= 0x00010000;
    /**
     * Item Update Comment Authority(131072)
     */
    public static final int  AUTHID_ITEM_UPDATE_COMMENT		= 0x00020000;
    /**
     * Item Update Attachment Authority(262144)
     */
    public static final int  AUTHID_ITEM_UPDATE_ATTACH		= 0x00040000;
    /**
     * Item Initiated Process Authority(524288)
     */
    public static final int  AUTHID_ITEM_INITIATED_PROCESS	= 0x00080000;
    /**
     * Item Complete by User Authority(524288)
     */
    public static final int  AUTHID_ITEM_COMPLETE_BY_USER	= 0x00080000;
    /**
     * Item Monitoring Authority(1048576)
     */
    public static final int  AUTHID_ITEM_MONITORING	   		= 0x00100000;
    /**
     * Partial Complete Authority (200000h)
     */
    public static final int  AUTHID_ITEM_PARTIAL_COMPLETE	= 0x00200000;
    /**
     * Business Coves View Authority (400000h)
     */
    public static final int  AUTHID_VIEW_BIZCOVES			= 0x00400000;
    /**
     * Tabular View Authority (800000h)
     */
    public static final int  AUTHID_VIEW_TABULAR			= 0x00800000;
    /**
     * Reports View Authority (1000000h)
     */
    public static final int  AUTHID_VIEW_REPORTS			= 0x01000000;
    /**
     * Process Modify Authority (2000000h)
     */
    public static final int  AUTHID_ITEM_PROCESS_MODIFY		= 0x02000000;
    /**
     * Definition View Authority (4000000h)
     */
    public static final int  AUTHID_ITEM_VIEW_DEFINITION	= 0x04000000;
    /**
     * Full Authority (7FF7FFFFh)
     */
    public static final int  AUTHID_FULL_AUTHORITY          = 0x7FF7FFFF;
    // Attachment Class Authority ID
    /**
	 * Enable
	 */
    public static final int  AUTHID_ATTACHMENT_ENABLE		= 0x0000001;
    /**
     * View authority
     */
    public static final int  AUTHID_ATTACHMENT_VIEW			= 0x0000002;
    /**
     * Add
     */
    public static final int  AUTHID_ATTACHMENT_ADD			= 0x0000004;
    /**
     * Modify
     */
    public static final int  AUTHID_ATTACHMENT_MODIFY		= 0x0000008;
    /**
     * Delete
     */
    public static final int  AUTHID_ATTACHMENT_DELETE		= 0x0000010;

    // Sub-Process Event Complete, Option Flag :
    public static final int WORK_COMPLETE_OPTION_UNKNOWN		= -1;
    /**
     * Option values run from -1 for unknown up to 2, with 0 selecting a partial completion of the
     * sub-process event.
     */
    public static final int WORK_COMPLETE_OPTION_PARTIAL		= 0;
    public static final int WORK_COMPLETE_OPTION_NORMAL			= 1;
    /**
     * Equal to WORK_COMPLETE_OPTION_NORMAL, so a comparison cannot tell the two apart, and a
     * switch cannot list both as case labels because Java rejects duplicate labels.
     */
    public static final int WORK_COMPLETE_OPTION_NEXT_DESIGNEE	= 1;
    public static final int WORK_COMPLETE_OPTION_ADHOC_ACTIVITY = 2;
    // Action Authority Bit ID :
    public static final int AUTHID_ADHOC_COMPLETE_ACTIVITY     	= 1;
    /**
     * Flag for modification of all folders when modifying the process.
     */
    public static final int PROCAUTH_MOD_ALLFLDR      = 1;
    /**
     * Updatable application marker
     */
    public static final char APPLICATION_UPDATABLE_CHAR   = 'U';
    // Ad-hoc participant kind
    public static final char ADHOC_PKIND_PARTICIPANT      = 'P';
    public static final char ADHOC_PKIND_NEXTDESIGNEE     = 'D';
    public static final char ADHOC_PKIND_CMPLTDESIGNEE    = 'C';
    // Process Variable Types
    public static final char VARIABLE_TYPE_STRING         = 'S';
    public static final char VARIABLE_TYPE_NUMBER         = 'N';
    public static final char VARIABLE_TYPE_FILE           = 'F';
    public static final char VARIABLE_TYPE_PARTICIPANT    = 'P';
    public static final char VARIABLE_TYPE_APPLICATION    = 'A';
    /**
     * Each array letter is the character right after its scalar letter: 'S'+1 is 'T', 'N'+1 is
     * 'O', 'P'+1 is 'Q' and 'A'+1 is 'B'; the file type has no array code in this group.
     */
    public static final char VARIABLE_TYPE_STRING_ARRAY   = 'T';
    public static final char VARIABLE_TYPE_NUMBER_ARRAY   = 'O';
    public static final char VARIABLE_TYPE_PARTICIPANT_ARRAY = 'Q';
    public static final char VARIABLE_TYPE_APPLICATION_ARRAY = 'B';
    // Intype
    public static final char INTYPE_CURRENT               = 'C';
    /**
     * In-type and out-type share 'P' for parent and 'S' for sub-process; out-type adds 'B' for
     * both and 'N' for none, and in-type adds 'C' for current.
     */
    public static final char INTYPE_PARENT                = 'P';
    public static final char INTYPE_SUBPROC               = 'S';
    // Outtype
    public static final char OUTTYPE_BOTH                 = 'B';
    public static final char OUTTYPE_PARENT               = 'P';
    public static final char OUTTYPE_SUBPROC              = 'S';
    public static final char OUTTYPE_NONE                 = 'N';
    // PKI
    public static final char PKI_NONE                      = 'N';
    public static final char PKI_DIGITAL_SIGNED            = 'S';
    public static final char PKI_ENCRYPTED                 = 'E';
    /**
     * 'B' stands for encrypted and signed together, while the two single cases are 'S' and 'E'.
     */
    public static final char PKI_ENCRYPTED_DIGITAL_SIGNED  = 'B';
    // Inherit Type
    public static final char INHERIT_TYPE_SYTEM_ACCOUNT      = 'M';
    /**
     * Uses the same eleven letters as the PARTICIPANT_TYPE_ group below, and each letter names the
     * same kind in both groups, so the two sets match one for one.
     */
    public static final char INHERIT_TYPE_DEPARTMENT         = 'D';
    public static final char INHERIT_TYPE_HUMAN              = 'U';
    public static final char INHERIT_TYPE_SERVER_USER        = 'S';
    public static final char INHERIT_TYPE_USER_GROUP         = 'G';
    public static final char INHERIT_TYPE_AUTHORITY_GROUP    = 'A';
    public static final char INHERIT_TYPE_RELEVANT_DATA      = 'V';
    public static final char INHERIT_TYPE_ROLE               = 'R';
    public static final char INHERIT_TYPE_RULE               = 'L';
    public static final char INHERIT_TYPE_PARTICIPANT_VBS    = 'B';
    public static final char INHERIT_TYPE_PARTICIPANT_JS     = 'J';
    // Activity State
    public static final char ACTIVITY_STATE_NOT_START      = 'N';
    /**
     * Activity states use the same letters as the process states below, plus 'W' for waiting;
     * rejected is 'J' and overdue is 'V'.
     */
    public static final char ACTIVITY_STATE_RUNNING        = 'R';
    public static final char ACTIVITY_STATE_SUSPENDED      = 'S';
    public static final char ACTIVITY_STATE_ABORTED        = 'A';
    public static final char ACTIVITY_STATE_TERMINATED     = 'T';
    public static final char ACTIVITY_STATE_COMPLETED      = 'C';
    public static final char ACTIVITY_STATE_DEAD           = 'D';
    public static final char ACTIVITY_STATE_REJECTED       = 'J';
    public static final char ACTIVITY_STATE_OVERDUE        = 'V';
    public static final char ACTIVITY_STATE_WAITING        = 'W';
    public static final char ACTIVITY_STATE_ERROR          = 'E';
    // Process State
    public static final char PROCESS_STATE_NOT_STARTED     = 'N';
    /**
     * Same letters and meanings as the activity states, except that there is no waiting state.
     */
    public static final char PROCESS_STATE_RUNNING         = 'R';
    public static final char PROCESS_STATE_SUSPENDED       = 'S';
    public static final char PROCESS_STATE_ABORTED         = 'A';
    public static final char PROCESS_STATE_TERMINATED      = 'T';
    public static final char PROCESS_STATE_COMPLETED       = 'C';
    public static final char PROCESS_STATE_DEAD            = 'D';
    public static final char PROCESS_STATE_REJECTED        = 'J';
    public static final char PROCESS_STATE_ERROR           = 'E';
    public static final char PROCESS_STATE_OVERDUE         = 'V';
    // Workitem State
    public static final char WORK_STATE_CREATED            = 'I';
    /**
     * Work item letters differ from the activity ones: a new item is 'I' rather than 'N', 'R'
     * means started, 'P' is partial, and 'W' means forwarded, not waiting.
     */
    public static final char WORK_STATE_STARTED            = 'R';
    public static final char WORK_STATE_COMPLETED          = 'C';
    public static final char WORK_STATE_ABORTED            = 'A';
    public static final char WORK_STATE_TERMINATED         = 'T';
    public static final char WORK_STATE_SUSPENDED          = 'S';
    public static final char WORK_STATE_PARTIAL            = 'P';
    public static final char WORK_STATE_DEAD               = 'D';
    public static final char WORK_STATE_FORWARDED          = 'W';
    public static final char WORK_STATE_OVERDUE            = 'V';
    public static final char WORK_STATE_ERROR              = 'E';
    // Application Type
    public static final char APPLICATION_TYPE_BIZFLOW_FORMS     = 'B';
    /**
     * 'P' here is a server application, while ACTIVITY_TYPE_APPLICATION below also uses 'P', so
     * compare only within one group.
     */
    public static final char APPLICATION_TYPE_BIZEFORM           = 'F';
    public static final char APPLICATION_TYPE_DOCUMENT           = 'D';
    public static final char APPLICATION_TYPE_CLIENT_APP         = 'A';
    public static final char APPLICATION_TYPE_SERVER_APP         = 'P';
    public static final char APPLICATION_TYPE_SCRIPT_URL         = 'S';
    public static final char APPLICATION_TYPE_JAVA_APP           = 'J';
    public static final char APPLICATION_TYPE_RELDATA_APP        = 'V';
    public static final char APPLICATION_TYPE_URL_APP            = 'H';
    // Application State
    public static final char APPLICATION_STATE_NOT_RUNNING = 'N';
    /**
     * The end state uses 'C', the same letter as completed in the activity and process state
     * groups.
     */
    public static final char APPLICATION_STATE_INIT_DATA   = 'I';
    public static final char APPLICATION_STATE_RUNNING     = 'R';
    public static final char APPLICATION_STATE_END         = 'C';
    // Activity Type
    public static final char ACTIVITY_TYPE_START          = 'S';
    /**
     * Sub-process is 'B', agent 'G', application 'P' and ad-hoc 'R', so the letter is not always
     * the initial of the name.
     */
    public static final char ACTIVITY_TYPE_END            = 'E';
    public static final char ACTIVITY_TYPE_MAIL           = 'M';
    public static final char ACTIVITY_TYPE_SUBPROCESS     = 'B';
    public static final char ACTIVITY_TYPE_AGENT          = 'G';
    public static final char ACTIVITY_TYPE_APPLICATION    = 'P';
    public static final char ACTIVITY_TYPE_CONNECTOR      = 'C';
    public static final char ACTIVITY_TYPE_WAIT           = 'W';
    public static final char ACTIVITY_TYPE_SQL            = 'Q';
    public static final char ACTIVITY_TYPE_ADHOC          = 'R';
    // Subprocess Type
    public static final char SUBPROCESS_TYPE_NONE         = 'N';
    public static final char SUBPROCESS_TYPE_ASYNC        = 'A';
    public static final char SUBPROCESS_TYPE_SYNC         = 'S';
    /**
     * Each manual variant is the letter after its automatic one: async 'A' becomes 'B' and sync
     * 'S' becomes 'T'.
     */
    public static final char SUBPROCESS_TYPE_MANUAL_ASYNC = 'B';
    public static final char SUBPROCESS_TYPE_MANUAL_SYNC  = 'T';
    // Attachment Type
    public static final char ATTACHMENT_TYPE_URL_FILE           = 'U';
    /**
     * The SUB_ types are 'E', 'R' and 'A', and the merge types are 'M' and 'R'.
     */
    public static final char ATTACHMENT_TYPE_GENERAL_FILE        = 'G';
    public static final char ATTACHMENT_TYPE_GENERAL_MERGE       = 'M';
    public static final char ATTACHMENT_TYPE_SUB_GENERAL         = 'E';
    public static final char ATTACHMENT_TYPE_SUB_GENERAL_MERGE   = 'R';
    public static final char ATTACHMENT_TYPE_SUB_ATTACH          = 'A';
    // EDMS Related
    public static final char EDMS_ID_TYPE_CONSTANT              = 'C';
    /**
     * 'C' means constant in the ID type but copy in EDMS_REF_TYPE_COPY_TYPE, and 'P' means both a
     * normal EDMS reference and an application document, so read each letter together with its
     * field.
     */
    public static final char EDMS_ID_TYPE_VARIABLE              = 'V';
    public static final char EDMS_REF_TYPE_LINK_MODIFIED        = 'M';
    public static final char EDMS_REF_TYPE_COPY_MODIFIED        = 'D';
    public static final char EDMS_REF_TYPE_NOT_USED             = 'N';
    public static final char EDMS_REF_TYPE_LINK_TYPE            = 'L';
    public static final char EDMS_REF_TYPE_COPY_TYPE            = 'C';
    public static final char EDMS_REF_TYPE_NORMAL_META                  = 'O';
    public static final char EDMS_REF_TYPE_NORMAL_EDMS        = 'P';
    public static final char EDMS_DOCUMENT_TYPE_ATTACHMENT  = 'T';
    public static final char EDMS_DOCUMENT_TYPE_APPLICATION  = 'P';
    // Participant Type
    public static final char PARTICIPANT_TYPE_SYSTEM_ACCOUNT = 'M';
    public static final char PARTICIPANT_TYPE_DEPARTMENT = 'D';
    public static final char PARTICIPANT_TYPE_USER = 'U';
    public static final char PARTICIPANT_TYPE_SERVER_USER = 'S';
    public static final char PARTICIPANT_TYPE_USER_GROUP = 'G';
    public static final char PARTICIPANT_TYPE_AUTHORITY_GROUP = 'A';
    public static final char PARTICIPANT_TYPE_RELEVANT_DATA = 'V';
    public static final char PARTICIPANT_TYPE_ROLE = 'R';
    public static final char PARTICIPANT_TYPE_RULE   = 'L';
    public static final char PARTICIPANT_TYPE_VBSCRIPT = 'B';
    public static final char PARTICIPANT_TYPE_JAVASCRIPT = 'J';
    // Linked Application Mandatory
    public static final char APPLICATION_MANDATORY_DONT_CARE = 'D';
    public static final char APPLICATION_MANDATORY_MANDATORY = 'M';
    public static final char APPLICATION_MANDATORY_WARNING   = 'W';
    // Date String Format
    public static final String GMT_TIMEZONE_ID                  = "GMT+00:00";
    /**
     * Patterns in java.text.SimpleDateFormat syntax: four-digit year, two-digit month and day, and
     * a 24-hour clock from HH, so 3 PM prints as 15. The first pattern carries no zone, so its
     * meaning depends on the zone set on the formatter, and the second appends the zone name
     * through 'z'. GMT_TIMEZONE_ID above is a custom ID that TimeZone.getTimeZone reads as a zero
     * offset.
     */
    public static final String SERVER_DATE_FORMAT               = "yyyy/MM/dd HH:mm:ss";
    public static final String SERVER_DATE_FORMAT_WITH_TIMEZONE = "yyyy/MM/dd HH:mm:ss z";
    // Temporary File Name Prefix
    public static final String TEMP_FILE_PREFIX                 = "_hwjwf";
    /**
     * File.createTempFile needs a prefix of at least three characters and accepts a suffix such as
     * ".tmp"; "_hwjwf" has six.
     */
    public static final String TEMP_FILE_SUFFIX                 = ".tmp";
    public static final String BIZFLOW_SECURED_FILE_EXT                 = ".bsf";
    // variable Prefix & Item Separator
    public static final String VARIABLE_ARRAY_ITEM_PREFIX       = "#";
    /**
     * This separator is a char, not a String. Added to a String it concatenates, so name + '.' + 0
     * gives "name.0", but added to another char or an int it sums code points, so '.' + 1 is 47.
     */
    public static final char REL_DATUM_NAME_ARRAY_ITEM_SEP      = '.';
    /**
     * Twenty attachment column names, where a name's array index is its position, so "CREATOR" is
     * 0 and "DMDOCRTYPE" is 19. INTYPE and OUTTYPE share names with the INTYPE_ and OUTTYPE_ code
     * groups.
     */
    public final static String HWATTACHMENT_COLS[] = {"CREATOR", "SERVERID", "MAPID",
													  "ACTIVITYNAME", "DISPLAYNAME", "FILENAME", "PROCESSID",
													  "SIZE", "ID", "ACTIVITYSEQUENCE", "CREATIONDATE",
													  "TYPE", "INTYPE", "OUTTYPE", "CREATORNAME", "DIGITALSIGNATURE",
													  "DMSERVERID", "DMDOCUMENTID", "DMDOCKIND", "DMDOCRTYPE"};
	/**
	 * Thirteen comment column names, indexed from "SERVERID" at 0 to "DEPTNAME" at 12.
	 */
	public final static String HWCOMMENT_COLS[] = {"SERVERID", "PROCESSID", "ID", "INTYPE", "OUTTYPE",
													"WORKITEMSEQUENCE", "CREATIONDATE",
													"CONTENTS", "CREATORID", "ACTIVITYNAME", "CREATORNAME",
													"JOBTITLE", "DEPTNAME"};
	/**
	 * Sixteen participant column names, from "SEQUENCE" at 0 to "EXPRESSION" at 15, with "KIND" at
	 * 6 and "TYPE" at 8.
	 */
	public final static String HWPARTICIPANT_COLS[] = {"SEQUENCE", "DISPORDER", "PARTICIPANTID", "NAME",
													   "JOBTITLENAME", "DEPTNAME", "KIND", "USEFLAG",
													   "TYPE", "ASSIGNRULE", "EXISTSCRIPTFILE", "MAPID",
													   "SERVERID", "PROCESSID", "ACTIVITYSEQUENCE", "EXPRESSION"};
	/**
	 * "xmlschemaExt" starts with "xmlschema", so a startsWith test for the first name also matches
	 * the second; compare with equals to keep them apart.
	 */
	public final static String FORM_SCHEMA_VARIABLE_NAME="xmlschema";
	public final static String FORM_SCHEMA_EXT_VARIABLE_NAME="xmlschemaExt";


	/**
	 * These are one-character Strings, while the OBJECT_TYPE_ values below are chars.
	 * "D".equals('D') is false because the char is boxed to a Character, so compare through
	 * charAt(0) or String.valueOf.
	 */
	public static final String PROCESS_DEFINITION_VAR = "D";
	public static final String PROCESS_INSTANCE_VAR = "I";

	/**
	 * Object type codes are 'D' for a process definition, 'A' for an activity and 'T' for a
	 * transition; 'D' is the same letter as PROCESS_DEFINITION_VAR.
	 */
	public static final char OBJECT_TYPE_PROCDEF = 'D';
	public static final char OBJECT_TYPE_ACTIVITY = 'A';
	public static final char OBJECT_TYPE_TRANSITION = 'T';



}
