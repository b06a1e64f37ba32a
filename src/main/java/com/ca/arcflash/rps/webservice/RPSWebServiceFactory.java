package com.ca.arcflash.rps.webservice;

public class RPSWebServiceFactory {
}
