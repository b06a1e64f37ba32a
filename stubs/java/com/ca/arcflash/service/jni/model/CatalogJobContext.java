package com.ca.arcflash.service.jni.model;

public class CatalogJobContext {
}
