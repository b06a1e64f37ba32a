package com.ca.arcserve.linuximaging.webservice;

public class ILinuximagingService {
}
