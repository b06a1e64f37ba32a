// Stand-in for the shared agent library's common service: user sign-in check, version and registry key names.
package com.ca.arcflash.service.common;

import com.ca.arcflash.common.CommonRegistryKey;
import com.ca.arcflash.common.WindowsRegistry;
import com.ca.arcflash.service.BaseService;
import com.ca.arcflash.service.data.VersionInfo;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.FlashServiceErrorCode;

import org.apache.log4j.Logger;

public class CommonService extends BaseService {

	private static Logger logger = Logger.getLogger(CommonService.class);

	public static final String REGISTRY_INSTALLPATH = CommonRegistryKey.getRPSRegistryRoot() + "\\InstallPath";
	public static final String REGISTRY_WEBSERVICE = CommonRegistryKey.getRPSRegistryRoot() + "\\WebService";
	private static final String REGISTRY_VERSION = CommonRegistryKey.getRPSRegistryRoot() + "\\Version";

	private static final CommonService instance = new CommonService();

	public static CommonService getInstance() {
		return instance;
	}

	/**
	 * Throws unless the account signs in on this machine.
	 */
	public void validateUser(String userName, String password, String domain) throws ServiceException {
		if (userName == null || userName.trim().isEmpty()) {
			throw new ServiceException(FlashServiceErrorCode.BAD_USERNAME);
		}
		int ret = getNativeFacade().validate(userName, domain, password);
		if (ret != 0) {
			logger.info("Sign-in refused for " + userName + ", ret = " + ret);
			throw new ServiceException(FlashServiceErrorCode.INVALID_PASSWORD);
		}
	}

	/**
	 * Reads the version from the registry; values that cannot be read stay unset.
	 */
	public VersionInfo getVersionInfo() {
		VersionInfo info = new VersionInfo();
		WindowsRegistry registry = new WindowsRegistry();
		int handle = 0;
		try {
			handle = registry.openKey(REGISTRY_VERSION);
			if (handle == 0) {
				return info;
			}
			info.setMajorVersion(registry.getValue(handle, "Major"));
			info.setMinorVersion(registry.getValue(handle, "Minor"));
			info.setBuildNumber(registry.getValue(handle, "Build"));
			info.setUpdateNumber(registry.getValue(handle, "UpdateVersionNumber"));
		} catch (Exception e) {
			logger.error("Failed to read the version", e);
		} finally {
			if (handle != 0) {
				try {
					registry.closeKey(handle);
				} catch (Exception e) {
					logger.debug(e);
				}
			}
		}
		return info;
	}
}
