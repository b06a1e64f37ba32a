/*
 * Uses the replication launch flow for migration jobs but changes the source side: the source node
 * name and data store names are empty, and encryption and GDD are off in the source attribute. For
 * seeding outbound jobs it also adds per-recovery-point session data and share-folder details to
 * the script and its extension info.
 */
package com.ca.arcflash.rps.webservice.replication;

import com.ca.arcflash.rps.common.RPSSessionGroup;
import com.ca.arcflash.rps.jni.model.JDataMigrationRPInfo;
import com.ca.arcflash.rps.jni.model.RPSRepEncCmpAttribute;
import com.ca.arcflash.rps.json.model.RPSReplicationExtendsModel;
import com.ca.arcflash.rps.webservice.scheduler.AbstractRPSJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSSeedingOutBoundJob;
import com.ca.arcflash.service.exception.ServiceException;

import java.util.ArrayList;
import java.util.List;

public class MigrationJobLauncher extends BaseRepJobLauncher {

    public MigrationJobLauncher(AbstractRPSJob job, RPSSessionGroup sessionGroup) {
        super(job, sessionGroup);
    }

    @Override
    protected RPSRepEncCmpAttribute createSourceDsInfo() {
        // Keeps the base compression settings and password, then clears the identity fields and
        // the encryption and GDD flags.
        RPSRepEncCmpAttribute srcInfo = super.createSourceDsInfo();
        srcInfo.setDSDisplayName("");
        srcInfo.setDSName("");
        srcInfo.setEnableEncrypt(0);
        srcInfo.setEnableGDD(0);
        return srcInfo;
    }

    @Override
    protected String getSourceRPSNodeName() {
        return "";
    }

    @Override
    protected RPSReplicationExtendsModel getExtendsField() {
        RPSReplicationExtendsModel model = super.getExtendsField();

        // Share fields are added only for seeding outbound jobs; other jobs get the base model
        // unchanged.
        if (job instanceof RPSSeedingOutBoundJob) {
            RPSSeedingOutBoundJob seedingJob = (RPSSeedingOutBoundJob) job;
            model.setMigrateFromShare(seedingJob.isMigrateFromShare());
            model.setSrcShareFolder(seedingJob.getSrcSharePath());
        }
        return model;
    }

    @Override
    protected void setLocalSettingInfo() throws ServiceException {
        super.setLocalSettingInfo();

        // For seeding jobs, each MigrationRPItem's session GUID, source password and target
        // password are copied. A null or empty list still sets an empty list, and
        // migrate-from-share is always set true.
        if (job instanceof RPSSeedingOutBoundJob) {
            RPSSeedingOutBoundJob seedingJob = (RPSSeedingOutBoundJob) job;
            List<MigrationRPItem> rpInfos = seedingJob.getMigrationRPInfo();
            List<JDataMigrationRPInfo> dataMigrationRPInfo = new ArrayList<JDataMigrationRPInfo>();

            if (rpInfos != null && !rpInfos.isEmpty()) {
                for (MigrationRPItem info : rpInfos) {
                    JDataMigrationRPInfo jRPInfo = new JDataMigrationRPInfo();
                    jRPInfo.setSessionGuid(info.getSessionGuid());
                    jRPInfo.setSessionPwd(info.getSessionPwd());
                    jRPInfo.setTargetSessionPwd(info.getTargetSessionPwd());

                    dataMigrationRPInfo.add(jRPInfo);

                }
            }
            jobScript.setDataMigrationRPInfo(dataMigrationRPInfo);
            jobScript.setMigrateFromShare(true);
        }
    }
}
