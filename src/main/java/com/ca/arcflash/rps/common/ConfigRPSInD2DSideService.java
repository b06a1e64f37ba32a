/*
 * Reads a job's monitor log from the Logs folder under the RPS install path. It returns one
 * JobMonitorLog per non-blank line, or null when the file can't be picked out uniquely or read.
 */
package com.ca.arcflash.rps.common;

import com.ca.arcflash.rps.webservice.data.JobMonitorLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ConfigRPSInD2DSideService{
	private static final ConfigRPSInD2DSideService instance = new ConfigRPSInD2DSideService();
	
	private ConfigRPSInD2DSideService()
	{
		
	}
	
	public static ConfigRPSInD2DSideService getInstance()
	{
		return instance;
	}
	
	public JobMonitorLog[] getJobMonitorLog(final Long id, Long type)
	{	
		String homeFolder = RPSConfiguration.getRPSInstallPath();
		// The path uses backslash separators, giving "<install>\Logs\".
		if( homeFolder.endsWith("\\")==false )
			homeFolder +="\\";
		String filePath=homeFolder+"Logs\\";
    	File logDir = new File(filePath);
		 File[] files = logDir.listFiles(new FilenameFilter() {
			 public boolean accept(File dir, String name) {
				 if (name.startsWith("RPSLOG."+id)) {
					 return true;
				 }
				 return false;
			 }
		 });
		 // No matching file, a missing folder (listFiles gives null) or more than one match all
		 // return null.
		 if (files == null || files.length != 1) {
			 return null;
		 }
		File file=files[0];
		ArrayList<JobMonitorLog> logs = new ArrayList<JobMonitorLog>();
		BufferedReader reader = null;
		try {
			// The log file is decoded as UTF-16.
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file),"utf-16"));
			String tempString = null;
			Long line = 1L;
			while ((tempString = reader.readLine()) != null) {
				// Blank lines are skipped before numbering, so ids stay consecutive: lines "a",
				// "", "b" get ids 1 and 2.
				if(tempString.equals("")) continue;
				JobMonitorLog log= new JobMonitorLog();
				Long lineId = line;
				line++;
				log.setId(lineId);
				log.setJobId(id);
				log.setType(type);
				log.setMessage(tempString);
				logs.add(log);
			}
			reader.close();
			return logs.toArray(new JobMonitorLog[0]);
		} catch (Exception e) {
			 e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
		return null;
	}
	
}
