// Stand-in for the native engine RPSNativeFacade: the catalog job queues of a node, each a folder
// of job scripts in the engine folder (the regular queue, type 1, and the on-demand queue, type 3).
package com.ca.arcflash.stub.engine;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

class CatalogQueues {
	private static final Logger logger = Logger.getLogger(CatalogQueues.class);
	private static final long ON_DEMAND = 3;

	static File folder(long queueType, String identity) {
		String name = identity == null ? "" : identity.replaceAll("[^A-Za-z0-9._-]", "_");
		return EngineHome.folder((queueType == ON_DEMAND ? "catalogqueue-ondemand/" : "catalogqueue/") + name);
	}

	/**
	 * Queues an on-demand catalog job script for the session at the destination.
	 */
	static synchronized long saveOnDemand(String identity, String destination, long sessionNum) {
		File script = new File(folder(ON_DEMAND, identity), "S" + sessionNum + ".js");
		try {
			EngineHome.writeText(script, destination + "\n" + sessionNum + "\n");
			return EngineHome.OK;
		} catch (IOException e) {
			logger.error("Saving catalog job script " + script + " failed", e);
			return EngineHome.ERROR_ACCESS_DENIED;
		}
	}

	/** The number of job scripts waiting in the queue. */
	static synchronized long count(long queueType, String identity) {
		File[] scripts = folder(queueType, identity).listFiles(File::isFile);
		return scripts == null ? 0 : scripts.length;
	}

	/** A catalog job launched for a queue takes the job scripts waiting in it. */
	static synchronized void take(long queueType, String identity) {
		File[] scripts = folder(queueType, identity).listFiles(File::isFile);
		for (File script : scripts == null ? new File[0] : scripts) {
			script.delete();
		}
	}
}
