/*
 * Four health levels, written to XML by constant name.
 */
package com.ca.arcflash.rps.webservice.data.datastore;

public enum DataStoreHealthStatus {
	UNKNOWN, GREEN, YELLOW, RED;
}
