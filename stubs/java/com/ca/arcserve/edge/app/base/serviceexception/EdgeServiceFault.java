package com.ca.arcserve.edge.app.base.serviceexception;

public class EdgeServiceFault {
}
