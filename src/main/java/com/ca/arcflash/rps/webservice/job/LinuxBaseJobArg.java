package com.ca.arcflash.rps.webservice.job;

public class LinuxBaseJobArg {
}
