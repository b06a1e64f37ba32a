package com.ca.arcflash.webservice;

public class WebServiceFactory {
}
