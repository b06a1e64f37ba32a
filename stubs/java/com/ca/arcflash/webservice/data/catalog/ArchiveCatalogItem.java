package com.ca.arcflash.webservice.data.catalog;

public class ArchiveCatalogItem {
}
