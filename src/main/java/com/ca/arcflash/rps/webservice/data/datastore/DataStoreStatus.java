package com.ca.arcflash.rps.webservice.data.datastore;

public class DataStoreStatus {
}
