package com.ca.arcflash.rps.webservice.edge.sync;

import com.ca.arcflash.webservice.toedge.IEdgeCM4D2D;

/**
 * Tasks run in turn on one thread, so a blocking task delays the later ones.
 */
public interface IRpsSyncTask {

    /**
     * do synchronization between RPS and CPM.
     * 
     * @param service webservice used to communicate with the CPM.
     */
    void doSync(IEdgeCM4D2D service);
}
