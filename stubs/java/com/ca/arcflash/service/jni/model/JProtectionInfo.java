// Stand-in for the shared agent library's JNI data class.
package com.ca.arcflash.service.jni.model;

public class JProtectionInfo {
}
