/*
 * Three log-ins check the caller and then mark the caller's HTTP session. The first checks a
 * system account, the second the server's login UUID, the third an MSP console account.
 * checkSession later lets a call through only when that same session carries the mark. The session
 * comes from the servlet request in the injected WebServiceContext, so a log-in must come before
 * other calls in one HTTP session. Every refusal is a SOAPFaultException built by
 * AxisFault.fromAxisFault with an error code, and thrown.
 */
package com.ca.arcflash.rps.common;

import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.service.RPSMSPService;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.AxisFault;
import com.ca.arcflash.webservice.FlashServiceErrorCode;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.log4j.Logger;

/**
 * Log-in and session checks for an endpoint: a caller whose HTTP session has passed one of the
 * log-ins may call the other operations.
 */
public class CommonServiceUtilImpl {
	private static final Logger logger = Logger.getLogger(CommonServiceUtilImpl.class);
	/**
	 * markLoggedIn stores Boolean.TRUE under this key, and checkSession accepts only that exact
	 * value.
	 */
	private static final String SESSION_LOGGED_IN = "com.ca.arcflash.rps.loggedIn";

	/**
	 * Read again on every call through getMessageContext, so each method sees the request it is
	 * serving.
	 */
	private final WebServiceContext context;

	public CommonServiceUtilImpl(WebServiceContext context) {
		this.context = context;
	}

	/**
	 * Checks the account through the system log-on. On success the session is logged in and the
	 * server's login UUID is returned: plain for a log-in, encrypted the early way for a trust
	 * (the caller decrypts it). A wrong account is refused with a fault.
	 */
	public String validateUser(String userName, String password, String domain, boolean isLogin) {
		// Only a null password is refused here; an empty one goes on to the native check. A null
		// domain is passed on as an empty string.
		if (userName == null || userName.isEmpty() || password == null) {
			throw AxisFault.fromAxisFault("The user name or password is empty", FlashServiceErrorCode.BAD_USERNAME);
		}
		// Any nonzero return is a refusal. The code is only logged, and the caller always gets the
		// same BAD_USERNAME fault.
		int ret = RPSCommonService.getInstance().getRPSNativeFacade().validate(userName, domain == null ? "" : domain,
				password);
		if (ret != 0) {
			logger.error("Log-in refused for " + domain + "\\" + userName + ", code " + ret);
			throw AxisFault.fromAxisFault("The user name or password is incorrect", FlashServiceErrorCode.BAD_USERNAME);
		}
		markLoggedIn();
		return loginUUID(isLogin);
	}

	/**
	 * 0 and a logged-in session when uuid is this server's login UUID; a fault otherwise.
	 */
	public int validateUserByUUID(String uuid) {
		String loginUUID = RPSConfiguration.getRPSLoginUUID();
		// Both sides are checked for null, so no UUID matches while the server has none
		// configured.
		if (uuid == null || loginUUID == null || !loginUUID.equals(uuid)) {
			logger.error("Log-in by UUID refused");
			throw AxisFault.fromAxisFault("The login UUID is invalid", FlashServiceErrorCode.BAD_USERNAME);
		}
		markLoggedIn();
		return 0;
	}

	/**
	 * Checks the account with the MSP console this server is registered to, as validateUser does
	 * with the system log-on.
	 */
	public String loginAsMSPUser(String userName, String password, boolean isLogin) {
		try {
			RPSMSPService.validateMSPUser(userName, password);
		} catch (ServiceException e) {
			// A ServiceException keeps its own error code through processServerException; any
			// other failure becomes BAD_USERNAME.
			throw convertServiceException2AxisFault(e);
		} catch (Exception e) {
			logger.error("MSP log-in refused for " + userName + ": " + e.getMessage());
			throw AxisFault.fromAxisFault("The MSP user name or password is incorrect",
					FlashServiceErrorCode.BAD_USERNAME);
		}
		markLoggedIn();
		return loginUUID(isLogin);
	}

	/**
	 * Refuses a call whose HTTP session has not logged in.
	 */
	public void checkSession() {
		// Passing false means a check never creates a session, so a caller with no session is
		// refused.
		HttpSession session = getSession(false);
		if (session == null || !Boolean.TRUE.equals(session.getAttribute(SESSION_LOGGED_IN))) {
			throw AxisFault.fromAxisFault("The session is not logged in", FlashServiceErrorCode.Common_NotLogin);
		}
	}

	public HttpSession getSession() {
		return getSession(true);
	}

	public SOAPFaultException convertServiceException2AxisFault(ServiceException e) {
		return RPSCommonUtil.processServerException(e);
	}

	private HttpSession getSession(boolean create) {
		HttpServletRequest request = (HttpServletRequest) context.getMessageContext().get(
				MessageContext.SERVLET_REQUEST);
		// Null when the message context has no servlet request; callers treat that as having no
		// session.
		return request == null ? null : request.getSession(create);
	}

	private void markLoggedIn() {
		HttpSession session = getSession(true);
		// With no session the log-in still returns its UUID, but later checkSession calls will
		// refuse.
		if (session != null) {
			session.setAttribute(SESSION_LOGGED_IN, Boolean.TRUE);
		}
	}

	private String loginUUID(boolean isLogin) {
		String uuid = RPSConfiguration.getRPSLoginUUID();
		// true returns the UUID as stored; false returns it encrypted with the early scheme. A
		// null UUID stays null either way.
		return isLogin ? uuid : RPSCommonUtil.encryptStrWithEarlyVersion(uuid);
	}
}
