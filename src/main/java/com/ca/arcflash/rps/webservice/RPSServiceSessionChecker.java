/*
 * Base for the SOAP endpoints. It holds the lazily created CommonServiceUtilImpl and its lock, and
 * routes session checks, session lookup and fault conversion through the subclass's getCommonUtil.
 */
package com.ca.arcflash.rps.webservice;

import com.ca.arcflash.rps.common.CommonServiceUtilImpl;
import com.ca.arcflash.service.exception.ServiceException;

import javax.servlet.http.HttpSession;
import javax.xml.ws.soap.SOAPFaultException;

public abstract class RPSServiceSessionChecker
{
    protected CommonServiceUtilImpl commonUtil = null;
    protected Object newLock = new Object();
    /**
     * Subclasses create commonUtil under newLock from their injected context.
     */
    protected abstract CommonServiceUtilImpl getCommonUtil();

    protected SOAPFaultException convertServiceException2AxisFault(ServiceException serviceException)
    {
        return getCommonUtil().convertServiceException2AxisFault(serviceException);
    }
    protected void checkSession()
    {
        getCommonUtil().checkSession();
    }
    public HttpSession getSession()
    {
        return getCommonUtil().getSession();
    }
}
