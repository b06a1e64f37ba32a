/*
 * Gets web service clients for a D2D server and checks the server's login UUID before handing any
 * client back. The general path runs getD2DServiceClient into getNewClient, which builds a proxy
 * on the shared static Service and validates it. The instant VM path uses its own factory method
 * and validates in place. In both paths, a failure whose cause is a connection, transport or
 * unknown-host error makes the code try each address in the server's IP list in order. Any other
 * failure is rethrown.
 */
package com.ca.arcflash.rps.webservice.util;

import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.jni.RPSWSJNI;
import com.ca.arcflash.webservice.IFlashCommonService;
import com.ca.arcflash.webservice.IFlashService_R16_5;
import com.ca.arcflash.webservice.IInstantVMService;
import com.ca.arcflash.webservice.WebServiceClientProxy;
import com.ca.arcflash.webservice.WebServiceFactory;
import com.sun.xml.ws.client.ClientTransportException;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.List;

import javax.xml.ws.Service;
import javax.xml.ws.WebServiceException;

import org.apache.log4j.Logger;

public class D2DServiceProxyManager {
    private static final Logger logger = Logger.getLogger(D2DServiceProxyManager.class);

    /**
     * Created once when the class loads and shared by every client that getNewClient builds; the
     * instant VM clients do not use it.
     */
    private static Service service = WebServiceFactory.getRawD2DService();

    public static IFlashService_R16_5 getD2DServiceClient(
            RPSD2DServerInfo d2dServer) {
        // Returns null when the host name fails to connect and no address in the IP list
        // validates; failures that are not connection problems are thrown as WebServiceException.
        return getD2DServiceClient(d2dServer, IFlashService_R16_5.class);
    }

    public static IInstantVMService getInstantVMService(
            RPSD2DServerInfo d2dServer) {
        return getInstantVMServiceClient(d2dServer);
    }

    private static IInstantVMService getInstantVMServiceClient(
            RPSD2DServerInfo d2dServer) {
        // The cast narrows the port to int, and these same four values are used for both the host
        // name attempt and the IP fallback.
        int port = (int)d2dServer.GetD2DPort();
        String protocol = d2dServer.GetD2DProtocol();
        String hostName = d2dServer.GetD2DName();
        String uuid = d2dServer.GetLoginUUID();

        WebServiceClientProxy proxy = WebServiceFactory.getInstantVMService(protocol,
                hostName, port, "IInstantVMService", 0, 0);
        try{
            proxy.getInstantVMService().validateUserByUUID(uuid);
        }catch(WebServiceException e){
            // The cause is tested when there is one, and the exception itself otherwise, so a
            // connection error wrapped in the WebServiceException still leads to the IP fallback.
            Throwable t = e.getCause() == null ? e: e.getCause();
            if (t instanceof ConnectException || t instanceof ClientTransportException || t instanceof UnknownHostException){
                logger.error("Failed to get instantvm service client for " + hostName + ", " +
                     "get it with IP list " + d2dServer.getD2dIPList());
                IInstantVMService ipClient = getInstantVMServiceClientWithIPList(
                        d2dServer.getD2dIPList(), uuid, port, protocol);
                // When no IP validates, the original host name error is rethrown, so the caller
                // sees that failure and not a null.
                if (ipClient == null)
                    throw e;
                return ipClient;
            }else{
                throw e;
            }
        }
        // This line is reached only after the host name client passed validation.
        return proxy.getInstantVMService();
    }

    /**
     * Tries the IPs in list order and returns the first client whose UUID validation succeeds; it
     * returns null for a null or empty list or when every IP fails. Only WebServiceException is
     * caught, so any other exception ends the loop.
     */
    private static IInstantVMService getInstantVMServiceClientWithIPList(
            List<String> ipList, String uuid, int port, String protocol) {
        if (ipList == null)
            return null;

        for (String ip : ipList){
            try{
                IInstantVMService client = WebServiceFactory.getInstantVMService(protocol,
                        ip, port, "IInstantVMService", 0, 0).getInstantVMService();
                client.validateUserByUUID(uuid);
                return client;
            }catch(WebServiceException e){
                logger.error("Failed to get instantvm service client for " + ip);
            }
        }

        return null;
    }

    private static <T extends IFlashCommonService> T getD2DServiceClient(
            RPSD2DServerInfo d2dServer, Class<T> sei) {
        int port = (int)d2dServer.GetD2DPort();
        String protocol = d2dServer.GetD2DProtocol();
        String hostName = d2dServer.GetD2DName();
        String uuid = d2dServer.GetLoginUUID();

        T client = null;
        try{
            client = getNewClient(hostName, uuid, port, protocol, sei);
        }catch(WebServiceException e){
            Throwable t = e.getCause() == null ? e: e.getCause();
            // connection problems: retry with the server's other IP addresses
            if (t instanceof ConnectException || t instanceof ClientTransportException || t instanceof UnknownHostException){
                logger.error("Failed to get d2d service client for " + hostName + ", " +
                     "get it with IP list " + d2dServer.getD2dIPList());

                // The result here comes only from the IP list, so it is null if the list is null
                // or empty or if no IP validates.
                return getD2DServiceClientWithIPList(
                        hostName, d2dServer.getD2dIPList(), d2dServer.GetLoginUUID(),
                        port, protocol, sei);
            }else{
                throw e;
            }
        }catch(Exception e){
            // Any other exception from the first attempt leads to one more try with the same host
            // name, and exceptions from that try are not caught.
            client = getNewClient(hostName, uuid, port, protocol, sei);
        }
        return client;
    }

    /**
     * Thin wrapper over getNewClient that the IP-list fallback calls once per address.
     */
    private static <T extends IFlashCommonService> T getD2DServiceClient(
            String ip, String uuid, int port, String protocol, Class<T> sei) {
        T client = null;

        client = getNewClient(ip, uuid, port, protocol, sei);
        return client;
    }

    private static <T extends IFlashCommonService> T getD2DServiceClientWithIPList(
            String host, List<String> ipList, String uuid, int port, String protocol, Class<T> sei) {
        T client = null;

        if (ipList == null)
            return null;

        //try all IP address in the list
        for (String ip : ipList){
            try{
                client = getD2DServiceClient(ip, uuid, port, protocol, sei);
                if (client == null)
                    continue;

                return client;
            }catch(WebServiceException e){
                logger.error("Failed to get D2D service client for " + ip);
            }
        }

        return null;
    }

    private static <T extends IFlashCommonService> T getNewClient(
            String hostName, String uuid, int port, String protocol, Class<T> sei) {
        T client = null;
        // Each call builds a new proxy, and nothing is cached between calls.
        client = WebServiceFactory.getD2DServiceProxy(service, protocol, hostName, port, sei)
                .getFlashService(sei);
        try{
            // This validation also serves as the connection check, so its WebServiceException is
            // what the callers sort by cause.
            client.validateUserByUUID(uuid);
        }catch(WebServiceException e){
            logger.error("Failed to connect to " + hostName, e);
            // The UUID reaches the log only in the form returned by RPSEncryptString.
            String encryptedUuid = RPSWSJNI.RPSEncryptString(uuid);
            logger.error("getNewClient Failed with uuid "+encryptedUuid);
            throw e;
        }

        return client;
    }
}
