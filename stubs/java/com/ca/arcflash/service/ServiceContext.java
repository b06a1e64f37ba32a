package com.ca.arcflash.service;

public class ServiceContext {
}
