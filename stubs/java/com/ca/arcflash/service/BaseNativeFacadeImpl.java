package com.ca.arcflash.service;

public class BaseNativeFacadeImpl {
}
