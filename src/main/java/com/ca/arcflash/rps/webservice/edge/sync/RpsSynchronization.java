/*
 * Runs a list of sync tasks against the management server on one background thread.
 * startSynchronize starts that thread at most once per object. run looks up this RPS server's
 * registration, builds the edge web service from its WSDL and validates it with the registered app
 * UUID. It then calls each task's doSync in order with that service. If the server is not
 * registered or validation throws, no task runs.
 */
package com.ca.arcflash.rps.webservice.edge.sync;

import com.ca.arcflash.rps.webservice.registration.RPSRegInfo;
import com.ca.arcflash.rps.webservice.registration.RPSRegistration;
import com.ca.arcflash.webservice.toedge.IEdgeCM4D2D;
import com.ca.arcflash.webservice.toedge.IEdgeVaildate;
import com.ca.arcflash.webservice.toedge.WebServiceFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class RpsSynchronization implements Runnable {

    private static Logger logger = Logger.getLogger(RpsSynchronization.class);

    private List<IRpsSyncTask> tasks = new ArrayList<IRpsSyncTask>();
    private boolean started;

    public RpsSynchronization(IRpsSyncTask... tasks) {
        Collections.addAll(this.tasks, tasks);
    }

    public void startSynchronize() {
        if (started) {
            return;
        }
        logger.info("start to synchronize RPS data to CPM.");
        started = true;
        // With no tasks, started is still set, so a later call will not start a thread either.
        if (!tasks.isEmpty()) {
            new Thread(this).start();
        }
    }

    @Override
    public void run() {
        IEdgeCM4D2D service = getValidatedEdgeService(IEdgeCM4D2D.class);
        if (service == null) {
            return;
        }
        for (IRpsSyncTask task : tasks) {
            task.doSync(service);
        }

    }

    /**
     * Returns null both when no registration exists and when creating or validating the service
     * fails; run treats either case as a reason to skip every task.
     */
    private <T extends IEdgeVaildate> T getValidatedEdgeService(Class<T> type) {
        RPSRegistration registration = RPSRegistration.getInstance();
        RPSRegInfo info = registration.getRPSRegInfo();
        if (info == null) {
            logger.debug("this rps server is not managed by any other server.");
            return null;
        }
        try {
            T service = (T) WebServiceFactory.getEdgeService(info
                    .getRpsAppWSDL(), type);
            // validate the user with the registered RPS app UUID
            service.validateUserByUUID(info.getRpsAppUUID());
            return service;
        } catch (Exception e) {
            logger.error("get validated edge service failed.", e);
        }
        return null;
    }
}
