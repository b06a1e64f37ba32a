// Stand-in for the shared agent library's merge job phase enum.
package com.ca.arcflash.webservice.data.merge;

/**
 * Phases of a merge job; the native monitor reports the ordinal.
 */
public enum MergeJobPhase {
	EJP_PROC_ENTER, EJP_MERGING, EJP_END_OF_JOB, EJP_PROC_EXIT
}
