package com.ca.arcflash.webservice.data.job.rps;

public class JobDependencySource {
}
