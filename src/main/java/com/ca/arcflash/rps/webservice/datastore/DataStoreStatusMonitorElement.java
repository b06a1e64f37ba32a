package com.ca.arcflash.rps.webservice.datastore;

public class DataStoreStatusMonitorElement {
}
