package com.ca.arcflash.rps.webservice.replication;

public class SeedingJobParameter {
}
