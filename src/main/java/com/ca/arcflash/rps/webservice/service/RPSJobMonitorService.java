package com.ca.arcflash.rps.webservice.service;

public class RPSJobMonitorService {
}
