/*
 * Checks data store settings before they are created, modified, imported or removed on this
 * recovery point server, and rejects bad input by throwing ServiceException with a specific
 * FlashServiceErrorCode. validateRPSDataStore is the entry point for settings: it checks the name
 * and ID, node count, options that may not change, and encryption, then sends deduplicating stores
 * to validateDedupSettingInfo and validateDataStoreDedupPath, while plain stores go straight to
 * validateFileStorePathAdvanced. Path checks run through getFileFolder and BrowserService, which
 * list or create folders, and through the native facade, which tests free space. For IMPORT the
 * previous setting is read from disk and stored in the old status element before the dedupe checks
 * read it back. Some checks also make changes: they create folders, remove catalog data for an
 * overwritten import, and delete policies on a forced removal.
 */
package com.ca.arcflash.rps.webservice.datastore;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.jni.RPSNativeFacade;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreStatus;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreCommonInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreOperationElement;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreRolePath;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.data.ds.DedupSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.HashRoleEnvInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.service.BrowserService;
import com.ca.arcflash.service.common.CommonUtils;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.browse.File;
import com.ca.arcflash.webservice.data.browse.FileFolderItem;
import com.ca.arcflash.webservice.data.browse.Folder;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Holds no per-instance fields; every limit and the native facade are static, so the instance from
 * getInstance carries no state of its own.
 */
public class RPSDataStoreValidator
{
    private static final Logger logger = Logger.getLogger(RPSDataStoreValidator.class);

    /**
     * Shortest accepted store path length. validateFileStorePathBasic rejects anything shorter,
     * and validteFileStorePathValidEx treats a path of exactly this length as a volume root when
     * deciding whether a failed folder creation is acceptable. It is public and not final, so
     * changing it alters both checks.
     */
    public static int VOLUME_LEN = 3;

    /**
     * Upper bound for the share name of a store whose common path does not start with two
     * backslashes. The value is passed as an argument of the error, while the log text repeats 80
     * literally, so the two must be kept in step.
     */
    private static int MAX_SHARE_NAME_LEN = 80;
    /**
     * Longest display name accepted by validateDisplayNameAndId; its log message spells out 128
     * separately.
     */
    private static int MAX_DISPLAY_NAME_LEN = 128;
    
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes. This is the free space that the root of a new or moved
     * path must offer in validteFileStorePathValidEx; the int widens to that method's long
     * parameter.
     */
    private static int MIN_FREE_SPACE_REQUIRED = 5 * 1024 * 1024; //5M.
    /**
     * Obtained once when the class is loaded, so RPSCommonService must be ready before this class
     * is first used. Within this class only verifyPathValidFreeSpace uses this field; the dedupe
     * size queries fetch the facade from RPSCommonService again.
     */
    protected static RPSNativeFacade facade = RPSCommonService.getInstance().getRPSNativeFacade();

    private static final RPSDataStoreValidator instance = new RPSDataStoreValidator ();

    public static RPSDataStoreValidator getInstance ()
    {
        return instance;
    }

    /**
     * Runs every setting check for CREATE, MODIFY and IMPORT in a fixed order and returns normally
     * only if all of them pass. For MODIFY, oldDataStoreStatusListElem must carry the current
     * setting. For IMPORT, importDataStoreParameter must be non-null, while
     * oldDataStoreStatusListElem may be null because one is made here. The import branch must run
     * before the comparison of options that may not change and before validateDedupSettingInfo,
     * since both read the old setting it loads from disk.
     */
    public void validateRPSDataStore (DataStoreSettingInfo rpsDataStore,
            DataStoreStatusListElem oldDataStoreStatusListElem,
            DataStoreOperation operation, ImportDataStoreParameter importDataStoreParameter) throws ServiceException
    {
        logger.debug("validateRPSDataStore - start");
        // For MODIFY the old setting comes from the caller, and for IMPORT it is filled in further
        // down from disk. For every other operation it stays null and is never read.
        DataStoreSettingInfo oldRpsDataStore = null;
        if (operation == DataStoreOperation.MODIFY)
        {
            oldRpsDataStore = oldDataStoreStatusListElem.getDataStoreSetting();
        }
        // Reading the old setting above does not touch rpsDataStore, so this null check is its
        // first use; the display name and ID check that follows needs it to be non-null.
        validateSettingNull(rpsDataStore, operation);
        validateDisplayNameAndId(rpsDataStore.getDisplayName(),
                rpsDataStore.getDatastore_name(), oldRpsDataStore, operation, importDataStoreParameter);

        // The accepted range is 1 to 10000 inclusive, so 0 and 10001 are both rejected.
        if ((rpsDataStore.getMaxNodeCount () <= 0) ||
                (rpsDataStore.getMaxNodeCount () > 10000) )
        {
            logger.error("RPSDataStoreValidator.validateRPSDataStore - The data store max agent node count must between 1 and 10000." );
            throw new ServiceException (
                    FlashServiceErrorCode.RPS_DATASTORE_MAX_NODE_COUNT_INVALID);
        }

        DataStoreCommonInfo dsCommonInfo = rpsDataStore.getDSCommSetting();
        if (dsCommonInfo == null)
        {
            logger.error("RPSDataStoreValidator.validateRPSDataStore - Null data store CommonSetting");
            throw new ServiceException (
                    FlashServiceErrorCode.RPS_DATASTORE_DSCOMMSETTING_NULL);
        }

        // Only the shape and length of the common path are checked here; access, emptiness and
        // free space are checked later by the branch for the store type.
        validateFileStorePathBasic(dsCommonInfo.getStorePath(), DataStoreRolePath.COMMONPATH);
        if (operation == DataStoreOperation.IMPORT)
        {
            // The stored setting is read using the new encryption password, and the result becomes
            // the reference that the imported store is compared against. The code below
            // dereferences it, so it relies on this call returning a setting or throwing.
            oldRpsDataStore = RPSDataStoreManager.getInstance().getDataStoreInfoFromDisk(dsCommonInfo.getStorePath(), dsCommonInfo.getUser(), dsCommonInfo.getPassword(), rpsDataStore.getEncryptionPwd());
            if(oldDataStoreStatusListElem == null)
            {
                oldDataStoreStatusListElem = new DataStoreStatusListElem();
            }
            // Storing the loaded setting in the status element is what lets
            // validateDedupSettingInfo read it later for IMPORT; without this step the dedupe
            // block-size and memory checks would have no old setting to read.
            oldDataStoreStatusListElem.setDataStoreSetting(oldRpsDataStore);
            // With forced ownership the host-name check is skipped entirely, so the import
            // proceeds even if another server is recorded as the owner.
            if(!importDataStoreParameter.isbForceTakeOwnership())
            {
                validateOwnership(oldRpsDataStore.getOwnershipHostName());
            }
        }

        DataStoreCommonInfo oldDSCommonInfo = null;
        // The dedupe flag, the encryption flag and compression (on or off and, when on, the
        // method) must match the existing store. Each flag counts as on when its value is greater
        // than zero, so the values 1 and 2 are treated the same.
        if (operation == DataStoreOperation.MODIFY
                || operation == DataStoreOperation.IMPORT)
        {
            //validate the older setting information should be not changed when alters the data store.
            boolean bNewDSType = (rpsDataStore.getEnableGDD() > 0);
            boolean bOldDSType = (oldRpsDataStore.getEnableGDD() > 0);
            if (bNewDSType != bOldDSType)
            {
                logger.error("RPSDataStoreValidator.validateRPSDataStore - The data store type cannot be changed.");
                throw new ServiceException(
                        FlashServiceErrorCode.RPS_DATASTORE_MODIFY_CHANGE_GDD);
            }

            boolean bNewEncrypt = (rpsDataStore.getEnableEncryption() > 0);
            boolean bOldEncrypt = (oldRpsDataStore.getEnableEncryption() > 0);
            if (bNewEncrypt != bOldEncrypt)
            {
                logger.error("RPSDataStoreValidator.validateRPSDataStore - The data store encryption setting cannot be changed.");
                throw new ServiceException(
                        FlashServiceErrorCode.RPS_DATASTORE_CHANGE_ENCRYPT_RESTRICT);
            }

            boolean bNewCompress = (rpsDataStore.getEnableCompression() > 0);
            boolean bOldCompress = (oldRpsDataStore.getEnableCompression() > 0);
            // Example: old and new are both compressed but use methods 1 and 9, which is rejected.
            // If both are uncompressed with different method values, the check passes, because the
            // method is compared only when both are on.
            if ((bNewCompress != bOldCompress)
                    || ((bNewCompress && bOldCompress) && (rpsDataStore.getCompressionMethod() != oldRpsDataStore.getCompressionMethod())))
            {
                logger.error("RPSDataStoreValidator.validateRPSDataStore - The data store compression setting cannot be changed.");
                throw new ServiceException(
                        FlashServiceErrorCode.RPS_DATASTORE_CHANGE_COMPRESS_RESTRICT);
            }
        }

        // Method values are checked only when compression is on; the accepted values are exactly 1
        // and 9.
        if (rpsDataStore.getEnableCompression() > 0)
        {
            if (rpsDataStore.getCompressionMethod() != 1
            && rpsDataStore.getCompressionMethod() != 9)
            {
                logger.error("RPSDataStoreValidator.validateRPSDataStore - Invalid Compression Method" );
                throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_COMPRESS_METHOD_INVALID);
            }
        }
        // Encryption needs a non-empty password and method 3. Neither the password nor the method
        // is looked at when encryption is off.
        if (rpsDataStore.getEnableEncryption() > 0)
        {
            if (rpsDataStore.getEncryptionPwd() == null || rpsDataStore.getEncryptionPwd().length() == 0)
            {
                logger.error("RPSDataStoreValidator.validateRPSDataStore - Null encryption password" );
                throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_ENCRYPT_PSW_NULL);
            }

            if (rpsDataStore.getEncryptionMethod() != 3)
            {
                logger.error("RPSDataStoreValidator.validateRPSDataStore - Invalid Encryption Method" );
                throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_ENCRYPT_METHOD_INVALID );
            }
        }

        // Only the presence of the dedupe setting is checked here; its contents are checked in
        // validateDedupSettingInfo.
        if (rpsDataStore.getEnableGDD() > 0)
        {
            if(rpsDataStore.getGDDSetting() == null)
            {
                logger.error("RPSDataStoreValidator.validateRPSDataStore - Null GDDsetting" );
                throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_GDD_SETTING_NULL);
            }
        }

        // For a store path that does not start with two backslashes, the share name is limited to
        // MAX_SHARE_NAME_LEN characters, so 80 passes and 81 fails. A UNC store path skips this
        // check. On this branch getStoreSharedName is dereferenced directly, so a share name must
        // be present.
        if (!dsCommonInfo.getStorePath().startsWith("\\\\"))
        {
            if (dsCommonInfo.getStoreSharedName().length() > MAX_SHARE_NAME_LEN)
            {
                String maxLen = String.valueOf(MAX_SHARE_NAME_LEN);
                String shareName = RPSDataStoreUtil.getDataStoreRolePath(DataStoreRolePath.SHARENAME);
                logger.error("RPSDataStoreValidator.validateRPSDataStore - share name exceed the maximum length 80" );
                throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_EXCEED_MAX_LENGTH, new Object[]{shareName, maxLen});
            }
        }

        // Dedupe stores validate all four of their paths inside validateDedupSettingInfo; plain
        // stores only need the common path checked here.
        if (rpsDataStore.getEnableGDD() > 0)
        {
            validateDedupSettingInfo(rpsDataStore,
                    oldDataStoreStatusListElem, operation);
        }
        else
        {
            if (operation == DataStoreOperation.MODIFY )
            {
                oldDSCommonInfo = oldRpsDataStore.getDSCommSetting();
            }
            
            // For MODIFY, the common path is checked again only when it differs from the old one
            // ignoring case, so keeping the path or changing only its letter case skips the access
            // and emptiness checks. CREATE and IMPORT always reach the check.
            if (operation != DataStoreOperation.MODIFY
                    || (!oldDSCommonInfo.getStorePath().equalsIgnoreCase(dsCommonInfo.getStorePath())))

            {
                validateFileStorePathAdvanced(dsCommonInfo.getStorePath(), dsCommonInfo.getStorePath(),
                        dsCommonInfo.getUser(), dsCommonInfo.getPassword(),
                        DataStoreRolePath.COMMONPATH, operation, null);
            }
        }
        logger.debug("validateRPSDataStore - end");
    }
    
    /**
     * Throws only when a non-empty recorded owner differs, ignoring case, from the local host
     * name; an empty or null owner is accepted. If the local host name cannot be resolved, the
     * exception is logged and the method returns without throwing, so the import continues.
     */
    private void validateOwnership(String ownershipHostName) throws ServiceException
    {
        try
        {
            if(!StringUtil.isEmptyOrNull(ownershipHostName) && 
                    (!ownershipHostName.equalsIgnoreCase(InetAddress.getLocalHost().getHostName())))
            {
                logger.error("RPSDataStoreValidator.validateOwnership - RPS server name:"+InetAddress.getLocalHost().getHostName()+
                        "is not match the ownership host name:"+ownershipHostName);
                throw new ServiceException (
                        FlashServiceErrorCode.RPS_DATASTORE_ERROR_OWNERSHIP_OTHERS, new Object[]{ownershipHostName});    
            }
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
            logger.error("RPSDataStoreValidator.validateOwnership() got exception:"+e.getMessage(),e);
        }       
    }

    /**
     * Rejects a null or empty store ID; any other text is accepted, with no check on its format.
     */
    public void validateUUID (String storeUUID) throws ServiceException
    {
        if (StringUtil.isEmptyOrNull(storeUUID))
        {
            logger.error("RPSDataStoreValidator.validateRPSDataStore - No data Store id" );
            throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_UUID_INVALID);
        }
    }
    
    /**
     * Only null is checked here, and the fields are checked by the later steps. IMPORT reports
     * FIRST_PARAMETER_INVALID in place of the general PARAMETER_INVALID code.
     */
    public void validateSettingNull(DataStoreSettingInfo rpsDataStore, DataStoreOperation operation) throws ServiceException
    {
        if (rpsDataStore == null)
        {
            logger.error("RPSDataStoreValidator.validateRPSDataStore - Null DataStore setting" );
            String erroCode = FlashServiceErrorCode.RPS_DATASTORE_PARAMETER_INVALID;
            if(operation == DataStoreOperation.IMPORT)
            {
                erroCode = FlashServiceErrorCode.RPS_DATASTORE_FIRST_PARAMETER_INVALID;
            }
            
            throw new ServiceException(erroCode);
        }
    }

    /**
     * Checks the ID and display name, then compares them against every store known to
     * RPSDataStoreManager. For IMPORT, a matching ID either fails or, with overwrite set, has its
     * catalog data removed, after which the method returns without checking the display name. For
     * MODIFY, an unchanged name returns early; otherwise any existing store with the same display
     * name, ignoring case, is a conflict. oldSetting is read only for MODIFY, and
     * importDataStoreParameter only for IMPORT with a matching ID.
     */
    private void validateDisplayNameAndId (String displayName, String dsID,
            DataStoreSettingInfo oldSetting, DataStoreOperation operation, ImportDataStoreParameter importDataStoreParameter) throws ServiceException
    {
        validateUUID(dsID);

        if (StringUtil.isEmptyOrNull(displayName))
        {
            logger.error("RPSDataStoreValidator.validateDisplayNameAndId - No Data Store display name" );
            throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_DISPLAY_NAME_INVALID);
        }

        // Length is counted in Java chars, so 128 is allowed and 129 is rejected.
        if (displayName.length() > MAX_DISPLAY_NAME_LEN)
        {
            logger.error("RPSDataStoreValidator.validateDisplayNameAndId - Data Store display name exceed the maximum length 128" );
            throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_DISPLAYNAME_EXCEED_MAX_LENGTH);
        }
        
        // The character rules live in RPSDataStoreUtil.isNameValid; the log message below only
        // describes them.
        boolean bValid = RPSDataStoreUtil.isNameValid(displayName);
        if(!bValid)
        {
            logger.error("RPSDataStoreValidator.validateDisplayNameAndId - Data Store display name contain invalid characters.  We only support letter, digital, space, underline, horizontal" );
            throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_DISPLAY_NAME_INVALID_CHAR);
        }
        
        // An empty filter is passed so that every store is returned. If the lookup throws, the
        // error is logged and treated as no stores existing, so the duplicate checks below are
        // skipped rather than failing.
        DataStoreSettingInfo[] dataStoreSettingInfos = null;
        try
        {
            dataStoreSettingInfos = RPSDataStoreManager.getInstance ().getDataStoreInstance("");
        }
        catch (Exception e)
        {
            logger.error("RPSDataStoreValidator.validateDisplayNameAndId - getDataStoreInstance got exception:"+e.getMessage()) ;
        }
        
        if (dataStoreSettingInfos == null
                || dataStoreSettingInfos.length == 0)
        {
            logger.info("RPSDataStoreValidator.validateDisplayNameAndId - didnot any data store now" );
            return;
        }

        // The ID match ignores case. Only the first match is acted on, because the method returns
        // inside the loop.
        if(operation == DataStoreOperation.IMPORT)
        {
            for (DataStoreSettingInfo dataStoreSettingInfo : dataStoreSettingInfos)
            {
                if (dataStoreSettingInfo != null 
                        && dataStoreSettingInfo.getDatastore_name() != null 
                        && dataStoreSettingInfo.getDatastore_name().equalsIgnoreCase(dsID))
                {
                    // Without the overwrite flag a duplicate ID fails. With it,
                    // RPSDataStoreUtil.removeCatalogJS is called for the existing ID before the
                    // import goes on, so this validation already changes state.
                    if(importDataStoreParameter.isbOverWrite() == false)
                    {
                        logger.error("RPSDataStoreValidator.validateDisplayNameAndId - There is already a data store with same ID on current server. Do you want to overwrite the existing one?" );
                        throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_ERROR_DUPLICATE_DS_ID );
                    }
                    else
                    {
                        try
                        {
                            // A failure here is logged as a warning and ignored, so validation
                            // continues even if the removal fails.
                            RPSDataStoreUtil.removeCatalogJS(dataStoreSettingInfo.getDatastore_name());
                        }
                        //Catch the Throwable instead Of the Exception because of we call the JNI level method
                        catch (Throwable scx)
                        {
                            logger.warn("RPSDataStoreValidator.removeCatalogJS - got exception:",scx);
                        }
                    }
                    logger.info("RPSDataStoreValidator.validateDisplayNameAndId - There is already a data store with same ID on current server" );
                    // Returning here also skips the display-name uniqueness check, so an
                    // overwriting import keeps whatever name it carries.
                    return;
                }
            }
        }
        
        // A rename that changes only letter case, for example Store1 to STORE1, returns here,
        // which also keeps the loop below from matching the store's own entry.
        if (operation == DataStoreOperation.MODIFY 
                && displayName.equalsIgnoreCase(oldSetting.getDisplayName()))
        {
            return;
        }
        
        // Reached for CREATE, for IMPORT with a new ID, and for MODIFY with a new name. Entries
        // that are null or have a null display name are skipped.
        for (DataStoreSettingInfo dataStoreSettingInfo : dataStoreSettingInfos)
        {
            if (dataStoreSettingInfo != null 
                    && dataStoreSettingInfo.getDisplayName() != null 
                    && dataStoreSettingInfo.getDisplayName().equalsIgnoreCase(displayName))
            {
                //found the data store with same name.
                logger.error("RPSDataStoreValidator.validateDisplayNameAndId - The Data Store name was already used by another Data Store. Specify another name." );
                throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_INSTANCE_ALREADY_EXISTS);
            }
        }

    }

    /**
     * Decides which folder holds the store's configuration. If the listing of path contains a file
     * named DataStore.conf, ignoring case, path itself is returned; otherwise a Common subfolder
     * of it is returned. For example D:\ds and D:\ds\ both become D:\ds\Common when the file is
     * missing. A null listing returns path unchanged, and exceptions from BrowserService reach the
     * caller unwrapped, because this method does not go through getFileFolder.
     */
    public String getValidDataStoreFolder (String path, String userName, String pwd) throws ServiceException
    {
        boolean bFound = false;
        String strRefinePath = path;
        FileFolderItem item = BrowserService.getInstance ().getFileFolder (path, userName, pwd);
        logger.info("RPSDataStoreValidator.getValidDataStoreFolder - data store path " + path);
        if (item != null)
        {
            File[] files = item.getFiles ();
            int fileCnt =files.length;
            logger.info("RPSDataStoreValidator.getValidDataStoreFolder - file count in path is:"+fileCnt);
            
            // Only file names are compared, so a folder named DataStore.conf does not count.
            for (int i = 0; i < fileCnt; i++)
            {
                //filter the expected files.
                if (files[i].getName ().equalsIgnoreCase ("DataStore.conf"))
                {
                    logger.info("RPSDataStoreValidator.getValidDataStoreFolder - There is DataStore.conf.");
                    bFound = true;
                    break;
                }
            }
            
            if (!bFound)
            {
                //check DataStore.conf under "common path\Common" directory.
                if(path.endsWith("\\"))
                    strRefinePath = path+"Common";
                else
                    strRefinePath = path+"\\Common";
                logger.info("RPSDataStoreValidator.getValidDataStoreFolder - no DataStore.conf, refine new path to:" + strRefinePath);
            }               
            return strRefinePath;
        }
        logger.info("RPSDataStoreValidator.getValidDataStoreFolder - data store path " + path + " is empty.");
        return strRefinePath;
    }

    /**
     * Lists path through BrowserService and turns failures into data store errors. It returns null
     * when the browse returns null, or when it throws a ServiceException whose code is
     * Browser_GetFolder_No_Content; callers treat null as an empty folder. Any other throwable
     * becomes CONNECT_SHARE_FOLDER_FAILED_EX with the original message for a path starting with
     * two backslashes, or STORE_PATH_INVALID for other paths, so callers see only these codes.
     */
    private FileFolderItem getFileFolder (String path, String userName, String pwd, DataStoreRolePath role) throws ServiceException
    {
        FileFolderItem item = null;
        try
        {
            item = BrowserService.getInstance ().getFileFolder (path, userName, pwd);
            if (null == item)
                return item;
        }
        catch(Throwable e)
        {
            String errMsg = e.getMessage();
            if(e instanceof ServiceException)
            {
                ServiceException se = (ServiceException)e;
                
                if(se.getErrorCode().equalsIgnoreCase(FlashServiceErrorCode.Browser_GetFolder_No_Content))
                {
                    logger.info("RPSDataStoreValidator.getFileFolder - Data store " + RPSDataStoreUtil.getDataStoreRolePath(role ) + " is empty." );
                    return item;
                }         
            }
            if (path.startsWith ("\\\\"))
            {
                logger.error("RPSDataStoreValidator.getFileFolder - Data store "+RPSDataStoreUtil.getDataStoreRolePath(role)+" connect share folder failed.");
                throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_CONNECT_SHARE_FOLDER_FAILED_EX, new Object[]{RPSDataStoreUtil.getDataStoreRolePath(role), errMsg});
            }
            else
            {
                logger.info("RPSDataStoreValidator.getFileFolder - The Data store " +
                        RPSDataStoreUtil.getDataStoreRolePath(role) + " is invalid.");
                throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_STORE_PATH_INVALID,
                        new Object[]{RPSDataStoreUtil.getDataStoreRolePath (role, path)});
            }
        }

        return item;
    }

    /**
     * Returns true when there is no listing, or when the listing has no subfolders and no files
     * other than one Cavoltrc.dat, compared ignoring case. Example: a folder holding only
     * Cavoltrc.dat is empty, while Cavoltrc.dat plus any other file, or any subfolder, is not.
     * Listing errors other than the no-content case come from getFileFolder and propagate.
     */
    private boolean validatePathEmpty (String path, String userName, String pwd, DataStoreRolePath role) throws ServiceException
    {
        boolean bEmpty = true;
        FileFolderItem item = getFileFolder (path, userName, pwd, role);
        if (item != null)
        {
            File[] files = item.getFiles ();
            int excludeCnt = 0;
            int fileCnt =files.length;
            // The loop stops at the first match, so excludeCnt is at most 1 and only one
            // Cavoltrc.dat is ever discounted.
            for (int i = 0; i < fileCnt; i++)
            {
                //filter the expected files.
                if (files[i].getName ().equalsIgnoreCase ("Cavoltrc.dat"))
                {
                    excludeCnt++;
                    break;
                }
            }            
            
            if(item.getFolders ().length <= 0 && fileCnt <= excludeCnt)
            {
                logger.info("RPSDataStoreValidator.validatePathEmpty - Data store "+RPSDataStoreUtil.getDataStoreRolePath(role)+" is empty1." );
            }
            else
            {
                bEmpty = false;
                logger.info("RPSDataStoreValidator.validatePathEmpty - Data store "+RPSDataStoreUtil.getDataStoreRolePath(role)+ path+" have "+item.getFiles().length+ " files and have "+item.getFolders().length+" folders");
                logger.info("RPSDataStoreValidator.validatePathEmpty - Data store "+RPSDataStoreUtil.getDataStoreRolePath(role)+" is non-empty." );
            }
        }
        else
        {
            logger.info("RPSDataStoreValidator.validatePathEmpty - Data store "+RPSDataStoreUtil.getDataStoreRolePath(role)+" is empty2." );
        }
        return bEmpty;
    }
    
    /**
     * Applies the emptiness rule of validatePathEmpty to the common path with the common
     * credentials, and in addition guards against null file and folder arrays.
     */
    private boolean validateDedupCommonPathEmpty(DataStoreCommonInfo dsCommonInfo, DedupSettingInfo dedupSettingInfo) throws ServiceException
    {
        logger.debug("validateDedupCommonPathEmpty - start");
        boolean bEmpty = true;
        String commonPah = dsCommonInfo.getStorePath();
        FileFolderItem item = getFileFolder (commonPah, dsCommonInfo.getUser(), dsCommonInfo.getPassword(), DataStoreRolePath.COMMONPATH);
        // A listing with no files and no folders skips the counting and stays empty.
        if(null != item && ((item.getFiles().length > 0) || (item.getFolders().length > 0)))
        {
            File[] files = item.getFiles();
            Folder[] folders = item.getFolders();
            if (files != null)
            {
                int fileCnt =files.length;
                int excludeCnt=0;
                for (int i = 0; i < fileCnt; i++)
                {
                    //filter the expected files.
                    if (files[i].getName ().equalsIgnoreCase ("Cavoltrc.dat"))
                    {
                        excludeCnt++;
                        break;
                    }
                }
                // Example: the files Cavoltrc.dat and a.txt give fileCnt 2 and excludeCnt 1, so
                // the path is not empty.
                if (fileCnt > excludeCnt)
                {
                    bEmpty = false;                           
                }
            }
            if(folders != null && folders.length > 0)
            {
                bEmpty = false;
            }
        }
        
        if (bEmpty)
        {
            logger.info("RPSDataStoreValidator.validateDedupCommonPathEmpty - Data store " + RPSDataStoreUtil.getDataStoreRolePath(DataStoreRolePath.COMMONPATH) + " is empty.");
        }
        else
        {
        	if(null != item){
        		logger.info("RPSDataStoreValidator.validateDedupCommonPathEmpty - Data store Common Path:"+commonPah+" have "+item.getFiles().length+ " files and have "+item.getFolders().length+" folders");
        	}
            logger.info("RPSDataStoreValidator.validateDedupCommonPathEmpty - Data store " +
                    RPSDataStoreUtil.getDataStoreRolePath(DataStoreRolePath.COMMONPATH) + " is non-empty.");
        }
        logger.debug("validateDedupCommonPathEmpty - end");
        return bEmpty;
    }

    /**
     * Validates the four dedupe paths: common, index, hash and data. For MODIFY with no path
     * changed nothing is checked, and if only the hash path moved, just the new hash path is
     * checked against a size from the native facade. Otherwise the common path is checked, the
     * other three pass the basic check, no two of the four may nest, and data, hash and index must
     * each be reachable and, except for IMPORT, empty.
     */
    protected void validateDataStoreDedupPath(DataStoreCommonInfo dsCommonInfo,
            DedupSettingInfo dedupSettingInfo, DataStoreSettingInfo oldSettingInfo,
            DataStoreStatus currentDataStoreStatus, DataStoreOperation operation) throws ServiceException
    {        
        logger.debug("validateDataStoreDedupPath - start");
        String dataStoreDirectoryStr = dsCommonInfo.getStorePath();
        String indexDirectoryStr = dedupSettingInfo.getIndexStorePath();
        String hashDirecotryStr = dedupSettingInfo.getHashStorePath();
        String dataDirectoryStr = dedupSettingInfo.getDataStorePath();
        boolean bNeedValidate = true;
        boolean bOnlyHashPathChanged = false;
        // Records for each role whether the folder checked below was empty;
        // validateFileStorePathAdvanced adds to the same map.
        HashMap<DataStoreRolePath, Boolean> dsPathStateMap = new HashMap<DataStoreRolePath, Boolean> ();

        if (operation == DataStoreOperation.MODIFY)
        {
            String oldDataStoreDirectoryStr = oldSettingInfo.getDSCommSetting().getStorePath();
            String oldIndexDirectoryStr = oldSettingInfo.getGDDSetting().getIndexStorePath();
            String oldHashDirecotryStr = oldSettingInfo.getGDDSetting().getHashStorePath();
            String oldDataDirectoryStr = oldSettingInfo.getGDDSetting().getDataStorePath();

            // isSameDirectory decides equality. The hash path is compared only after the other
            // three match, so a change to the hash path alone can be told apart; if the common,
            // index or data path changed, every path is validated as for a new store.
            if (RPSDataStoreUtil.isSameDirectory(dataStoreDirectoryStr, oldDataStoreDirectoryStr)
                    && RPSDataStoreUtil.isSameDirectory(indexDirectoryStr, oldIndexDirectoryStr)
                    && RPSDataStoreUtil.isSameDirectory(dataDirectoryStr, oldDataDirectoryStr))
            {
                if (RPSDataStoreUtil.isSameDirectory(hashDirecotryStr, oldHashDirecotryStr))
                {
                    bNeedValidate = false;
                    logger.info("validateDataStoreDedupPath - All the four path didn't been modified");
                }
                else
                {
                    bOnlyHashPathChanged = true;
                }
            }
        }

        if (bNeedValidate)
        {
            if (bOnlyHashPathChanged)
            {
                //set the real time hash path min need size
                long hashPathSizeRequired = RPSCommonService.getInstance().getRPSNativeFacade().DataStoreGetDedupeRequiredMinMemSize(oldSettingInfo.getDatastore_name ());
                validteFileStorePathValidEx(hashDirecotryStr,
                        dedupSettingInfo.getHashStoreUser(),
                        dedupSettingInfo.getHashStorePassword(),
                        DataStoreRolePath.HASHPATH, hashPathSizeRequired);

                // A moved hash path must be empty. This branch runs only for MODIFY, so the
                // modify-specific error code is used.
                boolean bEmpty = validatePathEmpty (hashDirecotryStr,
                        dedupSettingInfo.getHashStoreUser(),
                        dedupSettingInfo.getHashStorePassword(),
                        DataStoreRolePath.HASHPATH);
                if (!bEmpty)
                {
                    logger.error("RPSDataStoreValidator.validateDataStoreDedupPath - Data store " + RPSDataStoreUtil.getDataStoreRolePath(DataStoreRolePath.HASHPATH) + " is not empty.");
                    throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_ERROR_MODIFY_PATH_ISNOT_EMPTY);
                }
            }
            else
            {
                // IMPORT only needs the common path to be listable, since the setting was read
                // from it. CREATE and MODIFY require free space on its root and an empty folder.
                if(operation == DataStoreOperation.IMPORT)
                {
                    validteFileStorePathValid (dataStoreDirectoryStr,
                            dsCommonInfo.getUser(),
                            dsCommonInfo.getPassword(),
                            DataStoreRolePath.COMMONPATH);           
                }
                else
                {
                    validteFileStorePathValidEx (dataStoreDirectoryStr,
                            dsCommonInfo.getUser(),
                            dsCommonInfo.getPassword(),
                            DataStoreRolePath.COMMONPATH,  MIN_FREE_SPACE_REQUIRED);
                    
                    boolean bEmpty = validateDedupCommonPathEmpty (dsCommonInfo, dedupSettingInfo);
                    // The result is stored even when the check passes. A non-empty result throws
                    // right after, with a different code for MODIFY than for CREATE.
                    dsPathStateMap.put(DataStoreRolePath.COMMONPATH, bEmpty);
                    if (!bEmpty)
                    {
                        logger.error("RPSDataStoreValidator.validateDataStoreDedupPath - Data store " + RPSDataStoreUtil.getDataStoreRolePath(DataStoreRolePath.COMMONPATH) + " is not empty.");
                        if (operation == DataStoreOperation.MODIFY)
                        {
                            throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_ERROR_MODIFY_PATH_ISNOT_EMPTY);
                        }
                        else
                        {
                            throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_PATH_IS_NOT_EMPTY,
                                    new Object[]{RPSDataStoreUtil.getDataStoreRolePath(DataStoreRolePath.COMMONPATH)});
                        }
                    }   
                }         
            }

            // In the hash-only case, validateFileStorePathAdvanced repeats the free-space check
            // with the fixed 5,242,880 bytes and then the emptiness check on the hash path.
            if (bOnlyHashPathChanged)
            {
                validateFileStorePathBasic(hashDirecotryStr, DataStoreRolePath.HASHPATH);
                validateFileStorePathAdvanced(dataStoreDirectoryStr, hashDirecotryStr,
                        dedupSettingInfo.getHashStoreUser(),
                        dedupSettingInfo.getHashStorePassword(),
                        DataStoreRolePath.HASHPATH, operation, dsPathStateMap);
            }
            else
            {
            	validateFileStorePathBasic(dataDirectoryStr, DataStoreRolePath.DATAPATH);
            	validateFileStorePathBasic(hashDirecotryStr, DataStoreRolePath.HASHPATH);
                validateFileStorePathBasic(indexDirectoryStr, DataStoreRolePath.INDEXPATH);

                // All six pairs of the four paths are tested, so equal paths, or any path inside
                // another, fail; see isDirectoryHaveRelation for the prefix rule.
                if (isDirectoryHaveRelation(dataStoreDirectoryStr, indexDirectoryStr)
                        || isDirectoryHaveRelation(dataStoreDirectoryStr, hashDirecotryStr)
                        || isDirectoryHaveRelation(dataStoreDirectoryStr, dataDirectoryStr)
                        || isDirectoryHaveRelation(indexDirectoryStr, hashDirecotryStr)
                        || isDirectoryHaveRelation(indexDirectoryStr, dataDirectoryStr)
                        || isDirectoryHaveRelation(hashDirecotryStr, dataDirectoryStr))
                {
                    logger.error("RPSDataStoreValidator.validateDataStoreDedupPath - The four path of dedupe data store cannot have include relationship." );
                    throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_PATH_HAVA_REALTION);
                }

                // The order is data, hash, index. The first failing path throws, and the later
                // ones are not checked.
                validateFileStorePathAdvanced(dataStoreDirectoryStr, dataDirectoryStr,
                        dedupSettingInfo.getDataStoreUser(),
                        dedupSettingInfo.getDataStorePassword(),
                        DataStoreRolePath.DATAPATH, operation, dsPathStateMap);
                validateFileStorePathAdvanced(dataStoreDirectoryStr, hashDirecotryStr,
                        dedupSettingInfo.getHashStoreUser(),
                        dedupSettingInfo.getHashStorePassword(),
                        DataStoreRolePath.HASHPATH, operation, dsPathStateMap);
                validateFileStorePathAdvanced(dataStoreDirectoryStr, indexDirectoryStr,
                        dedupSettingInfo.getIndexStoreUser(),
                        dedupSettingInfo.getIndexStorePassword(),
                        DataStoreRolePath.INDEXPATH, operation, dsPathStateMap);
            }
        }
        logger.debug("validateDataStoreDedupPath - end");
    }

    /**
     * Checks the dedupe-specific settings after the general checks in validateRPSDataStore. For
     * MODIFY the old setting and status come from oldDataStoreStatusListElem; for IMPORT only the
     * setting does, which validateRPSDataStore placed there after reading it from disk. Block size
     * must match the old one on MODIFY and IMPORT, or be 4, 8, 16 or 32 on CREATE. Hash role mode
     * must be 1 or 2, the paths go to validateDataStoreDedupPath, and the memory size must lie
     * between a computed minimum and the physical memory. A null dedupe setting skips all of this.
     */
    protected void validateDedupSettingInfo(DataStoreSettingInfo newSettingInfo,
            DataStoreStatusListElem oldDataStoreStatusListElem,
            DataStoreOperation operation) throws ServiceException
    {
        logger.debug("validateDedupSettingInfo - start");
        DataStoreCommonInfo dsCommonInfo = newSettingInfo.getDSCommSetting();
        DedupSettingInfo dedupSettingInfo = newSettingInfo.getGDDSetting();
        DataStoreSettingInfo oldSettingInfo = null;
        DataStoreStatus oldDataStoreStatus = null;
        if (operation == DataStoreOperation.MODIFY)
        {
            oldSettingInfo = oldDataStoreStatusListElem.getDataStoreSetting();
            oldDataStoreStatus = oldDataStoreStatusListElem.getDataStoreStatus();
        }
        else if(operation == DataStoreOperation.IMPORT)
        {
            oldSettingInfo = oldDataStoreStatusListElem.getDataStoreSetting();
        }
        
        if (dedupSettingInfo != null)
        {
            if (operation == DataStoreOperation.MODIFY 
                    || operation == DataStoreOperation.IMPORT)
            {
                //compare the old and new setting should be same.
                if ( dedupSettingInfo.getBlockSize() != oldSettingInfo.getGDDSetting().getBlockSize())
                {
                    logger.error("RPSDataStoreValidator.validateDedupSettingInfo - Block size cannot be changed." );
                    throw new ServiceException(
                            FlashServiceErrorCode.RPS_DATASTORE_CHANGE_BLOCK_SIZE_RESTRICT);
                }
            }
            else
            {
                // The new block size is range-checked only on CREATE. On MODIFY and IMPORT it only
                // has to equal the old value.
                if ((dedupSettingInfo.getBlockSize() != 4)
                        && (dedupSettingInfo.getBlockSize() != 8)
                        && (dedupSettingInfo.getBlockSize() != 16)
                        && (dedupSettingInfo.getBlockSize() != 32))
                {
                    logger.error("RPSDataStoreValidator.validateDedupSettingInfo - Invalid block size." );
                    throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_INVALID_BLOCK_SIZE);
                }
            }

            // Checked for every operation. Mode 2 also lowers the memory minimum on MODIFY below.
            if (dedupSettingInfo.getHashRoleMode() != 1
                    && dedupSettingInfo.getHashRoleMode() != 2)
            {
                logger.error("RPSDataStoreValidator.validateDedupSettingInfo - Invalid Hash Role Mode." );
                throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_INVALID_HASH_PARAM);
            }

            validateDataStoreDedupPath(dsCommonInfo, dedupSettingInfo, oldSettingInfo, oldDataStoreStatus, operation);

            //validate the memory size against the physical memory of the hash role environment.
            HashRoleEnvInfo hashRoleEnvInfo = RPSDataStoreManager.getInstance ().getHashRoleEnvInfo ();
            int memSize = dedupSettingInfo.getMemorySize();
            int physMemory = (int)RPSDataStoreUtil.b2m(hashRoleEnvInfo.getPhysMemory ().longValue ());
            // CREATE, and MODIFY when isAllPathChanged reports that every path moved, keep this
            // fixed minimum of 1024.
            int minMemSize =  1024;

            // When MODIFY keeps some paths, the minimum comes from the native facade for the
            // existing store, converted with b2m.
            if (operation == DataStoreOperation.MODIFY
                    && !RPSDataStoreUtil.isAllPathChanged(oldSettingInfo, newSettingInfo))
            {
                //get the MIN mem size.
                minMemSize = (int)RPSDataStoreUtil.b2m(RPSCommonService.getInstance().getRPSNativeFacade().DataStoreGetDedupeRequiredMinMemSize(oldSettingInfo.getDatastore_name()));

                //refine min size
                if(newSettingInfo.getEnableGDD() > 0 && 
                        newSettingInfo.getGDDSetting().getHashRoleMode() == 2)
                {
                    // For hash role mode 2 the minimum is reduced using integer division: a
                    // converted value of 4400 gives 4400/22 + 128 = 328, which can be below the
                    // 1024 used by the other branches.
                    minMemSize = minMemSize/22 + 128;
                }          
            }
            else if(operation == DataStoreOperation.IMPORT)
            {
                // IMPORT takes the minimum recorded in the setting read from disk and raises it to
                // at least 1024; for example, a recorded value that converts to 512 becomes 1024.
                minMemSize = (int)RPSDataStoreUtil.b2m(oldSettingInfo.getGDDSetting().getMemMinRequireSize());
                logger.info("RPSDataStoreValidator.validateDedupSettingInfo - ImportDS requiredMinMem from backend:" + minMemSize + ", actualmemsize:" + memSize);
                if (minMemSize < 1024) {
                    minMemSize = 1024;
                    logger.info("RPSDataStoreValidator.validateDedupSettingInfo - ImportDS refined requiredMinMem:" + minMemSize);
                }
            }

            // Both bounds are inclusive. With a minimum of 1024 and physical memory of 8192,
            // values from 1024 to 8192 pass, while 1023 and 8193 fail. The error carries the
            // minimum as text for its message.
            if(memSize < minMemSize || memSize > physMemory)
            {
                logger.error("RPSDataStoreValidator.validateDedupSettingInfo - Invalid memory size. current memory size:"+ memSize + 
                        " minMemsize:"+minMemSize + " physMemory:"+physMemory);
                throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_GDD_MEMORY_SIZE_INVALID,
                        new Object[]{String.valueOf(minMemSize)});
            }

        }
        logger.debug("validateDedupSettingInfo - end");
        
    }

    /**
     * Checks only that path can be listed through getFileFolder, so an empty or no-content folder
     * passes and an unreachable one throws the wrapped error. No folder is created and free space
     * is not checked. Within this class it is called only for IMPORT.
     */
    public void validteFileStorePathValid (String path, String userName,
            String pwd, DataStoreRolePath role) throws ServiceException
    {
        try
        {
            //if failed with exception, will catch this exception
            getFileFolder (path, userName, pwd, role);
        }
        catch(Throwable e)
        {
            logger.error("RPSDataStoreValidator.validteLocalPathValid - getFileFolder got exception:",e);
            // Rethrows the same exception after logging. getFileFolder declares only
            // ServiceException, so Java's precise rethrow lets this method declare only
            // ServiceException as well.
            throw e;
        }
    }

    /**
     * Prepares a path for a new or moved store. The root of the path, from
     * CommonUtils.getRootPath, must be listable; then the full path is created if needed, and the
     * root must have at least minFreeSpaceRequired bytes free. If the path is its own root, the
     * method returns after the listing check, so nothing is created and free space is not checked.
     */
    private void validteFileStorePathValidEx (String path, String userName,
            String pwd, DataStoreRolePath role, long minFreeSpaceRequired) throws ServiceException
    {
        String rootPath = CommonUtils.getRootPath(path);

        try
        {
            //if failed with exception, will catch this exception
            getFileFolder (rootPath, userName, pwd, role);
        }
        catch(Throwable e)
        {
            logger.error("RPSDataStoreValidator.validteLocalPathValidEx - getFileFolder got exception:",e);
            throw e;
        }

        // The comparison ignores case, so a path that differs from its root only in letter case
        // counts as the root.
        boolean bRoot = path.equalsIgnoreCase (rootPath);
        if (bRoot)
        {
            logger.info("RPSDataStoreValidator.validteLocalPathValidEx - The path "+path+" is root directory");
            return;
        }
        
        // create the target directory; an already existing folder is accepted,
        // as is a volume root that is ready
        try
        {
            BrowserService.getInstance ().createAllDirs(path, userName, pwd);
        }
        catch(Throwable e)
        {
            ServiceException se = null;
            if(e instanceof ServiceException)
            {
               se = (ServiceException)e;           
            }
            String alreadyExist = FlashServiceErrorCode.Browser_CreateFolderFailed_AlreadyExist;
            String devideNotReady = FlashServiceErrorCode.Browser_CreateFolderFailed_DevideNotReady;
            // && binds tighter than ||, so this throws when the failure is not a ServiceException,
            // or when its code is not AlreadyExist and either the path length differs from
            // VOLUME_LEN or the code is DevideNotReady. Example: AlreadyExist on any path is
            // accepted. Any other ServiceException code on a path of VOLUME_LEN characters is
            // accepted unless it is DevideNotReady, and the same code on a longer path throws.
            if(se == null || (0 != se.getErrorCode().compareToIgnoreCase(alreadyExist))
                    && (path.length() != VOLUME_LEN || 0 == se.getErrorCode().compareToIgnoreCase(devideNotReady)) )
            {
                logger.error("RPSDataStoreValidator.validteLocalPathValidEx - Invalid data store "+RPSDataStoreUtil.getDataStoreRolePath (role));
                throw new ServiceException(
                        FlashServiceErrorCode.RPS_DATASTORE_STORE_PATH_INVALID,
                        new Object[]{RPSDataStoreUtil.getDataStoreRolePath (role, path)});
            }
            else
            {
                logger.info("RPSDataStoreValidator.validteLocalPathValidEx - data store "+RPSDataStoreUtil.getDataStoreRolePath (role) + " have exist");
            }
        }
        // Free space is measured on the root path, not on the created folder.
        verifyPathValidFreeSpace(rootPath, userName, pwd, role,minFreeSpaceRequired);
    }

    /**
     * Checks only the shape of path, without touching the file system. Null, empty and paths
     * shorter than VOLUME_LEN fail; the minimum length is tested before trimming. Longer paths are
     * then trimmed and checked against a length limit and three backslash patterns. Trimming
     * changes only this local copy, so callers keep their value. Example: \\host fails,
     * \\host\share passes, and D:\a\\b fails because of the doubled backslash after the start.
     */
    public void validateFileStorePathBasic (String path, DataStoreRolePath role)  throws ServiceException
    {
        logger.debug("RPSDataStoreValidator::basicFileStorePath - start");

        if (!StringUtil.isEmptyOrNull (path)
                && path.length () >= VOLUME_LEN)
        {
            path = path.trim ();
            // The allowed length is the platform limit from RPSCommonUtil minus 104 (64 + 38 + 1 +
            // 1). For instance, a limit of 260 would allow 156 characters, and 157 would throw
            // through generatePathExeedLimitException.
            long pathMaxLength = RPSCommonUtil.getPathMaxLength ();
            long maxLenth = pathMaxLength - 64L - 38L - 1 - 1;
            if (path.length () > maxLenth)
            {
                //the new path length is out of range.
                generatePathExeedLimitException (role, maxLenth);
            }

            // reject a double backslash after the start, a path starting with three backslashes,
            // and a UNC path without a further backslash after the host name

            boolean valid = true;
            // Positions are counted on the trimmed path. A UNC path only needs one backslash at
            // index 2 or later, so \\host\ passes this test as well.
            if (path.indexOf ("\\\\", 2) != -1
                    || path.indexOf ("\\\\\\", 0) == 0
                    || (path.indexOf ("\\\\") == 0 && path.indexOf ("\\", 2) == -1))
            {
                valid = false;
            }

            if (!valid)
            {
                throw new ServiceException(
                        FlashServiceErrorCode.RPS_DATASTORE_STORE_PATH_INVALID,
                        new Object[]{RPSDataStoreUtil.getDataStoreRolePath (role)});
            }
        }
        else
        {
            logger.error("RPSDataStoreValidator.validateFileStorePath - Invalid data store "+RPSDataStoreUtil.getDataStoreRolePath (role));
            throw new ServiceException(
                    FlashServiceErrorCode.RPS_DATASTORE_STORE_PATH_INVALID,
                    new Object[]{RPSDataStoreUtil.getDataStoreRolePath (role, path)});
        }
        logger.debug("RPSDataStoreValidator::basicFileStorePath - end");
    }

    /**
     * Checks one store folder before use. For IMPORT it only has to be listable. For other
     * operations its root must have 5,242,880 bytes free, the folder is created if missing, and it
     * must be empty; the result is recorded under role in dsPathStatemap when a map is given.
     */
    public void validateFileStorePathAdvanced (String commonPath, String path,
            String username, String password, DataStoreRolePath role, DataStoreOperation operation, 
            HashMap<DataStoreRolePath, Boolean> dsPathStatemap) throws ServiceException
    {
        logger.debug("RPSDataStoreValidator::validateFileStorePathAdvanced - start");
        boolean bEmpty = true;

        // Null credentials become empty strings before any browse or native call, so those calls
        // never receive null for them.
        if (username == null)
        {
            username = "";
        }

        if (password == null)
        {
            password = "";
        }

        logger.debug("path"+path);
        logger.debug("username"+username);
        if(operation == DataStoreOperation.IMPORT)
        {
            validteFileStorePathValid(path, username, password , role);
        }
        else
        {
            validteFileStorePathValidEx (path, username, password , role, MIN_FREE_SPACE_REQUIRED);
            bEmpty = validatePathEmpty (path, username, password, role);   
            // The map is optional; the plain-store branch of validateRPSDataStore passes null.
            if(dsPathStatemap != null)
            {
                dsPathStatemap.put(role, bEmpty);
            }
            if (!bEmpty)
            {
                logger.error("RPSDataStoreValidator.validateFileStorePathAdvanced - Data store " + RPSDataStoreUtil.getDataStoreRolePath(role) + " is not empty.");
                // MODIFY gets a code without a role argument; CREATE gets one that names the role.
                if (operation == DataStoreOperation.MODIFY)
                {
                    throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_ERROR_MODIFY_PATH_ISNOT_EMPTY);
                }
                else
                {
                    throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_PATH_IS_NOT_EMPTY,
                            new Object[]{RPSDataStoreUtil.getDataStoreRolePath (role)});
                }
            }   
        }
        logger.debug("RPSDataStoreValidator::validateFileStorePathAdvanced - end");
    }

    /**
     * Always throws. The error code and its two message arguments, the role name and the allowed
     * length, are built in this one protected method, which subclasses can override.
     */
    protected void generatePathExeedLimitException (DataStoreRolePath role, long pathMaxWithoutHostName) throws ServiceException
    {
        throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_EXCEED_MAX_LENGTH,
                new Object[]{RPSDataStoreUtil.getDataStoreRolePath (role), Long.valueOf (pathMaxWithoutHostName)});
    }

    /**
     * Reports whether either directory equals or contains the other. A trailing backslash is first
     * added to both, so D:\ds and D:\ds2 are unrelated while D:\ds and D:\ds\hash are related. The
     * comparison is case-sensitive, and neither argument may be null.
     */
    private boolean isDirectoryHaveRelation(String sourceDirectory, String targetDirectory)
    {
        boolean result = false;
        String sDir = sourceDirectory;
        String tDir = targetDirectory;

        if(!sDir.endsWith("\\"))
        {
            sDir += "\\";
        }
        
        if(!tDir.endsWith("\\"))
        {
            tDir += "\\";
        }
        
        // Equal paths match as well, since each string then starts with the other.
        if(sDir.startsWith(tDir) || tDir.startsWith(sDir))
        {
            result = true;
        }
        return result;
    }

    /**
     * Checks only that the element exists and carries a non-empty store UUID; whether such a store
     * exists is not checked here.
     */
    public void validateDataStoreOperationElement (DataStoreOperationElement rpsDataStoreOperElem) throws ServiceException
    {
        logger.debug("validateDataStoreOperationElement - start");
        if(rpsDataStoreOperElem == null)
        {
            logger.error("RPSDataStoreValidator.validateDataStoreOperationElement - Null Data Store Operation Element" );
            throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_PARAMETER_INVALID);
        }

        if (StringUtil.isEmptyOrNull (rpsDataStoreOperElem.getDataStoreUUID ()))
        {
            logger.error("RPSDataStoreValidator.validateDataStoreOperationElement - Null Data Store UUID" );
            throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_UUID_INVALID);
        }

        logger.debug("validateDataStoreOperationElement - end");
    }

    /**
     * Allows removal of a store unless policies still reference it. With the force flag set, every
     * referencing policy is deleted through RPSPolicyManager before returning, so calling this
     * method has effects beyond checking.
     */
    public void validateRemoveDataStoreInstance(DataStoreOperationElement rpsDataStoreOperElem)
            throws ServiceException
    {
        logger.debug("validateRemoveDataStoreInstance - start");
        validateDataStoreOperationElement(rpsDataStoreOperElem);

        RPSPolicy[] rpsPolicy = RPSPolicyManager.getInstance ().getPolicyListByDataStore (rpsDataStoreOperElem.getDataStoreUUID ());
        if (rpsPolicy != null && rpsPolicy.length != 0)
        {
            if (rpsDataStoreOperElem.isbForce() == false)
            {
                logger.error("RPSDataStoreValidator.validateRemoveDataStoreInstance - Data Store (" + rpsDataStoreOperElem.getDataStoreUUID() + ") Is Referenced by policy" );
                throw new ServiceException (
                        FlashServiceErrorCode.RPS_DATASTORE_REFERENCED_BY_POLICY);
            }
            else
            {
                // The policy IDs are collected so that all referencing policies are deleted in one
                // call.
                List<String> policyIdList = new ArrayList<String>();
                for (int i = 0; i < rpsPolicy.length; i++)
                {                   
                    policyIdList.add(rpsPolicy[i].getId());                    
                }
                RPSPolicyManager.getInstance().deleteRPSPolicies(policyIdList);
            }
        }
        else
        {
            logger.info("Data store (" +
                        rpsDataStoreOperElem.getDataStoreUUID () + ") didn't have any policy related...");
        }
        logger.debug("validateRemoveDataStoreInstance - end");
    }
    
    /*
     * Checks that the given path has at least minFreeSpaceRequired bytes free
     * and throws a role specific error otherwise.
     */
    private void verifyPathValidFreeSpace(String path, String userName, String pwd, DataStoreRolePath role, long minFreeSpaceRequired)throws ServiceException
    {
        logger.debug("DataStoreVerifyPathValidFreeSpace. path: " +path + " role: "+role.name());
        // A null or empty path returns without a check, so no space is required for it.
        if(StringUtil.isEmptyOrNull(path))
            return;
        boolean result =facade.DataStoreVerifyPathValidFreeSpace(path, userName, pwd, minFreeSpaceRequired);
        logger.debug("DataStoreVerifyPathValidFreeSpace return: " +result);
        if (!result)
        {
            // Each dedupe role gets its own error code; COMMONPATH and any other role share the
            // destination code.
            switch (role)
            {
            case COMMONPATH:
                throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_DEST_NO_ENOUGH_SPACE);
            case DATAPATH:
                throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_DATA_PATH_NO_ENOUGH_SPACE);
            case HASHPATH:
                throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_HASH_PATH_NO_ENOUGH_SPACE);
            case INDEXPATH:
                throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_INDEX_PATH_NO_ENOUGH_SPACE);
            default:
                throw new ServiceException(FlashServiceErrorCode.RPS_DATASTORE_DEST_NO_ENOUGH_SPACE);
            }
        }
    }
}
