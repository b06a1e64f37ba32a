package com.ca.arcflash.service;

public class BrowserService {
}
