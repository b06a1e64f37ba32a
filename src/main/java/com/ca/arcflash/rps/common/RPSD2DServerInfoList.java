/*
 * Holds a list of RPSD2DServerInfo entries that JAXB writes under the root element
 * RPSD2DServerInfoList. The getter creates the list lazily, so callers get a list rather than
 * null, and cloneList builds a second container with a new RPSD2DServerInfo for each entry, copied
 * field by field.
 */
package com.ca.arcflash.rps.common;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With FIELD access, JAXB reads and writes serverList directly, so the capitalised GetD2DList and
 * setD2DList accessors play no part in binding.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RPSD2DServerInfoList", propOrder =
{
    "serverList"
})
@XmlRootElement(name = "RPSD2DServerInfoList")
public class RPSD2DServerInfoList
{
    @XmlElement(name = "serverList")
    protected List<RPSD2DServerInfo> serverList;
    
    
    // A missing list, whether never unmarshalled or set to null, is replaced by an empty list
    // stored on this object.
    public List<RPSD2DServerInfo> GetD2DList()
    {
        if(serverList == null)
        {
            serverList = new ArrayList<RPSD2DServerInfo>();
        }
        return this.serverList;
    }
    // Stores the given reference itself, so later changes to that list show through here, and null
    // is allowed.
    public void setD2DList(List<RPSD2DServerInfo> d2dList)
    {
        this.serverList = d2dList;
    }
    
    // Adds the copies to the local list after handing it to the setter; they still appear in ret
    // because the setter keeps the same reference.
    public RPSD2DServerInfoList cloneList()
    {
        RPSD2DServerInfoList ret = new RPSD2DServerInfoList();
        List<RPSD2DServerInfo> list = new ArrayList<RPSD2DServerInfo>();
        ret.setD2DList(list);
        // Side effect: cloning an object whose list is null leaves it with an empty list.
        if(serverList == null)
        {
            serverList = new ArrayList<RPSD2DServerInfo>();
        }
        // An empty source gives a clone with an empty, non-null list.
        for(RPSD2DServerInfo entry : this.serverList)
        {
            RPSD2DServerInfo info = new RPSD2DServerInfo();
            info.SetD2DName(entry.GetD2DName());
            info.SetD2DPassword(entry.GetD2DPassword());
            info.SetD2DPort(entry.GetD2DPort());
            info.SetD2DProtocol(entry.GetD2DProtocol());
            info.SetD2DUsername(entry.GetD2DUsername());
            info.SetLoginUUID(entry.GetLoginUUID());
            info.SetPolicyUUID(entry.GetPolicyUUID());
            info.setClientName(entry.getClientName());
            info.setD2dSID(entry.getD2dSID());
            info.setClientUUID(entry.getClientUUID());
            info.setProxyClientUUID(entry.getProxyClientUUID());
            info.setBackupDestination(entry.getBackupDestination());
            info.setVM(entry.isVM());
            info.setD2dIPList(entry.getD2dIPList());
            info.setVmUUID(entry.getVmUUID());
            info.setVmHostName(entry.getVmHostName());
            
            list.add(info);
        }
        
        return ret;
        
    }
}
