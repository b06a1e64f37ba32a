package com.ca.arcflash.rps.webservice.data.doc;

public class DataStoreState {
}
