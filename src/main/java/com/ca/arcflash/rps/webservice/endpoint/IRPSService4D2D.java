package com.ca.arcflash.rps.webservice.endpoint;

public interface IRPSService4D2D {
}
