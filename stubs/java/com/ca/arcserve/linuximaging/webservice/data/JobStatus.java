package com.ca.arcserve.linuximaging.webservice.data;

public class JobStatus {
}
