package com.ca.arcflash.webservice.toedge;

public class IEdgeCM4D2D {
}
