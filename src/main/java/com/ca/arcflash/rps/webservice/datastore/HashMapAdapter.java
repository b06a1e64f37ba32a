/*
 * JAXB adapter that turns the map from data store id to serialized info into a list of key/value
 * entry objects for XML, and rebuilds the map from that list.
 */
package com.ca.arcflash.rps.webservice.datastore;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

final class HashMapAdapter extends XmlAdapter<RPSMapType, HashMap<String, RPSDataStoreSerializedInfo>>
{
	public RPSMapType marshal(HashMap<String, RPSDataStoreSerializedInfo> map) throws Exception
 	{
        RPSMapType rpsMapType = new RPSMapType();
        // Entries follow HashMap iteration order, which is unspecified, so the XML entry order can
        // differ between runs.
        for(Map.Entry<String, RPSDataStoreSerializedInfo> entry : map.entrySet())
        {
            RPSDataStoreMapEntryType mapEntryType = new RPSDataStoreMapEntryType();
            mapEntryType.key = entry.getKey();
            mapEntryType.value = entry.getValue();
            rpsMapType.mapEntry.add(mapEntryType);
        }
        return rpsMapType;
    }

    public HashMap<String, RPSDataStoreSerializedInfo> unmarshal(RPSMapType rpsMapType) throws Exception
    {
        HashMap<String, RPSDataStoreSerializedInfo> map = new HashMap<String, RPSDataStoreSerializedInfo>();
        for(RPSDataStoreMapEntryType mapEntryType:rpsMapType.mapEntry)
        {
            // If two entries share a key, the later one overwrites the earlier one.
            map.put(mapEntryType.key,mapEntryType.value);
        }
        return map;
    }
}
