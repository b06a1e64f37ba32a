package com.ca.arcflash.webservice.toedge;

public class IEdgeVaildate {
}
