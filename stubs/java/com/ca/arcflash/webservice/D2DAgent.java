// Stand-in for a remote backup agent: an in-process object per host and port that records the requests it gets.
package com.ca.arcflash.webservice;

import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.webservice.data.backup.RpsPolicy4D2D;
import com.ca.arcflash.webservice.data.job.rps.ArchiveJobArg;
import com.ca.arcflash.webservice.data.job.rps.BackupJobArg;
import com.ca.arcflash.webservice.data.job.rps.CatalogJobArg;
import com.ca.arcflash.webservice.data.job.rps.ConversionJobArg;
import com.ca.arcflash.webservice.data.job.rps.CopyJobArg;
import com.ca.arcflash.webservice.data.job.rps.IVMJobArg;
import com.ca.arcflash.webservice.data.job.rps.JobDependencySource;
import com.ca.arcflash.webservice.data.job.rps.RestoreJobArg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.ws.WebServiceException;

import org.apache.log4j.Logger;

/**
 * Calls reach no remote agent here: of hands out one shared in-process instance per host
 * (lowercased) and port, and each job, cancel, policy or script call only appends a Request,
 * returning 0 or nothing, so no job ever runs. validateUserByUUID accepts only a login UUID of a
 * registered node or converter whose name matches the host ignoring case and whose port is equal.
 * canRunMergeAfterJobDone ignores its sessions and source and answers true only while
 * catalogScripts is empty. Tests fill that map directly to feed the script calls.
 */
public class D2DAgent implements IFlashService_R16_5, IInstantVMService {
	private static final Logger logger = Logger.getLogger(D2DAgent.class);
	private static final Map<String, D2DAgent> agents = new ConcurrentHashMap<String, D2DAgent>();

	private final String host;
	private final int port;
	private final List<Request> requests = new CopyOnWriteArrayList<Request>();
	// Regular catalog job scripts the agent holds for the server, by file name (base64 text).
	private final Map<String, String> catalogScripts = new ConcurrentHashMap<String, String>();

	private D2DAgent(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public static D2DAgent of(String host, int port) {
		String key = (host == null ? "" : host.toLowerCase()) + ":" + port;
		D2DAgent agent = agents.get(key);
		if (agent == null) {
			agents.putIfAbsent(key, new D2DAgent(host, port));
			agent = agents.get(key);
		}
		return agent;
	}

	public List<Request> getRequests() {
		return Collections.unmodifiableList(requests);
	}

	public Map<String, String> getCatalogScripts() {
		return catalogScripts;
	}

	/**
	 * The agent knows the login UUIDs it registered with this server (as agent or as converter).
	 */
	@Override
	public void validateUserByUUID(String uuid) {
		if (uuid == null || !registeredUUIDs().contains(uuid)) {
			logger.warn("Agent " + host + ":" + port + " refused an unknown login UUID");
			throw new WebServiceException("Invalid login UUID for agent " + host);
		}
	}

	private List<String> registeredUUIDs() {
		List<String> uuids = new ArrayList<String>();
		RPSCommonFunction function = RPSCommonFunction.getInstance();
		List<RPSD2DServerInfo> nodes = function.GetRPSRole().GetRegisteredD2D();
		if (nodes == null) {
			return uuids;
		}
		List<RPSD2DServerInfo> hosts = new ArrayList<RPSD2DServerInfo>(nodes);
		for (RPSD2DServerInfo node : nodes) {
			hosts.addAll(function.GetRPSConverterRole().getConverter(node.getClientUUID()));
		}
		for (RPSD2DServerInfo info : hosts) {
			if (host != null && host.equalsIgnoreCase(info.GetD2DName()) && info.GetD2DPort() == port) {
				uuids.add(info.GetLoginUUID());
			}
		}
		return uuids;
	}

	private void record(String method, Object... args) {
		logger.info("Agent " + host + ":" + port + " received " + method);
		requests.add(new Request(method, args));
	}

	@Override
	public long backupNow(BackupJobArg arg) {
		record("backupNow", arg);
		return 0;
	}

	@Override
	public long restoreNow(RestoreJobArg arg) {
		record("restoreNow", arg);
		return 0;
	}

	@Override
	public long copyNow(CopyJobArg arg) {
		record("copyNow", arg);
		return 0;
	}

	@Override
	public long runCatalogNow(CatalogJobArg arg) {
		record("runCatalogNow", arg);
		return 0;
	}

	@Override
	public long archiveNow(ArchiveJobArg arg) {
		record("archiveNow", arg);
		return 0;
	}

	@Override
	public long submitArchiveDeleteJob(ArchiveJobArg arg) {
		record("submitArchiveDeleteJob", arg);
		return 0;
	}

	@Override
	public long convertNow(ConversionJobArg arg) {
		record("convertNow", arg);
		return 0;
	}

	@Override
	public long submitCatalogDependenceJob(CatalogJobArg arg) {
		record("submitCatalogDependenceJob", arg);
		return 0;
	}

	@Override
	public long startInstantVMFromRPS(IVMJobArg arg) {
		record("startInstantVMFromRPS", arg);
		return 0;
	}

	@Override
	public void stopInstantVM(String ivmJobUUID, boolean force) {
		record("stopInstantVM", ivmJobUUID, force);
	}

	/**
	 * A merge must wait while the agent still holds catalog job scripts that need the sessions.
	 */
	@Override
	public boolean canRunMergeAfterJobDone(String[] sessions, JobDependencySource source) {
		record("canRunMergeAfterJobDone", sessions, source);
		return catalogScripts.isEmpty();
	}

	@Override
	public int cancelJob4Reason(long jobId, int reason, String vmInstanceUUID) {
		record("cancelJob4Reason", jobId, reason, vmInstanceUUID);
		return 0;
	}

	@Override
	public void cancelAllJobs4Reason(String vmInstanceUUID, int reason) {
		record("cancelAllJobs4Reason", vmInstanceUUID, reason);
	}

	@Override
	public long cancelReplication(String d2duuid) {
		record("cancelReplication", d2duuid);
		return 0;
	}

	@Override
	public long createSessionBitmap(String d2duuid) {
		record("createSessionBitmap", d2duuid);
		return 0;
	}

	@Override
	public void updatePolicy(RpsPolicy4D2D policy, String vmInstanceUUID) {
		record("updatePolicy", policy, vmInstanceUUID);
	}

	@Override
	public List<String> getRegularCatalogJobScriptFiles(String rpsName, String rpsUUID, String vmInstanceUUID) {
		record("getRegularCatalogJobScriptFiles", rpsName, rpsUUID, vmInstanceUUID);
		return new ArrayList<String>(catalogScripts.keySet());
	}

	@Override
	public String getRegularCatalogJobScript(String fileName) {
		record("getRegularCatalogJobScript", fileName);
		return catalogScripts.get(fileName);
	}

	@Override
	public void deleteRegularCatalogJobScript(String fileName) {
		record("deleteRegularCatalogJobScript", fileName);
		catalogScripts.remove(fileName);
	}

	/**
	 * One call the agent received: the method name and the arguments as sent.
	 */
	public static class Request {
		private final String method;
		private final Object[] args;

		Request(String method, Object[] args) {
			this.method = method;
			this.args = args;
		}

		public String getMethod() {
			return method;
		}

		public Object[] getArgs() {
			return args;
		}
	}
}
