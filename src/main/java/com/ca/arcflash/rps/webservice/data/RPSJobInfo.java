package com.ca.arcflash.rps.webservice.data;

public class RPSJobInfo {
	public static class RPSJobStatus {
	}
}
