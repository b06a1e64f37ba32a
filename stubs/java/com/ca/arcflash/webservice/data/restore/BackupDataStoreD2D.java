package com.ca.arcflash.webservice.data.restore;

public class BackupDataStoreD2D {
}
