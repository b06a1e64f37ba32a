package com.ca.arcflash.rps.webservice;

public interface IRPSBaseService {
}
