// Part of the stand-in for the shared agent library's synchers: hands records to the registered console.
package com.ca.arcflash.service.common;

import com.ca.arcflash.rps.webservice.util.EdgeServiceProxyManager;
import com.ca.arcflash.webservice.edge.data.notify.NotifyMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

final class ConsoleNotifier {

	private static Logger logger = Logger.getLogger(ConsoleNotifier.class);

	private ConsoleNotifier() {
	}

	/**
	 * Returns false when no console is registered or it could not be reached. The console comes
	 * from the same provider the product hands to EdgeServiceProxyImpl at start.
	 */
	static boolean send(NotifyMessage message) {
		try {
			EdgeServiceProxyManager.getInstance().getCPMServiceClient().notify(message);
			return true;
		} catch (Exception e) {
			logger.debug("Console not reached for " + message.getType() + ": " + e.getMessage());
			return false;
		}
	}

	/**
	 * Sends each record file's text as one message of the given type. sent holds the last-modified
	 * time of each file the console took; a file is sent again only after it changes.
	 */
	static void sendFiles(String type, String nodeId, String source, List<String> paths, Map<String, Long> sent) {
		for (String path : paths) {
			File file = new File(path);
			Long stamp = Long.valueOf(file.lastModified());
			if (!file.isFile() || stamp.equals(sent.get(path))) {
				continue;
			}
			try {
				NotifyMessage message = new NotifyMessage();
				message.setType(type);
				message.addParameter("uuid", nodeId);
				message.addParameter("source", source);
				message.addParameter("file", file.getName());
				message.addParameter("content", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
				if (!send(message)) {
					return;
				}
				sent.put(path, stamp);
			} catch (Exception e) {
				logger.error("Failed to sync " + path, e);
			}
		}
	}
}
