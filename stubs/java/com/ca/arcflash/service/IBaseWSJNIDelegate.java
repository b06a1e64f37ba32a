package com.ca.arcflash.service;

public interface IBaseWSJNIDelegate {
}
