package com.ca.arcflash.service.data;

public class VersionInfo {
}
