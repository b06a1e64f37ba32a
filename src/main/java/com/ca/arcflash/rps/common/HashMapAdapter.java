/*
 * JAXB adapter that turns the server-to-clients HashMap into an RPSMapType holding one
 * RPSMapEntryType per key, and back again, so the map can be written and read as XML. marshal
 * casts each value list to CopyOnWriteArrayList, so every stored list must be that type. unmarshal
 * puts entries in order, so a repeated key keeps its last list.
 */
package com.ca.arcflash.rps.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.adapters.XmlAdapter;

final class HashMapAdapter extends XmlAdapter<RPSMapType, HashMap<RPSD2DServerInfo,List<RPSD2DServerInfo>>>{
	@Override
	public RPSMapType marshal(HashMap<RPSD2DServerInfo, List<RPSD2DServerInfo>> v)
			throws Exception {
		RPSMapType map = new RPSMapType();
		Set<Map.Entry<RPSD2DServerInfo, List<RPSD2DServerInfo>>> entrySet = v.entrySet();
		Iterator<Map.Entry<RPSD2DServerInfo, List<RPSD2DServerInfo>>> it = entrySet.iterator();
		while(it.hasNext())
		{
			Map.Entry<RPSD2DServerInfo, List<RPSD2DServerInfo>> entry = it.next();
			RPSMapEntryType entryType = new RPSMapEntryType();
			entryType.key = entry.getKey();
			entryType.value = (CopyOnWriteArrayList<RPSD2DServerInfo>)entry.getValue();
			map.mapEntry.add(entryType);
		}
		return map;
	}

	@Override
	public HashMap<RPSD2DServerInfo, List<RPSD2DServerInfo>> unmarshal(
			RPSMapType mapType) throws Exception {
		HashMap<RPSD2DServerInfo, List<RPSD2DServerInfo>> hashMap = new HashMap<RPSD2DServerInfo, List<RPSD2DServerInfo>>();
		for(Iterator<RPSMapEntryType> it = mapType.mapEntry.iterator(); it.hasNext();)
		{
			RPSMapEntryType entryType = it.next();
			hashMap.put(entryType.key, entryType.value);
		}
		return hashMap;
	}

}
