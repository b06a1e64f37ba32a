package com.ca.arcserve.linuximaging.webservice.client;

public class BaseWebServiceClientProxy {
}
