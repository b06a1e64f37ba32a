package com.ca.arcflash.rps.webservice.data;

public class RecoveryPointWithNodeInfo {
}
