// Stand-in for the shared agent library's switch definitions: the registry key (under the product root) of each switch group.
package com.ca.arcflash.service.common;

public class FlashSwitchDefine {

	public static class RPSJumpStartModule {
		public static final String SWT_RPS_JUMP_START_MODULE = "Switch\\JumpStart";
	}

	public static class RPSMergeModule {
		public static final String SWT_RPS_MERGE_MODULE = "Switch\\Merge";
	}

	public static class USEGetRecoveryPointModule {
		public static final String SWT_USEGETRECOVERYPOINT_PATH = "Switch\\RecoveryPoint";
	}
}
