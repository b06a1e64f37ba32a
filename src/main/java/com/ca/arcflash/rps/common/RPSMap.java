/*
 * Holds a map from one RPSD2DServerInfo key to a list of RPSD2DServerInfo entries, bound to XML
 * through HashMapAdapter. cloneMap rebuilds the map with new key objects and new value lists,
 * copying each entry's fields through its getters and setters.
 */
package com.ca.arcflash.rps.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="remoteRPSInfo")
class RPSMap
{
    /**
     * JAXB cannot bind a HashMap field directly, so the adapter class converts it on marshalling
     * and unmarshalling.
     */
    @XmlJavaTypeAdapter(HashMapAdapter.class)
    protected HashMap<RPSD2DServerInfo, List<RPSD2DServerInfo>> rpsMap = new HashMap<RPSD2DServerInfo, List<RPSD2DServerInfo>>();
    
    /**
     * The field starts as an empty map, but the setter can replace it with null, so the getter
     * re-creates it.
     */
    public Map<RPSD2DServerInfo, List<RPSD2DServerInfo>> getRPSMap()
    {
        if(rpsMap == null)
        {
            rpsMap = new HashMap<RPSD2DServerInfo, List<RPSD2DServerInfo>>();
        }
        return this.rpsMap;
    }
    /**
     * Despite its name, this replaces the whole map, keeping the given reference.
     */
    public void setD2DList(HashMap<RPSD2DServerInfo, List<RPSD2DServerInfo>> map)
    {
        this.rpsMap = map;
    }
    
    /**
     * Reads the rpsMap field directly rather than through getRPSMap.
     */
    public RPSMap cloneMap()
    {
        RPSMap ret = new RPSMap();
        HashMap<RPSD2DServerInfo, List<RPSD2DServerInfo>> map =  new HashMap<RPSD2DServerInfo, List<RPSD2DServerInfo>>();
        
        Iterator<RPSD2DServerInfo> iterator = rpsMap.keySet().iterator();
        while(iterator.hasNext())
        {
            RPSD2DServerInfo key = iterator.next();
            // Each value list in the clone is a CopyOnWriteArrayList, whatever list type the
            // source map held.
            List<RPSD2DServerInfo> list =  new CopyOnWriteArrayList<RPSD2DServerInfo>();
            
            List<RPSD2DServerInfo> items = rpsMap.get(key);
            // A null value list in the source becomes an empty list in the clone, not null.
            if(items != null)
            {
                Iterator<RPSD2DServerInfo> iterator2 = rpsMap.get(key).iterator();
                while (iterator2.hasNext())
                {
                    RPSD2DServerInfo item = iterator2.next();
                    RPSD2DServerInfo copyItem = new RPSD2DServerInfo();
                    
                    copyItem.SetD2DName(item.GetD2DName());
                    copyItem.SetD2DPassword(item.GetD2DPassword());
                    copyItem.SetD2DPort(item.GetD2DPort());
                    copyItem.SetD2DProtocol(item.GetD2DProtocol());
                    copyItem.SetD2DUsername(item.GetD2DUsername());
                    copyItem.SetLoginUUID(item.GetLoginUUID());
                    copyItem.SetPolicyUUID(item.GetPolicyUUID());
                    copyItem.setClientName(item.getClientName());
                    copyItem.setClientUUID(item.getClientUUID());
                    copyItem.setProxyClientUUID(item.getProxyClientUUID());
                    copyItem.setBackupDestination(item.getBackupDestination());
                    copyItem.setVM(item.isVM());
                    copyItem.setD2dIPList(item.getD2dIPList());
                    copyItem.setD2dSID(item.getD2dSID());
                    copyItem.setVmUUID(item.getVmUUID());
                    copyItem.setVmHostName(item.getVmHostName());
                    
                    list.add(copyItem);
                }
            }
            
            
            // The key is copied too, so the clone's keys are separate objects from the source's
            // keys.
            RPSD2DServerInfo copyKey = new RPSD2DServerInfo();
            
            copyKey.SetD2DName(key.GetD2DName());
            copyKey.SetD2DPassword(key.GetD2DPassword());
            copyKey.SetD2DPort(key.GetD2DPort());
            copyKey.SetD2DProtocol(key.GetD2DProtocol());
            copyKey.SetD2DUsername(key.GetD2DUsername());
            copyKey.SetLoginUUID(key.GetLoginUUID());
            copyKey.SetPolicyUUID(key.GetPolicyUUID());
            copyKey.setClientUUID(key.getClientUUID());
            copyKey.setProxyClientUUID(key.getProxyClientUUID());
            copyKey.setClientName(key.getClientName());
            copyKey.setBackupDestination(key.getBackupDestination());
            copyKey.setVM(key.isVM());
            copyKey.setD2dIPList(key.getD2dIPList());
            copyKey.setD2dSID(key.getD2dSID());
            copyKey.setVmUUID(key.getVmUUID());
            copyKey.setVmHostName(key.getVmHostName());
            
            // The clone's lookups depend on how RPSD2DServerInfo compares copied keys with the
            // originals.
            map.put(copyKey, list);
            
        }
        // Assigned to the field directly; the setter would do the same.
        ret.rpsMap = map;
        
        return ret;
        
    }
}
