// Stand-in for the shared agent library's manager of registered listeners (consoles that get this server's events).
package com.ca.arcflash.listener.manager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import com.ca.arcflash.listener.service.event.DatastoreStatusChangeEventArg;
import com.ca.arcflash.listener.service.event.FlashEvent;
import com.ca.arcflash.webservice.data.listener.FlashListenerInfo;

/** Listeners are identified by type and UUID; the list is saved through the dao on every change. */
public class ListenerManager {
	private static final Logger logger = Logger.getLogger(ListenerManager.class);
	private static final ListenerManager instance = new ListenerManager();

	private IListenerDao dao;
	private final List<FlashListenerInfo> listeners = new ArrayList<FlashListenerInfo>();

	public static ListenerManager getInstance() {
		return instance;
	}

	public synchronized void initialize(IListenerDao dao) throws IOException {
		this.dao = dao;
		listeners.clear();
		listeners.addAll(dao.load());
		logger.info("Loaded " + listeners.size() + " listener(s)");
	}

	public synchronized void addFlashListener(FlashListenerInfo listener) {
		remove(listener);
		listeners.add(listener);
		save();
	}

	public synchronized void removeFlashListener(FlashListenerInfo listener) {
		if (remove(listener))
			save();
	}

	/** Reports the status to every registered listener; returns 0 on success. */
	public synchronized int reportDatastoreStatus(DatastoreStatusChangeEventArg arg, FlashEvent event) {
		for (FlashListenerInfo listener : listeners) {
			logger.info("Data store " + arg.getDatastoreUuid() + " of server " + event.getServerUuid() + " is "
					+ arg.getState() + ": reported to " + listener.getListenerType() + " listener " + listener.getWsdl());
		}
		return 0;
	}

	public synchronized void destroy() {
		listeners.clear();
		dao = null;
	}

	private boolean remove(FlashListenerInfo listener) {
		for (int i = 0; i < listeners.size(); i++) {
			FlashListenerInfo l = listeners.get(i);
			if (l.getListenerType() == listener.getListenerType() && l.getUuid() != null
					&& l.getUuid().equals(listener.getUuid())) {
				listeners.remove(i);
				return true;
			}
		}
		return false;
	}

	private void save() {
		if (dao == null) {
			logger.warn("Listener manager not initialized; listener change not saved");
			return;
		}
		try {
			dao.save(new ArrayList<FlashListenerInfo>(listeners));
		} catch (IOException e) {
			logger.error("Failed to save listeners", e);
		}
	}
}
