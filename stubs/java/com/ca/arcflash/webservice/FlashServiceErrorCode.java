// Stand-in for the shared agent library's error codes: each a distinct numeric string.
package com.ca.arcflash.webservice;

public class FlashServiceErrorCode {
	// common
	public static final String Common_CantConnectService = "10001";
	public static final String Common_ErrorOccursInService = "10002";
	public static final String Common_NotLogin = "10004";
	public static final String Common_OtherJobIsRunning = "10003";

	// log-in and session
	public static final String BAD_USERNAME = "10101";
	public static final String INVALID_PASSWORD = "10102";
	public static final String NO_NETWORK = "10103";
	public static final String REQ_TIME_TOOSKEWED = "10104";
	public static final String SESSION_CREDENTIAL_CONFLICT = "10105";

	// folder browsing
	public static final String Browser_CreateFolderFailed_AlreadyExist = "10201";
	public static final String Browser_CreateFolderFailed_DevideNotReady = "10202";
	public static final String Browser_GetFolderFailed = "10203";
	public static final String Browser_GetFolderFailed_Acess_Denied = "10204";
	public static final String Browser_GetFolder_No_Content = "10205";

	// advanced schedule
	public static final String AdvanceSchedule_ScheduleDayofWeekOutOfRange = "10301";
	public static final String AdvanceSchedule_ScheduleDifferenceTimeNoLessThan = "10302";
	public static final String AdvanceSchedule_ScheduleItemEndTimeIsInvalid = "10303";
	public static final String AdvanceSchedule_ScheduleItemStartTimeIsInvalid = "10304";
	public static final String AdvanceSchedule_ScheduleMaxItemCount = "10305";

	// archive and file copy
	public static final String ASBU_AGENT_NOT_INSTALLED = "10401";
	public static final String ArchiveSettings_AlreayEncrypted = "10402";
	public static final String ArchiveSettings_CCIInternalError = "10403";
	public static final String ArchiveSettings_NoDiskSpace = "10404";
	public static final String ArchiveSettings_NotEncryptedBefore = "10405";
	public static final String ArchiveSettings_PasswordDoesnotMatch = "10406";
	public static final String ArchiveSettings_ProcessingError = "10407";
	public static final String Too_Many_Buckets = "10408";

	// merge
	public static final String MERGE_SUBMIT_FAIL_MANUALLY_ONLY = "10501";
	public static final String MERGE_SUBMIT_FAIL_OTHER_JOB = "10502";

	// data store (above 20500: messages take the exception's arguments)
	public static final String RPS_DATASTORE_CHANGE_BLOCK_SIZE_RESTRICT = "20501";
	public static final String RPS_DATASTORE_CHANGE_COMPRESS_RESTRICT = "20502";
	public static final String RPS_DATASTORE_CHANGE_ENCRYPT_RESTRICT = "20503";
	public static final String RPS_DATASTORE_COMMON_PATH = "20504";
	public static final String RPS_DATASTORE_COMPRESS_METHOD_INVALID = "20505";
	public static final String RPS_DATASTORE_CONNECT_SHARE_FOLDER_FAILED_EX = "20506";
	public static final String RPS_DATASTORE_DATASTORE_MEMORY = "20507";
	public static final String RPS_DATASTORE_DATA_PATH = "20508";
	public static final String RPS_DATASTORE_DATA_PATH_NO_ENOUGH_SPACE = "20509";
	public static final String RPS_DATASTORE_DELETE_ON_PROGRESS = "20510";
	public static final String RPS_DATASTORE_DEST_NO_ENOUGH_SPACE = "20511";
	public static final String RPS_DATASTORE_DISPLAYNAME_EXCEED_MAX_LENGTH = "20512";
	public static final String RPS_DATASTORE_DISPLAY_NAME_INVALID = "20513";
	public static final String RPS_DATASTORE_DISPLAY_NAME_INVALID_CHAR = "20514";
	public static final String RPS_DATASTORE_DSCOMMSETTING_NULL = "20515";
	public static final String RPS_DATASTORE_ENCRYPT_METHOD_INVALID = "20516";
	public static final String RPS_DATASTORE_ENCRYPT_PSW_NULL = "20517";
	public static final String RPS_DATASTORE_ERROR_BMRJOB_RUNNING = "20518";
	public static final String RPS_DATASTORE_ERROR_DUPLICATE_DS_ID = "20519";
	public static final String RPS_DATASTORE_ERROR_FAIL_TO_GET_STATUS = "20520";
	public static final String RPS_DATASTORE_ERROR_IMPORT_SAME_ID_RUNNING = "20521";
	public static final String RPS_DATASTORE_ERROR_MODIFY_FAILED_COPY_HASH_ERROR = "20522";
	public static final String RPS_DATASTORE_ERROR_MODIFY_FAILED_NOT_ENOUGH_SPACE = "20523";
	public static final String RPS_DATASTORE_ERROR_MODIFY_PATH_ISNOT_EMPTY = "20524";
	public static final String RPS_DATASTORE_ERROR_OWNERSHIP_OTHERS = "20525";
	public static final String RPS_DATASTORE_ERROR_OWNERSHIP_OTHERS_START = "20526";
	public static final String RPS_DATASTORE_EXCEED_MAX_LENGTH = "20527";
	public static final String RPS_DATASTORE_FIRST_PARAMETER_INVALID = "20528";
	public static final String RPS_DATASTORE_GDD_MEMORY_SIZE_INVALID = "20529";
	public static final String RPS_DATASTORE_GDD_SETTING_NULL = "20530";
	public static final String RPS_DATASTORE_GDD_STATUS_CONF_FILE_CORRUPT = "20531";
	public static final String RPS_DATASTORE_GDD_STATUS_CONF_REG_CORRUPT = "20532";
	public static final String RPS_DATASTORE_GET_JOBMONITOR_FAILED = "20533";
	public static final String RPS_DATASTORE_HASH_PATH = "20534";
	public static final String RPS_DATASTORE_HASH_PATH_NO_ENOUGH_SPACE = "20535";
	public static final String RPS_DATASTORE_INDEX_PATH = "20536";
	public static final String RPS_DATASTORE_INDEX_PATH_NO_ENOUGH_SPACE = "20537";
	public static final String RPS_DATASTORE_INSTANCE_ALREADY_EXISTS = "20538";
	public static final String RPS_DATASTORE_INSTANCE_NOT_EXISTS = "20539";
	public static final String RPS_DATASTORE_INVALID_BLOCK_SIZE = "20540";
	public static final String RPS_DATASTORE_INVALID_HASH_PARAM = "20541";
	public static final String RPS_DATASTORE_MAX_NODE_COUNT_INVALID = "20542";
	public static final String RPS_DATASTORE_MODIFY_CHANGE_GDD = "20543";
	public static final String RPS_DATASTORE_MODIFY_ON_PROGRESS = "20544";
	public static final String RPS_DATASTORE_PARAMETER_INVALID = "20545";
	public static final String RPS_DATASTORE_PATH_HAVA_REALTION = "20546";
	public static final String RPS_DATASTORE_PATH_IS_NOT_EMPTY = "20547";
	public static final String RPS_DATASTORE_REFERENCED_BY_POLICY = "20548";
	public static final String RPS_DATASTORE_SERVICE_INACTIVE = "20549";
	public static final String RPS_DATASTORE_SHARENAME_INVALID_CHAR = "20550";
	public static final String RPS_DATASTORE_SHARE_NAME = "20551";
	public static final String RPS_DATASTORE_START_ON_PROGRESS = "20552";
	public static final String RPS_DATASTORE_STATUE_HANDLER_ERROR = "20553";
	public static final String RPS_DATASTORE_STOPPED = "20554";
	public static final String RPS_DATASTORE_STOP_ON_PROGRESS = "20555";
	public static final String RPS_DATASTORE_STORE_PATH_INVALID = "20556";
	public static final String RPS_DATASTORE_SYSTEM_MEMORY = "20557";
	public static final String RPS_DATASTORE_UUID_INVALID = "20558";

	// plan
	public static final String RPS_POLICY_CONNECT_OVER_PROXY_FAILED = "21001";
	public static final String RPS_POLICY_FailedToSavePolicyXML = "21002";
	public static final String RPS_POLICY_FailedToSavePolicyXMLNotEnoughSpace = "21003";
	public static final String RPS_POLICY_INVALID_NAME = "21004";
	public static final String RPS_POLICY_INVALID_PARAMETER = "21005";
	public static final String RPS_POLICY_INVALID_POLICY_XML = "21006";
	public static final String RPS_POLICY_INVALID_RPSDATASTORESETTINGS = "21007";
	public static final String RPS_POLICY_MERGESTART_TIME_INVALID = "21008";
	public static final String RPS_POLICY_NULL = "21009";
	public static final String RPS_POLICY_PolicyFileDoesNotExist = "21010";
	public static final String RPS_POLICY_REPLICATIONPOLICYSETTINGS_INVALID_DAYLIST = "21011";
	public static final String RPS_POLICY_REPLICATIONPOLICYSETTINGS_NAME_NULL = "21012";
	public static final String RPS_POLICY_REPLICATIONPOLICYSETTINGS_UUID_NULL = "21013";
	public static final String RPS_POLICY_REPLICATION_REMOTE_DATASTORE_INVALID = "21014";
	public static final String RPS_POLICY_REPLICATION_REMOTE_DATASTORE_NODEDUP = "21015";
	public static final String RPS_POLICY_REPLICATION_REMOTE_DATASTORE_NOENCRYPT = "21016";
	public static final String RPS_POLICY_REPLICATION_REMOTE_POLICY_INVALID = "21017";
	public static final String RPS_POLICY_RPSBANDWIDTHTHROTTLINGSETTINGS_INVALID_SIMPLETHROTTLING = "21018";
	public static final String RPS_POLICY_RPSBASICSETTINGS_INVALID_MAX_INCREMENT_SEESIONS = "21019";
	public static final String RPS_POLICY_RPSBASICSETTINGS_INVALID_MAX_INCREMENT_SEESIONS_UNIT = "21020";
	public static final String RPS_POLICY_RPSBASICSETTINGS_INVALID_MAX_SYNIC_FULL_SESSIONS = "21021";
	public static final String RPS_POLICY_RPSBASICSETTINGS_INVALID_STORAGE_USAGE_UPPER_LIMIT = "21022";
	public static final String RPS_POLICY_RPSBASICSETTINGS_NULL = "21023";
	public static final String RPS_POLICY_RPSDATASTORESETTINGS_INVALID_DATA_STORE_SETTING = "21024";
	public static final String RPS_POLICY_RPSEMAILALERTSETTINGS_INVALID_EMAILSERVER = "21025";
	public static final String RPS_POLICY_RPSEMAILALERTSETTINGS_INVALID_EMAILTOADDRESS = "21026";
	public static final String RPS_POLICY_RPSEMAILALERTSETTINGS_INVALID_PROXYPORT = "21027";
	public static final String RPS_POLICY_RPSEMAILALERTSETTINGS_INVALID_PROXYSERVER = "21028";
	public static final String RPS_POLICY_RPSREPLICATIONSETTTINGS_HOSTNAME_NULL = "21029";
	public static final String RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_BANDWIDTHTHROTTING = "21030";
	public static final String RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_BANDWIDTHTYPE = "21031";
	public static final String RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_MAKEUPRETRYSTART = "21032";
	public static final String RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_MAKEUPRETRYTIMES = "21033";
	public static final String RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_PORT = "21034";
	public static final String RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_PROTOCOL = "21035";
	public static final String RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_PROXYHOSTNAME = "21036";
	public static final String RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_PROXYPASSWORD = "21037";
	public static final String RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_PROXYPORT = "21038";
	public static final String RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_PROXYUSERNAME = "21039";
	public static final String RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_REPLICATIONSTARTDAYOFWEEK = "21040";
	public static final String RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_REPLICATIONSTARTLOOP = "21041";
	public static final String RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_REPLICATIONSTARTTIME = "21042";
	public static final String RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_REPLICATIONSTARTTYPE = "21043";
	public static final String RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_STREAMNUMBER = "21044";
	public static final String RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_TRANSPORTMODE = "21045";
	public static final String RPS_POLICY_RPSREPLICATIONSETTTINGS_INVALID_TRANSPORTPORT = "21046";
	public static final String RPS_POLICY_RPSREPLICATIONSETTTINGS_NULL = "21047";
	public static final String RPS_POLICY_RPSREPLICATIONSETTTINGS_PASSWORD_NULL = "21048";
	public static final String RPS_POLICY_RPSREPLICATIONSETTTINGS_USERNAME_NULL = "21049";
	public static final String RPS_POLICY_RPSREPLICATION_IN_EXCEED_MAX_JOB_COUNT = "21050";
	public static final String RPS_POLICY_RPSRETENTIONSETTING_INVALID_DAILYCOUNT = "21051";
	public static final String RPS_POLICY_RPSRETENTIONSETTING_INVALID_MONTHLYCOUNT = "21052";
	public static final String RPS_POLICY_RPSRETENTIONSETTING_INVALID_RETENTIONCOUNT = "21053";
	public static final String RPS_POLICY_RPSRETENTIONSETTING_INVALID_WEEKLYCOUNT = "21054";
	public static final String RPS_POLICY_RPSRETENTIONSETTING_NULL = "21055";
	public static final String RPS_POLICY_RPSSETTINGS_NULL = "21056";

	// replication, seeding and server role
	public static final String RPS_COMMON_NOT_RPS_SERVER = "21501";
	public static final String RPS_REPLICATION_TARGET_VERSION_LOWER_THAN_SOURCE_VERSION = "21502";
	public static final String RPS_SEEDING_ANOTHER_JOB_IS_RUNNING = "21503";
	public static final String RPS_SEEDING_DATA_STORE_STOP = "21504";
	public static final String RPS_SEEDING_TARGET_NON_ENCRYPT = "21505";
}
