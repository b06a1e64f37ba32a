// Stand-in for the shared agent library's base class of web service client proxies.
package com.ca.arcflash.webservice;

public class BaseWebServiceClientProxy {
}
