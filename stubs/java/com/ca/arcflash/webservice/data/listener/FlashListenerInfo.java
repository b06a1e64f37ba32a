package com.ca.arcflash.webservice.data.listener;

public class FlashListenerInfo {
}
