package com.ca.arcflash.webservice;

public class IFlashCommonService {
}
