/*
 * Builds clients for a Linux imaging web service and forwards job calls to it. The job-argument
 * factory picks an address by trying a cached address first and then the job's IP list, checking
 * each candidate with validateByKey before using it. A static map shared by all delegates
 * remembers the address that last worked for each host name. Each instance wraps one proxy and its
 * service, both created in the constructor.
 */
package com.ca.arcflash.rps.webservice.linux;

import com.ca.arcflash.webservice.data.job.rps.BaseJobArgWithSourceInfo;
import com.ca.arcserve.linuximaging.webservice.ILinuximagingService;
import com.ca.arcserve.linuximaging.webservice.client.BaseWebServiceClientProxy;
import com.ca.arcserve.linuximaging.webservice.client.BaseWebServiceFactory;
import com.ca.arcserve.linuximaging.webservice.client.IWebServiceFactory;
import com.ca.arcserve.linuximaging.webservice.data.JobStatus;
import com.sun.xml.ws.client.ClientTransportException;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Hashtable;

import javax.xml.ws.WebServiceException;

import org.apache.log4j.Logger;

public class RPSLinuxWebServiceDelegate
{
	private static final Logger	logger = Logger.getLogger(RPSLinuxWebServiceDelegate.class);
    /**
     * Maps a host name to the address that last connected and validated; Hashtable synchronizes
     * each single call.
     */
    private static 	Hashtable<String, String> ht = new Hashtable<String, String>();
    public 			BaseWebServiceClientProxy proxy = null;
    ILinuximagingService service = null;   

    public static RPSLinuxWebServiceDelegate getNewDelegate(String protocol, String hostname, int port)
	{
		RPSLinuxWebServiceDelegate delegate = new RPSLinuxWebServiceDelegate(protocol, hostname, port);
		return delegate;		
	}
	
	public static RPSLinuxWebServiceDelegate getNewDelegate(BaseJobArgWithSourceInfo jobArg)
	{
		String hostName = jobArg.getLocalD2DName();		
		String protocol = jobArg.getLocalD2DProtocol();
		String connectHost = null;
		// With a cached address, the host name itself is put first in the job's IP list so it
		// becomes the first fallback; this changes the caller's list on every such call.
		if(ht.get(hostName) == null)
		{
			connectHost = hostName;
		}
		else
		{
			connectHost = ht.get(hostName);
			jobArg.getIpList().add(0, hostName);
		}
		
		int port = jobArg.getLocalD2DPort();
		
		int i=0;
		while( true )
		{
			try {
				RPSLinuxWebServiceDelegate delegate = new RPSLinuxWebServiceDelegate(protocol, connectHost, port);
				delegate.validateByKey(jobArg.getD2dLoginUUID());
				// Cached only after validateByKey returns without throwing.
				ht.put(hostName, connectHost);
				return delegate;
			}
			catch(Exception e)
			{
				// Transport failures may arrive wrapped, so the cause is checked when there is
				// one.
				Throwable t = (e.getCause() == null ? e : e.getCause());
				if (t instanceof ConnectException
						|| t instanceof ClientTransportException
						|| t instanceof UnknownHostException)
				{
					if(i < jobArg.getIpList().size())
					{
						logger.warn("Connect to linux : "+hostName+" - "+connectHost+" failed. Try to connect with "
						+(String)jobArg.getIpList().get(i));
						connectHost = (String)jobArg.getIpList().get(i);
						i++;
					}
					else{
						throw e;
					}
				}
				else{
					// Failures of any other kind are rethrown without trying further addresses.
					throw e;
				}
			}
		}
	}
		
	private RPSLinuxWebServiceDelegate(String protocol, String hostname, int port) {
		IWebServiceFactory factory = new BaseWebServiceFactory(); 
		proxy = factory.getLinuxImagingWebServiceWithLocalWSDL(protocol, hostname, port);
        if( proxy == null )
        {
            logger.error( "Failed to get the D2D service client, return" );
            // The ConnectException cause lets getNewDelegate treat a missing proxy as a connection
            // failure and try the next address.
            throw new WebServiceException("Failed to get client", new ConnectException());
        }
        service = (ILinuximagingService)proxy.getService();
    }

    // public interface
	public String validateUser(String userName, String password)
	{
		return service.validateUser(userName, password);
	}
	public int validateByKey(String uuid)
	{
		return service.validateByKey(uuid);
	}
	/**
	 * Returns the service's result for the submitted job XML unchanged.
	 */
	public long submitJob(String linuxJobArgXml)
	{
		return service.runJobForRps(linuxJobArgXml);
	}
	public int cancelJob(String jobID,int reason)
	{
		return  service.cancelJobForRps(jobID, reason);
	}
	public JobStatus[] getRunningJobStatusList()
	{
		return service.getRunningJobStatusList();
	}
}
