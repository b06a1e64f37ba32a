/*
 * Keeps, in one shared instance, which plans are disabled as a whole or for listed nodes, loaded
 * from a properties file. setPath must come before recoverFromDisk, which rebuilds the map from
 * the file; get and isPlanDisabled only read the map.
 */
package com.ca.arcflash.rps.webservice.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * The plans whose jobs the user turned off, whole or for some nodes. They are kept in
 * Configuration/DisabledPlans.properties under the given path, one line per plan:
 * "planUUID=*" for the whole plan or "planUUID=nodeUUID,nodeUUID" for those nodes.
 */
public class DisabledPlan {
	private static final Logger logger = Logger.getLogger(DisabledPlan.class);
	private static final DisabledPlan instance = new DisabledPlan();
	private static final String FILE_NAME = "Configuration" + File.separator + "DisabledPlans.properties";
	private static final String WHOLE_PLAN = "*";

	/**
	 * ConcurrentHashMap rejects null keys, which is why get checks for a null UUID first.
	 */
	private final Map<String, Plan> plans = new ConcurrentHashMap<String, Plan>();
	private String path;

	public static DisabledPlan getInstance() {
		return instance;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Replaces the plans in memory with those in the file; no file means no disabled plan.
	 */
	public void recoverFromDisk() {
		// Cleared first, so a missing path, a missing file or a read failure leaves no plan
		// disabled instead of keeping the earlier ones.
		plans.clear();
		if (path == null) {
			return;
		}
		File file = new File(path, FILE_NAME);
		if (!file.isFile()) {
			return;
		}
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (IOException e) {
			logger.error("Failed to read the disabled plans from " + file, e);
			return;
		}
		for (String planUUID : properties.stringPropertyNames()) {
			// Properties drops the leading blanks of a value but not the trailing ones; trim lets
			// "* " still count as the whole plan.
			String value = properties.getProperty(planUUID).trim();
			Plan plan = new Plan();
			if (WHOLE_PLAN.equals(value)) {
				plan.disablePlan = true;
			} else {
				// Blank entries are skipped: "n1, ,n2" gives [n1, n2], and an empty value gives a
				// plan with no nodes that get still returns.
				for (String node : value.split(",")) {
					if (!node.trim().isEmpty()) {
						plan.disabledNodes.add(node.trim());
					}
				}
			}
			plans.put(planUUID, plan);
		}
		logger.info(plans.size() + " disabled plans recovered from " + file);
	}

	/**
	 * The disabled plan, or null when the plan is not disabled at all.
	 */
	public Plan get(String planUUID) {
		return planUUID == null ? null : plans.get(planUUID);
	}

	public boolean isPlanDisabled(String planUUID) {
		Plan plan = get(planUUID);
		// A plan disabled only for some nodes gives false here; those nodes are in
		// getDisabledNodes.
		return plan != null && plan.isDisablePlan();
	}

	public static class Plan {
		private boolean disablePlan;
		/**
		 * getDisabledNodes hands out this list itself, not a copy.
		 */
		private final List<String> disabledNodes = new ArrayList<String>();

		public boolean isDisablePlan() {
			return disablePlan;
		}

		public List<String> getDisabledNodes() {
			return disabledNodes;
		}
	}
}
