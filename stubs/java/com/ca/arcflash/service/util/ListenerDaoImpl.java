package com.ca.arcflash.service.util;

public class ListenerDaoImpl {
}
