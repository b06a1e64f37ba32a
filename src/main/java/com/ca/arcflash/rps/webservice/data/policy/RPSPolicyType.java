/*
 * Has one constant only; JAXB writes it by its constant name.
 */
package com.ca.arcflash.rps.webservice.data.policy;

public enum RPSPolicyType {
	RPS_POLICY_MIGRATION_SHARE_FOLDER
}
