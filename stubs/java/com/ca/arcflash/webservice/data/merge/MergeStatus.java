package com.ca.arcflash.webservice.data.merge;

public class MergeStatus {
	public static class Status {
	}
}
