package com.ca.arcflash.rps.common;

public class RPSD2DServerRuntimeInfo {
}
