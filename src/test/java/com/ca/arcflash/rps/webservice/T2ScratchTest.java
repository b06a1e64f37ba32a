package com.ca.arcflash.rps.webservice;

import com.ca.arcflash.rps.webservice.data.ds.*;
import com.ca.arcflash.rps.webservice.data.policy.*;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import java.io.File;
import org.junit.Test;

public class T2ScratchTest extends RPSServiceTestBase {
	@Test
	public void explore() throws Exception {
		DataStoreSettingInfo ds = new DataStoreSettingInfo();
		ds.setDisplayName("store1");
		ds.setMaxNodeCount(10);
		DataStoreCommonInfo c = new DataStoreCommonInfo();
		c.setStorePath(new File(installPath, "store1").getPath());
		ds.setDSCommSetting(c);
		ds = RPSDataStoreManager.getInstance().addDataStoreInstance(ds);
		System.out.println("DS " + ds.getDatastore_name());
		RPSPolicy p = new RPSPolicy();
		p.setName("plan1");
		RPSSettings s = new RPSSettings();
		RPSBasicSettings b = new RPSBasicSettings(); b.setMaxIncrementalSessions(1); b.setMaxSyntheticalAndFullSessions(1);
		s.setRpsBasicSettings(b);
		RPSDataStoreSettings d = new RPSDataStoreSettings(); d.setDataStoreName(ds.getDatastore_name());
		s.setRpsDataStoreSettings(d);
		s.setRpsReplicationSettings(new RPSReplicationSettings());
		RpsRetentionSetting r = new RpsRetentionSetting(); r.setRetentionCount(5);
		s.setRpsRetentionSettings(r);
		p.setRpsSettings(s);
		String id = RPSPolicyManager.getInstance().saveRPSPolicy(p);
		System.out.println("ID " + id);
		RPSPolicy[] got = d2d().getRPSPolicySummaries(null);
		System.out.println("GOT " + got.length + " " + got[0].getName() + " " + got[0].getId());
		System.out.println("RPS " + rps().getRPSPolicy(id)[0].getName());
		System.out.println("EN " + rps().isRPSPolicyEnabled(id));
	}
}
