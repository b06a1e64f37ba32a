/*
 * Reports this RPS node's product version and host details to the management server as a
 * d2dVersion notification. The message carries the node UUID, the version numbers from
 * CommonService, a reboot flag derived from a setup flag file in the Windows temp directory, and
 * the local IP and host name. Sending is retried until it succeeds, which blocks the caller, so
 * tasks after this one in RpsSynchronization wait for it.
 */
package com.ca.arcflash.rps.webservice.edge.sync;

import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.service.common.CommonService;
import com.ca.arcflash.service.data.VersionInfo;
import com.ca.arcflash.webservice.edge.data.notify.NotifyMessage;
import com.ca.arcflash.webservice.toedge.IEdgeCM4D2D;

import java.io.File;
import java.net.InetAddress;

import org.apache.log4j.Logger;

public class RpsVersionSyncTask implements IRpsSyncTask {

    private static Logger logger = Logger.getLogger(RpsVersionSyncTask.class);
    private static final String SETUP_REBOOT_FLAG_FILE = "as_reboot_d2d.ini";

    /**
     * current thread will sleep for <code>SLEEP_INTERVAL</code> millisecond to
     * wait next notification.
     */
    private static long SLEEP_INTERVAL = 60 * 1000;

    @Override
    public void doSync(IEdgeCM4D2D service) {
        // notify product version to CPM
        NotifyMessage message = new NotifyMessage();
        message.setType("d2dVersion");
        message.addParameter("productName", "rps");
        message.addParameter("uuid", RPSConfiguration.getRPSNodeID());

        VersionInfo versionInfo = CommonService.getInstance().getVersionInfo();
        message.addParameter("majorVersion", versionInfo.getMajorVersion());
        message.addParameter("minorVersion", versionInfo.getMinorVersion());
        message.addParameter("buildNumber", versionInfo.getBuildNumber());
        message.addParameter("updateVersionNumber", versionInfo
                .getUpdateNumber());

        // Failures while reading the temp directory or host details are only logged, and the
        // message is still sent with whatever parameters were added before the failure.
        try {
            message.addParameter("uuid", RPSConfiguration.getRPSNodeID());
            String tmpDir = RPSCommonService.getInstance().getRPSNativeFacade().getWindowsTempDir();
            // Ensures a trailing backslash so the file name is appended as a child, for example
            // C:\Temp becomes C:\Temp\as_reboot_d2d.ini.
            if(!tmpDir.endsWith("\\"))
            {
            	tmpDir += "\\";
            } 
            File file = new File(tmpDir + SETUP_REBOOT_FLAG_FILE);
            if (file.exists()) {
                logger.info("[SETUP]as_reboot_d2d.ini: " + file.getAbsolutePath());
            }
            // reboot is sent as false when the flag file exists and true when it does not.
            message.addParameter("reboot", file.exists() ? "false" : "true");
            try {
                message.addParameter("ip", InetAddress.getLocalHost().getHostAddress());
                message.addParameter("hostname", InetAddress.getLocalHost().getHostName());
            }
            catch (Exception e1) {
                logger.error(e1);
            }
            logger.info("NotifyMessage: " + message.getParameter("uuid") + " "
                    + message.getParameter("hostname") + " "
                    + message.getParameter("ip") + " "
                    + message.getParameter("reboot"));
        } catch (Exception e) {
            logger.error(e);
        }


        boolean success = false;
        // Retries every SLEEP_INTERVAL (60 seconds) with no upper bound; an interrupt during the
        // sleep ends the loop without the notification having been sent.
        while (!success) {
            logger.info("Start to notify RPS version...");
            try {
                service.notify(message);
                success = true;
                logger.info("notify RPS version to CPM successfully.");
            } catch (Exception e) {
                logger.error("notify RPS version to CPM failed. "
                        + "will retry notification later.", e);
                success = false;
                try {
                    Thread.sleep(SLEEP_INTERVAL);
                } catch (InterruptedException ignored) {
                    break;
                }
            }
        }
    }
}
