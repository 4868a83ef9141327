/*
 * Constants shared by the agent code: the service names the servlet dispatches on, names of
 * request and init parameters, storage names and XML file suffixes, and error numbers with their
 * messages.
 */
package com.hs.bf.web.wih.agent;

/**
 * @description:WorkitemHandler用定数クラス
 */
public class Constants {

	// WIHのサービス種別
	public static final String SERVICE_TYPE_GETPROCESSVARIABLES = "GETPROCESSVARIABLES";
	/**
	 * These values must stay upper case, because the agent upper-cases the request's service name
	 * before the lookup.
	 */
	public static final String SERVICE_TYPE_SAVEAPPLICATION = "SAVEAPPLICATION";
	public static final String SERVICE_TYPE_GETWORKITEM = "GETWORKITEM";
	public static final String SERVICE_TYPE_GETRESPONSES = "GETRESPONSES";
	public static final String SERVICE_TYPE_GETAPPLICATONS = "GETAPPLICATIONS";

	/**
	 * The same character that WorkPersistUtil puts between ids in file names.
	 */
	public static final char FILE_NAME_DELIM = '_';

	// 初期化パラメータ名
		// デバッグレベル
	public static final String DEBUG_LEVEL_PARAM = "debug-level";
		// ストレージ保存ディレクトリ名のURL
	public static final String STORAGE_URI_PARAM = "storages-uri";

	// ストレージ関係の名称
	public static final String STORAGE_DIR = "storages";
	/**
	 * Resolves to "/storages".
	 */
	public static final String STORAGE_URI = "/" + STORAGE_DIR;
	public static final String STORAGE_WIH_DIR = "wih";

	public static final String PROC_VARS_XML_SUFFIX = "processvariable.xml";
	public static final String APPLICATION_XML_SUFFIX = "application.xml";
	public static final String APPLICATION_FLG_XML_SUFFIX = "applicationflag.xml";
	public static final String ATTACHMENT_XML_SUFFIX = "attachment.xml";
	public static final String COMMENT_XML_SUFFIX = "comment.xml";
	public static final String WORKITEM_XML_SUFFIX = "workitem.xml";
	public static final String WORKITEM_FLAG_XML_SUFFIX = "workitemflag.xml";
	public static final String RESPONSE_XML_SUFFIX = "response.xml";

	/**
	 * The value of this init parameter is itself the name of a servlet-context attribute that
	 * holds the factory.
	 */
	public static final String HWSESSION_FACTORY_BEAN_ID = "hwsessionfactory-bean-id";
	/**
	 * Key under which the agent places each request's HWSession, inside a one-element array, in
	 * the parameter map given to services.
	 */
	public static final String HWSESSION_BEAN_ID = "hwsession";

	public static final String PARAM_PROC_VAR_PREFIX = "PV.";
	public static final String PARAM_NAME_USE_CACHE = "usecache";
	public static final String PARAM_NAME_SESSION_INFO_XML = "sessioninfo";
	public static final String PARAM_NAME_SERVER_ID = "svrid";
	public static final String PARAM_NAME_SERVER_ID_N = "sid";
	public static final String PARAM_NAME_PROCESS_ID = "procid";
	public static final String PARAM_NAME_PROCESS_ID_N = "pid";
	public static final String PARAM_NAME_RESPONSE_GROUP_ID = "responsegroupid";
	public static final String PARAM_NAME_RESPONSE_GROUP_ID_N = "resgid";
	public static final String PARAM_NAME_WORKITEM_SEQ = "workseq";
	public static final String PARAM_NAME_WORKITEM_SEQ_N = "seq";
	public static final String PARAM_NAME_ACTIVITY_SEQ = "actid";
	public static final String PARAM_NAME_ACTIVITY_SEQ_N = "actseq";
	public static final String PARAM_NAME_SERVICE_NAME = "service";
	public static final String PARAM_NAME_APPLICATION_INDEX = "appidx";
	public static final String PARAM_NAME_APPLICATION_SEQUENCE = "appseq";
	/**
	 * The agent reads this parameter only when a service asks for a callback, and uses it only if
	 * it passes the scheme check.
	 */
	public static final String PARAM_NAME_CALL_BACK = "callback";
	/**
	 * Appended to the context path when no usable callback is given; context "/app" yields
	 * "/app/work/wih_agent_errorhandle.jsp?errcode=0".
	 */
	public static final String DEFAULT_CALL_BACK_URI = "/work/wih_agent_errorhandle.jsp";

	// エラーコード (900番台はシステムエラー)
	// WIH領域(800-899)
	public static final int ERR_NUM_INVALID_SERVICE_NAME = 804;
	/**
	 * Sent with number 804 when the service name matches no key. The agent also uses 990 for
	 * unexpected exceptions, and AgentException uses 900 for wrapped ones.
	 */
	public static final String ERR_MSG_INVALID_SERVICE_NAME = "Invalid service name.";
}
