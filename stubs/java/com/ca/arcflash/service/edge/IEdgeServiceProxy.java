package com.ca.arcflash.service.edge;

public interface IEdgeServiceProxy {
}
