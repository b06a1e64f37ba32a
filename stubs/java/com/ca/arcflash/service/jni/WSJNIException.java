package com.ca.arcflash.service.jni;

public class WSJNIException {
}
