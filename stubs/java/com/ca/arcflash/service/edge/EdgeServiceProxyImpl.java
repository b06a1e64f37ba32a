package com.ca.arcflash.service.edge;

public class EdgeServiceProxyImpl {
}
