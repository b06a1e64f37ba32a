package com.ca.arcflash.rps.webservice.data.ds;

public class HashRoleEnvInfo {
}
