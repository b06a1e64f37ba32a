package com.ca.arcflash.rps.webservice.data.host;

public class RegisterNodeInfo {
}
