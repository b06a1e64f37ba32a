package com.ca.arcflash.webservice;

public class WebServiceClientProxy {
}
