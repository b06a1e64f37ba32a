/*
 * Keeps the serialized record of each data store's pending operation, keyed by a string, and lets
 * JAXB read and write that map directly through the field. Each record carries a settings object,
 * a state, an old state and an operation. cloneMap builds a separate map of new record objects so
 * that callers can work on a copy.
 */
package com.ca.arcflash.rps.webservice.datastore;

import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "rpsDataStoreSerializedMap")
class RPSDataStoreSerializedMap {
	/**
	 * JAXB writes and reads this field through HashMapAdapter, so the adapter's format decides how
	 * entries look in the XML.
	 */
	@XmlJavaTypeAdapter( HashMapAdapter.class )
	protected HashMap<String, RPSDataStoreSerializedInfo> rpsDataStoreMap;
	public RPSDataStoreSerializedMap(){
		rpsDataStoreMap = new HashMap<String, RPSDataStoreSerializedInfo>();
	}
	/**
	 * Recreates an empty map when the field is null, for example after
	 * setRPSDataStoreSerializedMap(null), so callers always get a usable map.
	 */
	public Map<String, RPSDataStoreSerializedInfo> getRPSDataStoreSerializedMap(){
		if(rpsDataStoreMap == null){
			rpsDataStoreMap = new HashMap<String, RPSDataStoreSerializedInfo>();
		}
		return rpsDataStoreMap;
	}
	public void setRPSDataStoreSerializedMap(HashMap<String, RPSDataStoreSerializedInfo> map){
		rpsDataStoreMap = map;
	}
	
	/**
	 * Each record is rebuilt as a new object. dsSetting is deep-copied through RPSDataStoreUtil
	 * only when it is non-null, otherwise it stays null. dsState, dsOldState and dsOperation are
	 * assigned as they are. The map field is read directly here, so the getter's lazy creation
	 * does not apply.
	 */
	public RPSDataStoreSerializedMap cloneMap(){
		RPSDataStoreSerializedMap ret = new RPSDataStoreSerializedMap();
		HashMap<String, RPSDataStoreSerializedInfo> map = new HashMap<String, RPSDataStoreSerializedInfo>();
		for(String key : rpsDataStoreMap.keySet()){
			RPSDataStoreSerializedInfo rpsDataStoreSerializedInfo = rpsDataStoreMap.get(key);
			DataStoreSettingInfo copyDataStoreSettingInfo = null;
			if(rpsDataStoreSerializedInfo.dsSetting != null){
				copyDataStoreSettingInfo = RPSDataStoreUtil.copyDataStoreSettingInfo(rpsDataStoreSerializedInfo.dsSetting);
			}
			RPSDataStoreSerializedInfo copyRpsDataStoreSerializedInfo = new RPSDataStoreSerializedInfo();
			copyRpsDataStoreSerializedInfo.dsSetting = copyDataStoreSettingInfo;
			copyRpsDataStoreSerializedInfo.dsState = rpsDataStoreSerializedInfo.dsState;
			copyRpsDataStoreSerializedInfo.dsOldState = rpsDataStoreSerializedInfo.dsOldState;
			copyRpsDataStoreSerializedInfo.dsOperation = rpsDataStoreSerializedInfo.dsOperation;
			map.put(key, copyRpsDataStoreSerializedInfo);
		}
		ret.rpsDataStoreMap = map;
		return ret;
	}
};
