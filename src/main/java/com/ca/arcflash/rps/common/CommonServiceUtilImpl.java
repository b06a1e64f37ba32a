package com.ca.arcflash.rps.common;

public class CommonServiceUtilImpl {
}
