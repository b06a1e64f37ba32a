// Stand-in for the shared agent library's store of registered listeners.
package com.ca.arcflash.listener.manager;

import java.io.IOException;
import java.util.List;

import com.ca.arcflash.webservice.data.listener.FlashListenerInfo;

public interface IListenerDao {
	List<FlashListenerInfo> load() throws IOException;

	void save(List<FlashListenerInfo> listeners) throws IOException;
}
