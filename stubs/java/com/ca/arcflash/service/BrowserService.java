// Stand-in for the shared agent library's browse service: folder listing, checks and creation through the native facade.
package com.ca.arcflash.service;

import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.data.browse.FileFolderItem;

public class BrowserService extends BaseService {

	private static final BrowserService instance = new BrowserService();

	public static BrowserService getInstance() {
		return instance;
	}

	public FileFolderItem getFileFolder(String path, String userName, String password) throws ServiceException {
		return getNativeFacade().getFileFolder(path, userName, password);
	}

	/**
	 * Returns 0 when the folder can be reached with the given account; throws otherwise.
	 */
	public long validateDest(String path, String domain, String userName, String password) throws ServiceException {
		return getNativeFacade().validateDest(path, domain, userName, password);
	}

	public void createAllDirs(String path, String userName, String password) throws ServiceException {
		getNativeFacade().createConnection(userName, password, path);
		getNativeFacade().createAllDirs(path);
	}
}
