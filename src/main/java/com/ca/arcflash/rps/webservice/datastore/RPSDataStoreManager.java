/*
 * Runs the lifecycle of RPS data stores: create, import, modify, start, stop, remove, and status
 * and health queries. Each operation validates its settings, calls the native facade, logs
 * activity and reports status changes to the listener manager. The singleton keeps a map of data
 * stores with an operation in progress, keyed by UUID, in dsMap and persists it as XML through
 * RPSContext. The start, stop, modify and remove paths write an entry before acting and delete it
 * when they fail. checkSerializedDataStoreFile rejects a new start or stop while an entry exists,
 * and getDataStoreStatus overlays an entry's state on the native status.
 */
package com.ca.arcflash.rps.webservice.datastore;

import com.ca.arcflash.common.CommonUtil;
import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.listener.manager.ListenerManager;
import com.ca.arcflash.listener.service.event.DatastoreStatusChangeEventArg;
import com.ca.arcflash.listener.service.event.FlashEvent;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.common.RPSContext;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreHealthStatus;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreStatus;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreCommonInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreOperationElement;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreRolePath;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.data.ds.HashRoleEnvInfo;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.service.RPSJobMonitorService;
import com.ca.arcflash.rps.webservice.util.RPSActivityLogUtil;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.service.common.WebServiceErrorMessages;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcserve.edge.app.base.serviceexception.EdgeServiceFaultBean;

import java.io.FileNotFoundException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXB;
import javax.xml.bind.JAXBException;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.log4j.Logger;

/**
 * Singleton holding shared state: the serialized in-progress map, the event listeners and the
 * status-monitor thread. Obtain it through getInstance.
 */
public class RPSDataStoreManager {
    private static final Logger logger = Logger.getLogger(RPSDataStoreManager.class);
    /**
     * Per-instance validator used by the add, import, modify, start and stop paths; other methods
     * call RPSDataStoreValidator.getInstance() instead.
     */
    private RPSDataStoreValidator rpsDataStoreValidator = new RPSDataStoreValidator();

    /**
     * In-memory copy of the on-disk in-progress map. getSerializedDataStoreFile replaces it
     * whenever it reloads the file. Writes and reloads run under the RPSDataStoreManager class
     * lock.
     */
    private RPSDataStoreSerializedMap dsMap = new RPSDataStoreSerializedMap();
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this one object.
     */
    private static final RPSDataStoreManager instance = new RPSDataStoreManager();
    /**
     * Bare file name; GetConfigurationFile appends it to the configuration path to form the XML
     * file that holds the in-progress map.
     */
    protected static String configFile = "RPSDataStoreConfiguration.xml";

    /**
     * Event kinds that fireDataStoreEvent maps to listener callbacks; within this class only Add
     * is ever fired.
     */
    private enum DataStoreEvent {
        Add,
        Remove,
        Modify
    }

    /**
     * Listeners notified synchronously by fireDataStoreEvent, in the order they were registered.
     */
    private List<DataStoreEventListener> listeners = new ArrayList<DataStoreEventListener>();
    /**
     * Holds the status-monitor thread from the latest startDataStoreStatusMonitor call, so
     * stopDataStoreStatusMonitor can interrupt it.
     */
    private Thread thread = null;

    /**
     * Protected so callers go through getInstance rather than creating more managers with their
     * own separate dsMap.
     */
    protected RPSDataStoreManager() {

    }

    public static RPSDataStoreManager getInstance() {
        return instance;
    }

    /**
     * Fetches the hash machine configuration from the native facade as an XML string and
     * unmarshals it into HashRoleEnvInfo. A failure in the native call and a JAXB failure are each
     * converted by processServerException into the exception that is thrown.
     */
    public HashRoleEnvInfo getHashRoleEnvInfo() {
        logger.debug("RPSDataStoreManager.getHashRoleEnvInfo - start");
        String xmlstr;
        try {
            xmlstr = RPSCommonService.getInstance().getRPSNativeFacade().DataStoreGetHashMachineConf();
        } catch (Throwable e) {
            logger.error("RPSDataStoreManager.getHashRoleEnvInfo1 - got exception:", e);
            throw RPSCommonUtil.processServerException(e);
        }

        HashRoleEnvInfo info;
        try {
            info = CommonUtil.unmarshal(xmlstr, HashRoleEnvInfo.class);
            logger.info("RPSDataStoreManager.getHashRoleEnvInfo - physMemory:" + info.getPhysMemory().toString() + ", FreeMemory:" + info.getFreeMemory().toString());
            logger.debug("RPSDataStoreManager.getHashRoleEnvInfo - end");
        } catch (JAXBException e) {
            logger.error("RPSDataStoreManager.getHashRoleEnvInfo2 - got exception:", e);
            throw RPSCommonUtil.processServerException(e);
        }

        return info;
    }

    /**
     * Creates a data store and then tries to start it. Settings are preprocessed for CREATE and
     * validated before the native add. A failed start does not undo the creation: the fault is
     * kept, the Add event still fires, and the fault is reported to listeners only after the main
     * try block. Any other failure is rethrown, and SOAP faults pass through unchanged.
     */
    public DataStoreSettingInfo addDataStoreInstance(DataStoreSettingInfo storeSettings) {
        // Start outcome kept outside the try so the status report can run after it. The state
        // stays STOPPED unless the fault code marks the service as inactive.
        boolean bStartSuccess = true;
        EdgeServiceFaultBean exception = null;
        DataStoreRunningState dataStoreRunningState = DataStoreRunningState.STOPPED;
        try
        {
            logger.info("RPSDataStoreManager.addDataStoreInstance - start");
            RPSDataStoreUtil.preProcessDataStoreInfo(storeSettings, DataStoreOperation.CREATE);
            logger.info("RPSDataStoreManager.addDataStoreInstance - commonshare1" + storeSettings.getDSCommSetting().getStoreSharedName());
            rpsDataStoreValidator.validateRPSDataStore(storeSettings, null, DataStoreOperation.CREATE, null);
            logger.info("RPSDataStoreManager.DataStoreAddInstance - start");
            RPSCommonService.getInstance().getRPSNativeFacade().DataStoreAddInstance(storeSettings);
            // Runs only after the native add returns, so the monitor retrieves thresholds once the
            // new instance exists.
            RPSDataStoreStatusMonitor.getInstance().trigerDSThresholdRetrieving();
            // Start the data store directly after data store instance creation
            DataStoreOperationElement opElement = new DataStoreOperationElement();
            opElement.setDataStoreUUID(storeSettings.getDatastore_name());
            // CREATE makes startDataStoreInstance write a STARTING entry tagged CREATE and delete
            // it again if the start fails.
            IRPSDataStoreOperation iRPSDataStoreOperation = new RPSDataStoreOperationImpl(DataStoreOperation.CREATE);

            try {
                // startDataStoreInstance converts every failure through processServerException, so
                // this catch receives each start failure as a SOAPFaultException.
                startDataStoreInstance(opElement, iRPSDataStoreOperation);
            }
            catch (SOAPFaultException e) {
                bStartSuccess = false;
                String errCode = e.getFault().getFaultCode();
                String errMsg = e.getFault().getFaultString();

                exception = new EdgeServiceFaultBean();
                exception.setCode(errCode);
                exception.setMessage(errMsg);

                // Example: a fault code equal to RPS_DATASTORE_SERVICE_INACTIVE, ignoring case,
                // records UNKNOWN; any other code leaves STOPPED.
                if (errCode.equalsIgnoreCase(FlashServiceErrorCode.RPS_DATASTORE_SERVICE_INACTIVE)) {
                    dataStoreRunningState = DataStoreRunningState.UNKNOWN;
                }
                
                //Save the data store's status
                RPSDataStoreStatusMonitor.getInstance().putDataStoreStatus(storeSettings.getDatastore_name(),
                                                                           dataStoreRunningState,
                                                                           errCode,
                                                                           errMsg);
                logger.error("RPSDataStoreManager.addDataStoreInstance().startDataStoreInstance got exception:" + e.getMessage(), e);
            }

            // Notify listeners that the data store was added
            fireDataStoreEvent(DataStoreEvent.Add, storeSettings);
            // The listeners at the previous step receive the settings before output processing;
            // the caller receives them after it.
            RPSDataStoreUtil.processOutputDataStoreSettings(storeSettings);
            logger.info("RPSDataStoreManager.addDataStoreInstance Name:" + storeSettings.getDisplayName() + "(" + storeSettings.getDatastore_name() + ") - end");
        } catch (SOAPFaultException e) {
            logger.error("RPSDataStoreManager.addDataStoreInstance() got exception:" + e.getMessage(), e);
            throw e;
        } catch (Throwable e) {
            logger.error("RPSDataStoreManager.addDataStoreInstance() got exception:" + e.getMessage(), e);
            throw RPSCommonUtil.processServerException(e);
        }

        // Reached only when the create succeeded and the start failed. Listeners get the state
        // chosen above together with the fault code and message.
        if (!bStartSuccess) {
            reportDataStoreStatus(storeSettings.getDatastore_name(), dataStoreRunningState, exception);
        }

        return storeSettings;
    }

    /**
     * Registers a data store that already exists on disk and then starts it. The settings are
     * checked for null, preprocessed for IMPORT, and refused if a store with the same UUID is
     * running. They are then validated with the overwrite and take-ownership flags before the
     * native add on the existing path. As in addDataStoreInstance, a start failure is recorded and
     * reported but does not fail the import.
     */
    public DataStoreSettingInfo importDataStoreInstance(DataStoreSettingInfo storeSettings, final boolean bOverWrite, final boolean bForceTakeOwnership) {
        boolean bStartSuccess = true;
        EdgeServiceFaultBean exception = null;
        DataStoreRunningState dataStoreRunningState = DataStoreRunningState.STOPPED;

        try {
            logger.info("RPSDataStoreManager.importDataStoreInstance - start");
            logger.info("RPSDataStoreManager.importDataStoreInstance - common path:" + storeSettings.getDSCommSetting().getStorePath());
            logger.info("RPSDataStoreManager.importDataStoreInstance - sharename:" + storeSettings.getDSCommSetting().getStoreSharedName());
            rpsDataStoreValidator.validateSettingNull(storeSettings, DataStoreOperation.IMPORT);

            RPSDataStoreUtil.preProcessDataStoreInfo(storeSettings, DataStoreOperation.IMPORT);

            //check duplicate UUID with running data store
            boolean bHasDSRunning = false;
            String dsRegName = "";
            try {
                DataStoreStatusListElem[] dssl = getDataStoreStatusInternal(storeSettings.getDatastore_name());
                if (null != dssl && dssl.length != 0 && dssl[0] != null) {
                    DataStoreStatus dataStoreStatus = dssl[0].getDataStoreStatus();
                    if (dataStoreStatus != null) {
                        long status = dataStoreStatus.getOverallStatus();
                        DataStoreRunningState state = DataStoreRunningState.parseInt((int) status);
                        // Example: an existing store that is STOPPED or UNKNOWN allows the import;
                        // any other state, such as one that is running, blocks it and names the
                        // store's display name in the error.
                        if (state != DataStoreRunningState.STOPPED &&
                            state != DataStoreRunningState.UNKNOWN) {
                            bHasDSRunning = true;
                            dsRegName = dssl[0].getDataStoreSetting().getDisplayName();
                        }
                    }
                }
            }
            catch (Throwable t) {
                logger.info("RPSDataStoreManager.importDataStoreInstance - got exception:" + t.getMessage());
            }

            if (bHasDSRunning) {
                logger.error("RPSDataStoreManager.importDataStoreInstance - The ID of the data store being imported is duplicated with existing data store " + dsRegName + ", which is in running status.");
                // Thrown inside the outer try, so the Throwable handler converts it through
                // processServerException before it reaches the caller.
                throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_ERROR_IMPORT_SAME_ID_RUNNING, new Object[] { dsRegName });
            }

            // The overwrite and take-ownership flags reach only the validator here; the native
            // call does not receive them directly.
            ImportDataStoreParameter importDataStoreParameter = new ImportDataStoreParameter(bOverWrite, bForceTakeOwnership);
            rpsDataStoreValidator.validateRPSDataStore(storeSettings, null, DataStoreOperation.IMPORT, importDataStoreParameter);

            logger.info("RPSDataStoreManager.importDataStoreInstance - ID:" +  storeSettings.getDatastore_name() + " Name:" + storeSettings.getDisplayName());
            RPSCommonService.getInstance().getRPSNativeFacade().DataStoreAddInstanceOnExistingPath(storeSettings);
            // Unlike addDataStoreInstance, output processing happens before the change
            // notification, the start and the Add event.
            RPSDataStoreUtil.processOutputDataStoreSettings(storeSettings);

            // Inform listeners of the data store change
            RPSCommonService.getInstance().notifyDataStoreChange(storeSettings);

            // Start the datastore directly after import instance
            DataStoreOperationElement opElement = new DataStoreOperationElement();
            opElement.setDataStoreUUID(storeSettings.getDatastore_name());
            IRPSDataStoreOperation iRPSDataStoreOperation = new RPSDataStoreOperationImpl(DataStoreOperation.IMPORT);

            try {
                startDataStoreInstance(opElement, iRPSDataStoreOperation);
            }
            catch (SOAPFaultException e) {
                bStartSuccess = false;
                String errCode = e.getFault().getFaultCode();
                String errMsg = e.getFault().getFaultString();

                exception = new EdgeServiceFaultBean();
                exception.setCode(errCode);
                exception.setMessage(errMsg);

                if (errCode.equalsIgnoreCase(FlashServiceErrorCode.RPS_DATASTORE_SERVICE_INACTIVE)) {
                    dataStoreRunningState = DataStoreRunningState.UNKNOWN;
                }
                
                //Save the data store's status
                RPSDataStoreStatusMonitor.getInstance().putDataStoreStatus(storeSettings.getDatastore_name(),
                                                                           dataStoreRunningState,
                                                                           errCode,
                                                                           errMsg);
                logger.error("RPSDataStoreManager.importDataStoreInstance().startDataStoreInstance got exception:" + e.getMessage(), e);
            }

            // Fires even when the start failed, because that failure is caught inside the try
            // above.
            fireDataStoreEvent(DataStoreEvent.Add, storeSettings);
            logger.info("RPSDataStoreManager.importDataStoreInstance - ID:" +  storeSettings.getDatastore_name() + " end");
        }
        catch (SOAPFaultException e) {
            logger.error("RPSDataStoreManager.importDataStoreInstance() got soap exception:" + e.getMessage(), e);
            throw e;
        }
        catch (Throwable e) {
            logger.error("RPSDataStoreManager.importDataStoreInstance() got exception:" + e.getMessage(), e);
            throw RPSCommonUtil.processServerException(e);
        }
        
        if (!bStartSuccess) {
            reportDataStoreStatus(storeSettings.getDatastore_name(), dataStoreRunningState, exception);
        }

        return storeSettings;
    }
    
    /**
     * Kept for compatibility; always returns null and does nothing else.
     */
    @Deprecated
    public DataStoreSettingInfo getDataStoreSettingFromExistingPath(DataStoreSettingInfo storeSetting) {
        return null;
    }

    /**
     * Applies new settings to an existing data store. A MODIFYING entry is persisted first, so
     * concurrent start or stop requests are rejected. The method then reads the current status and
     * reconciles the share name, validates the settings and checks for corruption. If no restart
     * is needed it modifies the store in place. Otherwise it stops the store through
     * stopDataStoreInstance using the caller's operation object, and on that path the MODIFYING
     * entry stays in the map. Any failure reports specific fault codes, removes the entry and is
     * rethrown converted.
     */
    public DataStoreSettingInfo modifyDataStoreInstance(DataStoreSettingInfo storeSettings,
                                                        IRPSDataStoreOperation iRPSDataStoreOperation) {
        try
        {
            logger.info("RPSDataStoreManager.modifyDataStoreInstance - start");
            logger.info("RPSDataStoreManager.modifyDataStoreInstance - commonshare:" + storeSettings.getDSCommSetting().getStoreSharedName());
            RPSDataStoreUtil.preProcessDataStoreInfo(storeSettings, DataStoreOperation.MODIFY);

            // The entry is written before any status lookup, so it exists even if the lookup below
            // throws; the catch block deletes it again.
            RPSDataStoreSerializedInfo dsSerializeInfo = new RPSDataStoreSerializedInfo();
            dsSerializeInfo.dsSetting = storeSettings;
            dsSerializeInfo.dsState = DataStoreRunningState.MODIFYING;
            dsSerializeInfo.dsOperation = DataStoreOperation.MODIFY;
            // serializedToDisk replaces dsSerializeInfo.dsSetting with a copy, so from here on
            // storeSettings and dsSerializeInfo.dsSetting are different objects and both must be
            // updated.
            serializedToDisk(storeSettings.getDatastore_name(), dsSerializeInfo);

            DataStoreRunningState state = DataStoreRunningState.UNKNOWN;
            DataStoreSettingInfo oldDataStoreSetting = null;
            DataStoreStatus dataStoreStatus = null;
            DataStoreStatusListElem[] dssl = getDataStoreStatusInternal(storeSettings.getDatastore_name());
            // Both single-UUID and list lookups must yield a first element; otherwise the service
            // is treated as inactive.
            if (null == dssl || dssl.length == 0 || dssl[0] == null)
                throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_SERVICE_INACTIVE, new Object[] {});

            dataStoreStatus = dssl[0].getDataStoreStatus();
            // oldDataStoreSetting and dsOldState are filled only when the native status is
            // present.
            if (dataStoreStatus != null) {
                oldDataStoreSetting = dssl[0].getDataStoreSetting();

                if (!RPSDataStoreUtil.isRemotePath(oldDataStoreSetting.getDSCommSetting().getStorePath()) &&
                    !RPSDataStoreUtil.isRemotePath(storeSettings.getDSCommSetting().getStorePath())) {
                    // both paths are local: keep the existing share name
                    storeSettings.getDSCommSetting().setStoreSharedName(oldDataStoreSetting.getDSCommSetting().getStoreSharedName());
                    // Updated separately because the persisted entry holds its own copy of the
                    // settings.
                    dsSerializeInfo.dsSetting.getDSCommSetting().setStoreSharedName(oldDataStoreSetting.getDSCommSetting().getStoreSharedName());
                }
                else { // resetting initsharename
                    
                    // Reached when either the old or the new common path is remote; both copies
                    // are reset the same way so the persisted entry matches.
                    RPSDataStoreUtil.resetInitShareName(storeSettings);
                    RPSDataStoreUtil.resetInitShareName(dsSerializeInfo.dsSetting);
                }
                // The old settings are preprocessed for MODIFY as well, so validation and
                // modifyNeedRestart compare both settings in the same form.
                RPSDataStoreUtil.preProcessDataStoreInfo(oldDataStoreSetting, DataStoreOperation.MODIFY);
                long status = dataStoreStatus.getOverallStatus();
                state = DataStoreRunningState.parseInt((int) status);
                // The entry is rewritten so that the file records the state before the modify and
                // the reconciled share name.
                dsSerializeInfo.dsOldState = state;
                serializedToDisk(storeSettings.getDatastore_name(), dsSerializeInfo);
            }

            logger.info("RPSDataStoreManager.modifyDataStoreInstance - refined share:" + storeSettings.getDSCommSetting().getStoreSharedName());
            // dssl[0] gives the validator the current registry settings and status to compare
            // against the new settings.
            rpsDataStoreValidator.validateRPSDataStore(storeSettings, dssl[0], DataStoreOperation.MODIFY, null);
            // When every path moves, only the registry corruption check is run; otherwise the full
            // corruption check covers the existing store.
            if (RPSDataStoreUtil.isAllPathChanged(oldDataStoreSetting, storeSettings)) {
                RPSDataStoreUtil.checkDataStoreRegistyCorrupt(oldDataStoreSetting.getDatastore_name(), dataStoreStatus);
            }
            else {
                RPSDataStoreUtil.checkDataStoreCorrupt(oldDataStoreSetting.getDatastore_name(), dataStoreStatus);
            }

            //Clear the saved status of the data store
            RPSDataStoreStatusMonitor.getInstance().putDataStoreStatus(storeSettings.getDatastore_name(), null, null, null);
            // Level 0 writes an info entry to the activity log; AddActivity returns the formatted
            // message, which is unused here.
            AddActivity(0, "DataStoreBeginModify", storeSettings.getDisplayName());
            DataStoreOperationElement dsoe = new DataStoreOperationElement();
            dsoe.setDataStoreUUID(storeSettings.getDatastore_name());

            // Tracks whether output processing has already run, so the settings are not processed
            // twice before return.
            boolean bNeedProcessOutput = true;

            // In-place path: the settings are decrypted just before the native modify, while the
            // persisted entry keeps the encrypted form written by serializedToDisk.
            if (!modifyNeedRestart(oldDataStoreSetting, storeSettings)) {
                RPSDataStoreUtil.decryptDataStoreSetting(storeSettings);
                RPSCommonService.getInstance().getRPSNativeFacade().DataStoreModifyInstance(storeSettings);
                RPSDataStoreUtil.processOutputDataStoreSettings(storeSettings);
                bNeedProcessOutput = false;

                // Inform listeners of the data store change
                RPSCommonService.getInstance().notifyDataStoreChange(storeSettings);

                AddActivity(0, "DataStoreModifySuccess", storeSettings.getDisplayName());
                logger.info("RPSDataStoreManager::modifyDataStoreInstance - Successfully");
                // Only this successful in-place path removes the entry itself.
                deleteEntryFromSerializedDataStoreFile(storeSettings.getDatastore_name());

                // An empty fault bean reports success; the state is the one captured before the
                // modify, with zero elapsed and remaining time.
                EdgeServiceFaultBean fault = new EdgeServiceFaultBean();
                reportDataStoreStatus(storeSettings.getDatastore_name(), state, 0, 0, dataStoreStatus, fault);
                RPSCommonService.getInstance().notifyJobQueueDataStoreChange(storeSettings);
            }
            else {
                // Only a change of the common store path, ignoring case, removes the catalog; a
                // removal failure is logged as a warning and the stop still runs.
                if (modifyNeedDeleteCatalogJS(oldDataStoreSetting, storeSettings)) {
                    try {
                        RPSDataStoreUtil.removeCatalogJS(storeSettings.getDatastore_name());
                    }
                    catch(Throwable scx) {
                        logger.warn("RPSDataStoreManager.removeCatalogJS - got exception:", scx);
                    }
                }

                // When the operation is MODIFY, stopDataStoreInstance keeps the settings the
                // operation already holds instead of replacing them with the registry settings.
                stopDataStoreInstance(dsoe, iRPSDataStoreOperation);
            }

            if (bNeedProcessOutput)
                RPSDataStoreUtil.processOutputDataStoreSettings(storeSettings);
            logger.info("RPSDataStoreManager.modifyDataStoreInstance - end");

            return storeSettings;
        } catch (Throwable e) {
            reportNeededExceptionToListener(e, storeSettings.getDatastore_name());
            deleteEntryFromSerializedDataStoreFile(storeSettings.getDatastore_name());
            logger.error("RPSDataStoreManager.modifyDataStoreInstance() got exception:" + e.getMessage(), e);
            throw RPSCommonUtil.processServerException(e);
        }
    }

    /**
     * Returns native status augmented with locally cached information. For each element that has
     * both a status and settings, an in-progress entry overrides the overall status and the
     * monitor's error code and message. Health values from the status monitor are then written
     * into the common role and, for dedupe stores, into the GDD roles. A failure while filling
     * health data aborts the whole call instead of skipping that one element.
     */
    public DataStoreStatusListElem[] getDataStoreStatus(final String storeUUID) {
        DataStoreStatusListElem[] dataStoreStatusListElem = getDataStoreStatusInternal(storeUUID);
        if(dataStoreStatusListElem!= null)
        {
            if(dataStoreStatusListElem.length> 0)
            {
                for(int i= 0; i<dataStoreStatusListElem.length; i++)
                {
                    DataStoreStatus status = dataStoreStatusListElem[i].getDataStoreStatus();
                    if (status != null)
                    {
                        DataStoreSettingInfo dataStoreSettingInfo = dataStoreStatusListElem[i].getDataStoreSetting();
                        if (dataStoreSettingInfo != null) {
                            // -1 means no in-progress entry. Example: a store with a STARTING
                            // entry reports STARTING.getValue() as its overall status whatever the
                            // native status says.
                            long overAllSatus = getInstance().getCachedDataStoreStatus(dataStoreSettingInfo.getDatastore_name());
                            if (overAllSatus != -1) {
                                status.setOverallStatus(overAllSatus);
                                DataStoreStatusMonitorElement dataStoreStatusMonitorElement =
                                        RPSDataStoreStatusMonitor.getInstance().getDataStoreStatus(dataStoreSettingInfo.getDatastore_name());
                                status.setStatusErrorCode(dataStoreStatusMonitorElement.getErrorCode());
                                status.setStatusErrorMessage(dataStoreStatusMonitorElement.getErrorMessage());
                            }
                            try{
                                String dsUUID = dataStoreSettingInfo.getDatastore_name();
                                // Example: getEnableGDD() of 0 is treated as non-dedupe, and any
                                // positive value as dedupe.
                                boolean bDedupe = dataStoreSettingInfo.getEnableGDD()>0? true: false;
                                RPSDataStoreHealthStatusMap dsHealthStatusMap = RPSDataStoreStatusMonitor.getInstance().getCachedDataStoreHealthStatusMap(dsUUID,bDedupe);
                                status.setOverallHealthStatus(RPSDataStoreStatusMonitor.getInstance().getOverallDataStoreHealthStatus(dsUUID));
                                status.setOverallHealthStatusMessage(RPSDataStoreStatusMonitor.getInstance().getOverallDataStoreHealthStatusMessage(dsUUID));
                                //common role health status for both nondedupe and dedupe datastore
                                if(status.getCommonStoreStatus()!= null)
                                    status.getCommonStoreStatus().setHealthStatus(dsHealthStatusMap.getHealthStatusViaRole(DataStoreRolePath.COMMONPATH));
                                if(bDedupe)
                                {
                                    // gdd part health status
                                    if(status.getGDDStoreStatus()!= null)
                                    {
                                        // Only the first element of the data and hash role arrays
                                        // is updated. The hash role receives three values: path,
                                        // data store memory and system memory health.
                                        if(status.getGDDStoreStatus().getPrimaryRoleStatus() != null)
                                            status.getGDDStoreStatus().getPrimaryRoleStatus().setHealthStatus(dsHealthStatusMap.getHealthStatusViaRole(DataStoreRolePath.INDEXPATH));
                                        if((status.getGDDStoreStatus().getDataRoleStatusArray() != null) && (status.getGDDStoreStatus().getDataRoleStatusArray()[0] != null))
                                            status.getGDDStoreStatus().getDataRoleStatusArray()[0].setHealthStatus(dsHealthStatusMap.getHealthStatusViaRole(DataStoreRolePath.DATAPATH));
                                        if((status.getGDDStoreStatus().getHashRoleStatusArray()!=null) && (status.getGDDStoreStatus().getHashRoleStatusArray()[0] != null))
                                        {
                                            status.getGDDStoreStatus().getHashRoleStatusArray()[0].setPathHealthStatus(dsHealthStatusMap.getHealthStatusViaRole(DataStoreRolePath.HASHPATH));
                                            status.getGDDStoreStatus().getHashRoleStatusArray()[0].setDsMemhealthStatus(dsHealthStatusMap.getHealthStatusViaRole(DataStoreRolePath.DATASTOREMEMORY));
                                            status.getGDDStoreStatus().getHashRoleStatusArray()[0].setSysMemhealthStatus(dsHealthStatusMap.getHealthStatusViaRole(DataStoreRolePath.SYSTEMMEMORY));
                                        }
                                    }
                                }
                            }
                            catch (SOAPFaultException e) {
                                // SOAP faults propagate unchanged; any other failure is converted
                                // through processServerException.
                                logger.error("RPSDataStoreManager.getDataStoreHealthStatus() got soap exception:" + e.getMessage(), e);
                                throw e;
                            }
                            catch(Throwable e2)
                            {
                                logger.error("RPSDataStoreManager.getDataStoreHealthStatus() got exception:" + e2.getMessage(), e2);
                                throw RPSCommonUtil.processServerException(e2);
                            }

                        }
                    }
                }
            }
        }
        return dataStoreStatusListElem;
    }

    /**
     * Fetches raw status from the native facade and applies output and abnormal-status processing
     * to each result. A null or empty UUID fetches the whole list, which may be null. A specific
     * UUID always yields a one-element array whose element stays empty when the native call
     * returns null, so callers check dssl[0].getDataStoreStatus() for null.
     */
    public DataStoreStatusListElem[] getDataStoreStatusInternal(final String storeUUID) {
        DataStoreStatusListElem[] dataStoreStatusListElem = null;
        try
        {
            if (null == storeUUID || storeUUID.isEmpty()) {
                dataStoreStatusListElem = RPSCommonService.getInstance().getRPSNativeFacade().DataStoreGetStatusList();
                if(dataStoreStatusListElem!= null)
                {
                    if(dataStoreStatusListElem.length> 0)
                    {
                        for(int i= 0; i<dataStoreStatusListElem.length; i++)
                        {
                           DataStoreSettingInfo dsSettingInfo = dataStoreStatusListElem[i].getDataStoreSetting();
                           // Output processing runs on the settings before processAbnormalStatus
                           // receives them together with the status.
                           RPSDataStoreUtil.processOutputDataStoreSettings(dsSettingInfo);
                           DataStoreStatus status = dataStoreStatusListElem[i].getDataStoreStatus();
                           RPSDataStoreUtil.processAbnormalStatus(status, dsSettingInfo);
                        }
                    }
                }
            }
            else {
                // The wrapper is created before the native call, so an unknown UUID still produces
                // a non-empty array.
                dataStoreStatusListElem = new DataStoreStatusListElem[1];
                dataStoreStatusListElem[0] = new DataStoreStatusListElem();
                DataStoreStatusListElem statusElem = RPSCommonService.getInstance().getRPSNativeFacade().DataStoreGetInstanceStatus(storeUUID);
                if (statusElem != null) {
                    RPSDataStoreUtil.processOutputDataStoreSettings(statusElem.getDataStoreSetting());
                    dataStoreStatusListElem[0].setDataStoreSetting(statusElem.getDataStoreSetting());
                    RPSDataStoreUtil.processAbnormalStatus(statusElem.getDataStoreStatus(), statusElem.getDataStoreSetting());
                    dataStoreStatusListElem[0].setDataStoreStatus(statusElem.getDataStoreStatus());
                }                
            }
        }
        catch(Throwable e) {
            logger.error("RPSDataStoreManager.getDataStoreStatus() got exception:" + e.getMessage(), e);
            throw RPSCommonUtil.processServerException(e);
        }
        
        return dataStoreStatusListElem;
    }

    /**
     * Marks the store as DELETING on disk and then stops it with the caller's operation. On
     * success the entry is left in place. On any failure it is removed here, because
     * stopDataStoreInstance deletes entries only for STOP operations.
     */
    public void removeDataStoreInstance(DataStoreOperationElement opElement,
                                        IRPSDataStoreOperation iRPSDataStoreOperation) {
        try {
            logger.info("RPSDataStoreManager.removeDataStoreInstance(" + opElement.getDataStoreUUID() + ") - start");

            // No settings are attached, so serializedToDisk skips the copy and encryption steps
            // for this entry.
            RPSDataStoreSerializedInfo dsSerializeInfo = new RPSDataStoreSerializedInfo();
            dsSerializeInfo.dsState = DataStoreRunningState.DELETING;
            dsSerializeInfo.dsOperation = DataStoreOperation.DELETE;
            serializedToDisk(opElement.getDataStoreUUID(), dsSerializeInfo);

            stopDataStoreInstance(opElement, iRPSDataStoreOperation);
            logger.info("RPSDataStoreManager.removeDataStoreInstance - end");
        } catch (SOAPFaultException e) {
            deleteEntryFromSerializedDataStoreFile(opElement.getDataStoreUUID());
            logger.error("RPSDataStoreManager.removeDataStoreInstance() got exception:" + e.getMessage(), e);
            throw e;
        }
        catch (Throwable e) {
            deleteEntryFromSerializedDataStoreFile(opElement.getDataStoreUUID());
            logger.error("RPSDataStoreManager.removeDataStoreInstance() got exception:" + e.getMessage(), e);
            throw RPSCommonUtil.processServerException(e);
        }
    }
    
    /**
     * Reads a data store's settings from an existing folder for the import flow. The path is
     * validated first, both its form and its reachability with the given credentials. The native
     * result then has its UUID lower-cased and its path and credentials replaced with the caller's
     * values. The data store password is kept only when the store reports encryption enabled. A
     * null native result is returned as null.
     */
    public DataStoreSettingInfo getDataStoreInfoFromDisk(String strPath, String strUser,
                            String strPassword, String strDataStorePassword) {
        DataStoreSettingInfo ret = null;
        try {
            logger.info("RPSDataStoreManager.getDataStoreInfoFromDisk for path:" + strPath + " - start");

            //1. Validate the datastore path first
            RPSDataStoreValidator.getInstance().validateFileStorePathBasic(strPath, DataStoreRolePath.COMMONPATH);
            RPSDataStoreValidator.getInstance().validteFileStorePathValid(strPath, strUser, strPassword, DataStoreRolePath.COMMONPATH);
            
            //2. Get the data store info from disk
            ret = RPSCommonService.getInstance().getRPSNativeFacade().
                    DataStoreGetInfoFromDisk(strPath, strUser, strPassword, strDataStorePassword);

            //3. Set some needed attributes required by calling method
            if (ret != null) {
                // Lower case matches the first key tried by getCachedDataStoreSerializedInfo and
                // checkSerializedDataStoreFile.
                ret.setDatastore_name(ret.getDatastore_name().toLowerCase());
                ret.getDSCommSetting().setStorePath(strPath);
                ret.getDSCommSetting().setUser(strUser);
                ret.getDSCommSetting().setPassword(strPassword);
                RPSDataStoreUtil.initShareName(ret);

                if (ret.getEnableEncryption() > 0)
                    ret.setEncryptionPwd(strDataStorePassword);

                RPSDataStoreUtil.processOutputDataStoreSettings(ret);
            }

            logger.info("getDataStoreInfoFromDisk.getDataStoreInfoFromDisk for path:" + strPath + " - end");
            return ret;
        }
        catch (SOAPFaultException e) {
            logger.error("RPSDataStoreManager.getDataStoreInfoFromDisk() got soap exception:" + e.getMessage(), e);
            throw e;
        } catch (Throwable e) {
            logger.error("RPSDataStoreManager.getDataStoreInfoFromDisk() got exception:" + e.getMessage(), e);
            throw RPSCommonUtil.processServerException(e);
        }
    }

    /**
     * Pass-through to the native facade; any failure is converted through processServerException.
     */
    public long getDataStoreFreeMemory() {
        try
        {
            return RPSCommonService.getInstance().getRPSNativeFacade().DataStoreGetFreeMemory();
        }
        catch (Throwable e) {
            logger.error("RPSDataStoreManager.getDataStoreFreeMemory() got exception:" + e.getMessage(), e);
            throw RPSCommonUtil.processServerException(e);
        }
    }

    /**
     * storeUUIDs goes to the native facade as it is; getAllDataStores passes null to get every
     * instance. Each returned entry is output-processed. Failures are logged at debug level only
     * before conversion.
     */
    public DataStoreSettingInfo[] getDataStoreInstance(final String storeUUIDs) {
        try
        {
            logger.debug("RPSDataStoreManager.getDataStoreInstance - start");
            DataStoreSettingInfo[] infos = RPSCommonService.getInstance().getRPSNativeFacade().DataStoreGetInstance(storeUUIDs);
            if (infos != null && infos.length > 0) {
                for (int i = 0; i < infos.length; i++) {
                    RPSDataStoreUtil.processOutputDataStoreSettings(infos[i]);
                }
            }
            logger.debug("RPSDataStoreManager.getDataStoreInstance - end");
            return infos;
        }
        catch (Throwable e) {
            logger.debug("RPSDataStoreManager.getDataStoreInstance() got exception:" + e.getMessage(), e);
            throw RPSCommonUtil.processServerException(e);
        }
    }

    /**
     * Collects the UUIDs of all instances into a set, so duplicates collapse and order is lost; a
     * null native result gives an empty set.
     */
    public Set<String> getAllDataStores() {
        Set<String> names = new HashSet<String>();

        try {
            DataStoreSettingInfo[] infos = getDataStoreInstance(null);

            if (infos != null) {
                for (int i=0; i<infos.length; i++) {
                    names.add(infos[i].getDatastore_name());
                }
            }

            return names;
        }       
        catch (SOAPFaultException e) {
            // getDataStoreInstance already converts every failure into a SOAPFaultException, so
            // this catch only rethrows it.
            throw e;
        }
    }

    /**
     * Public start entry point. It validates the operation element, refuses to start while any
     * in-progress entry exists for the UUID, starts with operation START, and then clears the
     * monitor's saved status. The clearing runs only when the start did not throw.
     */
    public void startDataStore(DataStoreOperationElement opElement) {
        logger.info("RPSDataStoreManager.startDataStore - start");
        try {
            RPSDataStoreValidator.getInstance().validateDataStoreOperationElement(opElement);
        }
        catch (ServiceException e) {
            logger.error("RPSDataStoreManager.startDataStore() got exception:" + e.getMessage(), e);
            throw RPSCommonUtil.processServerException(e);
        }

        // getInstance() returns this same object, since the class is a singleton.
        getInstance().checkSerializedDataStoreFile(opElement.getDataStoreUUID());

        IRPSDataStoreOperation iRPSDataStoreOperation = new RPSDataStoreOperationImpl(DataStoreOperation.START);
        startDataStoreInstance(opElement, iRPSDataStoreOperation);

        //Clear the saved status of the data store
        RPSDataStoreStatusMonitor.getInstance().putDataStoreStatus(opElement.getDataStoreUUID(), null, null, null);
        logger.info("RPSDataStoreManager.startDataStore - end");
    }

    /**
     * Starts one data store according to its current native state. For START, CREATE and IMPORT a
     * STARTING entry is persisted first and removed again on failure. If the store already reports
     * a running state, the request goes to RPSDataStoreStartHandler with the cached entry and a
     * status element built from the native status. Otherwise the native start is called. Every
     * failure reports selected fault codes to listeners and is rethrown through
     * processServerException.
     */
    public void startDataStoreInstance(DataStoreOperationElement opElement,
                                       IRPSDataStoreOperation iRPSDataStoreOperation) {
        try {
            logger.info("RPSDataStoreManager.startDataStoreInstance(" + opElement.getDataStoreUUID() + ") - start");

            rpsDataStoreValidator.validateDataStoreOperationElement(opElement);

            if (iRPSDataStoreOperation.getDataStoreOperation() == DataStoreOperation.START ||
                iRPSDataStoreOperation.getDataStoreOperation() == DataStoreOperation.CREATE ||
                iRPSDataStoreOperation.getDataStoreOperation() == DataStoreOperation.IMPORT) {
                RPSDataStoreSerializedInfo dsSerializeInfo = new RPSDataStoreSerializedInfo();
                dsSerializeInfo.dsState = DataStoreRunningState.STARTING;
                dsSerializeInfo.dsOperation = iRPSDataStoreOperation.getDataStoreOperation();
                serializedToDisk(opElement.getDataStoreUUID(), dsSerializeInfo);
            }

            // Stays UNKNOWN when the lookup returns an element without status; the corruption
            // check is then skipped as well.
            DataStoreRunningState state = DataStoreRunningState.UNKNOWN;
            DataStoreStatus dataStoreStatus = null;
            String dsName = opElement.getDataStoreUUID();

            DataStoreStatusListElem[] dssl = getDataStoreStatusInternal(opElement.getDataStoreUUID());
            if (null == dssl || dssl.length == 0 || null == dssl[0])
                throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_SERVICE_INACTIVE, new Object[] {});

            dataStoreStatus = dssl[0].getDataStoreStatus();
            if (dataStoreStatus != null) {
                long status = dataStoreStatus.getOverallStatus();
                state = DataStoreRunningState.parseInt((int) status);
                RPSDataStoreUtil.checkDataStoreCorrupt(opElement.getDataStoreUUID(), dataStoreStatus);
            }

            DataStoreSettingInfo dataStoreSetting = dssl[0].getDataStoreSetting(); 
            if (dataStoreSetting != null)
                dsName = dataStoreSetting.getDisplayName();

            // dsName falls back to the UUID when the lookup carries no settings.
            getInstance().AddActivity(0, "DataStoreStartBegin", dsName);

            if(RPSDataStoreUtil.isDataStoreRunningStatus(state))
            {
                logger.info("RPSDataStoreManager. current data store have at running state");
                RPSDataStoreSerializedInfo rpsDSSerializedInfo = getInstance().getCachedDataStoreSerializedInfo(opElement.getDataStoreUUID());
                DataStoreStatusMonitorElement statusEle = new DataStoreStatusMonitorElement();
                statusEle.setDataStoreId(opElement.getDataStoreUUID());
                statusEle.setState(state);
                statusEle.setErrorCode(dataStoreStatus.getStatusErrorCode());
                statusEle.setErrorMessage(dataStoreStatus.getStatusErrorMessage());
                // The handler receives the entry just written above, for operations that write
                // one, together with the current settings and status.
                RPSDataStoreStartHandler.getInstance().DataStoreStartDispatch(rpsDSSerializedInfo, statusEle, dssl[0].getDataStoreSetting(), dataStoreStatus);
            }
            else
                RPSCommonService.getInstance().getRPSNativeFacade().DataStoreStartInstance(opElement.getDataStoreUUID());

            logger.info("RPSDataStoreManager.startDataStoreInstance - end");
        } catch (Throwable e) {
            reportNeededExceptionToListener(e, opElement.getDataStoreUUID());
            // Must match the condition that wrote the entry, so only entries this method created
            // are removed.
            if (iRPSDataStoreOperation.getDataStoreOperation() == DataStoreOperation.START ||
                iRPSDataStoreOperation.getDataStoreOperation() == DataStoreOperation.CREATE ||
                iRPSDataStoreOperation.getDataStoreOperation() == DataStoreOperation.IMPORT) {
                deleteEntryFromSerializedDataStoreFile(opElement.getDataStoreUUID());
            }

            logger.error("RPSDataStoreManager.startDataStoreInstance() got exception:" + e.getMessage(), e);
            throw RPSCommonUtil.processServerException(e);
        }
    }

    /**
     * Public stop entry point: validates the element, refuses to stop while an in-progress entry
     * exists, then stops with operation STOP.
     */
    public void stopDataStore(DataStoreOperationElement opElement) {
        logger.info("RPSDataStoreManager.stopDataStore - start");
        try {
            RPSDataStoreValidator.getInstance().validateDataStoreOperationElement(opElement);
        }
        catch (ServiceException e) {
            logger.error("RPSDataStoreManager.stopDataStore() got exception:" + e.getMessage(), e);
            throw RPSCommonUtil.processServerException(e);
        }

        getInstance().checkSerializedDataStoreFile(opElement.getDataStoreUUID());

        IRPSDataStoreOperation iRPSDataStoreOperation = new RPSDataStoreOperationImpl(DataStoreOperation.STOP);
        stopDataStoreInstance(opElement, iRPSDataStoreOperation);
        logger.info("RPSDataStoreManager.stopDataStore - end");
    }
    
    /**
     * Stops one data store, with behavior that depends on the operation. Only STOP persists a
     * STOPPING entry here; callers such as modify and remove persist their own. When the store is
     * running, a running BMR job blocks the stop. The job schedule is then stopped or paused and
     * waiting jobs are cancelled before the operation goes to RPSDataStoreCancelJobMonitor. When
     * it is not running, RPSDataStoreStopHandler takes over.
     */
    public void stopDataStoreInstance(DataStoreOperationElement opElement,
                                      IRPSDataStoreOperation iRPSDataStoreOperation) {
        try {
            logger.info("RPSDataStoreManager.stopDataStoreInstance(" + opElement.getDataStoreUUID() + ") - start");
            rpsDataStoreValidator.validateDataStoreOperationElement(opElement);

            if (iRPSDataStoreOperation.getDataStoreOperation() == DataStoreOperation.STOP) {
                RPSDataStoreSerializedInfo dsSerializeInfo = new RPSDataStoreSerializedInfo();
                dsSerializeInfo.dsState = DataStoreRunningState.STOPPING;
                dsSerializeInfo.dsOperation = DataStoreOperation.STOP;
                serializedToDisk(opElement.getDataStoreUUID(), dsSerializeInfo);
            }
            DataStoreRunningState state = DataStoreRunningState.UNKNOWN;
            String dsName = opElement.getDataStoreUUID();

            DataStoreStatusListElem[] dssl = getDataStoreStatusInternal(opElement.getDataStoreUUID());
            if (null == dssl || dssl.length == 0 || null == dssl[0]) {
                throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_SERVICE_INACTIVE, new Object[] {});
            }

            // The current state is stored on the operation object, so later processing sees the
            // state at the moment of the stop.
            DataStoreStatus dataStoreStatus = dssl[0].getDataStoreStatus();
            if (dataStoreStatus != null) {
                long status = dataStoreStatus.getOverallStatus();
                state = DataStoreRunningState.parseInt((int) status);
                {
                    iRPSDataStoreOperation.setDataStoreStatus(state);
                }
            }


            //Keep the new settings for modify, otherwise use the current settings
            if(iRPSDataStoreOperation.getDataStoreOperation() != DataStoreOperation.MODIFY)
                iRPSDataStoreOperation.setDataStoreSetting(dssl[0].getDataStoreSetting());

            // Update the activity
            DataStoreSettingInfo dataStoreSetting = dssl[0].getDataStoreSetting(); 
            if (dataStoreSetting != null)
                dsName = dataStoreSetting.getDisplayName();
            getInstance().AddActivity(0, "DataStoreStopBegin", dsName);

            if(RPSDataStoreUtil.isDataStoreRunningStatus(state))
            {
                logger.info("RPSDataStoreManager.stopDataStoreInstance() data store (" +  opElement.getDataStoreUUID() + ") current status is:" + state);

                FlashJobMonitor[] jms = RPSJobMonitorService.getInstance().getJobMonitorByDataStoreID(opElement.getDataStoreUUID());

                if (jms != null && jms.length > 0) {
                    for (int i = 0; i < jms.length; i++){
                        // job type 42 is a BMR job
                        if (jms[i] != null && jms[i].getJobType() == 42L) {
                            logger.error("RPSDataStoreManager.stopDataStoreInstance(" +  opElement.getDataStoreUUID() + ") failed - There is BMR job is running.");
                            throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_ERROR_BMRJOB_RUNNING, new Object[] {});
                        }
                    }
                }

                // DELETE stops the schedule and passes 1 to cancelWaitingJobsByDataStoreID; MODIFY
                // pauses it and passes 2; any other operation pauses it and passes 3.
                if (iRPSDataStoreOperation.getDataStoreOperation() == DataStoreOperation.DELETE)
                {
                    RPSJobMonitorService.getInstance().stopJobScheduleByDataStoreID(opElement.getDataStoreUUID());
                    RPSJobMonitorService.getInstance().cancelWaitingJobsByDataStoreID(opElement.getDataStoreUUID(), 1);
                }
                else if (iRPSDataStoreOperation.getDataStoreOperation() == DataStoreOperation.MODIFY)
                {
                    RPSJobMonitorService.getInstance().pauseJobScheduleByDataStoreID(opElement.getDataStoreUUID());
                    RPSJobMonitorService.getInstance().cancelWaitingJobsByDataStoreID(opElement.getDataStoreUUID(), 2);
                }
                else
                {
                    RPSJobMonitorService.getInstance().pauseJobScheduleByDataStoreID(opElement.getDataStoreUUID());
                    RPSJobMonitorService.getInstance().cancelWaitingJobsByDataStoreID(opElement.getDataStoreUUID(), 3);
                }
                // Logged only after the schedule step and the cancellation of waiting jobs
                // returned without error.
                AddActivity(0, "DataStorePauseJobScheduleSuccess",  dssl[0].getDataStoreSetting().getDisplayName());
                RPSDataStoreCancelJobMonitor.getInstance().CancelJobMonitor(iRPSDataStoreOperation);
            }
            else
            {
                logger.info("RPSDataStoreManager. current data store isn't in running, restore only or restore block all state");
                // The cached entry may be null here, for example for a stop requested by modify,
                // which writes a MODIFYING entry under the same key.
                RPSDataStoreSerializedInfo rpsDSSerializedInfo = getInstance().getCachedDataStoreSerializedInfo(opElement.getDataStoreUUID());
                RPSDataStoreStopHandler.getInstance().DataStoreStopDispatch(rpsDSSerializedInfo, dssl[0].getDataStoreSetting());
            }
            logger.info("RPSDataStoreManager.stopDataStoreInstance - end");
        } catch (Throwable e) {
            reportNeededExceptionToListener(e, opElement.getDataStoreUUID());
            // Only STOP entries are deleted here; remove and modify clean up their own entries in
            // their own catch blocks.
            if (iRPSDataStoreOperation.getDataStoreOperation() == DataStoreOperation.STOP) {
                deleteEntryFromSerializedDataStoreFile(opElement.getDataStoreUUID());
            }

            logger.error("RPSDataStoreManager.stopDataStoreInstance() got exception:" + e.getMessage(), e);
            throw RPSCommonUtil.processServerException(e);
        }
    }

    /**
     * Forwards two fault codes to listeners and ignores everything else. A missing instance is
     * reported as UNKNOWN, and ownership by another server as STOPPED. Exceptions that are not
     * SOAP faults are never reported from here.
     */
    private void reportNeededExceptionToListener(Throwable e, String dsUUID) {
        if (e instanceof SOAPFaultException) {
            SOAPFaultException sfe = (SOAPFaultException)e;
            String errorCode = sfe.getFault().getFaultCode();
            String errorMsg = sfe.getFault().getFaultString();

            if (errorCode.equalsIgnoreCase(FlashServiceErrorCode.RPS_DATASTORE_INSTANCE_NOT_EXISTS))
                RPSDataStoreUtil.reportExceptionToListenger(dsUUID, FlashServiceErrorCode.RPS_DATASTORE_INSTANCE_NOT_EXISTS, DataStoreRunningState.UNKNOWN, errorMsg);
            else if (errorCode.equalsIgnoreCase(FlashServiceErrorCode.RPS_DATASTORE_ERROR_OWNERSHIP_OTHERS_START))
                RPSDataStoreUtil.reportExceptionToListenger(dsUUID, FlashServiceErrorCode.RPS_DATASTORE_ERROR_OWNERSHIP_OTHERS_START, DataStoreRunningState.STOPPED, errorMsg);
        }
    }

    /**
     * Formats a message resource and writes it to the activity log at the severity given by level.
     * Example: 2 writes an error, 1 a warning, and 0 or any other value an info entry. The
     * formatted message is returned.
     */
    public String AddActivity(long level, String key, String... param) {
        String msg = WebServiceMessages.getResource(key, param);
        if (2 == level)
            RPSActivityLogUtil.writeErrALog(0, msg);
        else if (1 == level)
            RPSActivityLogUtil.writeWarnALog(0, msg);
        else
            RPSActivityLogUtil.writeInfoALog(0, msg);

        return msg;
    }

    /**
     * No duplicate check: a listener added twice receives each event twice.
     */
    public void addDataStoreEventListener(DataStoreEventListener listener) {
        listeners.add(listener);
    }

    /**
     * Calls each listener on the caller's thread. An exception from one listener stops the loop
     * and propagates to the caller, where addDataStoreInstance and importDataStoreInstance convert
     * it.
     */
    private void fireDataStoreEvent(DataStoreEvent event, DataStoreSettingInfo datastore) {
        for (DataStoreEventListener listener : listeners) {
            switch (event) {
            case Add:
                listener.onDataStoreAdded(datastore);
                break;
            case Modify:
                listener.onDataStoreModfied(datastore);
                break;
            case Remove:
                listener.onDataStoreRemoved(datastore);
                break;
            default:
            }
        }
    }

    /**
     * Plain string concatenation: the configuration path is used as returned, with no separator
     * added.
     */
    protected static String GetConfigurationFile() {
        return RPSDataStoreUtil.GetConfigurationPath() + configFile;
    }

    /**
     * Reads only the in-memory dsMap without reloading the file, trying the lower-case key and
     * then the upper-case key. Example: "AbC" looks up "abc" and then "ABC"; an entry stored under
     * the mixed-case key "AbC" is not found.
     */
    public RPSDataStoreSerializedInfo getCachedDataStoreSerializedInfo(String storeUUID){
        RPSDataStoreSerializedInfo rpsDataStoreSerializeInfo= null;

        if(dsMap != null)
        {
            String lowerUUID = storeUUID.toLowerCase();
            String upperUUID = storeUUID.toUpperCase();
            // try to figure serialized info with lower case uuid
            rpsDataStoreSerializeInfo = dsMap.getRPSDataStoreSerializedMap().get(lowerUUID);
            // in case dsmap holds upper case uuid
            if(rpsDataStoreSerializeInfo == null)
                rpsDataStoreSerializeInfo = dsMap.getRPSDataStoreSerializedMap().get(upperUUID);
        }
        return rpsDataStoreSerializeInfo;
    }

    /**
     * Returns the numeric value of the in-progress state, or -1 when no entry exists;
     * getDataStoreStatus relies on -1 meaning "no override".
     */
    public long getCachedDataStoreStatus(String storeUUID) {
        long status = -1;
        if(dsMap != null)
        {
            RPSDataStoreSerializedInfo rpsDataStoreSerializeInfo= getCachedDataStoreSerializedInfo(storeUUID);
            if(rpsDataStoreSerializeInfo != null)
            {
                DataStoreRunningState state = rpsDataStoreSerializeInfo.dsState;
                status = state.getValue();
            }
        }
        return status;
    }

    /**
     * Reloads the in-progress map from disk under the class lock. On success dsMap becomes a clone
     * of what was read, and a missing file resets dsMap to an empty map. JAXB errors are only
     * printed, leaving dsMap unchanged. The value returned is the deserialized map, or null when
     * nothing was read.
     */
    public RPSDataStoreSerializedMap getSerializedDataStoreFile() {
        RPSDataStoreSerializedMap tempMap = null;
        synchronized(RPSDataStoreManager.class) {
            RPSContext rpsContext = null;
            try {
                rpsContext = RPSContext.newInstance((Class<RPSDataStoreSerializedMap>)dsMap.getClass());
            } catch (JAXBException e) {
                e.printStackTrace();
            }
            try {
                tempMap = (RPSDataStoreSerializedMap)rpsContext.deserializedFromDisk(GetConfigurationFile());
                if (tempMap != null)
                    dsMap = tempMap.cloneMap();
            }
            catch (FileNotFoundException fe) {
                dsMap = new RPSDataStoreSerializedMap();
                logger.info("RPSDataStoreManager.serializedToDisk() currently not data store serialized file");
            }
            catch (JAXBException e) {
                e.printStackTrace();
            }
        }
        
        return tempMap;
    }

    /**
     * Guard used before start and stop. It reloads the map from disk and throws if any entry
     * exists for the id, under either the lower-case or the upper-case key. Example: an entry in
     * STARTING throws RPS_DATASTORE_START_ON_PROGRESS.
     */
    public void checkSerializedDataStoreFile(String dsId) {
        getSerializedDataStoreFile();

        if(dsMap != null) {
            String lowerUUID = dsId.toLowerCase();
            String upperUUID = dsId.toUpperCase();
            // try to figure serialized info with lower case uuid
            RPSDataStoreSerializedInfo rpsDataStoreSerializeInfo = dsMap.getRPSDataStoreSerializedMap().get(lowerUUID);
            // in case dsMap hold upper case uuid
            if(rpsDataStoreSerializeInfo == null)
                rpsDataStoreSerializeInfo = dsMap.getRPSDataStoreSerializedMap().get(upperUUID);
            if(rpsDataStoreSerializeInfo != null)
            {
                // If the entry's state is none of the four below, the exception is thrown with an
                // empty code.
                String msg = "";
                if (rpsDataStoreSerializeInfo.dsState == DataStoreRunningState.MODIFYING) {
                    msg = FlashServiceErrorCode.RPS_DATASTORE_MODIFY_ON_PROGRESS;
                }
                else if (rpsDataStoreSerializeInfo.dsState == DataStoreRunningState.DELETING) {
                    msg = FlashServiceErrorCode.RPS_DATASTORE_DELETE_ON_PROGRESS;
                }
                else if (rpsDataStoreSerializeInfo.dsState == DataStoreRunningState.STARTING) {
                    msg = FlashServiceErrorCode.RPS_DATASTORE_START_ON_PROGRESS;
                }
                else if (rpsDataStoreSerializeInfo.dsState == DataStoreRunningState.STOPPING) {
                    msg = FlashServiceErrorCode.RPS_DATASTORE_STOP_ON_PROGRESS;
                }

                throw RPSCommonUtil.processServerException(new ServiceException(msg, new Object[] {}));
            }
        }
    }

    /**
     * Removes an entry and rewrites the file, all under the class lock. getSerializedDataStoreFile
     * takes the same lock again, which is allowed because Java monitors are reentrant. A null or
     * empty id clears every entry. Otherwise both the lower-case and the upper-case keys are
     * removed.
     */
    public void deleteEntryFromSerializedDataStoreFile(String dsId) {
        synchronized(RPSDataStoreManager.class) {
            getSerializedDataStoreFile();

            if(dsMap != null)
            {
                RPSContext rpsContext = null;
                try {
                    rpsContext = RPSContext.newInstance((Class<RPSDataStoreSerializedMap>)dsMap.getClass());
                    if (StringUtil.isEmptyOrNull(dsId))
                    {
                        dsMap.getRPSDataStoreSerializedMap().clear();
                    }
                    else
                    {
                        String lowerUUID = dsId.toLowerCase();
                        String upperUUID = dsId.toUpperCase();
                        dsMap.getRPSDataStoreSerializedMap().remove(lowerUUID);
                        dsMap.getRPSDataStoreSerializedMap().remove(upperUUID);
                    }

                } catch (JAXBException e) {
                    e.printStackTrace();
                }

                // The file is written only if the context was created. Write errors are printed
                // and not thrown, so callers cannot tell whether the removal reached disk.
                if (null != rpsContext){
                    try {
                        rpsContext.serializedToDisk(dsMap, GetConfigurationFile());
                    }
                    catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    catch (JAXBException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Adds or replaces the entry for dsId and writes the whole map under the class lock. The
     * settings are copied first, so later changes by the caller do not reach the stored entry.
     * Before writing, the settings of this entry in the clone are encrypted. JAXB and file errors
     * propagate as checked exceptions, which every caller handles in its Throwable catch.
     */
    private void serializedToDisk(String dsId, RPSDataStoreSerializedInfo dsSerializeInfo) throws ClassNotFoundException, FileNotFoundException, JAXBException {
        synchronized(RPSDataStoreManager.class) {
            RPSContext rpsContext = RPSContext.newInstance((Class<RPSDataStoreSerializedMap>)(dsMap.getClass()));
            // 1.copy data store setting info data with data store setting info
            if(dsSerializeInfo.dsSetting!=null)
                dsSerializeInfo.dsSetting = RPSDataStoreUtil.copyDataStoreSettingInfo(dsSerializeInfo.dsSetting);

            // 2.add serialized info into map
            dsMap.getRPSDataStoreSerializedMap().put(dsId, dsSerializeInfo);

            // 3.clone from DS Serialized Map
            RPSDataStoreSerializedMap rpsDataStoreSerializedMap = dsMap.cloneMap();
            // Only the entry for dsId is encrypted in the clone; other entries are written as the
            // clone holds them.
            Map<String,RPSDataStoreSerializedInfo> map = rpsDataStoreSerializedMap.getRPSDataStoreSerializedMap();
            if(map != null)
            {
                RPSDataStoreSerializedInfo info = map.get(dsId);
                if(info != null)
                {
                    DataStoreSettingInfo dsInfo = info.dsSetting;
                    if(dsInfo != null) // encrypting data store password
                        RPSDataStoreUtil.encryptDataStoreSetting(dsInfo);
                }
            }
            rpsContext.serializedToDisk(rpsDataStoreSerializedMap, GetConfigurationFile());
        }
    }

    /**
     * Decides whether a modify must stop and restart the store instead of changing it in place.
     * With no registry settings the answer is false. A change of common path or share name, or a
     * new encryption password when encryption is on, requires a restart, as does any credential
     * change. For two dedupe stores, so does a change of hash role mode. It also does when only
     * the hash path moves. Example: common, index and data paths unchanged but a new hash path
     * gives true.
     */
    private boolean modifyNeedRestart(DataStoreSettingInfo registryStoreSetting, DataStoreSettingInfo newStoreSetting) throws ServiceException {

        boolean bRestart = false;

        if (registryStoreSetting != null) {
            DataStoreCommonInfo oldDataStoreCommonInfo = registryStoreSetting.getDSCommSetting();
            DataStoreCommonInfo newDataStoreCommonInfo = newStoreSetting.getDSCommSetting();

            if (!oldDataStoreCommonInfo.getStorePath().equalsIgnoreCase(newDataStoreCommonInfo.getStorePath()) ||
                !oldDataStoreCommonInfo.getStoreSharedName().equalsIgnoreCase(newDataStoreCommonInfo.getStoreSharedName())) {
                bRestart = true;
            }
            else if (newStoreSetting.getEnableEncryption() > 0 &&
                     !newStoreSetting.getEncryptionPwd().equalsIgnoreCase(registryStoreSetting.getEncryptionPwd())) {
                bRestart = true;
            }

            if (RPSDataStoreUtil.hasCredentialChanged(registryStoreSetting, newStoreSetting)) {
                bRestart = true;
            }
            // check hash role mode & dedup setting
            else if (newStoreSetting != null &&
                     newStoreSetting.getEnableGDD() == 1 && registryStoreSetting.getEnableGDD() == 1) {

                // Checked only when credentials are unchanged and both the old and the new
                // settings have GDD equal to 1.
                if (registryStoreSetting.getGDDSetting().getHashRoleMode() != newStoreSetting.getGDDSetting().getHashRoleMode())
                    bRestart = true;
                else if ((   newStoreSetting.getDSCommSetting().getStorePath().equalsIgnoreCase(registryStoreSetting.getDSCommSetting().getStorePath())
                          && newStoreSetting.getGDDSetting().getIndexStorePath().equalsIgnoreCase(registryStoreSetting.getGDDSetting().getIndexStorePath()) 
                          && newStoreSetting.getGDDSetting().getDataStorePath().equalsIgnoreCase(registryStoreSetting.getGDDSetting().getDataStorePath())
                         )
                      && !(newStoreSetting.getGDDSetting().getHashStorePath().equalsIgnoreCase(registryStoreSetting.getGDDSetting().getHashStorePath()))) {
                    bRestart = true;
                }
            }
        }

        return bRestart;
    }

    /**
     * True only when both settings exist and the common store path differs, ignoring case; changes
     * to other paths never remove the catalog.
     */
    private boolean modifyNeedDeleteCatalogJS(DataStoreSettingInfo registryStoreSetting, DataStoreSettingInfo newStoreSetting) throws ServiceException {
        boolean bNeedDelete= false;

        if (registryStoreSetting != null && newStoreSetting != null) {
            DataStoreCommonInfo oldDataStoreCommonInfo = registryStoreSetting.getDSCommSetting();
            DataStoreCommonInfo newDataStoreCommonInfo = newStoreSetting.getDSCommSetting();

            if (!oldDataStoreCommonInfo.getStorePath().equalsIgnoreCase(newDataStoreCommonInfo.getStorePath())) {
                bNeedDelete = true;
            }
        }

        return bNeedDelete;
    }
    /**
     * Reports a failed operation on a data store to listeners and clears its in-progress entry.
     * SOAP and service exceptions supply the fault code and text after conversion. Any other
     * Throwable uses the given errorCode with its service error message. The state comes from a
     * fresh status lookup and falls back to UNKNOWN when the lookup fails or returns no status.
     */
    public void NotifyCPM(Throwable e, String errorCode, String dataStoreId) {
        logger.info("RPSDataStoreManager.NotifyCPM - Begin");
        String errorMsg = e.getMessage();
        EdgeServiceFaultBean exception = new EdgeServiceFaultBean();

        if (e instanceof SOAPFaultException || e instanceof ServiceException)
        {
            // Service exceptions are converted first, so both exception kinds yield their code and
            // message from the same SOAP fault.
            SOAPFaultException secx = RPSCommonUtil.processServerException(e);
            SOAPFaultException sex = secx;
            exception.setCode(sex.getFault().getFaultCode());
            exception.setMessage(sex.getFault().getFaultString());
            errorMsg = sex.getFault().getFaultString();
        }
        else
        {
            exception.setCode(errorCode);
            exception.setMessage(WebServiceErrorMessages.getServiceError(errorCode, null));
        }

        logger.error("Exception Info:" + errorMsg, e);
        DataStoreRunningState state= DataStoreRunningState.UNKNOWN;

        try
        {
            DataStoreStatusListElem[] dssLst= getInstance().getDataStoreStatusInternal(dataStoreId);
            if(dssLst!= null && dssLst.length> 0 && dssLst[0] != null && dssLst[0].getDataStoreStatus() != null)
            {
                long status = dssLst[0].getDataStoreStatus().getOverallStatus();
                state = DataStoreRunningState.parseInt((int) status);
            }
        }
        catch(Throwable e1)
        {
            logger.error("RPSDataStoreManager.NotifyCPM - getDataStoreStatus: Got exception: " + e1.getMessage(), e1);
        }
        reportDataStoreStatus(dataStoreId, state, exception);
        deleteEntryFromSerializedDataStoreFile(dataStoreId);
        logger.info("RPSDataStoreManager.NotifyCPM - End");
    }

    /**
     * Each call creates and starts a new thread on the monitor singleton and overwrites the
     * previously stored thread reference.
     */
    public void startDataStoreStatusMonitor() {
        logger.info("RPSDataStoreManager.startDataStoreStatusMonitor - Begin");
        thread = new Thread(RPSDataStoreStatusMonitor.getInstance());
        thread.start();
        logger.info("RPSDataStoreManager.startDataStoreStatusMonitor - End");
    }

    /**
     * Asks the monitor thread to exit by setting its static leave flag and interrupting it. The
     * method then polls isLeaved every 2 seconds, up to 15 times. It returns after the loop even
     * if the thread is still running; an interrupt of the waiting thread is printed and the
     * polling continues.
     */
    public void stopDataStoreStatusMonitor() {
        logger.info("RPSDataStoreManager.stopDataStoreStatusMonitor - Begin");

        // here set flag for exitting data store monitor thread in case
        // thread.interrupt doesn't work
        RPSDataStoreStatusMonitor.leave = true;
        if (thread != null) {
            thread.interrupt();
        }

        //At most wait for 30 seconds (15 loops * 2 seconds) to exit the thread
        int cnt = 0;
        for (cnt = 0; cnt < 15; cnt++) {
            if (RPSDataStoreStatusMonitor.isLeaved) {
                logger.info("RPSDataStoreManager.stopDataStoreStatusMonitor - find data store status monitor thread have exit");
                break;
            }
            else {
                try {
                    Thread.sleep(2000);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        logger.info("RPSDataStoreManager.stopDataStoreStatusMonitor - End");
    }

    /**
     * Shared body of the reportDataStoreStatus overloads. It logs the caller's stack and the event
     * fields at debug level. Before the event is sent, the fault message is rewritten in place
     * through processParameterMessage, the server UUID is attached, and the event goes to the
     * listener manager. Its return value is passed back, where 0 means success. Exceptions from
     * the send are logged and not rethrown.
     */
    private int reportDataStoreStatusInternal(DatastoreStatusChangeEventArg arg) {
        // The stack text is built on every call, whether or not debug logging is enabled.
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement st : sts) {
            sb.append(st.toString()+"\n");
        }
        logger.debug(sb.toString());

        String dataStoreUuid = arg.getDatastoreUuid();
        DataStoreRunningState state = arg.getState();
        long elapsedTimeInSec = arg.getElapsedTimeInSec();
        long estRemainTimeInSec = arg.getEstRemainTimeInSec();
        DataStoreStatus dataStoreStatus = arg.getDataStoreStatus();
        EdgeServiceFaultBean exception = arg.getFaultBean();
        logger.debug("RPSDataStoreManager.reportDataStoreStatus - Begin");
        logger.debug("dataStoreUuid:" + dataStoreUuid);
        logger.debug("state:" + state);

        // Elapsed and remaining times are logged only for STARTING reports.
        if (state.getValue() == DataStoreRunningState.STARTING.getValue()) {
            logger.debug("elapsedTimeInSec:" + elapsedTimeInSec);
            logger.debug("estRemainTimeInSec:" + estRemainTimeInSec);
        }

        if (dataStoreStatus != null) {
            logger.debug("dataStoreStatus is included");
            StringWriter writer = new StringWriter();
            // The status is marshalled to XML only to write it to the debug log.
            JAXB.marshal(dataStoreStatus, writer);
            logger.debug(writer.toString());
        }

        if (exception != null && exception.getCode() != null) {
            logger.debug("exception.code:" + exception.getCode());
            logger.debug("exception.message:" + exception.getMessage());
            // The caller's fault bean is modified directly, so the rewritten message is what
            // listeners receive.
            exception.setMessage(RPSDataStoreUtil.processParameterMessage(exception.getCode(), exception.getMessage()));
        }

        // A report whose UUID is "DataStoreManagementService", compared ignoring case, clears
        // every in-progress entry, because an empty id clears the whole map.
        if(dataStoreUuid.equalsIgnoreCase("DataStoreManagementService"))
            deleteEntryFromSerializedDataStoreFile("");

        int iRet = 0;
        try {
            String serverUuid = RPSConfiguration.getRPSNodeID();
            
            arg.setServerUuid(serverUuid);
            
            FlashEvent event = new FlashEvent(FlashEvent.Source.RPS, serverUuid);
            iRet = ListenerManager.getInstance().reportDatastoreStatus(arg, event);
            
            if(iRet == 0) {
                logger.debug("RPSDataStoreManager.reportDataStoreStatus - Success");
            }
            else {
                logger.debug("RPSDataStoreManager.reportDataStoreStatus - failed");
            }
        }
        catch (Throwable e1) {
            logger.error("RPSDataStoreManager.reportDataStoreStatus - Got exception: " + e1.getMessage(), e1);
        }
        return iRet;
    }

    /**
     * Full overload: carries progress times and a status snapshot, which is used for the in-place
     * modify report.
     */
    public int reportDataStoreStatus(String dataStoreUuid, DataStoreRunningState state, long elapsedTimeInSec, long estRemainTimeInSec, DataStoreStatus dataStoreStatus, EdgeServiceFaultBean exception) {
        DatastoreStatusChangeEventArg arg = 
                new DatastoreStatusChangeEventArg(dataStoreUuid, state, elapsedTimeInSec, estRemainTimeInSec, dataStoreStatus, exception);

        return reportDataStoreStatusInternal(arg);
    }

    /**
     * Overload with progress times but no status snapshot.
     */
    public int reportDataStoreStatus(String dataStoreUuid, DataStoreRunningState state, long elapsedTimeInSec, long estRemainTimeInSec, EdgeServiceFaultBean exception) {
        DatastoreStatusChangeEventArg arg = 
                new DatastoreStatusChangeEventArg(dataStoreUuid, state, elapsedTimeInSec, estRemainTimeInSec, exception);

        return reportDataStoreStatusInternal(arg);
    }

    /**
     * Overload carrying only state and fault, used after start failures and by NotifyCPM.
     */
    public int reportDataStoreStatus(String dataStoreUuid, DataStoreRunningState state, EdgeServiceFaultBean exception) {
        DatastoreStatusChangeEventArg arg = 
                new DatastoreStatusChangeEventArg(dataStoreUuid, state, exception);
        
        return reportDataStoreStatusInternal(arg);
    }

    /**
     * Validates the UUID, letting a ServiceException propagate unconverted, then returns the
     * monitor's overall health for the store.
     */
    public DataStoreHealthStatus getDataStoreHealthStatus(String storeUUID) throws ServiceException
    {
        RPSDataStoreValidator.getInstance().validateUUID(storeUUID);
        DataStoreHealthStatus dataStoreHealthStatus = RPSDataStoreStatusMonitor.getInstance().getOverallDataStoreHealthStatus(storeUUID);
        return dataStoreHealthStatus;
    }

    /**
     * Pass-through to the native facade for the minimum memory dedupe needs; failures are
     * converted through processServerException.
     */
    public long DataStoreGetDedupeRequiredMinMemSizeByte(String dataStoreId) {
        try
        {
            logger.info("RPSDataStoreManager.DataStoreGetDedupeRequiredMinMemSizeByte - Begin");
            long minMemsize = RPSCommonService.getInstance().getRPSNativeFacade().DataStoreGetDedupeRequiredMinMemSize(dataStoreId);
            logger.info("RPSDataStoreManager.DataStoreGetDedupeRequiredMinMemSizeByte - End Ret=" + minMemsize);
            return minMemsize;
        }
        catch (Throwable e) {
            logger.error("RPSDataStoreManager.DataStoreGetDedupeRequiredMinMemSizeByte() got exception:" + e.getMessage(), e);
            throw RPSCommonUtil.processServerException(e);
        }
    }

    /**
     * Refreshes path status for one store, or for every instance when the id is null or empty. In
     * the all-stores case, instances are listed with an empty filter and null entries are skipped.
     * Any failure stops the loop and is converted through processServerException.
     */
    public void DataStoreUpdateDSPathStatus(String dataStoreId) {

        try
        {
            logger.info("RPSDataStoreManager.DataStoreUpdateDSPathStatus - Begin");
            if (StringUtil.isEmptyOrNull(dataStoreId))
            {
                DataStoreSettingInfo[] infos = RPSCommonService.getInstance().getRPSNativeFacade().DataStoreGetInstance("");
                if (infos != null && infos.length > 0)
                {
                    for (int i = 0; i < infos.length; i++)
                    {
                        if(infos[i]!= null)
                            RPSCommonService.getInstance().getRPSNativeFacade().DataStoreUpdateDSPathStatus(infos[i].getDatastore_name());
                    }
                }
            }
            else
            {
                RPSCommonService.getInstance().getRPSNativeFacade().DataStoreUpdateDSPathStatus(dataStoreId);
            }

            logger.info("RPSDataStoreManager.DataStoreUpdateDSPathStatus - End");
            return;
        }
        catch (Throwable e) {
            logger.error("RPSDataStoreManager.DataStoreUpdateDSPathStatus() got exception:" + e.getMessage(), e);
            throw RPSCommonUtil.processServerException(e);
        }
    }

    public List<RPSD2DServerInfo> getHBBUProxyNodeByDataStore(String datastoreuuid)
    {
        // Returns the proxy servers whose policy uses the given data store
        RPSD2DServerInfo[] proxyArray = RPSCommonFunction.getInstance().GetRPSRole().getHBBUProxyNodeList();
        // A null proxy list from the role yields an empty list, never null.
        List<RPSD2DServerInfo> proxyList = new ArrayList<RPSD2DServerInfo>();
        if( proxyArray == null )
            return proxyList;

        for( RPSD2DServerInfo proxy : proxyArray )
        {
            // Proxies without a policy UUID are skipped; the others are matched through their
            // policy's data store, comparing UUIDs without regard to case.
            if( !StringUtil.isEmptyOrNull(proxy.GetPolicyUUID()) )
            {
                DataStoreSettingInfo dsInfo = RPSPolicyManager.getInstance().getDataStore4Policy(proxy.GetPolicyUUID());
                if( dsInfo != null && dsInfo.getDatastore_name().equalsIgnoreCase(datastoreuuid) )
                {
                    proxyList.add(proxy);
                }
            }
        }
        return proxyList;
    }
}
