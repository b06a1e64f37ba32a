/*
 * Holds the setup the job submission tests share and the helpers they poll with. Before the first
 * test a running store, a stopped store and a plan with catalog generation on are created, and the
 * SOAP port is fetched. Each Agent takes the next number from a shared counter for both its name
 * and port, registers itself to the plan, and builds job arguments for the shared store and plan;
 * what the server sends it is read back by name and port. Jobs reach agents from the queue's
 * threads, so awaited, queued and canBMRJobRun poll for about five seconds before giving up.
 */
package com.ca.arcflash.rps.webservice;

import static org.junit.Assert.assertEquals;

import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.webservice.data.RPSJobInfo;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4D2D;
import com.ca.arcflash.rps.webservice.job.LinuxBaseJobArg;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.webservice.D2DAgent;
import com.ca.arcflash.webservice.data.job.rps.BaseJobArg;
import com.ca.arcflash.webservice.data.job.rps.BaseJobArgWithSourceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;

/**
 * What the job submission tests share: a running data store, a stopped one, a plan on the running
 * one, and agents registered to the plan whose stand-ins record what the server sends them.
 */
public abstract class JobSubmitTestBase extends RPSServiceTestBase {

	/**
	 * Shared by all Agents, so each one gets a number no earlier Agent used.
	 */
	private static final AtomicInteger ports = new AtomicInteger(8100);
	protected static String storeId;
	protected static String stoppedStoreId;
	protected static String plan;
	protected static IRPSService4D2D port;

	/** A registered agent: its stand-in records what the server sends it. */
	protected static class Agent {
		/**
		 * Field initializers run in declaration order, so the name reads the number before the
		 * port takes and advances it; both end with the same number.
		 */
		final String name = "agent" + ports.get();
		final int agentPort = ports.getAndIncrement();
		final String uuid = UUID.randomUUID().toString();
		final String login = UUID.randomUUID().toString();

		RegisterNodeInfo node(boolean linux) {
			RegisterNodeInfo node = new RegisterNodeInfo();
			node.setNodeName(name);
			node.setProtocol("http:");
			node.setPort(agentPort);
			node.setClientUUID(uuid);
			node.setLinuxNode(linux);
			// Linux nodes register with the login UUID as is, others with it encrypted; arg
			// encrypts it the same way, so registration and job arguments agree.
			node.setLoginUUID(linux ? login : RPSCommonUtil.encryptStrWithEarlyVersion(login));
			return node;
		}

		<T extends BaseJobArg> T arg(T arg, long type) {
			arg.setD2dServerName(name);
			arg.setD2dServerUUID(uuid);
			arg.setDataStoreUUID(storeId);
			arg.setDataStoreName("jobs");
			arg.setPolicyUUID(plan);
			arg.setJobType(type);
			// Only arguments that carry source information get the agent's address and login.
			if (arg instanceof BaseJobArgWithSourceInfo) {
				BaseJobArgWithSourceInfo source = (BaseJobArgWithSourceInfo) arg;
				source.setLocalD2DName(name);
				source.setLocalD2DPort(agentPort);
				source.setLocalD2DProtocol("http:");
				source.setD2dLoginUUID(arg instanceof LinuxBaseJobArg ? login : RPSCommonUtil.encryptStrWithEarlyVersion(login));
			}
			return arg;
		}

		/** The requests of this kind the agent received so far. */
		List<Object> received(String method) {
			List<Object> args = new ArrayList<Object>();
			for (D2DAgent.Request r : D2DAgent.of(name, agentPort).getRequests()) {
				if (r.getMethod().equals(method)) {
					// Only the first argument of each request is kept, which is the job argument
					// for the job requests checked here.
					args.add(r.getArgs()[0]);
				}
			}
			return args;
		}

		/** Waits for the first request of this kind; the jobs reach the agent from the job queue's threads. */
		Object awaited(String method) throws InterruptedException {
			// Polls up to 50 times at 100 ms while nothing of this kind has arrived.
			for (int i = 0; i < 50 && received(method).isEmpty(); i++) {
				Thread.sleep(100);
			}
			// Exactly one request must have arrived; a duplicate fails here as well as none.
			assertEquals(method, 1, received(method).size());
			return received(method).get(0);
		}
	}

	protected static Agent agent() throws Exception {
		Agent agent = new Agent();
		// Registers the agent as a one-element list and assigns it to the shared plan in the same
		// call.
		assertEquals(0, port.RegisterD2DListToPolicy(Collections.singletonList(agent.node(false)), plan));
		return agent;
	}

	protected static Agent linuxAgent() throws Exception {
		Agent agent = new Agent();
		assertEquals(0, port.RegisterD2DListToPolicy(Collections.singletonList(agent.node(true)), plan));
		return agent;
	}

	/** A started data store running at most this many jobs of a kind at once. */
	protected static String store(String name, int maxNodeCount) throws InterruptedException {
		String id = addDataStore(name, maxNodeCount).getDatastore_name();
		// Unlike JobQueueTest, the result of the wait is not asserted here.
		awaitDataStore(id, DataStoreRunningState.RUNNING);
		return id;
	}

	@BeforeClass
	public static void storesAndPlan() throws Exception {
		storeId = store("jobs", 10);
		stoppedStoreId = store("stopped", 10);
		// The store is started first and then stopped, so it exists but does not run.
		stopDataStore(stoppedStoreId);

		RPSPolicy policy = newPlan("jobs plan", storeId);
		// Catalog generation is turned on so that backups sent to agents carry the catalog flag.
		policy.getRpsSettings().getRpsBasicSettings().setEnableCatalogGenerating(true);
		plan = RPSPolicyManager.getInstance().saveRPSPolicy(policy);
		port = d2d();
	}

	/** Waits up to five seconds for the agent's job of this type to be in the running queue or not. */
	protected static boolean queued(Agent agent, long jobType, boolean expected) throws Exception {
		// Polls up to 50 times at 100 ms, scanning the running jobs each round for the agent's
		// UUID and this type.
		for (int i = 0; i < 50; i++) {
			boolean found = false;
			for (RPSJobInfo job : port.getRPSJobs()) {
				found |= agent.uuid.equals(job.getD2duuid()) && job.getJobType() == jobType;
			}
			if (found == expected) {
				// Returns as soon as the state matches; the value returned then equals expected.
				return found;
			}
			Thread.sleep(100);
		}
		// On timeout it returns the opposite of expected, so a caller asserting the expected state
		// fails; asking for true and never finding the job gives false.
		return !expected;
	}

	/**
	 * Polls the server while it keeps answering whileResult, for up to 50 rounds, and returns the
	 * first other answer, or the last one after about five seconds. With whileResult 1, answers of
	 * 1, 1 and then 0 return 0.
	 */
	protected static long canBMRJobRun(BaseJobArg arg, long whileResult) throws Exception {
		long result = whileResult;
		for (int i = 0; i < 50 && result == whileResult; i++) {
			// The sleep comes before each call, so even the first answer is read after 100 ms.
			Thread.sleep(100);
			result = port.canBMRJobRun(arg);
		}
		return result;
	}
}
