/*
 * Stand-in for the native engine RPSNativeFacade: every native method of
 * com.ca.arcflash.rps.jni.RPSWSJNI is handed to the static method of the same name and
 * signature of com.ca.arcflash.stub.engine.RPSNativeEngine, where the behaviour is written.
 */
#include <jni.h>

#define ENGINE_CLASS "com/ca/arcflash/stub/engine/RPSNativeEngine"

#define NATIVE(ret, name) JNIEXPORT ret JNICALL Java_com_ca_arcflash_rps_jni_RPSWSJNI_##name

/* Looks the method up once; on failure the Java exception is left pending and fail returned. */
#define CALL(kind, fail, name, sig, ...) \
	({ static jmethodID mid; \
	   lookup(env, &mid, name, sig) ? (*env)->CallStatic##kind##Method(env, engine, mid, ##__VA_ARGS__) : fail; })

#define CALL_VOID(name, sig, ...) \
	static jmethodID mid; \
	if (lookup(env, &mid, name, sig)) \
		(*env)->CallStaticVoidMethod(env, engine, mid, ##__VA_ARGS__)

static jclass engine;

/*
 * The engine class is found on the first call, through the class loader of RPSWSJNI (the class
 * whose native method is running), and kept as a global reference.
 */
static int lookup(JNIEnv *env, jmethodID *mid, const char *name, const char *sig)
{
	if (engine == NULL) {
		jclass local = (*env)->FindClass(env, ENGINE_CLASS);
		if (local == NULL)
			return 0;
		engine = (jclass) (*env)->NewGlobalRef(env, local);
		(*env)->DeleteLocalRef(env, local);
	}
	if (*mid == NULL)
		*mid = (*env)->GetStaticMethodID(env, engine, name, sig);
	return *mid != NULL;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	return JNI_VERSION_1_8;
}

NATIVE(void, DataStoreInitialize)(JNIEnv *env, jclass cls)
{ CALL_VOID("DataStoreInitialize", "()V"); }

NATIVE(void, DataStoreUninitialize)(JNIEnv *env, jclass cls)
{ CALL_VOID("DataStoreUninitialize", "()V"); }

NATIVE(jlong, DataStoreAddInstance)(JNIEnv *env, jclass cls, jobject a0)
{ return CALL(Long, 0, "DataStoreAddInstance", "(Lcom/ca/arcflash/rps/webservice/data/ds/DataStoreSettingInfo;)J", a0); }

NATIVE(jobject, DataStoreAddInstanceOnExistingPath)(JNIEnv *env, jclass cls, jobject a0)
{ return CALL(Object, NULL, "DataStoreAddInstanceOnExistingPath", "(Lcom/ca/arcflash/rps/webservice/data/ds/DataStoreSettingInfo;)Lcom/ca/arcflash/rps/webservice/data/ds/DataStoreSettingInfo;", a0); }

NATIVE(jobject, DataStoreGetInfoFromDisk)(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2, jstring a3)
{ return CALL(Object, NULL, "DataStoreGetInfoFromDisk", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Lcom/ca/arcflash/rps/webservice/data/ds/DataStoreSettingInfo;", a0, a1, a2, a3); }

NATIVE(jlong, DataStoreCreateInstance)(JNIEnv *env, jclass cls, jobject a0)
{ return CALL(Long, 0, "DataStoreCreateInstance", "(Lcom/ca/arcflash/rps/webservice/data/ds/DataStoreSettingInfo;)J", a0); }

NATIVE(jobject, DataStoreGetSettingFromExistingPath)(JNIEnv *env, jclass cls, jobject a0)
{ return CALL(Object, NULL, "DataStoreGetSettingFromExistingPath", "(Lcom/ca/arcflash/rps/webservice/data/ds/DataStoreSettingInfo;)Lcom/ca/arcflash/rps/webservice/data/ds/DataStoreSettingInfo;", a0); }

NATIVE(jlong, DataStoreModifyInstance)(JNIEnv *env, jclass cls, jobject a0)
{ return CALL(Long, 0, "DataStoreModifyInstance", "(Lcom/ca/arcflash/rps/webservice/data/ds/DataStoreSettingInfo;)J", a0); }

NATIVE(jlong, DataStoreRemoveInstance)(JNIEnv *env, jclass cls, jstring a0, jboolean a1)
{ return CALL(Long, 0, "DataStoreRemoveInstance", "(Ljava/lang/String;Z)J", a0, a1); }

NATIVE(jlong, DataStoreStartInstance)(JNIEnv *env, jclass cls, jstring a0)
{ return CALL(Long, 0, "DataStoreStartInstance", "(Ljava/lang/String;)J", a0); }

NATIVE(jlong, DataStoreStopInstance)(JNIEnv *env, jclass cls, jstring a0)
{ return CALL(Long, 0, "DataStoreStopInstance", "(Ljava/lang/String;)J", a0); }

NATIVE(jobject, DataStoreGetInstance)(JNIEnv *env, jclass cls, jstring a0)
{ return CALL(Object, NULL, "DataStoreGetInstance", "(Ljava/lang/String;)Lcom/ca/arcflash/rps/webservice/data/ds/DataStoreSettingInfo;", a0); }

NATIVE(jobjectArray, DataStoreGetInstanceList)(JNIEnv *env, jclass cls)
{ return (jobjectArray) CALL(Object, NULL, "DataStoreGetInstanceList", "()[Lcom/ca/arcflash/rps/webservice/data/ds/DataStoreSettingInfo;"); }

NATIVE(jobjectArray, DataStoreGetStatusList)(JNIEnv *env, jclass cls)
{ return (jobjectArray) CALL(Object, NULL, "DataStoreGetStatusList", "()[Lcom/ca/arcflash/rps/webservice/data/ds/DataStoreStatusListElem;"); }

NATIVE(jobject, DataStoreGetInstanceStatus)(JNIEnv *env, jclass cls, jstring a0)
{ return CALL(Object, NULL, "DataStoreGetInstanceStatus", "(Ljava/lang/String;)Lcom/ca/arcflash/rps/webservice/data/ds/DataStoreStatusListElem;", a0); }

NATIVE(jlong, DataStoreGetFreeMemory)(JNIEnv *env, jclass cls)
{ return CALL(Long, 0, "DataStoreGetFreeMemory", "()J"); }

NATIVE(jstring, DataStoreGetHashMachineConf)(JNIEnv *env, jclass cls)
{ return (jstring) CALL(Object, NULL, "DataStoreGetHashMachineConf", "()Ljava/lang/String;"); }

NATIVE(void, DataStoreUpdateDSPathStatus)(JNIEnv *env, jclass cls, jstring a0)
{ CALL_VOID("DataStoreUpdateDSPathStatus", "(Ljava/lang/String;)V", a0); }

NATIVE(void, AdjustCatalogScript)(JNIEnv *env, jclass cls, jstring a0)
{ CALL_VOID("AdjustCatalogScript", "(Ljava/lang/String;)V", a0); }

NATIVE(void, OperateNetworkThrottling)(JNIEnv *env, jclass cls, jstring a0, jobject a1, jstring a2)
{ CALL_VOID("OperateNetworkThrottling", "(Ljava/lang/String;Ljava/lang/Object;Ljava/lang/String;)V", a0, a1, a2); }

NATIVE(jlong, SaveLogFromRPS)(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{ return CALL(Long, 0, "SaveLogFromRPS", "(Ljava/lang/String;Ljava/lang/String;)J", a0, a1); }

NATIVE(jlong, SaveJobHistoryFromRPS)(JNIEnv *env, jclass cls, jstring a0, jbyteArray a1, jint a2, jstring a3)
{ return CALL(Long, 0, "SaveJobHistoryFromRPS", "(Ljava/lang/String;[BILjava/lang/String;)J", a0, a1, a2, a3); }

NATIVE(jlong, GetControlRPSJobHandle)(JNIEnv *env, jclass cls, jlong a0, jboolean a1, jobject a2)
{ return CALL(Long, 0, "GetControlRPSJobHandle", "(JZLcom/ca/arcflash/rps/webservice/data/ControlJobFilter;)J", a0, a1, a2); }

NATIVE(jlong, ControlRPSJobs)(JNIEnv *env, jclass cls, jlong a0)
{ return CALL(Long, 0, "ControlRPSJobs", "(J)J", a0); }

NATIVE(void, FreeControlRPSJobHandle)(JNIEnv *env, jclass cls, jlong a0)
{ CALL_VOID("FreeControlRPSJobHandle", "(J)V", a0); }

NATIVE(jobjectArray, RPSLoadPassword)(JNIEnv *env, jclass cls)
{ return (jobjectArray) CALL(Object, NULL, "RPSLoadPassword", "()[Ljava/lang/String;"); }

NATIVE(jstring, RPSGenerateDataPassword)(JNIEnv *env, jclass cls)
{ return (jstring) CALL(Object, NULL, "RPSGenerateDataPassword", "()Ljava/lang/String;"); }

NATIVE(jlong, RPSSavePassword)(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{ return CALL(Long, 0, "RPSSavePassword", "(Ljava/lang/String;Ljava/lang/String;)J", a0, a1); }

NATIVE(void, PeekRPSCatalogJobQueue)(JNIEnv *env, jclass cls, jobject a0, jstring a1, jlong a2)
{ CALL_VOID("PeekRPSCatalogJobQueue", "(Ljava/util/List;Ljava/lang/String;J)V", a0, a1, a2); }

NATIVE(jlong, AFReplicate)(JNIEnv *env, jclass cls, jobject a0)
{ return CALL(Long, 0, "AFReplicate", "(Lcom/ca/arcflash/rps/jni/model/JReplicationJobScript;)J", a0); }

NATIVE(jint, LogActivity)(JNIEnv *env, jclass cls, jlong a0, jlong a1, jobjectArray a2)
{ return CALL(Int, 0, "LogActivity", "(JJ[Ljava/lang/String;)I", a0, a1, a2); }

NATIVE(jstring, RPSEncryptString)(JNIEnv *env, jclass cls, jstring a0)
{ return (jstring) CALL(Object, NULL, "RPSEncryptString", "(Ljava/lang/String;)Ljava/lang/String;", a0); }

NATIVE(jstring, RPSDecryptString)(JNIEnv *env, jclass cls, jstring a0)
{ return (jstring) CALL(Object, NULL, "RPSDecryptString", "(Ljava/lang/String;)Ljava/lang/String;", a0); }

NATIVE(jboolean, GetRPSJobID)(JNIEnv *env, jclass cls, jobject a0)
{ return CALL(Boolean, JNI_FALSE, "GetRPSJobID", "(Lcom/ca/arcflash/service/jni/model/JRWLong;)Z", a0); }

NATIVE(jlong, GetRPSJobMonitor)(JNIEnv *env, jclass cls, jlong a0, jobject a1)
{ return CALL(Long, 0, "GetRPSJobMonitor", "(JLcom/ca/arcflash/service/jni/model/JJobMonitor;)J", a0, a1); }

NATIVE(void, ReleaseRPSJobMonitor)(JNIEnv *env, jclass cls, jlong a0)
{ CALL_VOID("ReleaseRPSJobMonitor", "(J)V", a0); }

NATIVE(jlong, CreateRPSJobMonitor)(JNIEnv *env, jclass cls, jlong a0)
{ return CALL(Long, 0, "CreateRPSJobMonitor", "(J)J", a0); }

NATIVE(jstring, AFGetErrorMsg)(JNIEnv *env, jclass cls, jlong a0)
{ return (jstring) CALL(Object, NULL, "AFGetErrorMsg", "(J)Ljava/lang/String;", a0); }

NATIVE(jlong, AFCreateDir)(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{ return CALL(Long, 0, "AFCreateDir", "(Ljava/lang/String;Ljava/lang/String;)J", a0, a1); }

NATIVE(jlong, AFCreateAllDirs)(JNIEnv *env, jclass cls, jstring a0)
{ return CALL(Long, 0, "AFCreateAllDirs", "(Ljava/lang/String;)J", a0); }

NATIVE(jstring, GetRegRootPathByProduct)(JNIEnv *env, jclass cls)
{ return (jstring) CALL(Object, NULL, "GetRegRootPathByProduct", "()Ljava/lang/String;"); }

NATIVE(jint, RPSCancelJob)(JNIEnv *env, jclass cls, jlong a0)
{ return CALL(Int, 0, "RPSCancelJob", "(J)I", a0); }

NATIVE(jlong, BrowseFileFolderItemEx)(JNIEnv *env, jclass cls, jstring a0, jint a1, jint a2, jstring a3, jstring a4, jstring a5, jobject a6)
{ return CALL(Long, 0, "BrowseFileFolderItemEx", "(Ljava/lang/String;IILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/util/ArrayList;)J", a0, a1, a2, a3, a4, a5, a6); }

NATIVE(jlong, BrowseVolumeInforamtion)(JNIEnv *env, jclass cls, jobject a0, jboolean a1, jstring a2)
{ return CALL(Long, 0, "BrowseVolumeInforamtion", "(Ljava/util/ArrayList;ZLjava/lang/String;)J", a0, a1, a2); }

NATIVE(jint, RPSLogActivity)(JNIEnv *env, jclass cls, jlong a0, jlong a1, jlong a2, jobjectArray a3, jstring a4)
{ return CALL(Int, 0, "RPSLogActivity", "(JJJ[Ljava/lang/String;Ljava/lang/String;)I", a0, a1, a2, a3, a4); }

NATIVE(jint, RPSLogActivityDetail2)(JNIEnv *env, jclass cls, jobject a0, jlong a1, jobjectArray a2)
{ return CALL(Int, 0, "RPSLogActivityDetail2", "(Lcom/ca/arcflash/service/jni/model/JActLogDetails;J[Ljava/lang/String;)I", a0, a1, a2); }

NATIVE(jint, RPSGetLogActivity)(JNIEnv *env, jclass cls, jlong a0, jstring a1, jint a2, jint a3, jobject a4)
{ return CALL(Int, 0, "RPSGetLogActivity", "(JLjava/lang/String;IILcom/ca/arcflash/service/jni/model/JActivityLogResult;)I", a0, a1, a2, a3, a4); }

NATIVE(jstring, RPSDecryptStringWithEarlyVersion)(JNIEnv *env, jclass cls, jstring a0)
{ return (jstring) CALL(Object, NULL, "RPSDecryptStringWithEarlyVersion", "(Ljava/lang/String;)Ljava/lang/String;", a0); }

NATIVE(jstring, RPSEcryptStringWithEarlyVersion)(JNIEnv *env, jclass cls, jstring a0)
{ return (jstring) CALL(Object, NULL, "RPSEcryptStringWithEarlyVersion", "(Ljava/lang/String;)Ljava/lang/String;", a0); }

NATIVE(jlong, AFCutConnection)(JNIEnv *env, jclass cls, jobject a0, jboolean a1)
{ return CALL(Long, 0, "AFCutConnection", "(Lcom/ca/arcflash/service/jni/model/JNetConnInfo;Z)J", a0, a1); }

NATIVE(jlong, AFCreateConnection)(JNIEnv *env, jclass cls, jobject a0)
{ return CALL(Long, 0, "AFCreateConnection", "(Lcom/ca/arcflash/service/jni/model/JNetConnInfo;)J", a0); }

NATIVE(jlong, AFRetrieveConnections)(JNIEnv *env, jclass cls, jobject a0)
{ return CALL(Long, 0, "AFRetrieveConnections", "(Ljava/util/ArrayList;)J", a0); }

NATIVE(jint, validate)(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2)
{ return CALL(Int, 0, "validate", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", a0, a1, a2); }

NATIVE(jlong, AFCheckFolderAccess)(JNIEnv *env, jclass cls, jobject a0, jobject a1)
{ return CALL(Long, 0, "AFCheckFolderAccess", "(Lcom/ca/arcflash/service/jni/model/JNetConnInfo;Ljava/util/ArrayList;)J", a0, a1); }

NATIVE(jboolean, RPSCheckNewSessionsToReplicate)(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2)
{ return CALL(Boolean, JNI_FALSE, "RPSCheckNewSessionsToReplicate", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Z", a0, a1, a2); }

NATIVE(jlong, AFGetPathMaxLength)(JNIEnv *env, jclass cls)
{ return CALL(Long, 0, "AFGetPathMaxLength", "()J"); }

NATIVE(jlong, RPSCreateClientJobSharedQueue)(JNIEnv *env, jclass cls)
{ return CALL(Long, 0, "RPSCreateClientJobSharedQueue", "()J"); }

NATIVE(jboolean, RPSWaitForNewClientJobArrival)(JNIEnv *env, jclass cls, jlong a0, jobject a1)
{ return CALL(Boolean, JNI_FALSE, "RPSWaitForNewClientJobArrival", "(JLcom/ca/arcflash/rps/jni/model/JRPSJobInfo;)Z", a0, a1); }

NATIVE(void, RPSDestroyClientJobSharedQueue)(JNIEnv *env, jclass cls, jlong a0)
{ CALL_VOID("RPSDestroyClientJobSharedQueue", "(J)V", a0); }

NATIVE(jlong, getActiveJobs)(JNIEnv *env, jclass cls, jobject a0)
{ return CALL(Long, 0, "getActiveJobs", "(Ljava/util/List;)J", a0); }

NATIVE(jlong, startService)(JNIEnv *env, jclass cls, jstring a0)
{ return CALL(Long, 0, "startService", "(Ljava/lang/String;)J", a0); }

NATIVE(jlong, startMerge)(JNIEnv *env, jclass cls, jobject a0, jstring a1)
{ return CALL(Long, 0, "startMerge", "(Lcom/ca/arcflash/service/jni/model/MergeJobScript;Ljava/lang/String;)J", a0, a1); }

NATIVE(jlong, stopMerge)(JNIEnv *env, jclass cls, jlong a0)
{ return CALL(Long, 0, "stopMerge", "(J)J", a0); }

NATIVE(jlong, getMergeJobMonitor)(JNIEnv *env, jclass cls, jlong a0, jobject a1)
{ return CALL(Long, 0, "getMergeJobMonitor", "(JLcom/ca/arcflash/webservice/data/merge/MergeJobMonitor;)J", a0, a1); }

NATIVE(jlong, createMergeJobMonitor)(JNIEnv *env, jclass cls, jlong a0)
{ return CALL(Long, 0, "createMergeJobMonitor", "(J)J", a0); }

NATIVE(jlong, releaseMergeJobMonitor)(JNIEnv *env, jclass cls, jlong a0)
{ return CALL(Long, 0, "releaseMergeJobMonitor", "(J)J", a0); }

NATIVE(jlong, isMergeJobAvailable)(JNIEnv *env, jclass cls, jint a0, jstring a1, jstring a2, jstring a3, jstring a4, jstring a5)
{ return CALL(Long, 0, "isMergeJobAvailable", "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)J", a0, a1, a2, a3, a4, a5); }

NATIVE(jlong, RPSIIsMergeJobAvailableEx)(JNIEnv *env, jclass cls, jstring a0, jint a1, jint a2, jint a3, jint a4, jstring a5, jstring a6, jstring a7, jstring a8)
{ return CALL(Long, 0, "RPSIIsMergeJobAvailableEx", "(Ljava/lang/String;IIIILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)J", a0, a1, a2, a3, a4, a5, a6, a7, a8); }

NATIVE(jlong, AFIRetrieveMergeJM)(JNIEnv *env, jclass cls, jobject a0)
{ return CALL(Long, 0, "AFIRetrieveMergeJM", "(Ljava/util/List;)J", a0); }

NATIVE(jlong, AFCGRTSkipDisk)(JNIEnv *env, jclass cls, jstring a0, jobject a1)
{ return CALL(Long, 0, "AFCGRTSkipDisk", "(Ljava/lang/String;Lcom/ca/arcflash/service/jni/model/JRWLong;)J", a0, a1); }

NATIVE(jboolean, RPSSendClientJobRunCmdOnJobArrival)(JNIEnv *env, jclass cls, jobject a0)
{ return CALL(Boolean, JNI_FALSE, "RPSSendClientJobRunCmdOnJobArrival", "(Lcom/ca/arcflash/rps/jni/model/JRPSJobInfo;)Z", a0); }

NATIVE(jboolean, RPSSendClientJobStopCmdOnJobArrival)(JNIEnv *env, jclass cls, jobject a0, jint a1)
{ return CALL(Boolean, JNI_FALSE, "RPSSendClientJobStopCmdOnJobArrival", "(Lcom/ca/arcflash/rps/jni/model/JRPSJobInfo;I)Z", a0, a1); }

NATIVE(jint, updateRPSJobHistory)(JNIEnv *env, jclass cls, jobject a0)
{ return CALL(Int, 0, "updateRPSJobHistory", "(Lcom/ca/arcflash/jni/common/JJobHistory;)I", a0); }

NATIVE(jstring, getRPSServerSID)(JNIEnv *env, jclass cls)
{ return (jstring) CALL(Object, NULL, "getRPSServerSID", "()Ljava/lang/String;"); }

NATIVE(jint, markRPSJobEnd)(JNIEnv *env, jclass cls, jlong a0, jlong a1)
{ return CALL(Int, 0, "markRPSJobEnd", "(JJ)I", a0, a1); }

NATIVE(jlong, getActivityLogPaths4Sync)(JNIEnv *env, jclass cls, jint a0, jstring a1, jobject a2)
{ return CALL(Long, 0, "getActivityLogPaths4Sync", "(ILjava/lang/String;Ljava/util/ArrayList;)J", a0, a1, a2); }

NATIVE(jlong, getActivityLogPaths4FullSync)(JNIEnv *env, jclass cls, jint a0, jstring a1, jobject a2)
{ return CALL(Long, 0, "getActivityLogPaths4FullSync", "(ILjava/lang/String;Ljava/util/ArrayList;)J", a0, a1, a2); }

NATIVE(jlong, getJobHistoryPaths4IncrementalSync)(JNIEnv *env, jclass cls, jobject a0)
{ return CALL(Long, 0, "getJobHistoryPaths4IncrementalSync", "(Ljava/util/ArrayList;)J", a0); }

NATIVE(jlong, getJobHistoryPaths4FullSync)(JNIEnv *env, jclass cls, jobject a0)
{ return CALL(Long, 0, "getJobHistoryPaths4FullSync", "(Ljava/util/ArrayList;)J", a0); }

NATIVE(jint, getJobHistory)(JNIEnv *env, jclass cls, jlong a0, jlong a1, jobject a2, jobject a3)
{ return CALL(Int, 0, "getJobHistory", "(JJLcom/ca/arcflash/jni/common/JJobHistoryFilterCol;Lcom/ca/arcflash/jni/common/JJobHistoryResult;)I", a0, a1, a2, a3); }

NATIVE(jobjectArray, DataStoreGetNodeList)(JNIEnv *env, jclass cls, jstring a0)
{ return (jobjectArray) CALL(Object, NULL, "DataStoreGetNodeList", "(Ljava/lang/String;)[Lcom/ca/arcflash/webservice/data/restore/BackupDataStoreD2D;", a0); }

NATIVE(jint, addMissedRPSJobHistory)(JNIEnv *env, jclass cls, jobject a0)
{ return CALL(Int, 0, "addMissedRPSJobHistory", "(Lcom/ca/arcflash/jni/common/JJobHistory;)I", a0); }

NATIVE(jlong, launchCatalogEx)(JNIEnv *env, jclass cls, jobject a0)
{ return CALL(Long, 0, "launchCatalogEx", "(Lcom/ca/arcflash/service/jni/model/CatalogJobContext;)J", a0); }

NATIVE(jlong, RPSSaveJS4FSOndemand)(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2, jstring a3, jlong a4, jstring a5, jlong a6, jstring a7)
{ return CALL(Long, 0, "RPSSaveJS4FSOndemand", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;JLjava/lang/String;JLjava/lang/String;)J", a0, a1, a2, a3, a4, a5, a6, a7); }

NATIVE(jlong, moveCatalogJobScript)(JNIEnv *env, jclass cls, jlong a0, jstring a1, jlong a2, jstring a3, jstring a4)
{ return CALL(Long, 0, "moveCatalogJobScript", "(JLjava/lang/String;JLjava/lang/String;Ljava/lang/String;)J", a0, a1, a2, a3, a4); }

NATIVE(jlong, rpsQueryJobQueue)(JNIEnv *env, jclass cls, jlong a0, jstring a1, jobject a2, jboolean a3, jstring a4)
{ return CALL(Long, 0, "rpsQueryJobQueue", "(JLjava/lang/String;Lcom/ca/arcflash/jni/common/JCatalogJobScriptInfo;ZLjava/lang/String;)J", a0, a1, a2, a3, a4); }

NATIVE(jlong, isCatalogAvailable)(JNIEnv *env, jclass cls, jlong a0, jstring a1, jstring a2)
{ return CALL(Long, 0, "isCatalogAvailable", "(JLjava/lang/String;Ljava/lang/String;)J", a0, a1, a2); }

NATIVE(jlong, rpsRepNetworkThrottling)(JNIEnv *env, jclass cls, jlong a0, jstring a1, jobject a2)
{ return CALL(Long, 0, "rpsRepNetworkThrottling", "(JLjava/lang/String;Ljava/util/List;)J", a0, a1, a2); }

NATIVE(jlong, rpsXVerifyDestUser)(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2)
{ return CALL(Long, 0, "rpsXVerifyDestUser", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)J", a0, a1, a2); }

NATIVE(jlong, RPSGetNetworkPathForMappedDrive)(JNIEnv *env, jclass cls, jstring a0, jobject a1)
{ return CALL(Long, 0, "RPSGetNetworkPathForMappedDrive", "(Ljava/lang/String;Ljava/util/List;)J", a0, a1); }

NATIVE(jlong, getFilePaths4Sync)(JNIEnv *env, jclass cls, jlong a0, jlong a1, jlong a2, jstring a3, jobject a4)
{ return CALL(Long, 0, "getFilePaths4Sync", "(JJJLjava/lang/String;Ljava/util/ArrayList;)J", a0, a1, a2, a3, a4); }

NATIVE(jint, GetCatalogStatus)(JNIEnv *env, jclass cls, jstring a0)
{ return CALL(Int, 0, "GetCatalogStatus", "(Ljava/lang/String;)I", a0); }

NATIVE(jint, getCatalogStatusEx)(JNIEnv *env, jclass cls, jobject a0, jstring a1)
{ return CALL(Int, 0, "getCatalogStatusEx", "(Lcom/ca/arcflash/rps/webservice/data/catalog/RpsCatalogJobQueryItem;Ljava/lang/String;)I", a0, a1); }

NATIVE(jlong, DataStoreGetDedupeRequiredMinMemSize)(JNIEnv *env, jclass cls, jstring a0)
{ return CALL(Long, 0, "DataStoreGetDedupeRequiredMinMemSize", "(Ljava/lang/String;)J", a0); }

NATIVE(jstring, DataStoreGetNewDSSharedName)(JNIEnv *env, jclass cls, jstring a0)
{ return (jstring) CALL(Object, NULL, "DataStoreGetNewDSSharedName", "(Ljava/lang/String;)Ljava/lang/String;", a0); }

NATIVE(jint, getDateTimeFormat)(JNIEnv *env, jclass cls, jobject a0)
{ return CALL(Int, 0, "getDateTimeFormat", "(Lcom/ca/arcflash/webservice/data/DateFormat;)I", a0); }

NATIVE(jint, AFIRemoveCatalogJS)(JNIEnv *env, jclass cls, jlong a0, jstring a1, jstring a2)
{ return CALL(Int, 0, "AFIRemoveCatalogJS", "(JLjava/lang/String;Ljava/lang/String;)I", a0, a1, a2); }

NATIVE(jint, GetProtectionInformation)(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2, jstring a3, jobject a4)
{ return CALL(Int, 0, "GetProtectionInformation", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/util/List;)I", a0, a1, a2, a3, a4); }

NATIVE(jint, GetRecoveryPoint)(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2, jstring a3, jstring a4, jstring a5, jobject a6, jboolean a7)
{ return CALL(Int, 0, "GetRecoveryPoint", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/util/List;Z)I", a0, a1, a2, a3, a4, a5, a6, a7); }

NATIVE(jint, ASBUGetRecoveryPoint)(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2, jobject a3, jboolean a4)
{ return CALL(Int, 0, "ASBUGetRecoveryPoint", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/util/List;Z)I", a0, a1, a2, a3, a4); }

NATIVE(jint, AFGetSystemInfo)(JNIEnv *env, jclass cls, jobject a0)
{ return CALL(Int, 0, "AFGetSystemInfo", "(Lcom/ca/arcflash/service/jni/model/JSystemInfo;)I", a0); }

NATIVE(jlong, AFCheckDirPathValid)(JNIEnv *env, jclass cls, jobject a0)
{ return CALL(Long, 0, "AFCheckDirPathValid", "(Lcom/ca/arcflash/service/jni/model/JNetConnInfo;)J", a0); }

NATIVE(jlong, PurgeDataStore)(JNIEnv *env, jclass cls, jobject a0)
{ return CALL(Long, 0, "PurgeDataStore", "(Lcom/ca/arcflash/rps/jni/model/JDeleteNodesJobScript;)J", a0); }

NATIVE(jlong, GetNodesIntegrityInDataStore)(JNIEnv *env, jclass cls, jobject a0)
{ return CALL(Long, 0, "GetNodesIntegrityInDataStore", "(Ljava/util/List;)J", a0); }

NATIVE(jint, getSwitchIntFromFile)(JNIEnv *env, jclass cls, jstring a0, jstring a1, jint a2, jstring a3)
{ return CALL(Int, 0, "getSwitchIntFromFile", "(Ljava/lang/String;Ljava/lang/String;ILjava/lang/String;)I", a0, a1, a2, a3); }

NATIVE(jint, getSwitchIntFromReg)(JNIEnv *env, jclass cls, jstring a0, jint a1, jstring a2)
{ return CALL(Int, 0, "getSwitchIntFromReg", "(Ljava/lang/String;ILjava/lang/String;)I", a0, a1, a2); }

NATIVE(jstring, getSwitchStringFromFile)(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2, jstring a3)
{ return (jstring) CALL(Object, NULL, "getSwitchStringFromFile", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", a0, a1, a2, a3); }

NATIVE(jstring, getSwitchStringFromReg)(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2)
{ return (jstring) CALL(Object, NULL, "getSwitchStringFromReg", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", a0, a1, a2); }

NATIVE(jboolean, DataStoreVerifyPathValidFreeSpace)(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2, jlong a3)
{ return CALL(Boolean, JNI_FALSE, "DataStoreVerifyPathValidFreeSpace", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;J)Z", a0, a1, a2, a3); }

NATIVE(jboolean, RPSValidateSessPasswordByHash)(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{ return CALL(Boolean, JNI_FALSE, "RPSValidateSessPasswordByHash", "(Ljava/lang/String;Ljava/lang/String;)Z", a0, a1); }

NATIVE(jlong, RPSEnumBackupDestinations)(JNIEnv *env, jclass cls, jobject a0, jobject a1)
{ return CALL(Long, 0, "RPSEnumBackupDestinations", "(Lcom/ca/arcflash/service/jni/model/JNetConnInfo;Ljava/util/List;)J", a0, a1); }

NATIVE(jlong, isMergeJobAvailableExt)(JNIEnv *env, jclass cls, jobject a0)
{ return CALL(Long, 0, "isMergeJobAvailableExt", "(Lcom/ca/arcflash/service/jni/model/JMergeData;)J", a0); }

NATIVE(jintArray, getLastArchiveToTapeSession)(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2, jstring a3)
{ return (jintArray) CALL(Object, NULL, "getLastArchiveToTapeSession", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)[I", a0, a1, a2, a3); }

NATIVE(jboolean, RPSIsASBUJobExisted)(JNIEnv *env, jclass cls, jstring a0)
{ return CALL(Boolean, JNI_FALSE, "RPSIsASBUJobExisted", "(Ljava/lang/String;)Z", a0); }

NATIVE(jboolean, RPSAFIsPathUnderDatastore)(JNIEnv *env, jclass cls, jstring a0)
{ return CALL(Boolean, JNI_FALSE, "RPSAFIsPathUnderDatastore", "(Ljava/lang/String;)Z", a0); }

NATIVE(jboolean, generateBackupInfoDB)(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2)
{ return CALL(Boolean, JNI_FALSE, "generateBackupInfoDB", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Z", a0, a1, a2); }

NATIVE(jlong, getDataSizesFromStorage)(JNIEnv *env, jclass cls, jobject a0, jstring a1, jstring a2, jstring a3)
{ return CALL(Long, 0, "getDataSizesFromStorage", "(Ljava/util/ArrayList;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)J", a0, a1, a2, a3); }

NATIVE(jstring, GetWindowsTempDir)(JNIEnv *env, jclass cls)
{ return (jstring) CALL(Object, NULL, "GetWindowsTempDir", "()Ljava/lang/String;"); }

NATIVE(void, AFGetMaxStorageCapacity)(JNIEnv *env, jclass cls, jobject a0, jobject a1)
{ CALL_VOID("AFGetMaxStorageCapacity", "(Ljava/util/List;Lcom/ca/arcflash/rps/jni/model/JDataStoreVolumeSize;)V", a0, a1); }

NATIVE(jlong, CanArchiveJobBeSubmitted)(JNIEnv *env, jclass cls, jobject a0)
{ return CALL(Long, 0, "CanArchiveJobBeSubmitted", "(Lcom/ca/arcflash/webservice/data/archive/JArchiveJob;)J", a0); }

NATIVE(jlong, AFArchive)(JNIEnv *env, jclass cls, jobject a0)
{ return CALL(Long, 0, "AFArchive", "(Lcom/ca/arcflash/webservice/data/archive/ArchiveJobScript;)J", a0); }

NATIVE(jlong, DeleteAllPendingFileCopyJobs)(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2, jstring a3)
{ return CALL(Long, 0, "DeleteAllPendingFileCopyJobs", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)J", a0, a1, a2, a3); }

NATIVE(jlong, AFArchivePurge)(JNIEnv *env, jclass cls, jobject a0)
{ return CALL(Long, 0, "AFArchivePurge", "(Lcom/ca/arcflash/webservice/data/archive/ArchiveJobScript;)J", a0); }

NATIVE(jstring, GetFileCopyCatalogPath)(JNIEnv *env, jclass cls, jstring a0, jlong a1)
{ return (jstring) CALL(Object, NULL, "GetFileCopyCatalogPath", "(Ljava/lang/String;J)Ljava/lang/String;", a0, a1); }

NATIVE(jboolean, IsArchiveCatalogSyncJobRunning)(JNIEnv *env, jclass cls, jstring a0)
{ return CALL(Boolean, JNI_FALSE, "IsArchiveCatalogSyncJobRunning", "(Ljava/lang/String;)Z", a0); }

NATIVE(jboolean, IsArchivePurgeJobRunning)(JNIEnv *env, jclass cls, jstring a0)
{ return CALL(Boolean, JNI_FALSE, "IsArchivePurgeJobRunning", "(Ljava/lang/String;)Z", a0); }

NATIVE(jboolean, IsArchiveRestoreJobRunning)(JNIEnv *env, jclass cls, jstring a0)
{ return CALL(Boolean, JNI_FALSE, "IsArchiveRestoreJobRunning", "(Ljava/lang/String;)Z", a0); }

NATIVE(jboolean, IsArchiveJobRunning)(JNIEnv *env, jclass cls, jstring a0)
{ return CALL(Boolean, JNI_FALSE, "IsArchiveJobRunning", "(Ljava/lang/String;)Z", a0); }

NATIVE(jboolean, IsFileArchiveJobRunning)(JNIEnv *env, jclass cls, jstring a0)
{ return CALL(Boolean, JNI_FALSE, "IsFileArchiveJobRunning", "(Ljava/lang/String;)Z", a0); }

NATIVE(jlong, AFSaveAdminAccount)(JNIEnv *env, jclass cls, jobject a0)
{ return CALL(Long, 0, "AFSaveAdminAccount", "(Lcom/ca/arcflash/webservice/data/backup/Account;)J", a0); }

NATIVE(jlong, AFReadAdminAccount)(JNIEnv *env, jclass cls, jobject a0)
{ return CALL(Long, 0, "AFReadAdminAccount", "(Lcom/ca/arcflash/webservice/data/backup/Account;)J", a0); }

NATIVE(jlong, DisableFileCopy)(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2, jstring a3)
{ return CALL(Long, 0, "DisableFileCopy", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)J", a0, a1, a2, a3); }

NATIVE(jlong, CanArchiveSourceDeleteJobBeSubmitted)(JNIEnv *env, jclass cls, jobject a0)
{ return CALL(Long, 0, "CanArchiveSourceDeleteJobBeSubmitted", "(Lcom/ca/arcflash/webservice/data/archive/JArchiveJob;)J", a0); }

NATIVE(jstring, GetRPSDatastoreHashKey)(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{ return (jstring) CALL(Object, NULL, "GetRPSDatastoreHashKey", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", a0, a1); }

NATIVE(jlong, ArchiveOpenVolume)(JNIEnv *env, jclass cls, jlong a0, jstring a1)
{ return CALL(Long, 0, "ArchiveOpenVolume", "(JLjava/lang/String;)J", a0, a1); }

NATIVE(jlong, GetArchiveVolumeList)(JNIEnv *env, jclass cls, jlong a0, jobject a1)
{ return CALL(Long, 0, "GetArchiveVolumeList", "(JLjava/util/List;)J", a0, a1); }

NATIVE(jlong, GetArchiveChildItemCount)(JNIEnv *env, jclass cls, jlong a0, jstring a1, jobject a2)
{ return CALL(Long, 0, "GetArchiveChildItemCount", "(JLjava/lang/String;Lcom/ca/arcflash/service/jni/model/JRWLong;)J", a0, a1, a2); }

NATIVE(jlong, GetArchiveChildItems)(JNIEnv *env, jclass cls, jlong a0, jstring a1, jobject a2)
{ return CALL(Long, 0, "GetArchiveChildItems", "(JLjava/lang/String;Ljava/util/List;)J", a0, a1, a2); }

NATIVE(jlong, GetArchiveChildItemsEx)(JNIEnv *env, jclass cls, jlong a0, jstring a1, jlong a2, jlong a3, jobject a4)
{ return CALL(Long, 0, "GetArchiveChildItemsEx", "(JLjava/lang/String;JJLjava/util/List;)J", a0, a1, a2, a3, a4); }

NATIVE(jlong, ArchiveCloseVolume)(JNIEnv *env, jclass cls, jlong a0)
{ return CALL(Long, 0, "ArchiveCloseVolume", "(J)J", a0); }

NATIVE(jlong, ArchiveCloseMachine)(JNIEnv *env, jclass cls, jlong a0)
{ return CALL(Long, 0, "ArchiveCloseMachine", "(J)J", a0); }

NATIVE(jboolean, CheckASBUAgent)(JNIEnv *env, jclass cls)
{ return CALL(Boolean, JNI_FALSE, "CheckASBUAgent", "()Z"); }

NATIVE(jobjectArray, DataStoreGetNodeListByShareFolder)(JNIEnv *env, jclass cls, jobject a0)
{ return (jobjectArray) CALL(Object, NULL, "DataStoreGetNodeListByShareFolder", "(Lcom/ca/arcflash/service/jni/model/JNetConnInfo;)[Lcom/ca/arcflash/webservice/data/restore/BackupDataStoreD2D;", a0); }

NATIVE(jlong, GetSessionOsVer)(JNIEnv *env, jclass cls, jstring a0, jobject a1)
{ return CALL(Long, 0, "GetSessionOsVer", "(Ljava/lang/String;Lcom/ca/arcflash/service/jni/model/JAgentOSInfo;)J", a0, a1); }

NATIVE(void, ArchiveOpenMachine)(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2, jstring a3, jobject a4, jobject a5)
{ CALL_VOID("ArchiveOpenMachine", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Lcom/ca/arcflash/webservice/data/archive/ArchiveDestinationConfig;Lcom/ca/arcflash/service/jni/model/JRWLong;)V", a0, a1, a2, a3, a4, a5); }

NATIVE(jlong, validateEncryptionSettings)(JNIEnv *env, jclass cls, jobject a0, jobject a1, jobject a2)
{ return CALL(Long, 0, "validateEncryptionSettings", "(Lcom/ca/arcflash/webservice/data/archive/ArchiveJobScript;Lcom/ca/arcflash/service/jni/model/JRWLong;Lcom/ca/arcflash/service/jni/model/JRWLong;)J", a0, a1, a2); }

NATIVE(jlong, AFGetArchiveJobInfoCount)(JNIEnv *env, jclass cls, jobject a0, jobject a1)
{ return CALL(Long, 0, "AFGetArchiveJobInfoCount", "(Lcom/ca/arcflash/webservice/data/archive/JArchiveJob;Lcom/ca/arcflash/service/jni/model/JRWLong;)J", a0, a1); }
