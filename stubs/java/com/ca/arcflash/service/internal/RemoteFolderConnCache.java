package com.ca.arcflash.service.internal;

public class RemoteFolderConnCache {
}
