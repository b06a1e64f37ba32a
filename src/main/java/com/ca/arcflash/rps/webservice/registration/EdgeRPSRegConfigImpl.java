/*
 * Converts the RPS registration record that RPSRegistration reads from disk into an EdgeRegInfo,
 * copying each RPS-named field into its edge-named counterpart. If no record can be read, it
 * returns an empty EdgeRegInfo instead of null.
 */
package com.ca.arcflash.rps.webservice.registration;

import com.ca.arcflash.webservice.edge.d2dreg.EdgeRegInfo;
import com.ca.arcflash.webservice.toedge.IEdgeRegConfig;

public class EdgeRPSRegConfigImpl implements IEdgeRegConfig
{
	@Override
	public EdgeRegInfo getEdgeRegInfo()
	{
		RPSRegistration edgeReg = RPSRegistration.getInstance();
		RPSRegInfo rpsInfo = edgeReg.getRPSRegInfo();
		
		EdgeRegInfo regInfo = new EdgeRegInfo();
		if(rpsInfo != null){
			regInfo.setConsoleUrl(rpsInfo.getConsoleUrl());
			regInfo.setEdgeConnectNameList(rpsInfo.getRpsConnectNameList());
			regInfo.setEdgeHostName(rpsInfo.getRpsAppHostName());
			regInfo.setEdgeLocale(rpsInfo.getRpsAppLocale());
			regInfo.setEdgeUUID(rpsInfo.getRpsAppUUID());
			regInfo.setEdgeWSDL(rpsInfo.getRpsAppWSDL());
		}
		
		return regInfo;
	}

}
