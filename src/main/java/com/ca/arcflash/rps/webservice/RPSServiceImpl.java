/*
 * Exposes data store operations over SOAP: listing every data store's ID and display name,
 * starting and stopping one by ID, and reading one store's state. Every method calls checkSession
 * from the shared base first, then hands the work to the RPSDataStoreManager singleton.
 */
package com.ca.arcflash.rps.webservice;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.common.CommonServiceUtilImpl;
import com.ca.arcflash.rps.webservice.data.doc.DataStoreIdentity;
import com.ca.arcflash.rps.webservice.data.doc.DataStoreState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreOperationElement;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.ws.WebServiceContext;

@WebService(
        endpointInterface = "com.ca.arcflash.rps.webservice.endpoint.IRPSService"
)
public class RPSServiceImpl extends RPSServiceSessionChecker implements IRPSService
{
    @Resource
    private WebServiceContext context;
    
    /**
     * Uses the same double-checked lazy build as the other endpoint, with this endpoint's own
     * injected context.
     */
    @Override
    protected CommonServiceUtilImpl getCommonUtil()
    {
        if(commonUtil == null){
            synchronized(newLock)
            {
                if(commonUtil == null)
                {
                    commonUtil = new CommonServiceUtilImpl(context);
                }
            }
        }
        return commonUtil;
    }

    /**
     * Maps each setting to an identity whose ID is the store's datastore name. The result is null,
     * not an empty array, when the manager returns null.
     */
    public DataStoreIdentity[] getAllDataStores()
    {
        checkSession();

        DataStoreSettingInfo[] infos = RPSDataStoreManager.getInstance().getDataStoreInstance(null);
        if(infos != null)
        {
            DataStoreIdentity[] identities = new DataStoreIdentity[infos.length];
            int i = 0;
            for(DataStoreSettingInfo info:infos)
            {
                DataStoreIdentity identity = new DataStoreIdentity();
                identity.setDataStoreID(info.getDatastore_name());
                identity.setDisplayName(info.getDisplayName());
                identities[i] = identity;
                i++;
            }

            return identities;
        }

        return null;
    }

    /**
     * Only the UUID is set on the operation element, and nothing from the manager call is passed
     * back to the caller.
     */
    public void startDataStoreAsync(String dataStoreID)
    {
        checkSession();

        DataStoreOperationElement opElement = new DataStoreOperationElement();
        opElement.setDataStoreUUID(dataStoreID);
        RPSDataStoreManager.getInstance().startDataStore(opElement);
    }

    public void stopDataStoreAsync(String dataStoreID)
    {
        checkSession();

        DataStoreOperationElement opElement = new DataStoreOperationElement();
        opElement.setDataStoreUUID(dataStoreID);
        RPSDataStoreManager.getInstance().stopDataStore(opElement);
    }

    /**
     * Returns null for a null or empty ID, or when no status comes back; when there are several
     * status entries, only the first is converted.
     */
    public DataStoreState getDataStoreState(String dataStoreId)
    {
        checkSession();
        if (StringUtil.isEmptyOrNull(dataStoreId)) {
            return null;
        }
        DataStoreStatusListElem[] dataStoreStatusListElem =
                RPSDataStoreManager.getInstance().getDataStoreStatus(dataStoreId);
        if (dataStoreStatusListElem != null && dataStoreStatusListElem.length > 0) {
            DataStoreState dataStoreState = DataStoreState.convert(dataStoreStatusListElem[0]);
            return dataStoreState;
        }
        return null;
    }
}
