/*
 * Serves a SOAP endpoint for replication start and finish notices, the replication port and proxy
 * settings, policy lookups, MSP login, agent unregistration and an archive-to-tape session query.
 * The query runs getArchiveSessionsMore, which calls getPlanSession for each policy.
 * getPlanSession may open one connection to the policy's data store, then calls getAgentSession
 * for each protected agent. getAgentSession lists that agent's recovery points and keeps those
 * newer than the last archived session for each requested daily, weekly or monthly schedule. Most
 * calls run checkSession first, and the shared util is built lazily from the injected context.
 */
package com.ca.arcflash.rps.webservice;

import com.ca.arcflash.rps.common.CommonServiceUtilImpl;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.jni.RPSWSJNI;
import com.ca.arcflash.rps.webservice.data.ReplicationRemoteProxySetting;
import com.ca.arcflash.rps.webservice.data.asbu.AgentSession;
import com.ca.arcflash.rps.webservice.data.asbu.PlanSession;
import com.ca.arcflash.rps.webservice.data.asbu.RPSSession;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.endpoint.IRPSService4RPS;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.replication.RPSReplicationInfo;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.service.RPSReplicationService;
import com.ca.arcflash.service.RestoreService;
import com.ca.arcflash.service.common.FlashSwitch;
import com.ca.arcflash.service.common.FlashSwitchDefine;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.jni.model.JNetConnInfo;
import com.ca.arcflash.webservice.AxisFault;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.ConnectionInfo;
import com.ca.arcflash.webservice.data.archive2tape.ArchiveConfig;
import com.ca.arcflash.webservice.data.archive2tape.ArchiveJobSession;
import com.ca.arcflash.webservice.data.archive2tape.ArchiveSourceItem;
import com.ca.arcflash.webservice.data.restore.RecoveryPoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.ws.WebServiceContext;

@WebService(
        endpointInterface = "com.ca.arcflash.rps.webservice.endpoint.IRPSService4RPS"
)
public class RPSService4RPSImpl extends BaseRPSServiceImpl implements IRPSService4RPS {

    /**
     * The container injects this after construction, which is why getCommonUtil builds its helper
     * lazily instead of in a constructor.
     */
    @Resource
    private WebServiceContext context;

    
    @Override
    public void sourceReplicationFinished(RPSReplicationInfo syncInfo, long status) {
        // The session check runs before delegation; any exception from the remote role is logged
        // and swallowed, so this void call always returns normally.
        checkSession();
        try{
            RPSCommonFunction.getInstance().GetRemoteRPSRole().sourceReplicationFinished(syncInfo, status);
        }catch(Exception ex)
        {
            logger.error(ex.getMessage(), ex);
        }
    }

    @Override
    public void sourceReplicationStarted(RPSReplicationInfo info) {
        checkSession();
        try{
            RPSCommonFunction.getInstance().GetRemoteRPSRole().sourceReplicationStarted(info);
}           catch(Exception ex)
        {
            logger.error(ex.getMessage(), ex);
        }
    }

    @Override
    public int getRpelicationTransportPort() {
        checkSession();
        return RPSCommonFunction.getInstance().getRpelicationTransportPort();
    }

    @Override
    public ReplicationRemoteProxySetting getReplicationRemoteProxySetting() {
        checkSession();
        return RPSCommonFunction.getInstance().getReplicationRemoteProxySetting();
    }

    @Override
    public RPSPolicy[] getRPSPolicy(String policyUUID) {
        return super.getRPSPolicySummaries(policyUUID);
    }

    @Override
    public boolean isRPSPolicyEnabled(String policyUUID) {
        return super.isRPSPolicyEnabled(policyUUID);
    }
    
    @Override
    protected CommonServiceUtilImpl getCommonUtil()
    {
        // Double-checked lazy creation: the unlocked test skips the lock once the helper exists,
        // and the second test under newLock stops two threads that both saw null from building two
        // helpers.
        if(commonUtil == null){
            synchronized(newLock)
            {
                if(commonUtil == null)
                {
                    commonUtil = new CommonServiceUtilImpl(context);
                }
            }
        }
        return commonUtil;
    }
    
    @Override
    public String loginAsMSPUser(String user, String password) {    
        // Both login methods make the same helper call and differ only in the final flag, which is
        // true here and false in establishTrustWithMSPUser.
        return getCommonUtil().loginAsMSPUser(user, password, true);
    }
    
    @Override
    public String establishTrustWithMSPUser(String user, String password) {    
        return getCommonUtil().loginAsMSPUser(user, password, false);
    }

    public int getReplicationMaxJobCount(String policyUUID) {
        return RPSReplicationService.getInstance().getReplicationMaxJobCount(policyUUID);
    }
    
    /**
     * Collects archive-to-tape sessions across policies. A policy contributes only when
     * getPlanSession returns at least one agent session, and the result stays null when none does,
     * so callers must handle null rather than an empty RPSSession.
     */
    public RPSSession getArchiveSessionsMore(List<String> policyUUIDs, int scheduleType)
    {
        try
        {
            RPSSession rpsession = null;
            for(String policyId : policyUUIDs)
            {
                RPSPolicy rpsPolicy = RPSPolicyManager.getInstance().getRPSPolicy(policyId);
                PlanSession planSession = getPlanSession(rpsPolicy, scheduleType);
                if(planSession != null && planSession.getAgentSessions() != null && planSession.getAgentSessions().size()>0)
                {
                    if(rpsession == null)
                    {
                        rpsession = new RPSSession();
                        rpsession.setPlanSessions(new ArrayList<PlanSession>());
                    }
                    // Tags the plan session with the policy's plan UUID, not the policy ID used
                    // for the lookup.
                    planSession.setPlanId(rpsPolicy.getPlanUUID());
                    rpsession.getPlanSessions().add(planSession);
                }
            }
                
            return rpsession;
        }
        catch (ServiceException e)
        {
            // A ServiceException becomes the SOAP fault built by the shared util; any other
            // throwable is logged and replaced by a generic fault carrying
            // Common_ErrorOccursInService.
            throw convertServiceException2AxisFault(e);
        }
        catch (Throwable t)
        {
            logger.error(t.getMessage(), t);
            throw AxisFault.fromAxisFault("Unhandled exception in web service", FlashServiceErrorCode.Common_ErrorOccursInService);
        }

    }

    /**
     * Builds one PlanSession for a policy's archive-to-tape config. Returns null when the policy
     * or its archive config is missing, or when none of the three periods is enabled on the first
     * source item; a non-null result may hold an empty agent list.
     */
    private PlanSession getPlanSession(RPSPolicy rpsPolicy, int scheduleType) throws ServiceException
    {
        if(rpsPolicy == null || rpsPolicy.getArchiveTotape() == null)
        {
            logger.debug("return null for no rpsPolicy or no achive to tape config, rpsPolicy:" + rpsPolicy);
            return null;
        }
        ArchiveConfig ac = rpsPolicy.getArchiveTotape();
        boolean isDailySet = false;
        boolean isWeeklySet = false;
        boolean isMonthlySet = false;
        // Only the first source item is consulted for the daily, weekly and monthly enable flags,
        // and an item counts only when it is present and enabled.
        if(ac.getSource() != null && ac.getSource().getSourceItems() != null && ac.getSource().getSourceItems().size() > 0)
        {
            ArchiveSourceItem sourceItem = ac.getSource().getSourceItems().get(0);
            isDailySet = sourceItem.getDailyItem() != null && sourceItem.getDailyItem().isEnabled();
            isWeeklySet = sourceItem.getWeeklyItem() != null && sourceItem.getWeeklyItem().isEnabled();
            isMonthlySet = sourceItem.getMonthlyItem() != null && sourceItem.getMonthlyItem().isEnabled();
            if(!isDailySet && !isWeeklySet && !isMonthlySet)
            {
                logger.debug("return null for no source selected for Archive to tape.");
                return null;
            }
            else
            {
                logger.debug("isDailySet:" + isDailySet + ", isWeeklySet:" +isWeeklySet + ", isMonthlySet:" +isMonthlySet);
            }
        }
        
        String policyID = rpsPolicy.getId();
        DataStoreSettingInfo dsInfo = RPSPolicyManager.getInstance().getDataStore4Policy(policyID);
        List<RPSD2DServerInfo> rpsD2DInfo = RPSCommonFunction.getInstance().GetRPSRole().getD2DInfoByPolicy(policyID);
        // Recovery points taken at or before this config time are ignored later in
        // getAgentSession.
        long cfgTime = ac.getSource().getSourceItems().get(0).getConfigTime();
        logger.debug("cfg time is:" + new Date(cfgTime));
        List<AgentSession> list = new ArrayList<AgentSession>();
        
        JNetConnInfo connInfo = null;
        // The connection info is built only when the policy has agents; it targets the data
        // store's store path, and the connection stays open while every agent below is processed.
        if(!rpsD2DInfo.isEmpty())
            //build connection info for destination.
        {
            String destination = dsInfo.getDSCommSetting().getStorePath();
            connInfo = new JNetConnInfo();
            connInfo.setSzDir(destination);
            String domain = "";
            String realUserName = "";
            String username = dsInfo.getDSCommSetting().getUser();
            if (username != null) {
                // Splits a domain-qualified name at the first backslash, so CORP\bob gives domain
                // CORP and user bob. A name with no backslash, or one starting with it (index 0),
                // becomes the whole user name with an empty domain.
                int indx = username.indexOf('\\');
                if (indx > 0) {
                    domain = username.substring(0, indx);
                    realUserName = username.substring(indx + 1);
                } else {
                    realUserName = username;
                }
            }

            connInfo.setSzDomain(domain);
            connInfo.setSzUsr(realUserName);
            connInfo.setSzPwd(dsInfo.getDSCommSetting().getPassword());  
        }
        
        // The mode flag is the negation of the UseGetRecoveryPoint switch, so new JNI mode applies
        // when that switch does not read as enabled.
        boolean bNewJNIMode = !FlashSwitch.isSiwtchEnableFromReg_Cache("UseGetRecoveryPoint", FlashSwitchDefine.USEGetRecoveryPointModule.SWT_USEGETRECOVERYPOINT_PATH, "1", false);
        
        if(bNewJNIMode)
            //use new JNI interface, create connection to destination.
        {
            logger.debug("use new JNI");
            
            //connect to destination
            try
            {
                if (null != connInfo)
                {
                    logger.debug("connect destination");
                    // A non-zero return or any throwable is only logged, so agent enumeration
                    // still goes ahead.
                    long lRtVal = RPSWSJNI.AFCreateConnection(connInfo);
                    if (0 != lRtVal)
                    {
                        logger.error("AFCreateConnection error: return val is:"+lRtVal);
                    }
                }
                else
                {
                    logger.info("rps D2D Info is empty");
                }
            }
            catch (Throwable ex)
            {
                logger.error(ex);
            }
        }
        else
            //use old jni, don't need to connect to the destination
        {
            logger.debug("use old JNI");
        }

        // A ServiceException for one agent is logged and that agent is skipped, so the rest of the
        // plan's agents are still reported.
        for (RPSD2DServerInfo d2d : rpsD2DInfo) 
        {
            try
            {
                    AgentSession asession = getAgentSession(dsInfo, d2d, scheduleType, cfgTime, isDailySet, isWeeklySet, isMonthlySet);
                    if(asession != null)
                    {
                        list.add(asession);
                    }
            }
           catch(ServiceException se)
           {
                logger.error(se.toString());
           }
        }

        try
        {
            // The cut mirrors the earlier create: it runs only in new JNI mode and only when
            // connection info was built, after all agents have been processed. Failures are logged
            // only.
            if(bNewJNIMode)
            {
                if (null != connInfo)
                {
                    //disconnect the destination.
                    logger.debug("disconnect destination");
                    long lRtVal = RPSWSJNI.AFCutConnection(connInfo, false);
                    if (0 != lRtVal)
                    {
                        logger.error("AFCutConnection error: return val is:" + lRtVal);
                    }
                }
            }
        }
        catch (Throwable ex)
        {
            logger.error(ex);
        }
        
        // Always returns a PlanSession at this point, even with no agents; getArchiveSessionsMore
        // drops the empty ones.
        PlanSession ps = new PlanSession();
        ps.setAgentSessions(list);
        return ps;
    }
    
    /**
     * Lists one agent's recovery points and returns an AgentSession holding those to archive.
     * Returns null when the recovery point list or the last-archived session numbers are
     * unavailable, or when no point qualifies.
     */
    private AgentSession getAgentSession(DataStoreSettingInfo dsInfo, RPSD2DServerInfo d2d,  int scheduleType, long cfgTime, boolean isDailySet, boolean isWeeklySet, boolean isMonthlySet) throws ServiceException
    {
            String destination = RPSCommonUtil.appendHostNameToDestination(dsInfo.getDSCommSetting().getStorePath(), d2d.getBackupDestination());

            ConnectionInfo conn = new ConnectionInfo();
            conn.setDestination(destination);
            conn.setUserName(dsInfo.getDSCommSetting().getUser());
            conn.setPassword(dsInfo.getDSCommSetting().getPassword());
            // The range runs from the epoch to 999 years ahead, so in effect every recovery point
            // at the destination is requested.
            Calendar startCal = Calendar.getInstance();
            startCal.setTimeInMillis(0);
            Date beginDate = startCal.getTime();
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.YEAR, 999);
            Date endDate = cal.getTime();
            List<RecoveryPoint> recoveryPoints = RestoreService.getInstance().getRecoveryPoints4ASBU(conn, beginDate, endDate);
            if (recoveryPoints == null) {
                logger.debug("getArchiveSesssions - return null for empty backups during period");
                return null;
            }
            logger.info("getArchiveSesssions size is " + recoveryPoints.size() + ", conn.getDestination()=" + conn.getDestination());
            
            // Indexes 0, 1 and 2 are read below as the last archived session for daily, weekly and
            // monthly, so the array must hold at least three entries. The values -1 and -2 carry
            // the error and backup-running states that are logged further down.
            int[] lastSessionNums = RPSCommonService.getInstance().getRPSNativeFacade().getLastArchiveToTapeSession(conn.getDestination(), conn.getUserName(), conn.getPassword(), d2d.getBackupDestination());
            if(null == lastSessionNums)
            {
                logger.error("getLastArchiveToTapeSession - return null");
                return null;
            }
            // Long.MAX_VALUE marks a period that is not both enabled in the policy and requested
            // in scheduleType. No session ID can exceed it and it never equals -1 or -2, so such a
            // period never selects or blocks a point.
            long dailyStartSessionNo = Long.MAX_VALUE;
            long weeklyStartSessionNo = Long.MAX_VALUE;
            long monthlyStartSessionNo = Long.MAX_VALUE;
            int dailyFlag = 0x1;
            int weeklyFlag = 0x2;
            int monthlyFlag = 0x4;
            // scheduleType is a bit mask. For example, 3 requests daily and weekly, so with all
            // periods enabled and lastSessionNums {10, 7, 5} the start numbers become 10, 7 and
            // MAX_VALUE.
            if (isDailySet && (scheduleType & dailyFlag) > 0) 
            {
                //get must run session no.
                dailyStartSessionNo = lastSessionNums[0];
                logger.debug("dailyStartSessionNo:" + dailyStartSessionNo);
            }
            if (isWeeklySet && (scheduleType & weeklyFlag) > 0) 
            {
                //get must run session no.
                weeklyStartSessionNo = lastSessionNums[1];
                logger.debug("weeklyStartSessionNo:" + weeklyStartSessionNo);
            }

            if (isMonthlySet && (scheduleType & monthlyFlag) > 0)
            {
                //get must run session no.
                monthlyStartSessionNo = lastSessionNums[2];
                logger.debug("monthlyStartSessionNo:" + monthlyStartSessionNo);
            }

            AgentSession agentSession = null;
            for (RecoveryPoint rp : recoveryPoints)
            {
                // The test uses <=, so a point taken exactly at cfgTime is also skipped.
                if (rp.getTime().getTime() <= cfgTime) //backup end time should be greater that cfg time
                {
                    if (logger.isDebugEnabled())
                        logger.debug("session id:" + rp.getSessionID() + ":backup time is:" + new Date(rp.getTime().getTime()));
                    
                    continue;
                }
                
                // 1: finished, 4: finished incompletely
                if (rp.getBackupStatus() == 1 ||
                        rp.getBackupStatus() == 4) 
                {
                    // A point is skipped when any period in its retention flag has a start number
                    // of -1, even if another of its periods would select it.
                    if( (((rp.getPeriodRetentionFlag() & dailyFlag)>0 && -1 == dailyStartSessionNo) || 
                            ((rp.getPeriodRetentionFlag() & weeklyFlag)>0 && -1 == weeklyStartSessionNo )||
                        ((rp.getPeriodRetentionFlag() & monthlyFlag)>0 && -1 == monthlyStartSessionNo)))
                    {
                        if (logger.isDebugEnabled())
                            logger.debug("session id:" + rp.getSessionID() + ":JNI api 'getLastArchiveToTapeSession' return values is -1(ASBU c++ backend have error)");

                        continue;
                    }
                    // The same rule applies to -2: any carried period whose start number is -2
                    // skips the point.
                    if( (((rp.getPeriodRetentionFlag() & dailyFlag)>0 && -2 == dailyStartSessionNo) || 
                            ((rp.getPeriodRetentionFlag() & weeklyFlag)>0 && -2 == weeklyStartSessionNo )||
                        ((rp.getPeriodRetentionFlag() & monthlyFlag)>0 && -2 == monthlyStartSessionNo)))
                    {
                        if (logger.isDebugEnabled())
                            logger.debug("session id:" + rp.getSessionID() + ":JNI api 'getLastArchiveToTapeSession' return values is -2(Backup is running)");

                        continue;
                    }
                    // Continuing the example, session 9 flagged weekly (2) is kept because 9 > 7,
                    // while session 9 flagged only daily is dropped because 9 is not above 10. A
                    // point whose flag is 0 is never kept.
                    if( (((rp.getPeriodRetentionFlag() & dailyFlag)>0 && rp.getSessionID() > dailyStartSessionNo )|| 
                            ((rp.getPeriodRetentionFlag() & weeklyFlag)>0 && rp.getSessionID() > weeklyStartSessionNo )||
                        ((rp.getPeriodRetentionFlag() & monthlyFlag)>0 && rp.getSessionID() > monthlyStartSessionNo)))
                    {
                        ArchiveJobSession session = new ArchiveJobSession();
                        session.setSessionId(rp.getSessionID());
                        session.setSessionTime(rp.getTime().getTime());
                        session.setSchedueType(rp.getPeriodRetentionFlag());

                        // Created on the first kept point, so an agent with no qualifying points
                        // yields null and is left out of the plan.
                        if (agentSession == null) {
                            agentSession =  new AgentSession();
                            agentSession.setAgentId(d2d.getClientUUID());
                            agentSession.setSessions(new ArrayList<ArchiveJobSession>());
                        }

                        agentSession.getSessions().add(session);
                    }
                }
                else
                {
                    if (logger.isDebugEnabled())
                        logger.debug("session id:" + rp.getSessionID() + " is not the status 'finished' or 'finished incompletely',ignore it.");
                }
            }

            logger.debug("getArchiveSesssions exit -get sessions:" + agentSession);
            return agentSession;
    }



    @Override
    public long unRegisterD2DFromRPS(RegisterNodeInfo info) {
        // Returns the role's unregister result code unchanged after the session check.
        checkSession();
        return RPSCommonFunction.getInstance().GetRPSRole().UnregisterD2D(info);
    }
}
