/*
 * Sends job, activity log, job history, data store status and data sync events to the agent-facing
 * SOAP port and checks each handler's return code. A job event's monitor is read back through
 * getJobMonitorsByD2DUuidAndType to prove it was stored under the agent's UUID and job type. Every
 * test uses a fresh random agent UUID, so monitors kept on the shared server never collide between
 * tests.
 */
package com.ca.arcflash.rps.webservice;

import static org.junit.Assert.assertEquals;

import com.ca.arcflash.listener.service.event.ActivityLogEvent;
import com.ca.arcflash.listener.service.event.DataSyncEvent;
import com.ca.arcflash.listener.service.event.DatastoreStatusChangeEvent;
import com.ca.arcflash.listener.service.event.FlashEvent;
import com.ca.arcflash.listener.service.event.JobEvent;
import com.ca.arcflash.listener.service.event.JobHistoryEvent;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4D2D;
import com.ca.arcflash.webservice.data.FlashJobMonitor;

import java.util.UUID;

import org.junit.Test;

/**
 * The events the agents send the server.
 */
public class AgentEventsTest extends RPSServiceTestBase {

	/**
	 * Builds a job event with one monitor in phase 3, whose plan UUID and VM instance UUID are
	 * derived from the agent string so the read-back can match them, e.g. agent "x" gives
	 * "plan-of-x" and "vm-of-x".
	 */
	private static JobEvent jobEvent(FlashEvent.Source source, String agent, long jobId, long jobType) {
		FlashJobMonitor monitor = new FlashJobMonitor();
		monitor.setJobId(jobId);
		monitor.setJobType(jobType);
		monitor.setJobPhase(3);
		JobEvent event = jobEvent(source, agent, "plan-of-" + agent, monitor);
		// The VM UUID is set on the event's first monitor after the event is built, because the
		// four-argument jobEvent takes no VM value.
		event.getJobMonitors().get(0).setVmInstanceUuid("vm-of-" + agent);
		return event;
	}

	@Test
	public void aJobEventsMonitorIsKeptForTheAgent() throws Exception {
		IRPSService4D2D port = d2d();
		String agent = UUID.randomUUID().toString();
		assertEquals(0, port.handleJobEvent(jobEvent(FlashEvent.Source.D2D, agent, 11, 1)));
		FlashJobMonitor[] kept = port.getJobMonitorsByD2DUuidAndType(agent, 1);
		assertEquals(1, kept.length);
		assertEquals(11, kept[0].getJobId());
		assertEquals(3, kept[0].getJobPhase());
		assertEquals("plan-of-" + agent, kept[0].getRpsPolicyUUID());
		assertEquals("vm-of-" + agent, kept[0].getVmInstanceUUID());
		assertEquals(agent, kept[0].getD2dUuid());
		// The same agent with job type 2 yields nothing, so the lookup filters on the type as well
		// as the agent.
		assertEquals(0, port.getJobMonitorsByD2DUuidAndType(agent, 2).length);
	}

	@Test
	public void aJobEventNotFromAnAgentIsRefused() throws Exception {
		IRPSService4D2D port = d2d();
		String agent = UUID.randomUUID().toString();
		// An event whose source is RPS rather than D2D returns 2 and its monitor is not stored; a
		// null event returns 1.
		assertEquals(2, port.handleJobEvent(jobEvent(FlashEvent.Source.RPS, agent, 12, 1)));
		assertEquals(0, port.getJobMonitorsByD2DUuidAndType(agent, 1).length);
		assertEquals(1, port.handleJobEvent(null));
	}

	@Test
	public void theOtherAgentEventsAreAcknowledged() throws Exception {
		IRPSService4D2D port = d2d();
		String agent = UUID.randomUUID().toString();
		ActivityLogEvent log = new ActivityLogEvent();
		log.setSource(FlashEvent.Source.D2D);
		log.setServerUuid(agent);
		assertEquals(0, port.handleActivityLogEvent(log));
		JobHistoryEvent history = new JobHistoryEvent();
		history.setServerUuid(agent);
		assertEquals(0, port.handleJobHistoryEvent(history));
		DatastoreStatusChangeEvent status = new DatastoreStatusChangeEvent();
		status.setServerUuid(agent);
		assertEquals(0, port.handleDatastoreStatusChangeEvent(status));
		DataSyncEvent sync = new DataSyncEvent();
		sync.setServerUuid(agent);
		assertEquals(0, port.handleDataSyncEvent(sync));
	}
}
