package com.ca.arcflash.webservice.toedge;

public interface IEdgeRegConfig {
}
