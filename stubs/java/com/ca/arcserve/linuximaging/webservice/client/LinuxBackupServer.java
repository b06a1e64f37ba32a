// Stand-in for a remote Linux backup server: an in-process object per host and port that records the jobs it is sent.
package com.ca.arcserve.linuximaging.webservice.client;

import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcserve.linuximaging.webservice.ILinuximagingService;
import com.ca.arcserve.linuximaging.webservice.data.JobStatus;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.ws.WebServiceException;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class LinuxBackupServer implements ILinuximagingService {
	private static final Logger logger = Logger.getLogger(LinuxBackupServer.class);
	private static final Map<String, LinuxBackupServer> servers = new ConcurrentHashMap<String, LinuxBackupServer>();

	private final String host;
	private final int port;
	private final List<String> receivedJobs = new CopyOnWriteArrayList<String>();
	private final Map<String, JobStatus> runningJobs = new ConcurrentHashMap<String, JobStatus>();

	private LinuxBackupServer(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public static LinuxBackupServer of(String host, int port) {
		String key = (host == null ? "" : host.toLowerCase()) + ":" + port;
		LinuxBackupServer server = servers.get(key);
		if (server == null) {
			servers.putIfAbsent(key, new LinuxBackupServer(host, port));
			server = servers.get(key);
		}
		return server;
	}

	/**
	 * The job argument documents sent to this server, in order.
	 */
	public List<String> getReceivedJobs() {
		return Collections.unmodifiableList(receivedJobs);
	}

	/**
	 * The account comes from the settings rps.linux.user and rps.linux.password; without them no
	 * one is accepted. On success the server's key (its registered login UUID) is returned.
	 */
	@Override
	public String validateUser(String userName, String password) {
		String user = System.getProperty("rps.linux.user");
		String pass = System.getProperty("rps.linux.password");
		if (user == null || pass == null || !user.equals(userName) || !pass.equals(password)) {
			throw new WebServiceException("Invalid user name or password for Linux server " + host);
		}
		return registeredKey();
	}

	@Override
	public int validateByKey(String uuid) {
		String key = registeredKey();
		if (uuid == null || !uuid.equals(key)) {
			logger.warn("Linux server " + host + ":" + port + " refused an unknown key");
			throw new WebServiceException("Invalid key for Linux server " + host);
		}
		return 0;
	}

	/**
	 * The login UUID this server registered with as a node of the recovery point server.
	 */
	private String registeredKey() {
		List<RPSD2DServerInfo> nodes = RPSCommonFunction.getInstance().GetRPSRole().GetRegisteredD2D();
		if (nodes != null) {
			for (RPSD2DServerInfo node : new ArrayList<RPSD2DServerInfo>(nodes)) {
				if (host != null && host.equalsIgnoreCase(node.GetD2DName()) && node.GetD2DPort() == port) {
					return node.GetLoginUUID();
				}
			}
		}
		return null;
	}

	/**
	 * Returns 0 when the job is accepted and -1 when the document cannot be read. A job sent with a
	 * non-zero error code is recorded but not run.
	 */
	@Override
	public long runJobForRps(String jobArgXml) {
		receivedJobs.add(jobArgXml);
		String jobUUID;
		long errorCode;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element root = factory.newDocumentBuilder()
					.parse(new InputSource(new StringReader(jobArgXml))).getDocumentElement();
			jobUUID = value(root, "jobuuid");
			String code = value(root, "errorCode");
			errorCode = code == null || code.isEmpty() ? 0 : Long.parseLong(code);
		} catch (Exception e) {
			logger.error("Linux server " + host + " cannot read the job argument", e);
			return -1;
		}
		if (jobUUID == null || errorCode != 0) {
			logger.info("Linux server " + host + " does not run job " + jobUUID + ", error code " + errorCode);
			return 0;
		}
		JobStatus status = new JobStatus();
		status.setUuid(jobUUID);
		runningJobs.put(jobUUID.toLowerCase(), status);
		logger.info("Linux server " + host + " runs job " + jobUUID);
		return 0;
	}

	/**
	 * The first attribute of the root or element below it with this name, ignoring case.
	 */
	private static String value(Element root, String name) {
		for (int i = 0; i < root.getAttributes().getLength(); i++) {
			Node attribute = root.getAttributes().item(i);
			if (name.equalsIgnoreCase(attribute.getLocalName())) {
				return attribute.getNodeValue();
			}
		}
		NodeList list = root.getElementsByTagNameNS("*", "*");
		for (int i = 0; i < list.getLength(); i++) {
			if (name.equalsIgnoreCase(list.item(i).getLocalName())) {
				return list.item(i).getTextContent().trim();
			}
		}
		return null;
	}

	@Override
	public int cancelJobForRps(String jobUUID, int reason) {
		if (jobUUID == null || runningJobs.remove(jobUUID.toLowerCase()) == null) {
			return -1;
		}
		logger.info("Linux server " + host + " cancelled job " + jobUUID + ", reason " + reason);
		return 0;
	}

	@Override
	public JobStatus[] getRunningJobStatusList() {
		return runningJobs.values().toArray(new JobStatus[0]);
	}
}
