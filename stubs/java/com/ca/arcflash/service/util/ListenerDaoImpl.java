// Stand-in for the shared agent library's listener store: an XML file in the configuration folder.
package com.ca.arcflash.service.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import com.ca.arcflash.common.CommonRegistryKey;
import com.ca.arcflash.common.WindowsRegistry;
import com.ca.arcflash.listener.manager.IListenerDao;
import com.ca.arcflash.service.jni.CommonNativeInstance;
import com.ca.arcflash.webservice.data.listener.FlashListenerInfo;

/** Keeps listeners in <install path>/Configuration/<file name>; their UUIDs are stored encrypted. */
public class ListenerDaoImpl implements IListenerDao {

	@XmlRootElement(name = "listeners")
	public static class Listeners {
		@XmlElement(name = "listener")
		public List<FlashListenerInfo> list = new ArrayList<FlashListenerInfo>();
	}

	private final String fileName;
	private final CommonNativeInstance nativeInstance;

	public ListenerDaoImpl(String fileName, CommonNativeInstance nativeInstance) {
		this.fileName = fileName;
		this.nativeInstance = nativeInstance;
	}

	private File file() throws IOException {
		WindowsRegistry registry = new WindowsRegistry();
		int handle = registry.openKey(CommonRegistryKey.getRPSRegistryRoot() + "\\InstallPath");
		try {
			return new File(new File(registry.getValue(handle, "Path"), "Configuration"), fileName);
		} finally {
			registry.closeKey(handle);
		}
	}

	@Override
	public List<FlashListenerInfo> load() throws IOException {
		File file = file();
		List<FlashListenerInfo> result = new ArrayList<FlashListenerInfo>();
		if (!file.isFile())
			return result;
		try {
			Listeners stored = (Listeners) JAXBContext.newInstance(Listeners.class).createUnmarshaller().unmarshal(file);
			for (FlashListenerInfo info : stored.list) {
				info.setUuid(nativeInstance.decrypt(info.getUuid()));
				result.add(info);
			}
		} catch (JAXBException e) {
			throw new IOException("Cannot read " + file, e);
		}
		return result;
	}

	@Override
	public void save(List<FlashListenerInfo> listeners) throws IOException {
		File file = file();
		file.getParentFile().mkdirs();
		Listeners stored = new Listeners();
		for (FlashListenerInfo info : listeners) {
			FlashListenerInfo copy = FlashListenerInfo.createListenerInfo(info.getListenerType(), info.getWsdl(),
					nativeInstance.encrypt(info.getUuid()), info.getConnectNames());
			stored.list.add(copy);
		}
		try {
			Marshaller marshaller = JAXBContext.newInstance(Listeners.class).createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			marshaller.marshal(stored, file);
		} catch (JAXBException e) {
			throw new IOException("Cannot write " + file, e);
		}
	}
}
