package com.ca.arcflash.listener.service.event;

public class DatastoreStatusChangeEventArg {
}
