// Stand-in for the shared agent library's interface of a console proxy provider.
package com.ca.arcflash.service.edge;

public interface IEdgeServiceProxy {
}
