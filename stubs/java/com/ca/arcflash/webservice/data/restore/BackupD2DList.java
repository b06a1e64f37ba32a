package com.ca.arcflash.webservice.data.restore;

public class BackupD2DList {
}
