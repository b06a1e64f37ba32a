package com.ca.arcflash.listener.manager;

public class IListenerDao {
}
