package com.ca.arcflash.webservice.data.archive;

public class ArchiveDestinationConfig {
}
