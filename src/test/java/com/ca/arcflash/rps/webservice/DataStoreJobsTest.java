/*
 * Drives data store jobs through two SOAP clients: the agent client, and a console client that
 * borrows the agent client's session cookies. Start and stop are asynchronous, so tests poll the
 * console's getDataStoreState until the running state they need. Refusals are checked as SOAP
 * faults whose fault code is a FlashServiceErrorCode value, and the last test reads the start and
 * stop messages back from the activity log.
 */
package com.ca.arcflash.rps.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ca.arcflash.rps.webservice.data.datastore.DataStoreHealthStatus;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.doc.DataStoreIdentity;
import com.ca.arcflash.rps.webservice.data.doc.DataStoreState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreOperationElement;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4D2D;
import com.ca.arcflash.webservice.FlashServiceErrorCode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.soap.SOAPFaultException;

import org.junit.Test;

/**
 * The data store jobs: the console's list, start, stop and state, and the agents' instance,
 * status, health and path status. No SOAP call creates a data store, so each test adds its own
 * in process, as the console's create reaches RPSDataStoreManager.
 */
public class DataStoreJobsTest extends RPSServiceTestBase {

	/** A console client in the session of a logged-in agents' client (the console has no log-in). */
	@SuppressWarnings("unchecked")
	private static IRPSService console() throws Exception {
		// The new agent client's response context holds the headers of the last reply it received,
		// including any Set-Cookie lines.
		IRPSService4D2D agent = d2d();
		Map<String, List<String>> headers = (Map<String, List<String>>) ((BindingProvider) agent).getResponseContext()
				.get(MessageContext.HTTP_RESPONSE_HEADERS);
		List<String> cookies = new ArrayList<String>();
		for (Map.Entry<String, List<String>> header : headers.entrySet()) {
			if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
				for (String cookie : header.getValue()) {
					// Only the name=value part before the first semicolon is kept, dropping
					// attributes such as Path, as a Cookie request header expects.
					cookies.add(cookie.split(";")[0]);
				}
			}
		}
		IRPSService console = newConsoleClient();
		((BindingProvider) console).getRequestContext().put(MessageContext.HTTP_REQUEST_HEADERS,
				Collections.singletonMap("Cookie", Collections.singletonList(String.join("; ", cookies))));
		return console;
	}

	/** Adds a data store and waits until the console sees it running. */
	private static String addDataStore(String name) throws Exception {
		// The base class's addDataStore with 10 adds the store; this overload then waits until it
		// is RUNNING.
		String id = addDataStore(name, 10).getDatastore_name();
		awaitState(console(), id, DataStoreRunningState.RUNNING);
		return id;
	}

	private static DataStoreState awaitState(IRPSService console, String id, DataStoreRunningState expected) throws Exception {
		DataStoreState state = null;
		// Polls up to 100 times at 200 ms, about 20 seconds, before failing with the last state
		// seen.
		for (int i = 0; i < 100; i++) {
			state = console.getDataStoreState(id);
			if (state.getRunningState() == expected) {
				return state;
			}
			Thread.sleep(200);
		}
		fail("data store " + id + " stayed " + state.getRunningState() + ", not " + expected);
		// Unreachable because fail throws; it only satisfies the compiler.
		return null;
	}

	private static void assertFault(String code, Runnable call) {
		try {
			call.run();
			fail("the call went through");
		} catch (SOAPFaultException e) {
			// The fault code must equal the expected error code; the fault string serves as the
			// failure message.
			assertEquals(e.getFault().getFaultString(), code, e.getFault().getFaultCode());
		}
	}

	@Test
	public void consoleListsTheDataStores() throws Exception {
		String id = addDataStore("listed");
		for (DataStoreIdentity identity : console().getAllDataStores()) {
			if (identity.getDataStoreID().equals(id)) {
				assertEquals("listed", identity.getDisplayName());
				return;
			}
		}
		fail("the data store is not listed");
	}

	@Test
	public void consoleStopsAndStartsADataStoreAndReadsItsState() throws Exception {
		IRPSService console = console();
		String id = addDataStore("stopstart");
		console.stopDataStoreAsync(id);
		// The test waits for STOPPED before reading the display name and starting the store again.
		DataStoreState state = awaitState(console, id, DataStoreRunningState.STOPPED);
		assertEquals("stopstart", state.getDisplayName());
		console.startDataStoreAsync(id);
		state = awaitState(console, id, DataStoreRunningState.RUNNING);
		assertEquals(id, state.getDataStoreID());
		assertEquals(DataStoreHealthStatus.GREEN, state.getHealthStatus());
	}

	@Test
	public void stateOfAnUnknownDataStoreIsUnknownAndWithoutAnIdThereIsNone() throws Exception {
		IRPSService console = console();
		DataStoreState state = console.getDataStoreState("no-such-store");
		assertEquals(DataStoreRunningState.UNKNOWN, state.getRunningState());
		// An unknown id yields a state of UNKNOWN without an id, while an empty id yields no state
		// at all.
		assertNull(state.getDataStoreID());
		assertNull(console.getDataStoreState(""));
	}

	@Test
	public void aDataStoreBeingStoppedRefusesAnotherStopOrStart() throws Exception {
		final IRPSService console = console();
		final String id = addDataStore("busy");
		console.stopDataStoreAsync(id);
		// While the first stop runs, a second stop and a start are both refused with the
		// stop-in-progress code.
		assertFault(FlashServiceErrorCode.RPS_DATASTORE_STOP_ON_PROGRESS, () -> console.stopDataStoreAsync(id));
		assertFault(FlashServiceErrorCode.RPS_DATASTORE_STOP_ON_PROGRESS, () -> console.startDataStoreAsync(id));
		// The store is brought back to RUNNING before the test ends.
		awaitState(console, id, DataStoreRunningState.STOPPED);
		console.startDataStoreAsync(id);
		awaitState(console, id, DataStoreRunningState.RUNNING);
	}

	@Test
	public void startingAnUnknownDataStoreIsRefusedEachTime() throws Exception {
		final IRPSService console = console();
		// the second start must not be taken for one still in progress
		for (int i = 0; i < 2; i++) {
			assertFault(FlashServiceErrorCode.RPS_DATASTORE_INSTANCE_NOT_EXISTS, () -> console.startDataStoreAsync("no-such-store"));
		}
	}

	@Test
	public void agentsReadInstanceStatusAndHealth() throws Exception {
		IRPSService4D2D agent = d2d();
		String id = addDataStore("health");
		DataStoreSettingInfo[] instances = agent.getDataStoreInstance(id);
		assertEquals("health", instances[0].getDisplayName());
		// The store path is the store name under installPath.
		assertEquals(new File(installPath, "health").getPath(), instances[0].getDSCommSetting().getStorePath());
		DataStoreStatusListElem[] status = agent.getDataStoreStatus(id);
		// The overall status is compared with the numeric value of RUNNING.
		assertEquals(DataStoreRunningState.RUNNING.getValue(), status[0].getDataStoreStatus().getOverallStatus());
		assertEquals(DataStoreHealthStatus.GREEN, status[0].getDataStoreStatus().getOverallHealthStatus());
		assertEquals(DataStoreHealthStatus.GREEN, agent.getDataStoreHealthStatus(id));
	}

	@Test
	public void healthWithoutADataStoreIdIsRefused() throws Exception {
		final IRPSService4D2D agent = d2d();
		assertFault(FlashServiceErrorCode.RPS_DATASTORE_UUID_INVALID, () -> agent.getDataStoreHealthStatus(""));
	}

	@Test
	public void pathStatusIsUpdatedForKnownDataStoresOnly() throws Exception {
		final IRPSService4D2D agent = d2d();
		String id = addDataStore("paths");
		agent.DataStoreUpdateDSPathStatus(id);
		// An empty id returns without a fault, while an unknown one is refused.
		agent.DataStoreUpdateDSPathStatus("");
		assertFault(FlashServiceErrorCode.RPS_DATASTORE_INSTANCE_NOT_EXISTS, () -> agent.DataStoreUpdateDSPathStatus("no-such-store"));
	}

	/** A stop and a start through the manager are written to the activity log. */
	@Test
	public void startAndStopAreReadBackFromTheActivityLog() throws Exception {
		String id = addDataStore("logged");
		DataStoreOperationElement op = new DataStoreOperationElement();
		op.setDataStoreUUID(id);
		// Each step is awaited, so both operations have finished before the log is read.
		RPSDataStoreManager.getInstance().stopDataStore(op);
		awaitState(console(), id, DataStoreRunningState.STOPPED);
		RPSDataStoreManager.getInstance().startDataStore(op);
		awaitState(console(), id, DataStoreRunningState.RUNNING);
		// The first 1000 activity log entries are read through the agent client, and the four
		// texts must appear among them.
		List<String> messages = messages(d2d().getActivityLogs(0, 1000));
		assertTrue(messages.toString(), messages.contains("Stopping data store logged."));
		assertTrue(messages.toString(), messages.contains("Data store logged was stopped."));
		assertTrue(messages.toString(), messages.contains("Starting data store logged."));
		assertTrue(messages.toString(), messages.contains("Data store logged: health is good."));
	}
}
