package com.ca.arcflash.webservice.edge.data.notify;

public class NotifyMessage {
}
