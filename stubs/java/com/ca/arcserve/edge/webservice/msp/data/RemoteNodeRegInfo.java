package com.ca.arcserve.edge.webservice.msp.data;

public class RemoteNodeRegInfo {
}
