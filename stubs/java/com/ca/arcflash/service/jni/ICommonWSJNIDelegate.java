package com.ca.arcflash.service.jni;

public class ICommonWSJNIDelegate {
}
