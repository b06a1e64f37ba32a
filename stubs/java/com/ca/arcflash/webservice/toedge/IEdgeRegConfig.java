// Stand-in for the shared agent library's interface that gives the console registration.
package com.ca.arcflash.webservice.toedge;

import com.ca.arcflash.webservice.edge.d2dreg.EdgeRegInfo;

public interface IEdgeRegConfig {
	EdgeRegInfo getEdgeRegInfo();
}
