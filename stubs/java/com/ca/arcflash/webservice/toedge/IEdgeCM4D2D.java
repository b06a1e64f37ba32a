// Stand-in for the console's web service interface that managed servers report to.
package com.ca.arcflash.webservice.toedge;

import com.ca.arcflash.webservice.edge.data.notify.NotifyMessage;

public interface IEdgeCM4D2D extends IEdgeVaildate {
	void notify(NotifyMessage message);
}
