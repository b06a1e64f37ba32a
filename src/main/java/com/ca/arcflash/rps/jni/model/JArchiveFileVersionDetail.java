package com.ca.arcflash.rps.jni.model;

public class JArchiveFileVersionDetail {
}
