package com.ca.arcflash.rps.webservice.data.catalog;

public class RpsCatalogJobQueryItem {
}
