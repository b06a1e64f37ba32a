/*
 * Holds one static check of whether jobs of one type may overlap on one node.
 */
package com.ca.arcflash.rps.common;

public class Utils {

	/**
	 * Restores, copies and instant VMs only read a node's sessions, so several of one type may run
	 * for the same node at once; every other job type runs once per node.
	 */
	public static boolean canMultipleJobRun4SameNode(long jobType) {
		// For example, type 60 gives true and type 0 gives false.
		return jobType == 1L || jobType == 2L || jobType == 60L || jobType == 61L || jobType == 80L;
	}
}
